package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stand-in for the IM SDK's image message. The in-process cloud "uploads" by handing over the
 * local file's uri: {"thumbUri", "imageUri"}.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.localUri = localUri;
        return m;
    }

    private ImageMessage() {
    }

    /**
     * Reads back the two uris sent; the SDK's body instead holds a base64 thumbnail and the
     * uploaded image's remote uri.
     */
    public ImageMessage(byte[] data) {
        JSONObject o = Json.read(data);
        thumUri = o.has("thumbUri") ? Uri.parse(o.optString("thumbUri")) : null;
        localUri = o.has("imageUri") ? Uri.parse(o.optString("imageUri")) : null;
    }

    public Uri getThumUri() { return thumUri; }

    public Uri getLocalUri() { return localUri; }

    @Override
    public byte[] encode() {
        return Json.write("thumbUri", thumUri == null ? null : thumUri.toString(),
                "imageUri", localUri == null ? null : localUri.toString());
    }
}
