// Stand-in for the AMap 3D map SDK's Marker: a marker kept in its map's list until removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private final ArrayList<BitmapDescriptor> icons;
    private final LatLng position;
    private boolean clickable = true;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.icons = new ArrayList<BitmapDescriptor>(options.getIcons());
        this.position = options.getPosition();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void remove() {
        owner.remove(this);
    }
}
