/*
 * Initialises the chat room IM module. It runs the base module init, then registers the
 * custom-plugin chat extension only if the inherited isExtensionRegistered flag is still unset.
 */
package com.alsavo.ddimdiscussion;

import com.alsavo.imbase.context.DDIMModuleContext;
import com.alsavo.imwidget.extension.DDExtensionWithCustomPlugin;
import com.alsavo.imwidget.utils.DDExtensionUtils;
import com.alsavo.module.sdk.context.DDContext;

public class DDIMChatRoomContext extends DDIMModuleContext {
    private static final String TAG = "DDIMChatRoomContext";
    
    @Override
    public void init(DDContext context) {
        super.init(context);
        
        // 注册聊天扩展
        if (!isExtensionRegistered) {
            DDExtensionUtils.registerNewExtensionWithNoRepeat(new DDExtensionWithCustomPlugin());
            isExtensionRegistered = true;
        }
    }
}
