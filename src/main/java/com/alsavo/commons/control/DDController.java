package com.alsavo.commons.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.utils.DDAarUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imwidget.activity.DDFriendAddActivity;
import com.alsavo.page.contacts.ui.DDContactsFuncActivity;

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

    /**
     * The contacts picker for a new group; with a chat's target id, a group from that 1:1 chat.
     * False when the contacts module is not part of the app.
     */
    public static boolean gotoContactsFunc(Context context, String targetId) {
        if (!DDAarUtils.contains("DDIMContacts")) {
            return false;
        }
        if (TextUtils.isEmpty(targetId)) {
            DDContactsFuncActivity.createGroupChat(context);
        } else {
            DDContactsFuncActivity.createGroupChatFromChat(context, targetId);
        }
        return true;
    }

    /** Pages of the user module (outside this code). */
    public static void goToUserCenter(Activity activity) {
        DDUriController.openUri(activity, "alsavo://user/user_center");
    }

    public static void goToUserFans(Context context) {
        DDUriController.openUri(context, "alsavo://user/my_fans");
    }

    public static void gotoMyCares(Context context) {
        DDUriController.openUri(context, "alsavo://user/my_cares");
    }
}
