/*
 * Initialises the group IM module. It runs the base module init, registers the custom-plugin chat
 * extension unless the inherited isExtensionRegistered flag is already set, then logs the init.
 */
package com.alsavo.ddimgroup;

import com.alsavo.base.log.DDLog;
import com.alsavo.imbase.context.DDIMModuleContext;
import com.alsavo.imwidget.extension.DDExtensionWithCustomPlugin;
import com.alsavo.imwidget.utils.DDExtensionUtils;
import com.alsavo.module.sdk.context.DDContext;

public class DDIMGroupContext extends DDIMModuleContext {
    private static final String TAG = "DDIMGroupContext";
    @Override
    public void init(DDContext context) {
        super.init(context);
        if (!isExtensionRegistered) {
            DDExtensionUtils.registerNewExtensionWithNoRepeat(new DDExtensionWithCustomPlugin());
            isExtensionRegistered = true;
        }

        DDLog.i(TAG, "init: Group");
    }
}
