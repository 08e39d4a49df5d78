package com.alsavo.commons.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.utils.DDAarUtils;
import com.alsavo.dduri.DDUriController;

/**
 * Opens the app's common screens.
 */
public class DDController {
    /** The sign-in screen: alsavo://<package>/login. */
    public static void goToLogin(Context context) {
        DDUriController.openUri(context, "alsavo://" + DDApplication.getAppPackageName() + "/login");
    }

    /** The contact picker that starts a group chat (with targetId's member); false without the contacts module. */
    public static boolean gotoContactsFunc(Context context, String targetId) {
        if (!DDAarUtils.contains("DDIMContacts")) {
            return false;
        }
        DDUriController.openUri(context, "alsavo://contact/create_group?target_id=" + targetId);
        return true;
    }

    /** The system's image picker (up to max images), answering the activity's requestCode. */
    public static void goToImagePicker(Activity activity, int requestCode, int max) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
