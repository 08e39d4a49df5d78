package com.alsavo.base.log;

import android.os.Looper;
import android.util.Log;

/**
 * The app's log: a tag and any number of parts, joined into one android.util.Log line.
 */
public class DDLog {
    private static final String TAG = "DDLog";

    public static void d(Object... parts) {
        log(Log.DEBUG, parts);
    }

    public static void i(Object... parts) {
        log(Log.INFO, parts);
    }

    public static void w(Object... parts) {
        log(Log.WARN, parts);
    }

    public static void e(Object... parts) {
        log(Log.ERROR, parts);
    }

    public static void logThreadInfo(String msg) {
        // Logs under DDLog's own tag which thread called and whether it is the main one.
        d(TAG, msg, " thread: ", Thread.currentThread().getName(), " main: ", Looper.myLooper() == Looper.getMainLooper());
    }

    /** With one part it is the message under the default tag; with more, the first is the tag. */
    private static void log(int priority, Object... parts) {
        // Nothing is logged without parts.
        if (parts == null || parts.length == 0) {
            return;
        }
        // The first part goes through String.valueOf, so a null tag becomes "null".
        String tag = parts.length == 1 ? TAG : String.valueOf(parts[0]);
        StringBuilder msg = new StringBuilder();
        // Parts are joined with no separator, so callers put in their own spaces.
        for (int i = parts.length == 1 ? 0 : 1; i < parts.length; i++) {
            msg.append(parts[i]);
        }
        Log.println(priority, tag, msg.toString());
    }
}
