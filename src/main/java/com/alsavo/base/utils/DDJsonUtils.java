package com.alsavo.base.utils;

import com.alsavo.base.log.DDLog;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON helpers on Gson and org.json.
 */
public class DDJsonUtils {
    /** The bean the JSON text describes; null when the text is not JSON of that shape. */
    public static <T> T parseBean(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            DDLog.e("DDJsonUtils", "parseBean: ", e.getMessage());
            return null;
        }
    }

    /** The value of key as text; null when the object lacks it. */
    public static String parseJsonBykey(JSONObject json, String key) {
        // Checking has first makes a missing key null rather than "".
        return json == null || !json.has(key) ? null : json.optString(key);
    }

    /** The value of key in the JSON object text as text; "" when the text lacks it or is no object. */
    public static String parseJsonBykey(String json, String key) {
        try {
            // optString gives "" for a missing key; the catch gives "" for text that is not an
            // object.
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
