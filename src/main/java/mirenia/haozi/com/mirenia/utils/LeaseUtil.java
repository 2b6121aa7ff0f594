/*
 * Keeps a static list of map markers and clears them in one step, recycling each marker's first
 * icon before removing it.
 */
package mirenia.haozi.com.mirenia.utils;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

public class LeaseUtil {
    public static ArrayList<Marker> markers = new ArrayList<>();

    /**
     * 清除标记点
     */
    public static void cleanMarker() {
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).getIcons().get(0).recycle();
            markers.get(i).remove();
        }
        markers.clear();
    }
}
