/*
 * Shows short toasts; when no context is given, the overloads use the app from DDApplication, and
 * every path ends in makeText.
 */
package com.alsavo.baseui.dialog;

import android.content.Context;
import android.widget.Toast;

import com.alsavo.base.context.DDApplication;

/**
 * Short toasts from anywhere: a text or a string resource.
 */
public class DDToast {
    public static void showToast(String text) {
        showToast(DDApplication.getApp(), text);
    }

    public static void showToast(int resId) {
        showToast(DDApplication.getApp(), resId);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static Toast makeText(Context context, String text, int duration) {
        // The application context is used so the toast does not hold on to an activity that may
        // finish while it shows.
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
