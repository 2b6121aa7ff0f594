// Stand-in for the AMap 3D map SDK's UiSettings: keeps the switches; nothing is drawn.
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControls = true;
    private boolean tiltGestures = true;
    private boolean rotateGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
