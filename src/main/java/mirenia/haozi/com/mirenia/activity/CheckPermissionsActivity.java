/*
 * Serves as a base activity that keeps location and storage permissions requested and, once they
 * are granted, keeps the saved device location current. Each onResume asks PermissionGen for five
 * permissions under request code 100, and the system result is forwarded back to PermissionGen.
 * PermissionGen then calls the annotated success or failure method. Success starts the shared
 * AMapLocationClient, and failure opens this app's system settings page. Every good fix is written
 * to SPUtil, both as a LocationBo and as separate strings, and announced with tab event 1.
 */
package mirenia.haozi.com.mirenia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import de.greenrobot.event.EventBus;

import mirenia.haozi.com.mirenia.MainApplication;
import mirenia.haozi.com.mirenia.bo.LocationBo;
import mirenia.haozi.com.mirenia.eventbus.ChangeTabEvent;
import mirenia.haozi.com.mirenia.utils.LogUtil;
import mirenia.haozi.com.mirenia.utils.SPUtil;

import java.util.IdentityHashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import net.duohuo.dhroid.ioc.InjectUtil;

public class CheckPermissionsActivity extends Activity {

    /**
     * An IdentityHashMap compares keys by reference, so two different String objects with equal
     * text become two separate entries instead of one replacing the other.
     */
    protected Map<String, Object> netParams;
    public AMapLocationClient mLocationClient = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectUtil.inject(this);
        // Created in onCreate, so subclasses can fill it only after calling super.onCreate.
        netParams = new IdentityHashMap<String, Object>();
    }

    // 所需的全部权限
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private static final int PERMISSON_REQUESTCODE = 0;

    private boolean isNeedCheck = true;


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the settings page asks again. The request code
        // 100 must match the one in the two annotated handlers.
        PermissionGen
                .with(this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .request();
    }

    // Stops locating; onResume asks for the permissions again, and their success locates again.
    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, PermissionGen would never call onPermissionsGranted or
        // onPermissionsDenied.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @PermissionSuccess(requestCode = 100)
    public void onPermissionsGranted() {
        // Because permissions are requested on each resume, this can run again after every resume,
        // restarting the updates that onPause stopped.
        startLocating();
    }

    @PermissionFail(requestCode = 100)
    public void onPermissionsDenied() {
        // Denial sends the user to the settings page, and coming back triggers onResume, which
        // asks again.
        startAppSettings();
    }



    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation.getErrorCode() != 0) {
                return; // a failed fix: the last good location stays
            }
            aMapLocation.getAddress();
            LocationBo locationBo = new LocationBo();
            locationBo.setAddress(aMapLocation.getAddress());

            locationBo.setCityCode(aMapLocation.getCityCode());
            locationBo.setCityName(aMapLocation.getCity());
            locationBo.setCountyCode(aMapLocation.getCountry());
            locationBo.setLatitude(aMapLocation.getLatitude());
            locationBo.setLongitude(aMapLocation.getLongitude());
            // Saved as one object first and read straight back; the value read back supplies
            // cityCode below.
            SPUtil.saveObject(CheckPermissionsActivity.this, "locationBo", locationBo);


            LocationBo mapLocation = (LocationBo) SPUtil.readObject(CheckPermissionsActivity.this, "locationBo");
            LogUtil.i("Longitude" + mapLocation.getLongitude() + "Latitude" + aMapLocation.getLatitude());
            LogUtil.i("Longitude:" + aMapLocation.getLongitude() + "," + "Latitude:" + aMapLocation.getLatitude());
            // Flat string copies let other code read single values by key without loading the
            // whole LocationBo.
            SPUtil.put("Longitude", String.valueOf(aMapLocation.getLongitude()));
            SPUtil.put("Latitude", String.valueOf(aMapLocation.getLatitude()));
            SPUtil.put("Address", aMapLocation.getAddress());
            SPUtil.put("cityCode", mapLocation.getCityCode());
            SPUtil.put("countyCode", aMapLocation.getCountry());
            SPUtil.put("cityName", aMapLocation.getCity());
            LogUtil.i("Longitude======" + SPUtil.getString("Longitude", ""));

            // Posted after every successful fix, not only the first one.
            EventBus.getDefault().post(new ChangeTabEvent(1));

        }
    };

    public final void startLocating() {
        if (mLocationClient == null) {
            // Built once on the application context, not this activity, and reused by later calls.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        }
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        // Uses the option object shared from MainApplication, and it is set before startLocation
        // so the start uses it.
        mLocationClient.setLocationOption(MainApplication.mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * 启动应用的设置
     *
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI together with this action opens this app's own details page in system
        // settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true marks the back key as handled, so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
