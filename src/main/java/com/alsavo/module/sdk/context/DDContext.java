package com.alsavo.module.sdk.context;

import android.content.Context;

import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.module.sdk.module.DDUser;

/**
 * What a module gets at init, login and logout: the app context and the signed-in user.
 */
public class DDContext extends com.alsavo.dduri.DDContext {
    public DDContext(Context context) {
        super(context);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Both read DDMemberManager on each call, so they follow sign-in and sign-out after the
     * context is made.
     */
    public boolean isLogin() {
        return DDMemberManager.isLogin();
    }

    public DDUser getUserInfo() {
        return DDMemberManager.getMember();
    }
}
