package io.rong.imkit.model;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the IM kit's conversation list row: title and icon from the user (one-to-one) or
 * group info the kit knows, else the target id; the latest message's summary (in groups prefixed
 * with the sender's name), time, unread count, top flag.
 */
public class UIConversation {

    public enum UnreadRemindType { REMIND_ONLY, REMIND_WITH_COUNTING }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private Uri iconUrl;
    private Spannable content;
    private MessageContent messageContent;
    private long time;
    private int unreadCount;
    private boolean top;
    private String senderId;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    public static UIConversation obtain(Conversation c) {
        UIConversation ui = new UIConversation();
        ui.conversationType = c.getConversationType();
        ui.targetId = c.getTargetId();
        ui.top = c.isTop();
        ui.unreadCount = c.getUnreadMessageCount();
        if (c.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
            ui.unreadType = UnreadRemindType.REMIND_ONLY;
        }
        ui.title = c.getTargetId();
        if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group g = RongUserInfoManager.getInstance().getGroupInfo(c.getTargetId());
            if (g != null) {
                ui.title = g.getName();
                ui.iconUrl = g.getPortraitUri();
            }
        } else {
            UserInfo u = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
            if (u != null) {
                ui.title = u.getName();
                ui.iconUrl = u.getPortraitUri();
            }
        }
        ui.setLatest(c.getLatestMessage());
        return ui;
    }

    @SuppressWarnings("unchecked")
    private void setLatest(Message m) {
        time = m == null ? 0 : m.getSentTime();
        messageContent = m == null ? null : m.getContent();
        senderId = m == null ? null : m.getSenderUserId();
        content = new SpannableStringBuilder();
        if (m == null || RongContext.getInstance() == null) return;
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(m.getContent().getClass());
        Spannable summary = provider == null ? null : provider.getContentSummary(m.getContent());
        if (summary == null) return;
        ProviderTag tag = RongContext.getInstance().getMessageProviderTag(m.getContent().getClass());
        if (conversationType == Conversation.ConversationType.GROUP && tag.showSummaryWithName()
                && senderId != null && !senderId.equals(RongIMClient.getInstance().getCurrentUserId())) {
            GroupUserInfo gu = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, senderId);
            UserInfo u = gu == null ? RongUserInfoManager.getInstance().getUserInfo(senderId) : null;
            content = new SpannableStringBuilder(gu != null ? gu.getNickname() : u != null ? u.getName() : senderId).append(": ");
        }
        content = ((SpannableStringBuilder) content).append(summary);
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getConversationTargetId() { return targetId; }

    public String getUIConversationTitle() { return title; }

    public Uri getIconUrl() { return iconUrl; }

    public Spannable getConversationContent() { return content; }

    public MessageContent getMessageContent() { return messageContent; }

    public long getUIConversationTime() { return time; }

    public void setUIConversationTime(long time) { this.time = time; }

    public int getUnReadMessageCount() { return unreadCount; }

    public void setUnReadMessageCount(int count) { unreadCount = count; }

    public boolean isTop() { return top; }

    public String getConversationSenderId() { return senderId; }

    public UnreadRemindType getUnreadType() { return unreadType; }

    public void setUnreadType(UnreadRemindType type) { unreadType = type; }

    /** After the conversation's messages were cleared. */
    public void clearContent() {
        messageContent = null;
        content = new SpannableStringBuilder();
        unreadCount = 0;
    }
}
