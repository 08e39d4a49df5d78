package com.alsavo.dduri.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DDUriParser {
    /** The query of the uri as a map of strings; null for a null uri or one without a query. */
    public static Map<String, Object> getParamsMap(Uri uri) {
        if (uri == null || uri.getQuery() == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            // For a repeated name, only its first value is kept, since getQueryParameter returns
            // the first.
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }
}
