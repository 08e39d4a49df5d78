/*
 * Receives RongIM push notifications: arrivals are only logged, and every click opens the same
 * fixed in-app URI without looking at the message.
 */
package com.alsavo.imbase.recevier;

import android.content.Context;

import com.alsavo.base.log.DDLog;
import com.alsavo.dduri.DDUriController;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class DDNotificationReceiver extends PushMessageReceiver {
    private static final String TAG = "DDNotificationReceiver";

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        // Logs sender, target, title, content and extra data as one debug entry, each field on its
        // own line.
        DDLog.d(TAG,
                "---- onNotificationMessageArrived -----\n",
                "sender id = ", message.getSenderId(), "\n",
                "sender name = ", message.getSenderName(), "\n",
                "target id = ", message.getTargetId(), "\n",
                "target user name  = ", message.getTargetUserName(), "\n",
                "push title = ", message.getPushTitle(), "\n",
                "push action = ", message.getPushContent(), "\n",
                "data = ", message.getExtra(), "\n",
                "----------------------------------------------");
        // Returning true tells the base receiver the arrival was handled here.
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        // The target is the same for every message; none of the message's ids are passed along.
        DDUriController.openUri(context, "alsavo://im_base/notification/conversation");
        return true;
    }
}
