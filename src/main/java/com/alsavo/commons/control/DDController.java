package com.alsavo.commons.control;

import android.content.Context;

import com.alsavo.base.context.DDApplication;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imwidget.activity.DDFriendAddActivity;

/**
 * Opens the app's common screens.
 */
public class DDController {
    /** The sign-in screen: alsavo://<package>/login. */
    public static void goToLogin(Context context) {
        DDUriController.openUri(context, "alsavo://" + DDApplication.getAppPackageName() + "/login");
    }

    /** The add-friend search screen. */
    public static void gotoAddFriends(Context context) {
        DDFriendAddActivity.move(context);
    }
}
