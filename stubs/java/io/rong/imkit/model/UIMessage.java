package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/** Stand-in for the IM kit's list row of a message: the Message with its getters. */
public class UIMessage {
    private final Message message;

    private UIMessage(Message message) { this.message = message; }

    public static UIMessage obtain(Message message) { return new UIMessage(message); }

    public Message getMessage() { return message; }

    public MessageContent getContent() { return message.getContent(); }

    public String getObjectName() { return message.getObjectName(); }

    public int getMessageId() { return message.getMessageId(); }

    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }

    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }

    public String getSenderUserId() { return message.getSenderUserId(); }

    public Conversation.ConversationType getConversationType() { return message.getConversationType(); }

    public String getTargetId() { return message.getTargetId(); }

    public long getSentTime() { return message.getSentTime(); }

    /** The sender info the content carries, if any. */
    public UserInfo getUserInfo() { return message.getContent().getUserInfo(); }
}
