package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM SDK's text message: {"content": text}. */
@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
    /**
     * No extra field, unlike the SDK's TextMessage.
     */
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage();
        m.content = text;
        return m;
    }

    private TextMessage() {
    }

    public TextMessage(byte[] data) {
        content = Json.read(data).optString("content");
    }

    public String getContent() { return content; }

    @Override
    public byte[] encode() { return Json.write("content", content); }
}
