package com.alsavo.commons.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.dduri.DDUriController;

/**
 * Opens the app's common screens.
 */
public class DDController {
    /** The sign-in screen: alsavo://<package>/login. */
    public static void goToLogin(Context context) {
        DDUriController.openUri(context, "alsavo://" + DDApplication.getAppPackageName() + "/login");
    }

    /**
     * The contact picker of the contacts module: a group chat from the chat with targetId, or a
     * new group for an empty id. False when the app has no such screen.
     */
    public static boolean gotoContactsFunc(Context context, String targetId) {
        Intent intent = new Intent().setClassName(context, "com.alsavo.page.contacts.ui.DDContactsFuncActivity")
                .putExtra("action", TextUtils.isEmpty(targetId) ? 1 : 2).putExtra("target_id", targetId);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
