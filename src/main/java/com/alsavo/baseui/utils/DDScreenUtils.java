/*
 * Reads the application's display metrics on every call to convert dp to pixels and to report
 * screen and status-bar sizes.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.alsavo.base.context.DDApplication;

/**
 * Screen sizes and dp conversions on the app's display metrics.
 */
public class DDScreenUtils {
    private static DisplayMetrics metrics() {
        return DDApplication.getApp().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 120 dp gives 330 px.
        return Math.round(dp * metrics().density);
    }

    /** Same as dpToPx: a dp value in pixels. */
    public static int toDip(float dp) {
        return dpToPx(dp);
    }

    public static int getWidthInPx() {
        return metrics().widthPixels;
    }

    public static int getHeightInPx() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimen by name and returns 0 when it is not
        // found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
