// Stand-in for the AMap 3D map SDK's CameraUpdate: a camera move that fits a bounds rectangle
// into the view, less the given padding (Web Mercator zoom, 256-pixel tiles).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final LatLngBounds bounds;
    private final int left, right, top, bottom;

    CameraUpdate(LatLngBounds bounds, int left, int right, int top, int bottom) {
        this.bounds = bounds;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    CameraPosition apply(CameraPosition from, int width, int height) {
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        LatLng center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        double w = Math.max(1, width - left - right), h = Math.max(1, height - top - bottom);
        double dx = (ne.longitude - sw.longitude) / 360;
        double dy = (mercator(ne.latitude) - mercator(sw.latitude)) / (2 * Math.PI);
        double zoom = 20;
        if (dx > 0) zoom = Math.min(zoom, Math.log(w / (256 * dx)) / Math.log(2));
        if (dy > 0) zoom = Math.min(zoom, Math.log(h / (256 * dy)) / Math.log(2));
        return new CameraPosition(center, (float) Math.max(3, zoom), from.tilt, from.bearing);
    }

    private static double mercator(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return 0.5 * Math.log((1 + s) / (1 - s));
    }
}
