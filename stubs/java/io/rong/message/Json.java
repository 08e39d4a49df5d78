package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/** Stand-in helper: the built-in message bodies travel as UTF-8 JSON objects. */
class Json {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static JSONObject read(byte[] data) {
        try {
            return new JSONObject(new String(data, UTF8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** keysAndValues: key, value, key, value ... (null values are left out). */
    static byte[] write(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.putOpt((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString().getBytes(UTF8);
    }
}
