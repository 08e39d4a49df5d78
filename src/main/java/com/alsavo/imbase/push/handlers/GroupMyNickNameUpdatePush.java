/*
 * Claims group nickname-update pushes by action without reading their data; each such message
 * gives no hint and is marked for deletion.
 */
package com.alsavo.imbase.push.handlers;

import android.support.annotation.Nullable;

import com.alsavo.imbase.push.DDNotificationMessage;

public class GroupMyNickNameUpdatePush implements PushHandler {
    public static final String ACTION = "GROUP_MY_NICK_NAME_UPDATE";

    public String group_id; //群组id
    public String user_id; //群成员id
    public String group_nick_name; // 对应的群成员的群名片

    @Override
    public boolean handle(DDNotificationMessage message) {
        if (ACTION.equals(message.action)) {
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public String getHintMsg(DDNotificationMessage message) {
        return null;
    }

    @Override
    public boolean needDeleteMsg(DDNotificationMessage message) {
        // Returns true for every message passed in, not only matching ones.
        return true;
    }
}
