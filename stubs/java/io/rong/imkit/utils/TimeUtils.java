package io.rong.imkit.utils;

/** Stand-in for the IM kit's conversation list time: "HH:mm" today, "MM-dd" this year, else "yyyy-MM-dd". */
public class TimeUtils {
    public static String formatTime(long time) {
        return RongDateUtils.format(time, "HH:mm", "MM-dd", "yyyy-MM-dd");
    }
}
