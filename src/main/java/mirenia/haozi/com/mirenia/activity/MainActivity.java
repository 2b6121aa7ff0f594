/*
 * Home screen that shows either a passenger booking form or a driver order list, chosen from the
 * stored login. Passengers edit two drafts, pickup (tab 0) and drop-off (tab 1), kept as
 * CarOrderBo objects in SPUtil under KEYS. The screens opened from the form write into those
 * drafts, and showTab re-reads them every time it runs. submit posts the current draft to
 * Api.order_add and, on success, shows the ordering view and resets that draft. Drivers load
 * orders from Api.driver_search and advance their own orders one step at a time through
 * driverStep, which reloads the list. ChangeTabEvent over EventBus switches tabs or reloads from
 * other screens.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import de.greenrobot.event.EventBus;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.CarOrderBo;
import mirenia.haozi.com.mirenia.bo.HangbanBo;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.bo.MsgContentBo;
import mirenia.haozi.com.mirenia.bo.OrderBo;
import mirenia.haozi.com.mirenia.bo.OrderLBo;
import mirenia.haozi.com.mirenia.eventbus.ChangeTabEvent;
import mirenia.haozi.com.mirenia.http.Api;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import mirenia.haozi.com.mirenia.view.CarOrderView;
import mirenia.haozi.com.mirenia.view.CarOrderedView;
import mirenia.haozi.com.mirenia.view.UserOrderingView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;

/**
 * 首页：乘客填写接机/送机订单并下单；司机抢单并按步骤完成订单
 */
public class MainActivity extends CheckPermissionsActivity implements View.OnClickListener {

    /**
     * Indexed by tab: KEYS[0] holds the pickup draft and KEYS[1] the drop-off draft; the pickup
     * flight is kept separately under "hangbanBo".
     */
    private static final String[] KEYS = {"carOrderBo", "carOrderBo_s_s"};//接机、送机草稿
    private TextView navBtnleft, navTitle, tv_tab_jie, tv_tab_song;
    private TextView tv_jie_flight, tv_jie_end, tv_jie_passenger, tv_jie_time;
    private TextView tv_song_start, tv_song_end, tv_song_passenger, tv_song_time;
    private LinearLayout ly_passenger, ly_driver, ly_jie, ly_song, ly_order_ing, ly_grab_orders, ly_my_orders;
    /**
     * Also read by the time-picker callback and by submit, so it always names the draft those act
     * on.
     */
    private int tab = 0;//0 接机 1 送机
    /**
     * Set by applyRole; true when there is no token or the stored type is "0".
     */
    private boolean passenger = true;
    /**
     * Orders with status 5 from the last driver load; it is replaced on each load and handed to
     * CarOrderAddActivity by btn_pindan.
     */
    private ArrayList<OrderBo> grabList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with unregister in onDestroy, so onEventMainThread only runs while this activity
        // exists.
        EventBus.getDefault().register(this);
        initView();
        applyRole();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, and applyRole re-reads the login, so a
        // role change while the activity stays alive shows the right layout.
        setIntent(intent);
        applyRole();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops and frees the location client only if one was created.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    //每次 onResume 定位一次，只建一个定位客户端
    @PermissionSuccess(requestCode = 100)
    @Override
    public void onPermissionsGranted() {
        // With no client yet, the superclass handles the grant; later grants restart the existing
        // client with startLocation, so no second client is made.
        if (mLocationClient == null) {
            super.onPermissionsGranted();
        } else {
            mLocationClient.startLocation();
        }
    }

    @PermissionFail(requestCode = 100)
    @Override
    public void onPermissionsDenied() {
        super.onPermissionsDenied();
    }

