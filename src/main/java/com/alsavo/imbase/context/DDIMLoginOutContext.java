/*
 * Handles logout only by running DDIMContext's logout callbacks, without the parent's disconnect
 * and helper cleanup.
 */
package com.alsavo.imbase.context;

import com.alsavo.module.sdk.context.DDContext;
import com.alsavo.module.sdk.module.DDUser;

public class DDIMLoginOutContext extends DDIMModuleContext {
    @Override
    public void userLogout(final DDContext context, DDUser user) {
        DDIMContext.getInstance().dispatchUserLogout();
    }
}
