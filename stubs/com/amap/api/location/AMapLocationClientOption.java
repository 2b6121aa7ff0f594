// Stand-in for the AMap location SDK's AMapLocationClientOption: once or repeated fixes, and how often.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationPurpose { SignIn, Transport, Sport }

    private boolean onceLocation;
    private long interval = 2000;
    private boolean needAddress = true;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private AMapLocationPurpose locationPurpose;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(1000, interval);
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /**
     * The mode is kept but never read; in AMap it chooses GPS, network or both.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    /** A sign-in purpose asks for a single fix; the other purposes keep locating. */
    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        this.locationPurpose = purpose;
        if (purpose != null) {
            onceLocation = purpose == AMapLocationPurpose.SignIn;
        }
        return this;
    }
}
