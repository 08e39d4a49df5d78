package com.alsavo.commons.v3.utils;

/**
 * JSON helpers of the v3 attributes: the same as com.alsavo.base.utils.DDJsonUtils.
 */
public class DDJsonUtils {
    public static <T> T parseBean(String json, Class<T> type) {
        // Same result and failure behaviour as the base helper, with no handling added.
        return com.alsavo.base.utils.DDJsonUtils.parseBean(json, type);
    }
}
