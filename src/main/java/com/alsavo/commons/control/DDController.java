package com.alsavo.commons.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.utils.DDAarUtils;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imwidget.activity.DDFriendAddActivity;
import com.alsavo.page.contacts.ui.DDContactsFuncActivity;

import java.util.Map;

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
        // Checks for the contacts module first, so nothing opens when it is absent.
        if (!DDAarUtils.contains("DDIMContacts")) {
            return false;
        }
        // Both null and "" start an empty new group.
        if (TextUtils.isEmpty(targetId)) {
            DDContactsFuncActivity.createGroupChat(context);
        } else {
            DDContactsFuncActivity.createGroupChatFromChat(context, targetId);
        }
        return true;
    }

    /** The window of a module for a content: alsavo://SIGN/PATH?id=ID; the callback gets the result. */
    public static void switchWindow(Context context, String sign, String path, String id, DDUriCallback callback) {
        DDUriController.openUri(context, "alsavo://" + sign + "/" + (path == null ? "" : path) + "?id=" + Uri.encode(id), callback);
    }

    /**
     * The window of the component the bean's item trigger targets, for the bean's item:
     * alsavo://component/TARGET?NAME=VALUE, each value the item's field the parameter names.
     */
    public static void switchWidow(Context context, DDComponentBean bean) {
        // Needs a config with an item trigger and at least one target; only the first target is
        // used.
        DDComponentConfig.Target target = bean.config.itemTrigger.target.get(0);
        Uri.Builder uri = Uri.parse("alsavo://component/" + target.id).buildUpon();
        for (Map.Entry<String, String> parameter : target.parameters.entrySet()) {
            uri.appendQueryParameter(parameter.getKey(), bean.item.getValue(parameter.getValue()));
        }
        DDUriController.openUri(context, uri.toString());
    }

    /** The image picker; the result's "pics" has the paths of at most max picked images. */
    public static void goToImagePicker(Activity activity, int requestCode, int max) {
        // The picker reads "max" and returns "pics"; see DDImagePickerActivity.
        activity.startActivityForResult(new Intent(activity, DDImagePickerActivity.class).putExtra("max", max), requestCode);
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
