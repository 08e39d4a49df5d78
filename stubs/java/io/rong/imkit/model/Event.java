package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the IM kit's events, posted on io.rong.eventbus.EventBus by the client. Besides
 * these, a stored/sent/received io.rong.imlib.model.Message is posted itself, and refreshed
 * UserInfo / Group / GroupUserInfo objects too.
 */
public class Event {

    /** What the conversation events share: the conversation. */
    abstract static class Target {
        private final Conversation.ConversationType type;
        private final String targetId;

        Target(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        public Conversation.ConversationType getType() { return type; }

        public String getTargetId() { return targetId; }
    }

    /** A conversation's messages were cleared. */
    public static class MessagesClearEvent extends Target {
        public MessagesClearEvent(Conversation.ConversationType type, String targetId) { super(type, targetId); }
    }

    /** A conversation's settings or unread count changed, or it was removed. */
    public static class ConversationEvent extends Target {
        public ConversationEvent(Conversation.ConversationType type, String targetId) { super(type, targetId); }
    }

    public static class MessageDeleteEvent {
        private final int[] messageIds;

        public MessageDeleteEvent(int[] messageIds) { this.messageIds = messageIds; }

        public int[] getMessageIds() { return messageIds; }
    }
}
