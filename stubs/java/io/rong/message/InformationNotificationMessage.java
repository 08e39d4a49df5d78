package io.rong.message;

import io.rong.imlib.MessageTag;

/** Stand-in for the IM SDK's grey notice line in a conversation: {"message": text}. */
@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends NotificationMessage {
    /**
     * The SDK's version also has an extra string, which this one lacks.
     */
    private String message;

    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage m = new InformationNotificationMessage();
        m.message = message;
        return m;
    }

    private InformationNotificationMessage() {
    }

    public InformationNotificationMessage(byte[] data) {
        message = Json.read(data).optString("message");
    }

    public String getMessage() { return message; }

    @Override
    public byte[] encode() { return Json.write("message", message); }
}
