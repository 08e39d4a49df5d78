/*
 * Returns true for null or zero length; text of only spaces counts as not empty.
 */
package com.alsavo.base.utils;

public class DDStringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
