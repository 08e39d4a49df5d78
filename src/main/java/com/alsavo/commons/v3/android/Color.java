package com.alsavo.commons.v3.android;

/**
 * Colours of the configuration.
 */
public class Color {
    public static int parseColor(String color) {
        // Throws IllegalArgumentException for a string Android cannot parse, e.g. "ff0000" without
        // '#'.
        return android.graphics.Color.parseColor(color);
    }
}
