/*
 * Picks GPS when it is enabled, else network, and asks LocationManager for a single fix on the
 * main looper. The listener then gets either that fix or a failure text.
 */
package com.alsavo.map.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.callback.DDLocationListener;

/**
 * The device's location through LocationManager: the first fix of an enabled provider.
 */
public class DDMap {
    @SuppressLint("MissingPermission")
    public static void location(Context context, final DDLocationListener listener) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is chosen over network when both are enabled. With neither enabled, provider is null
        // and the caller fails at once, without any request.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            listener.onLocationFail("no location provider enabled");
            return;
        }
        // requestSingleUpdate delivers at most one fix, and its callbacks run on the main looper,
        // so the listener is called on the main thread whatever thread called location.
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // City stays null and the address string is just the coordinates joined by a
                // comma: latitude 30.5 and longitude 114.3 give "30.5,114.3".
                listener.onGetLocation(new DDLocationInfo(location.getLatitude(), location.getLongitude(), null,
                        location.getLatitude() + "," + location.getLongitude()));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Turning the requested provider off while waiting reports a failure such as "gps
                // disabled".
                listener.onLocationFail(provider + " disabled");
            }
        }, Looper.getMainLooper());
    }
}
