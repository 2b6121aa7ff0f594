/*
 * Shows one order's details over an AMap map and marks its start and end points. onCreate starts
 * the map view, lets initView read the intent extras and decode the marker icons, and then posts
 * the order_id to the order detail endpoint. When the reply's code is "1", the parsed OrderBo
 * feeds two detail views and two markers, and the camera is fitted around both points. The
 * activity forwards its own lifecycle calls to the MapView, and it stays registered with EventBus
 * from onCreate to onDestroy. The header has a back button whose target depends on an extra, and a
 * customer-service call button that needs the CALL_PHONE permission.
 */
package mirenia.haozi.com.mirenia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import de.greenrobot.event.EventBus;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.LocationBo;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.bo.MyCouponsBo;
import mirenia.haozi.com.mirenia.bo.OrderBo;
import mirenia.haozi.com.mirenia.eventbus.ChangeTabEvent;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import mirenia.haozi.com.mirenia.view.TakenCarView;
import mirenia.haozi.com.mirenia.view.TelDialog;
import mirenia.haozi.com.mirenia.view.UserOrderedView;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 接车订单详情页
 */
public class TakenTypeCarActivity extends BaseActivity implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener, View.OnClickListener {

    /**
     * Read from the "constant_data3" extra. true makes back simply finish; false, the default,
     * opens MainActivity first.
     */
    boolean isMain;

    private LinearLayout layout_title;
    private MapView mMapView;

    private AMap mAmap;

    /**
     * Holds the last marker added. After the detail reply it refers to the end-point marker, and
     * addMarker removes it and recycles its first icon before drawing again.
     */
    private Marker mLocMarker;
    TextView tv_takencar_money;
    TextView tv_takencar_dikou;
    Button tv_takencartype_billingWaitTime;

    /**
     * Decoded once in initView and reused for every marker, so they must be set before the detail
     * reply arrives.
     */
    private Bitmap addressIcon;
    private Bitmap navIcon;
    private Bitmap carIcon;


    LatLng ll;


    LinearLayout view_info_station_layout;
    private MyCouponsBo myCouponsBo = new MyCouponsBo("0");

    private TextView over_network_tv;
    private RelativeLayout layout_lately;
    String orderNo;
    String isVoice;
    String cityCode;

    String useCoupon = "1";
    String couponFee;
    String couponCode;
    String isMoney = "";

