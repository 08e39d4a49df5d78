/*
 * Holds the conversation-list page settings that Gson reads from config, accepting each key in
 * camelCase or in the snake_case spelling given as an alternate. Setters let code override the
 * parsed values afterwards, and newMsgStyleIsNumber turns the notice-style string into a yes/no
 * check.
 */
package com.alsavo.page.conversationlist.config;

import android.text.TextUtils;

import com.alsavo.config.DDConfigPage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DDConfigPageCVSList extends DDConfigPage{

    @Deprecated
    @SerializedName(alternate = {"avatar_style"}, value = "avatarStyle")
    public String avatarStyle;                  //头像样式

    /**
     * Gson leaves these primitive booleans false when the key is absent, so each chat kind counts
     * as not installed unless the config says otherwise.
     */
    @SerializedName(alternate = {"is_install_private_chat"}, value = "isInstallPrivateChat")
    public boolean isInstallPrivateChat;

    @SerializedName(alternate = {"is_install_group_chat"}, value = "isInstallGroupChat")
    public boolean isInstallGroupChat;

    @SerializedName(alternate = {"is_install_chatroom"}, value = "isInstallChatroom")
    public boolean isInstallChatroom;

    /**
     * Private and read only through newMsgStyleIsNumber.
     */
    @SerializedName(alternate = {"unread_message_notice_style"}, value = "newMessageNoticeStyle")
    private String newMessageNoticeStyle;       //未读消息提醒样式, "number" 表示显示数字

    @SerializedName(alternate = {"group_member_count_limit"}, value = "groupMemberCountLimit")
    private int groupMemberCountLimit;          //群聊最大成员数

    @SerializedName(alternate = {"group_chat_count_limit"}, value = "groupChatCountLimit")
    private int groupChatCountLimit;            //群聊总数上限

    @SerializedName(alternate = {"allow_private_type"}, value = "allowPrivateType")
    public List<String> allowPrivateType;       //允许私聊会话类型

    /**
     * TextUtils.equals handles null, so a missing style gives false. The match is case-sensitive,
     * so "Number" also gives false.
     */
    public boolean newMsgStyleIsNumber() {
        return TextUtils.equals("number", newMessageNoticeStyle);
    }

    public void setGroupMemberCountLimit(int groupMemberCountLimit) {
        this.groupMemberCountLimit = groupMemberCountLimit;
    }

    public void setGroupChatCountLimit(int groupChatCountLimit) {
        this.groupChatCountLimit = groupChatCountLimit;
    }

    public void setAllowPrivateType(List<String> allowPrivateType) {
        this.allowPrivateType = allowPrivateType;
    }

    public void setInstallPrivateChat(boolean installPrivateChat) {
        isInstallPrivateChat = installPrivateChat;
    }

    public void setInstallChatroom(boolean installChatroom) {
        isInstallChatroom = installChatroom;
    }

    public void setInstallGroupChat(boolean installGroupChat) {
        isInstallGroupChat = installGroupChat;
    }

    public void setAvtarStyle(String avtarStyle) {
        this.avatarStyle = avtarStyle;
    }
}
