/*
 * Handles member-join pushes: handle claims matching messages, the raw data string becomes the
 * hint text, and the message is deleted only when that data is empty. getHandledPushInfo builds a
 * join sentence from the inviter and invited users held in this instance's fields, which must be
 * set before it is called.
 */
package com.alsavo.imbase.push.handlers;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.ddimbase.R;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imbase.push.DDNotificationMessage;

import java.util.List;

public class GroupMembersJoinPush implements PushHandler {
    private static final String TAG = GroupMembersJoinPush.class.getSimpleName();

    public static final String ACTION = "GROUP_MEMBERS_JOIN";

    public String group_id;
    public UserBean invite_user;
    public List<UserBean> users;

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
        if (ACTION.equals(message.action)) {
            return message.data;
        }
        return null;
    }

    @Override
    public boolean needDeleteMsg(DDNotificationMessage message) {
        // A message with empty data is deleted; otherwise it stays, with its data as the hint.
        return TextUtils.isEmpty(message.data);
    }

    private String getInviteName() {
        // When the current user is the inviter, a fixed string resource replaces their name.
        if (DDIMContext.userId().equals(invite_user.id)) {
            return DDApplication.getApp().getString(R.string.alsavo_string_615);
        }
        return getMemberName(invite_user.id, invite_user.nick_name);
    }

    private String getMemberName(String id, String defaultValue) {
        // Prefers the locally known member's display name and falls back to the nickname carried
        // in the push.
        DDMemberBean userById = DDMemberManager.getUserById(id, false);
        if (userById != null) {
            return userById.getShowName();
        }
        return defaultValue;
    }

    private String getInvitedNames() {
        StringBuilder sb = new StringBuilder();
        UserBean item;
        // Joins names with " 、" between them and none after the last, e.g. A, B, C gives "A 、B
        // 、C"; an empty list gives an empty string.
        for (int i = 0; i < users.size(); i++) {
            item = users.get(i);
            sb.append(getMemberName(item.id, item.nick_name));
            if (i < users.size() - 1) {
                sb.append(" 、");
            }
        }
        return sb.toString();
    }

    @WorkerThread
    public String getHandledPushInfo() {
        String joinInfo = "";
        String invitedInfo = getInvitedNames();
        String inviterQwestIDName = getInviteName();

        // Returns an empty string when the inviter's name occurs anywhere in the joined invitee
        // text, which is a substring test; otherwise both names fill the formatted resource.
        if (!invitedInfo.contains(inviterQwestIDName)) {
            joinInfo = DDApplication.getApp().getString(R.string.alsavo_string_678, inviterQwestIDName, invitedInfo);
        }
        return joinInfo;
    }

    public static class UserBean {
        public String id;
        public String nick_name;
    }
}
