// Stand-in for the AMap search SDK's place search (a server): the platform Geocoder's matches for the
// keyword in the query's city, paged (page numbers from 0), answered on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.PlatformGeocoder;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(0, pageNum);
        }
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final int from = query.pageNum * query.pageSize;
        // The query's category is never passed on, so the results are not narrowed to a place type
        // as they are in the SDK's search.
        new PlatformGeocoder() {
            @Override
            protected void onFound(List<Address> found, int code) {
                ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
                for (int i = from; i < found.size(); i++) {
                    Address a = found.get(i);
                    String line = addressLine(a);
                    pois.add(new PoiItem(String.valueOf(i), point(a),
                            a.getFeatureName() != null ? a.getFeatureName() : line, line));
                }
                if (pois.isEmpty()) {
                    code = CODE_NOT_FOUND;
                }
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(query, pois), code);
                }
            }
        }.start(context, query.city, query.keyword, from + query.pageSize);
    }
}