    private void initView() {
        navBtnleft = (TextView) findViewById(R.id.navBtnleft);
        navTitle = (TextView) findViewById(R.id.navTitle);
        tv_tab_jie = (TextView) findViewById(R.id.tv_tab_jie);
        tv_tab_song = (TextView) findViewById(R.id.tv_tab_song);
        tv_jie_flight = (TextView) findViewById(R.id.tv_jie_flight);
        tv_jie_end = (TextView) findViewById(R.id.tv_jie_end);
        tv_jie_passenger = (TextView) findViewById(R.id.tv_jie_passenger);
        tv_jie_time = (TextView) findViewById(R.id.tv_jie_time);
        tv_song_start = (TextView) findViewById(R.id.tv_song_start);
        tv_song_end = (TextView) findViewById(R.id.tv_song_end);
        tv_song_passenger = (TextView) findViewById(R.id.tv_song_passenger);
        tv_song_time = (TextView) findViewById(R.id.tv_song_time);
        ly_passenger = (LinearLayout) findViewById(R.id.ly_passenger);
        ly_driver = (LinearLayout) findViewById(R.id.ly_driver);
        ly_jie = (LinearLayout) findViewById(R.id.ly_jie);
        ly_song = (LinearLayout) findViewById(R.id.ly_song);
        ly_order_ing = (LinearLayout) findViewById(R.id.ly_order_ing);
        ly_grab_orders = (LinearLayout) findViewById(R.id.ly_grab_orders);
        ly_my_orders = (LinearLayout) findViewById(R.id.ly_my_orders);
        // Every one of these views routes to onClick; btn_submit and btn_pindan are reached only
        // through their ids and are not kept as fields.
        int[] ids = {R.id.navBtnleft, R.id.tv_tab_jie, R.id.tv_tab_song, R.id.tv_jie_flight, R.id.tv_jie_end,
                R.id.tv_jie_passenger, R.id.tv_jie_time, R.id.tv_song_start, R.id.tv_song_end,
                R.id.tv_song_passenger, R.id.tv_song_time, R.id.btn_submit, R.id.btn_pindan};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        navTitle.setText("68接送机");
    }

    //角色：usertype 为 "0" 或未登录是乘客，否则是司机
    private void applyRole() {
        passenger = Global.isEmpty(LoginBo.getToken()) || "0".equals(LoginBo.getTypes());
        ly_passenger.setVisibility(passenger ? View.VISIBLE : View.GONE);
        ly_driver.setVisibility(passenger ? View.GONE : View.VISIBLE);
        // The passenger layout redraws the current tab from its saved draft; the driver layout
        // starts a fresh network load on every call.
        if (passenger) {
            showTab(tab);
        } else {
            loadDriverOrders();
        }
    }

    public void onEventMainThread(ChangeTabEvent event) {
        // Flags 0 and 5 show pickup, 2 and 3 show drop-off, and 7 reloads only for drivers; any
        // other flag does nothing.
        switch (event.getTabFlag()) {
            case 0:
            case 5:
                showTab(0);
                break;
            case 2:
            case 3:
                showTab(1);
                break;
            case 7:
                if (!passenger) {
                    loadDriverOrders();
                }
                break;
        }
    }

    /**
     * A missing draft yields a new CarOrderBo that is not saved, so callers must saveObject it
     * back to keep any edits.
     */
    private CarOrderBo draft(int i) {
        CarOrderBo bo = (CarOrderBo) SPUtil.readObject(this, KEYS[i]);
        return bo == null ? new CarOrderBo() : bo;
    }

    /**
     * An empty or null value shows the placeholder, e.g. ("目的地：", null) gives "目的地：请选择".
     */
    private String show(String label, String value) {
        return label + (Global.isEmpty(value) ? "请选择" : value);
    }

    private void showTab(int i) {
        tab = i;
        ly_jie.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        ly_song.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        tv_tab_jie.setTextColor(i == 0 ? 0xFFE53935 : 0xFF666666);
        tv_tab_song.setTextColor(i == 1 ? 0xFFE53935 : 0xFF666666);
        CarOrderBo bo = draft(i);
        // Only a count of exactly "0" counts as unset and shows the placeholder; for example,
        // count "2" with a null fare_tel gives "2人 ".
        String man = "0".equals(bo.getMan_count()) ? "" : bo.getMan_count() + "人 " + (bo.getFare_tel() == null ? "" : bo.getFare_tel());
        // start_dt holds epoch seconds as a string, written by the time picker below.
        String time = Global.stampToDate(bo.getStart_dt());
        if (i == 0) {
            // The flight number is shown only once a start point is set; it comes from the
            // separately saved "hangbanBo".
            tv_jie_flight.setText(show("航班/机场：", Global.isEmpty(bo.getStart_point()) ? "" : flightNo() + " " + bo.getStart_point()));
            tv_jie_end.setText(show("目的地：", bo.getEnd_destination()));
            tv_jie_passenger.setText(show("乘车人：", man));
            tv_jie_time.setText(show("用车时间：", time));
        } else {
            tv_song_start.setText(show("出发地：", bo.getStart_point()));
            tv_song_end.setText(show("目的地：", bo.getEnd_destination()));
            tv_song_passenger.setText(show("乘车人：", man));
            tv_song_time.setText(show("用车时间：", time));
        }
    }

