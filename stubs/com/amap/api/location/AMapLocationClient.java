// Stand-in for the AMap location SDK's AMapLocationClient (a device): reads the platform
// LocationManager's newest last known fix and the platform Geocoder's address for it on a worker
// thread, and hands the result to the listener on the main thread; once, or every interval until
// stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private int run; // changes on every start/stop, so that stale results are dropped

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            final int thisRun = run;
            final AMapLocationClientOption opt = option;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final AMapLocation location = locate(opt.isNeedAddress());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (thisRun != run) {
                                return;
                            }
                            if (listener != null) {
                                listener.onLocationChanged(location);
                            }
                            if (thisRun == run && !opt.isOnceLocation()) {
                                handler.postDelayed(locate, opt.getInterval());
                            }
                        }
                    });
                }
            }, "location").start();
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void startLocation() {
        stopLocation();
        handler.post(locate);
    }

    public void stopLocation() {
        run++;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Only reads cached last known fixes, which may be old or absent; AMap's client requests a
     * fresh position.
     */
    private AMapLocation locate(boolean needAddress) {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : PROVIDERS) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation("");
            failed.errorCode = 12;
            failed.errorInfo = "no location permission";
            return failed;
        } catch (RuntimeException e) {
            // no location service or provider on this device: no fix
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation("");
            failed.errorCode = 13;
            failed.errorInfo = "no last known location";
            return failed;
        }
        // Coordinates stay as the platform reports them (WGS-84); AMap itself reports GCJ-02
        // coordinates within China.
        AMapLocation location = new AMapLocation(best);
        if (needAddress) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        line.append(a.getAddressLine(i));
                    }
                    location.address = line.toString();
                    location.aoiName = text(a.getPremises());
                    location.poiName = text(a.getFeatureName());
                    location.city = text(a.getLocality());
                    // Filled from the postal code here; in AMap the city code is a city-level
                    // code, not a postal code.
                    location.cityCode = text(a.getPostalCode());
                    location.province = text(a.getAdminArea());
                    location.district = text(a.getSubLocality());
                    location.country = text(a.getCountryName());
                }
            } catch (Exception e) {
                // no address for this fix; the position is still delivered
            }
        }
        return location;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
