// Stand-in for the AMap search SDK's input tips (a server): the platform Geocoder's matches for the
// keyword in the query's city, answered on the main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.PlatformGeocoder;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static final int MAX_TIPS = 10;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        new PlatformGeocoder() {
            @Override
            protected void onFound(List<Address> found, int code) {
                List<Tip> tips = new ArrayList<Tip>();
                for (Address a : found) {
                    String line = addressLine(a);
                    String name = a.getFeatureName() != null ? a.getFeatureName() : line;
                    tips.add(new Tip(name, line, point(a)));
                }
                if (listener != null) {
                    listener.onGetInputtips(tips, code);
                }
            }
        }.start(context, query.getCity(), query.getKeyword(), MAX_TIPS);
    }
}