    private String flightNo() {
        HangbanBo hangbanBo = (HangbanBo) SPUtil.readObject(this, "hangbanBo");
        // A missing saved flight or a null number gives "", so the text never reads "null".
        return hangbanBo == null || hangbanBo.getFlightNo() == null ? "" : hangbanBo.getFlightNo();
    }

    /**
     * The "type" extra is added only when it is non-null; it tells the opened screen which field
     * to fill, e.g. "1" from tv_song_start and "2" from tv_song_end.
     */
    private void open(Class<?> cls, String type) {
        Intent it = new Intent(this, cls);
        if (type != null) {
            it.putExtra("type", type);
        }
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnleft:
                open(MeActivity.class, null);
                break;
            case R.id.tv_tab_jie:
                showTab(0);
                break;
            case R.id.tv_tab_song:
                showTab(1);
                break;
            case R.id.tv_jie_flight:
                // Makes sure a saved pickup draft exists before HangbanActivity opens; an existing
                // draft is left untouched.
                if (SPUtil.readObject(this, KEYS[0]) == null) {
                    SPUtil.saveObject(this, KEYS[0], new CarOrderBo());
                }
                open(HangbanActivity.class, null);
                break;
            case R.id.tv_jie_end:
                open(PoiKeywordSearchActivity.class, "0");
                break;
            case R.id.tv_jie_passenger:
                open(CallCarActivity.class, "0");
                break;
            case R.id.tv_song_start:
                open(PoiKeywordSearchActivity.class, "1");
                break;
            case R.id.tv_song_end:
                open(PoiKeywordSearchActivity.class, "2");
                break;
            case R.id.tv_song_passenger:
                open(CallCarActivity.class, "1");
                break;
            case R.id.tv_jie_time:
            case R.id.tv_song_time:
                // The picker shows year through minute without seconds. The chosen time is stored
                // as whole seconds in the current tab's draft, e.g. 90,500 ms becomes "90".
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        // Reads tab at the moment of selection, so switching tabs while the dialog
                        // is open writes the time into the newly shown draft.
                        CarOrderBo bo = draft(tab);
                        bo.setStart_dt(String.valueOf(date.getTime() / 1000));
                        SPUtil.saveObject(MainActivity.this, KEYS[tab], bo);
                        showTab(tab);
                    }
                }).setType(new boolean[]{true, true, true, true, true, false}).isDialog(true).build().show();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_pindan:
                // Passes the grab list from the last driver load, which is empty if no load has
                // run, together with an empty "data1".
                OrderLBo orderLBo = new OrderLBo();
                orderLBo.setoBoList(grabList);
                Intent it = new Intent(this, CarOrderAddActivity.class);
                it.putExtra("data", orderLBo);
                it.putExtra("data1", "");
                startActivity(it);
                break;
        }
    }

    /**
     * Null fields are left out of the request entirely instead of being sent as empty values.
     */
    private static void put(Map<String, Object> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    //提交当前显示的订单草稿
    private void submit() {
        // Without a token, nothing is sent and the draft is kept; the user is sent to the login
        // screen.
        if (Global.isEmpty(LoginBo.getToken())) {
            open(LoginActivity.class, null);
            return;
        }
        // Captured at send time, so a success clears the draft that was sent even if the tab
        // changes before the response arrives.
        final int i = tab;
        CarOrderBo bo = draft(i);
        Map<String, Object> params = new HashMap<String, Object>();
        put(params, "start_point", bo.getStart_point());
        put(params, "lat", bo.getLat());
        put(params, "lng", bo.getLng());
        put(params, "end_destination", bo.getEnd_destination());
        put(params, "end_lat", bo.getEnd_lat());
        put(params, "end_lng", bo.getEnd_lng());
        put(params, "man_count", bo.getMan_count());
        put(params, "start_dt", bo.getStart_dt());
        put(params, "fare_tel", bo.getFare_tel());
        put(params, "fare_name", bo.getFare_name());
        if (i == 0) {
            // Only pickup orders carry hbinfo; it is "" when no flight is saved.
            put(params, "hbinfo", flightNo());
        }
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                String code = JSONUtil.getStringNoEmpty(response.jSON(), "code");
                if ("1".equals(code)) {
                    // The same result is parsed twice: MsgContentBo feeds the ordering view and
                    // OrderBo supplies the price.
                    MsgContentBo msgContentBo = JsonToObject.getObject(response.result, MsgContentBo.class);
                    OrderBo orderBo = JsonToObject.getObject(response.result, OrderBo.class);
                    UserOrderingView orderingView = new UserOrderingView(MainActivity.this, msgContentBo);
                    orderingView.takencar_tv_money.setText("费用：" + orderBo.getPrice());
                    // Replaces any earlier ordering view, so only the latest placed order is
                    // shown.
                    ly_order_ing.removeAllViews();
                    ly_order_ing.addView(orderingView.getView());
                    // A success resets the sent draft, and for pickup also the saved flight, then
                    // redraws so the form shows its placeholders again.
                    SPUtil.saveObject(MainActivity.this, KEYS[i], new CarOrderBo());
                    if (i == 0) {
                        SPUtil.saveObject(MainActivity.this, "hangbanBo", new HangbanBo());
                    }
                    showTab(i);
                } else {
                    Global.makeText(MainActivity.this, JSONUtil.getStringNoEmpty(response.jSON(), "msg"));
                }
            }
        }, Api.order_add, params, "post", null, true);
    }

    //司机：可抢订单（状态5）与自己的订单（状态1-3）
    private void loadDriverOrders() {
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // Both lists and grabList are cleared before parsing, so each load replaces the
                // earlier results instead of adding to them.
                ly_grab_orders.removeAllViews();
                ly_my_orders.removeAllViews();
                grabList = new ArrayList<>();
                // A null body or a missing "data" array leaves both lists empty.
                JSONArray data = response.jSON() == null ? null : response.jSON().optJSONArray("data");
                for (int k = 0; data != null && k < data.length(); k++) {
                    final OrderBo orderBo = JsonToObject.getObject(data.optJSONObject(k).toString(), OrderBo.class);
                    // Status 5 goes to the grab list and 1 to 3 to the driver's own orders; other
                    // statuses, such as 4 or -1, are not shown.
                    if (orderBo.getStatus() == 5) {
                        grabList.add(orderBo);
                        ly_grab_orders.addView(new CarOrderedView(MainActivity.this, orderBo).getView());
                    } else if (orderBo.getStatus() >= 1 && orderBo.getStatus() <= 3) {
                        // The button text and the endpoint are both indexed by status minus 1:
                        // status 1 gives "开始出发" with driver_start, 2 gives fare_up, and 3 gives
                        // fare_arrive.
                        String[] actions = {"开始出发", "乘客已上车", "到达目的地"};
                        final String[] paths = {Api.driver_start, Api.fare_up, Api.fare_arrive};
                        CarOrderView orderView = new CarOrderView(MainActivity.this, orderBo, actions[orderBo.getStatus() - 1]);
                        orderView.setOnclick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                driverStep(paths[orderBo.getStatus() - 1], orderBo.getOrder_id());
                            }
                        });
                        ly_my_orders.addView(orderView.getView());
                    }
                }
            }
        }, Api.driver_search, new HashMap<String, Object>(), "post", null, true);
    }

    /**
     * On success, the whole list reloads so the order shows its next action or drops out; on
     * failure, the server's msg is shown and the list stays as it was.
     */
    private void driverStep(String path, String orderId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("order_id", orderId);
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if ("1".equals(JSONUtil.getStringNoEmpty(response.jSON(), "code"))) {
                    loadDriverOrders();
                } else {
                    Global.makeText(MainActivity.this, JSONUtil.getStringNoEmpty(response.jSON(), "msg"));
                }
            }
        }, path, params, "post", null, true);
    }
}
