// Stand-in for the AMap 3D map SDK's CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight,
                                                   int paddingTop, int paddingBottom) {
        return new CameraUpdate(bounds, paddingLeft, paddingRight, paddingTop, paddingBottom);
    }
}
