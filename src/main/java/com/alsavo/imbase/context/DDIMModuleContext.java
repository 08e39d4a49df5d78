/*
 * Ties the IM module to the app's login lifecycle through DDIMContext. init initializes the kit
 * once and, if a user is already logged in, opens that user's database, records the user and
 * connects. userLogin does the same for a fresh login, and userLogout clears the user, disconnects
 * and clears the DDIMProvider helpers.
 */
package com.alsavo.imbase.context;

import android.content.Context;

import com.alsavo.base.log.DDLog;
import com.alsavo.commons.db.IMDaoSessionManager;
import com.alsavo.imbase.DDIMProvider;
import com.alsavo.module.sdk.base.DDModuleContext;
import com.alsavo.module.sdk.context.DDContext;
import com.alsavo.module.sdk.module.DDUser;

public class DDIMModuleContext extends DDModuleContext {
    private static final String TAG = "DDIMModuleContext";
    private Context mContext;
    protected boolean isExtensionRegistered;

    @Override
    public void init(DDContext context) {
        //initIMBase
        mContext = context.getContext().getApplicationContext();
        DDIMContext.getInstance().initIMBase(mContext);
        // Only a logged-in state with user info present opens the database and connects.
        if (context.isLogin()) {
            DDUser userInfo = context.getUserInfo();
            if (userInfo != null) {
                //init database
                IMDaoSessionManager.init(mContext , userInfo.getId());
                DDIMContext.getInstance().setDDUser(userInfo);
                //connectIM
                DDIMContext.getInstance().connectIM(userInfo.getToken());
            }
        }
        DDLog.e(TAG , "IMModule init: ");
    }

    @Override
    public void userLogin(DDContext context, DDUser user) {
        //init database
        IMDaoSessionManager.init(mContext , user.getId());
        DDIMContext.getInstance().setDDUser(user);
        DDLog.e(TAG , "IMModule userLogin: ");
        DDIMContext.getInstance().connectIM(user.getToken());
    }

    @Override
    public void userLogout(DDContext context, DDUser user) {
        DDLog.e(TAG , "IMModule userLogout: ");
        // Clearing the user first makes DDIMContext.userId() return "" from here on.
        DDIMContext.getInstance().setDDUser(null);
        DDIMContext.getInstance().disconnectIM();
        DDIMProvider.getInstance().clearAllImHelpers();
    }
}
