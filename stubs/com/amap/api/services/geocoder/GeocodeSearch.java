// Stand-in for the AMap search SDK's GeocodeSearch (a server): the platform Geocoder's places for the
// name in the query's city, answered on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.PlatformGeocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    private static final int MAX_RESULTS = 10;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new PlatformGeocoder() {
            @Override
            protected void onFound(List<Address> found, int code) {
                List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
                for (Address a : found) {
                    if (point(a) != null) {
                        String line = addressLine(a);
                        addresses.add(new GeocodeAddress(line.isEmpty() ? query.getLocationName() : line, point(a)));
                    }
                }
                if (addresses.isEmpty()) {
                    code = CODE_NOT_FOUND;
                }
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, addresses), code);
                }
            }
        }.start(context, query.getCity(), query.getLocationName(), MAX_RESULTS);
    }
}
