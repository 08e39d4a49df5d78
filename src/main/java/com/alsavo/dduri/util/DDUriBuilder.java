package com.alsavo.dduri.util;

import android.net.Uri;

import java.util.Map;

public class DDUriBuilder {
    /** The base uri with each entry of params appended as an encoded query parameter. */
    public static String builder(String base, Map<String, ?> params) {
        Uri.Builder builder = Uri.parse(base).buildUpon();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // String.valueOf turns a null value into the text "null" rather than an empty
                // parameter.
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }
}
