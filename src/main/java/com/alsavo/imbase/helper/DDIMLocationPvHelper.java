/*
 * Starts a location request; the result goes back through the given LocationCallback.
 */
package com.alsavo.imbase.helper;

import android.content.Context;

import io.rong.imkit.RongIM;

public interface DDIMLocationPvHelper extends DDIMHelper {

    void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback);
}
