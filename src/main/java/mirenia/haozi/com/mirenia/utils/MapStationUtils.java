/*
 * Holds a static marker list with a clear method, and measures the straight-line distance between
 * two LatLng points with AMapUtils.
 */
package mirenia.haozi.com.mirenia.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

public class MapStationUtils {
    public static ArrayList<Marker> markers=new ArrayList<>();
    public static void clearMarker(){
        // This works like LeaseUtil.cleanMarker, but on this class's own marker list.
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).getIcons().get(0).recycle();
            markers.get(i).remove();
        }
        markers.clear();
    }
    public static double getDistance (LatLng startpoint,LatLng endpoint){
        // Returns -1 when either point is null, a value no real distance takes, so callers can
        // test for it.
        if (startpoint!=null&&endpoint!=null){
            AMapUtils.calculateLineDistance(startpoint,endpoint);
            return AMapUtils.calculateLineDistance(startpoint,endpoint);
        }else{
            return -1;
        }

    }

}
