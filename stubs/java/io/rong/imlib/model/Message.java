package io.rong.imlib.model;

/**
 * Stand-in for the IM SDK's message: a content with its conversation, sender, direction, status and
 * local id (0 until stored).
 */
public class Message {

    public enum MessageDirection { SEND, RECEIVE }

    /**
     * Only three sent statuses here; the SDK's enum also has received, read and others.
     */
    public enum SentStatus { SENDING, FAILED, SENT }

    /**
     * Fewer fields than the SDK's Message: no extra, received status or received time.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private String objectName;
    private int messageId;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private SentStatus sentStatus = SentStatus.SENT;
    private long sentTime;
    private MessageContent content;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public String getSenderUserId() { return senderUserId; }

    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }

    public String getObjectName() { return objectName; }

    public void setObjectName(String objectName) { this.objectName = objectName; }

    public int getMessageId() { return messageId; }

    public void setMessageId(int messageId) { this.messageId = messageId; }

    public MessageDirection getMessageDirection() { return messageDirection; }

    public void setMessageDirection(MessageDirection direction) { messageDirection = direction; }

    public SentStatus getSentStatus() { return sentStatus; }

    public void setSentStatus(SentStatus sentStatus) { this.sentStatus = sentStatus; }

    public long getSentTime() { return sentTime; }

    public void setSentTime(long sentTime) { this.sentTime = sentTime; }

    public MessageContent getContent() { return content; }
}
