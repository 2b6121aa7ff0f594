// Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory. fromResource needs no Context (it is
// called from field initializers) and keeps only the id, since nothing is drawn.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return new BitmapDescriptor(null, 0);
        }
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return new BitmapDescriptor(bitmap.copy(config, false), 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
