package com.alsavo.module.sdk.base;

import com.alsavo.module.sdk.context.DDContext;
import com.alsavo.module.sdk.module.DDUser;

/**
 * A module of the app (res/raw/aar): set up at start, told of sign-in and sign-out.
 */
public abstract class DDModuleContext {
    /**
     * Every hook is empty by default, so a module overrides only what it needs.
     */
    public void init(DDContext context) {
    }

    public void userLogin(DDContext context, DDUser user) {
    }

    public void userLogout(DDContext context, DDUser user) {
    }
}
