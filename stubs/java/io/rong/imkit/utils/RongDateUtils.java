package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Stand-in for the IM kit's date helpers of the message list. */
public class RongDateUtils {

    /** "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String getConversationFormatDate(long time, Context context) {
        return format(time, "HH:mm", "MM-dd HH:mm", "yyyy-MM-dd HH:mm");
    }

    /** Whether a time label goes between messages more than intervalSeconds apart. */
    public static boolean isShowChatTime(long current, long previous, int intervalSeconds) {
        return Math.abs(current - previous) > intervalSeconds * 1000L;
    }

    static String format(long time, String today, String thisYear, String other) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern = now.get(Calendar.YEAR) != then.get(Calendar.YEAR) ? other
                : now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) ? today : thisYear;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
