// Stand-in for the AMap 3D map SDK's AMapUtils: great-circle distance, and navigation handed to
// whatever map app answers the platform's geo: intent.
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;

public class AMapUtils {
    private static final double EARTH_RADIUS = 6371008.8; // mean radius, metres

    /** Great-circle (haversine) distance in metres. */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    /** Starts navigation in a map app; throws when no installed app handles it. */
    public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
        LatLng p = para.getTargetPoint();
        if (p == null) {
            throw new AMapException("no target point");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + p.latitude + "," + p.longitude + "?q=" + p.latitude + "," + p.longitude));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new AMapException("no map app installed");
        }
        context.startActivity(intent);
    }

    /** Sends the user to the app store to get a map app, when a store is installed. */
    public static void getLatestAMapApp(Context context) {
        // Searches the store for any map app, while AMap's version leads to its own app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=map"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
