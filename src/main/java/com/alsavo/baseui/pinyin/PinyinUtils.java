package com.alsavo.baseui.pinyin;

public class PinyinUtils {
    /** The text with its first character in upper case ("bob" gives "Bob"). */
    public static String replaceFirstCharacterWithUppercase(String text) {
        // Null and empty come back unchanged.
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
