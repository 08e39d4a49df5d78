/*
 * Reports whether an active network is connected, through the application's ConnectivityManager. A
 * null active network gives false, and getApp must already be set.
 */
package com.alsavo.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsavo.base.context.DDApplication;

public class DDUtil {
    /** Whether the device has a connected network. */
    public static boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) DDApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
