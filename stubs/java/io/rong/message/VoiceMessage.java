package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/** Stand-in for the IM SDK's voice message: {"content": audio uri, "duration": seconds}. */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public VoiceMessage(byte[] data) {
        JSONObject o = Json.read(data);
        uri = Uri.parse(o.optString("content"));
        duration = o.optInt("duration");
    }

    public Uri getUri() { return uri; }

    public int getDuration() { return duration; }

    @Override
    public byte[] encode() { return Json.write("content", uri.toString(), "duration", duration); }
}