    String order_id;
    int isFake = 0;
    private OrderBo orderBo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takentypecar);
        // Paired with the unregister in onDestroy; between the two, onEventMainThread receives
        // posted events.
        EventBus.getDefault().register(this);
        mMapView = (MapView) findViewById(R.id.map);

        order_id = getIntent().getStringExtra("order_id");


        // MapView needs its own onCreate with the saved state before getMap is called; the
        // lifecycle methods below forward to it in the same way.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        if (mAmap != null) {
            mAmap.clear();
        }
        mAmap = mMapView.getMap();
        mAmap.getUiSettings().setZoomControlsEnabled(false);// 不显示缩放插件
        mAmap.getUiSettings().setTiltGesturesEnabled(false);// 禁止倾斜
        mAmap.getUiSettings().setRotateGesturesEnabled(false);// 禁止旋转
        mAmap.setMyLocationType(1);
        mAmap.setOnMapLoadedListener(this);
        mAmap.setOnMarkerClickListener(this);
        mAmap.setOnCameraChangeListener(this);

        // initView must run before the request, so the icons and the layouts the callback fills
        // are ready when it runs.
        initView();

        Map<String, Object> netParams = new HashMap<>();
        netParams.put("order_id", order_id);

        NetInteraction.requestInteraction(new NetTask(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONUtil.getJSONObject(response.jSON(), "data");

               String code = JSONUtil.getStringNoEmpty(response.jSON(), "code");


                // OrderBo is parsed from the full reply text in response.result.
                orderBo = JsonToObject.getObject(response.result,OrderBo.class);


                        // Only code "1" builds the screen. Any other code leaves the map and the
                        // detail areas empty.
                        if ("1".equals(code)) {
                            UserOrderedView userOrderedView = new UserOrderedView(TakenTypeCarActivity.this,orderBo);
                            View view = userOrderedView.getView();
                            ly_content_order_view_ed.addView(view);

                            TakenCarView takenCarView = new TakenCarView(TakenTypeCarActivity.this, orderBo);
                            View view1 = takenCarView.getView();
                            view_info_station_layout.addView(view1);
                            // Coordinates come as strings. Double.valueOf throws
                            // NumberFormatException on text that is not a number and
                            // NullPointerException on null, and either would escape this callback.
                            LatLng startLatLng=new LatLng(Double.valueOf(orderBo.getLat()),Double.valueOf(orderBo.getLng()));
                            LatLng endLatLng=new LatLng(Double.valueOf(orderBo.getEnd_lat()),Double.valueOf(orderBo.getEnd_lng()));
                            //绘制地图标点
                            BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(addressIcon);
                            // 声明MarkerOptions对象
                            MarkerOptions options = new MarkerOptions();
                            options.icon(des);
                            options.position(startLatLng);
                            // The start point uses the address icon and the end point the nav
                            // icon, both with the default anchor.
                            mLocMarker = mAmap.addMarker(options);

                             des = BitmapDescriptorFactory.fromBitmap(navIcon);
                            // 声明MarkerOptions对象
                             options = new MarkerOptions();
                            options.icon(des);
                            options.position(endLatLng);
                            mLocMarker = mAmap.addMarker(options);

                            // The bounds take both points. For example, a start of (30.0, 120.0)
                            // and an end of (30.1, 120.2) give a box from 30.0 to 30.1 in latitude
                            // and from 120.0 to 120.2 in longitude.
                            LatLngBounds.Builder bounds = LatLngBounds.builder();
                            //添加bounds元素
                            bounds.include(endLatLng);
                            bounds.include(startLatLng);


                            /**
                             * 地图级别按照当前显示的范围跟着定位确定
                             */
                            try {
                                LatLngBounds mbounds = bounds.build();
                                // Pads the fitted view by 100 px on the left and right, 500 at the
                                // top and 350 at the bottom, in AMap's argument order. Catching
                                // Throwable means a failed build or camera move is only logged and
                                // the camera stays where it was.
                                mAmap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(mbounds, 100, 100, 500, 350));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }


                            if ("0".equals(LoginBo.getTypes()) && "2".equals(orderBo.getStatus())) {

                            }


                        }
                    }
                }

                , "https://www.service-host.example/mirenia/index.php/app/order/detail", netParams, "post", null, true);


    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Prints on every camera step while the map moves, so it fires many times during one
        // gesture.
        System.out.println("onCameraChange");

    }

    /**
     * EventBus delivers to this method on the main thread because of its name; since the parameter
     * is Object, every event posted while the screen is registered arrives here.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof ChangeTabEvent) {
        }
    }


    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        System.out.println("onCameraChangeFinish");
    }


    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's own state into the same bundle that onCreate later passes to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.navBtnBack:
                // When the screen was not opened with constant_data3 set, back opens MainActivity
                // before finishing instead of just returning to the previous screen.
                if (isMain) {
                    finish();
                } else {
                    Intent intent = new Intent(TakenTypeCarActivity.this, MainActivity.class);
                    startActivity(intent);

                    finish();
                }
                break;
            case R.id.navTopBtnRight:
                // Without CALL_PHONE, this click only requests the permission with request code 2
                // and starts no call; with it, TelDialog handles the dialing.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 2);
                } else {
                    new TelDialog(this).goTel(this);
                }
                break;

            default:
                break;
        }

    }


    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning true consumes every marker click, so AMap runs none of its default marker
        // handling.
        return true;
    }

    private TextView navBtnleft;
    private TextView navTitle;
    private TextView navTopBtnRight;
    private ImageView navTopShareRight;
    private ImageView navBtnBack;
    private TextView red_dot;
    private LinearLayout ly_content_order_view_ed;

    private SupportMapFragment map;

    private void initView() {
        navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        navBtnBack.setOnClickListener(this);
        navBtnleft = (TextView) findViewById(R.id.navBtnleft);
        navTitle = (TextView) findViewById(R.id.navTitle);
        navTopBtnRight = (TextView) findViewById(R.id.navTopBtnRight);
        navTopBtnRight.setText("客服电话");
        navTopBtnRight.setVisibility(View.VISIBLE);
        navTopBtnRight.setOnClickListener(this);
        navTopShareRight = (ImageView) findViewById(R.id.navTopShareRight);
        layout_title = (LinearLayout) findViewById(R.id.layout_title);

        view_info_station_layout = (LinearLayout) findViewById(R.id.view_info_station_layout);
        // The order number, voice flag and isMain come from the extras constant_data,
        // constant_data1 and constant_data3. Missing strings stay null and isMain defaults to
        // false.
        orderNo = getIntent().getStringExtra("constant_data");
        isVoice = getIntent().getStringExtra("constant_data1");
        isMain = getIntent().getBooleanExtra("constant_data3", false);

        navTitle = (TextView) findViewById(R.id.navTitle);

        // All three icons are decoded here, but carIcon is only used by addMarker.
        addressIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_address);
        navIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_nav);
        carIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_car);
        red_dot = (TextView) findViewById(R.id.red_dot);

        navTitle.setText("订单详情");
        ly_content_order_view_ed = (LinearLayout) findViewById(R.id.ly_content_order_view_ed);


    }

    /**
     * 添加当前位置和车辆标点
     */
    private void addMarker(LatLng carlatlng) {

        // The previous mLocMarker has its first icon recycled and is removed, and then clear wipes
        // every other overlay as well, so the order's start and end markers also disappear.
        if (mLocMarker != null) {
            mLocMarker.getIcons().get(0).recycle();
            mLocMarker.remove();
        }
        mAmap.clear();
        // Expects a LocationBo saved under "locationBo". If none was saved, the cast gives null
        // and the next line throws.
        LocationBo mapLocation = (LocationBo) SPUtil.readObject(this, "locationBo");

        LatLng latlng = new LatLng(Double.valueOf(mapLocation.getLatitude()), Double.valueOf(mapLocation.getLongitude()));

        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(addressIcon);
        // 声明MarkerOptions对象
        MarkerOptions options = new MarkerOptions();
        options.icon(des);
        // An anchor of 0.5, 0.5 centres each icon on its coordinate, unlike the detail markers,
        // which use the default anchor.
        options.anchor(0.5f, 0.5f);
        options.position(latlng);
        mLocMarker = mAmap.addMarker(options);
        // Only the location marker is made unclickable; the car marker keeps its default setting,
        // and onMarkerClick consumes its clicks.
        mLocMarker.setClickable(false);


        BitmapDescriptor des1 = BitmapDescriptorFactory.fromBitmap(carIcon);
        // 声明MarkerOptions对象
        MarkerOptions options1 = new MarkerOptions();
        options1.icon(des1);
        options1.anchor(0.5f, 0.5f);
        options1.position(carlatlng);

        mAmap.addMarker(options1);


    }


}
