package io.rong.imlib.model;

/**
 * Stand-in for the IM SDK's conversation record: one per (type, target id) in the signed-in user's
 * local store, with its settings and latest message.
 */
public class Conversation {

    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

        public String getName() {
            return name().toLowerCase();
        }

        /** The type whose getName() is name (any case), or null. */
        public static ConversationType fromName(String name) {
            for (ConversationType t : values()) {
                if (t.getName().equalsIgnoreCase(name)) return t;
            }
            return null;
        }
    }

    public enum ConversationNotificationStatus { DO_NOT_DISTURB, NOTIFY }

    private final ConversationType conversationType;
    private final String targetId;
    private boolean top;
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;
    private int unreadMessageCount;
    private Message latestMessage;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public boolean isTop() { return top; }

    public void setTop(boolean top) { this.top = top; }

    public ConversationNotificationStatus getNotificationStatus() { return notificationStatus; }

    public void setNotificationStatus(ConversationNotificationStatus status) { notificationStatus = status; }

    public int getUnreadMessageCount() { return unreadMessageCount; }

    public void setUnreadMessageCount(int count) { unreadMessageCount = count; }

    /** The newest stored message, or null after a clear. */
    public Message getLatestMessage() { return latestMessage; }

    public void setLatestMessage(Message message) { latestMessage = message; }

    /** Time of the latest message, 0 without one. */
    public long getSentTime() { return latestMessage == null ? 0 : latestMessage.getSentTime(); }
}
