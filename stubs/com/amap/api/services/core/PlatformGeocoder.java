// Part of the stand-in for the AMap search SDK (a server): not an SDK class. The searches share
// it: it asks the platform Geocoder on a worker thread and answers on the main thread with code
// 1000 and what was found, or 1800 when nothing was found or the lookup failed.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class PlatformGeocoder {
    public static final int CODE_OK = 1000;
    public static final int CODE_NOT_FOUND = 1800;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Called on the main thread; found is never null. */
    protected abstract void onFound(List<Address> found, int code);

    public void start(Context context, String city, String text, final int max) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String name = city == null || city.trim().isEmpty() ? text : city.trim() + " " + text;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found = null;
                try {
                    found = new Geocoder(app).getFromLocationName(name, max);
                } catch (Exception e) {
                    // not found
                }
                final List<Address> result = found != null ? found : new ArrayList<Address>();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onFound(result, result.isEmpty() ? CODE_NOT_FOUND : CODE_OK);
                    }
                });
            }
        }, "search").start();
    }

    /** The address lines joined, never null. */
    public static String addressLine(Address a) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            line.append(a.getAddressLine(i));
        }
        return line.toString();
    }

    /** The address's point, or null when it has none. */
    public static LatLonPoint point(Address a) {
        return a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : null;
    }
}
