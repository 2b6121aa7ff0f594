/*
 * Wraps an AMap location client and turns each successful fix into a LocationBo persisted through
 * SPUtil under the key locationBo. The constructor configures the client with a sport-purpose
 * option and the listener; startLocate and stopLocate drive it, and onDestroy releases it. On each
 * result the listener closes the loading dialog from AlertDialogUtils, compares the new fix with
 * the stored one through MapStationUtils.getDistance, and posts ChangeTabEvent(1) on EventBus when
 * there was no stored fix or the new one is more than 500 away.
 */
package mirenia.haozi.com.mirenia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import mirenia.haozi.com.mirenia.bo.LocationBo;
import mirenia.haozi.com.mirenia.eventbus.ChangeTabEvent;

public class LocationTask {
    private Context mContext;
    private AMapLocationClient locationClient;
    /**
     * locationListener is a field initializer, so it is already set when the constructor body
     * hands it to the client.
     */
    public LocationTask(Context context){
        this.locationClient=new AMapLocationClient(context.getApplicationContext());
        this.locationClient.setLocationOption(getDefaultOption());
        this.locationClient.setLocationListener(locationListener);
        mContext=context;
    }

    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption=new AMapLocationClientOption();
        mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);//定位类型
        return mOption;
    }

    /**
     * 定位监听
     */
    AMapLocationListener locationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Any non-null result closes the loading dialog; a failed one keeps the saved fix.
            if(null != loc){
                AlertDialogUtils.dismissLoading();
                if(loc.getErrorCode() != 0){
                    return;
                }
                //解析定位结果
                String address = loc.getAoiName();
                LogUtil.i(address);
                LocationBo locationBo=new LocationBo();
                // An empty or null AOI name falls back to the POI name.
                if(TextUtils.isEmpty(loc.getAoiName())){
                    //小概率会出现null的情况
                    locationBo.setAddress(loc.getPoiName());
                }else{
                    locationBo.setAddress(loc.getAoiName());
                }
                locationBo.setCityCode(loc.getCityCode());
                locationBo.setCityName(loc.getCity());
                locationBo.setCountyCode(loc.getCountry());
                locationBo.setLatitude(loc.getLatitude());
                locationBo.setLongitude(loc.getLongitude());
                // Fix stored by an earlier result; null until one has been saved.
                LocationBo mapLocation = (LocationBo) SPUtil.readObject(mContext,"locationBo"); // 取出设置的mapLocation
                // With no stored fix, a fix whose longitude is 0 is neither saved nor announced,
                // so the next fix takes this branch again.
                if(mapLocation == null){
                    //地图位置发生变化
                    if(locationBo.getLongitude() != 0){
                        //不知道为什么会有坐标是0的情况。。。。所以就加个判断
                        SPUtil.saveObject(mContext,"locationBo",locationBo);
                        //发布一个广播
                        EventBus.getDefault().post(new ChangeTabEvent(1));
                    }
                } else{ //计算距离
                    //比较距离大
                    LatLng savedPoint = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
                    LatLng newPoint = new LatLng(locationBo.getLatitude(), locationBo.getLongitude());
                    // Distance from the stored fix to the new one; e.g. 600 passes the check
                    // below, saves and posts the event, while 300 only replaces the stored fix.
                    double distance = MapStationUtils.getDistance(savedPoint,newPoint);

                    if(distance>500){
                        SPUtil.saveObject(mContext,"locationBo",locationBo);
                        LogUtil.i("===============================");
                        LogUtil.i("===============================Longitude"+mapLocation.getLongitude()+"Latitude"+loc.getLatitude());

                        LogUtil.i("===============================Longitude:"+loc.getLongitude()+",Latitude:"+loc.getLatitude());
                        // Besides the object, the raw coordinates are saved as strings under
                        // separate keys, together with the address and city fields.
                        SPUtil.put("Longitude",String.valueOf(loc.getLongitude()));//保存当前用户经纬度
                        SPUtil.put("Latitude",String.valueOf(loc.getLatitude()));
                        SPUtil.put("Address",loc.getAddress());
                        SPUtil.put("cityCode",loc.getCityCode());
                        SPUtil.put("countyCode",loc.getCountry());
                        SPUtil.put("cityName",loc.getCity());  //保存当前逆向地址编码 地址

                        LogUtil.i("===============================Longitude======"+SPUtil.getString("Longitude",""));
                        //发布一个广播
                        EventBus.getDefault().post(new ChangeTabEvent(1));
                    }else{
                        // Saving here too means each comparison is against the previous fix, not
                        // the last one that posted an event.
                        SPUtil.saveObject(mContext,"locationBo",locationBo);
                    }
                }

            } else {
                // A null result only prints a message; the loading dialog stays open.
                System.out.println("定位失败，loc is null");
            }
        }
    };

    /**
     * Must not be called after onDestroy, which sets the client to null.
     */
    public void startLocate(){
        this.locationClient.startLocation();
    }

    public void stopLocate(){
        this.locationClient.stopLocation();
    }

    public void onDestroy(){
        destroyLocation();
    }

    /**
     * The null check makes a second onDestroy call do nothing.
     */
    private void destroyLocation(){
        if(null != locationClient){
            this.locationClient.onDestroy();
            this.locationClient = null;
        }
    }

}
