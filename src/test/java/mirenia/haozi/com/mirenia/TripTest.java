/*
 * Robolectric tests for the trip screens, run against the shared test server and the ShadowPlaces
 * place lookup. Before every test, users() seeds one passenger and one driver. Tests that involve
 * orders log in through the real login screen and place orders by posting straight to the server.
 * Each test then drives activities and compares what they show, or save through SPUtil, with the
 * server's state. The pos, row and label helpers find order rows by order id, so assertions do not
 * depend on list order. ShadowPlaces.asked collects the geocoding queries, so tests can check
 * which searches a screen made.
 */
package mirenia.haozi.com.mirenia;

import static mirenia.haozi.com.mirenia.ShadowPlaces.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import mirenia.haozi.com.mirenia.activity.RealTimeNativePayActivity;
import mirenia.haozi.com.mirenia.activity.TakenTypeCarActivity;
import mirenia.haozi.com.mirenia.activity.TotalOrderActivity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import mirenia.haozi.com.mirenia.activity.CallCarActivity;
import mirenia.haozi.com.mirenia.activity.HangbanActivity;
import mirenia.haozi.com.mirenia.activity.LoginActivity;
import mirenia.haozi.com.mirenia.activity.PoiKeywordSearchActivity;
import mirenia.haozi.com.mirenia.bo.CarOrderBo;
import mirenia.haozi.com.mirenia.bo.HangbanBo;
import mirenia.haozi.com.mirenia.bo.LocationBo;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.eventbus.ChangeTabEvent;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.SPUtil;

/** Choosing places, the flight lookup, booking for someone else, my orders and the order detail. */
@Config(shadows = ShadowPlaces.class)
public class TripTest extends AppTest {
    /**
     * P is the passenger and D the driver; users() seeds both before every test, D with type "1".
     */
    static final String P = "13940000001", D = "13940000002";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tab flags of every ChangeTabEvent posted while this test is registered on the EventBus, kept
     * in posting order.
     */
    final List<Integer> flags = new ArrayList<>();

    @Before
    public void users() {
        // Replaces the server's users with these two; only D has type "1", which matches the radio
        // button that login(tel, 1) clicks.
        server.seed("{\"users\":[{\"tel\":\"" + P + "\",\"realName\":\"王乘客\"},{\"tel\":\"" + D + "\",\"type\":\"1\",\"realName\":\"李司机\"}]}");
        // Resets the place lookup before a test sets its own places.
        ShadowPlaces.set();
    }

    /**
     * EventBus calls this through its onEvent name once the test registers; only
     * chooseAnAddressForEachType registers.
     */
    public void onEvent(ChangeTabEvent e) {
        flags.add(e.getTabFlag());
    }

    /**
     * Logs in through LoginActivity with the fixed check code; role 1 clicks the rb_type1 radio
     * button, and any other value keeps the default.
     */
    static void login(String tel, int role) {
        LoginActivity a = launch(LoginActivity.class);
        if (role == 1) a.findViewById(R.id.rb_type1).performClick();
        type(a, R.id.mobilePhone, tel);
        type(a, R.id.checkCode, "123456");
        click(a, R.id.nextStep);
        // Answers the screen that LoginActivity starts after the next-step click with RESULT_OK,
        // so the login goes on.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null); // the notice read
        // The token is set asynchronously, so callers can rely on the login only after it is
        // non-empty.
        waitFor(() -> !LoginBo.getToken().isEmpty());
    }

    /** Types a keyword and picks the first input tip. */
    static void pick(PoiKeywordSearchActivity a, String keyword) {
        type(a, R.id.keyWord, keyword);
        ListView list = a.findViewById(R.id.listView);
        // Tips arrive asynchronously; clicking before the adapter has a row would hit nothing.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        // A usable tip must close the search screen.
        assertTrue(a.isFinishing());
    }

    /** A tip for the located city lands in the draft that each type names. */
    @Test
    public void chooseAnAddressForEachType() {
        // The saved located city is the city every keyword search runs in, which the asked check
        // below relies on.
        LocationBo here = new LocationBo();
        here.setCityName("海口市");
        SPUtil.saveObject(app, "locationBo", here);
        EventBus.getDefault().register(this);
        String[] names = {"海口站", "假日海滩", "美兰机场", "凤凰机场"};
        // Type t chooses the draft and the field; places sit at latitude 20+t and longitude 110+t,
        // so type 2 gives 22.0 and 112.0, which the asserts find as the drop-off end.
        for (int t = 0; t < 4; t++) {
            ShadowPlaces.set(place(names[t], "海口市", 20 + t, 110 + t));
            PoiKeywordSearchActivity a = launch(PoiKeywordSearchActivity.class,
                    new Intent(app, PoiKeywordSearchActivity.class).putExtra("type", "" + t).putExtra("data", "HU7182"));
            pick(a, names[t]);
            // Each query is recorded as the city, a space, then the keyword.
            assertTrue(ShadowPlaces.asked.contains("海口市 " + names[t]));
        }
        EventBus.getDefault().unregister(this);
        // Each pick posts one tab flag, in loop order: types 0 to 3 give 0, 2, 3 and 5.
        assertEquals(List.of(0, 2, 3, 5), flags);
        // Types 0 and 3 write the carOrderBo draft (end, then start); types 1 and 2 write
        // carOrderBo_s_s (start, then end).
        CarOrderBo jie = (CarOrderBo) SPUtil.readObject(app, "carOrderBo"), song = (CarOrderBo) SPUtil.readObject(app, "carOrderBo_s_s");
        assertEquals("海口站 20.0 110.0", jie.getEnd_destination() + " " + jie.getEnd_lat() + " " + jie.getEnd_lng());
        assertEquals("假日海滩 21.0 111.0", song.getStart_point() + " " + song.getLat() + " " + song.getLng());
        assertEquals("美兰机场 22.0 112.0", song.getEnd_destination() + " " + song.getEnd_lat() + " " + song.getEnd_lng());
        assertEquals("凤凰机场 23.0 113.0", jie.getStart_point() + " " + jie.getLat() + " " + jie.getLng());
        // The data extra ends up as the flight number of the saved hangbanBo.
        assertEquals("HU7182", ((HangbanBo) SPUtil.readObject(app, "hangbanBo")).getFlightNo());
    }

    /** A tip without coordinates is refused with a warning and the screen stays; an address with no saved keyword starts no search. */
    @Test
    public void tipWithoutPointIsRefused() {
        LocationBo here = new LocationBo();
        here.setCityName("海口市");
        SPUtil.saveObject(app, "locationBo", here);
        var nowhere = place("某地", "海口市", 0, 0);
        // Clearing the latitude leaves the tip with no point, which is what gets it refused.
        nowhere.clearLatitude();
        ShadowPlaces.set(nowhere);
        for (int t = 0; t < 4; t++) {
            PoiKeywordSearchActivity a = launch(PoiKeywordSearchActivity.class,
                    new Intent(app, PoiKeywordSearchActivity.class).putExtra("type", "" + t).putExtra("address", "某地"));
            // No dialog is open right after launch, for each of the four types.
            assertEquals(null, ShadowDialog.getLatestDialog());
            type(a, R.id.keyWord, "某地");
            ListView list = a.findViewById(R.id.listView);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            list.performItemClick(null, 0, 0);
            assertEquals("该位置不能识别", ShadowToast.getTextOfLatestToast());
            // Unlike in pick, the refused tip leaves the screen open.
            assertTrue(!a.isFinishing());
        }
    }

    /**
     * Types the flight number, submits it with Enter, confirms the alert that follows, then lets
     * the looper run the request.
     */
    static void lookUp(HangbanActivity a, String flightNo) {
        type(a, R.id.txt_cancel, flightNo);
        a.findViewById(R.id.txt_cancel).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A flight of the server's table for today puts its geocoded arrival airport into the pick-up draft. */
    @Test
    public void flightLookupFillsThePickUpAirport() {
        // The lookup geocodes in the saved city and writes into an existing carOrderBo draft, so
        // both are saved first.
        SPUtil.put("cityName", "海口市");
        SPUtil.saveObject(app, "carOrderBo", new CarOrderBo());
        ShadowPlaces.set(place("美兰国际机场", "海口市", 19.94, 110.46));
        HangbanActivity a = launch(HangbanActivity.class);
        lookUp(a, "HU9999");
        // An unknown flight gives the error toast and makes no place query, as the asked check
        // below shows.
        waitFor(() -> "请输入正确的航班号及出行时间".equals(ShadowToast.getTextOfLatestToast()));
        lookUp(a, "HU7182");
        waitFor(a::isFinishing);
        // The time field holds today's date, formatted by Global.formatDay.
        assertEquals(Global.formatDay(new java.util.Date()), text(a, R.id.txt_time));
        // Exactly one query was made: the city plus the airport name from the flight table, not
        // the name the lookup returns.
        assertEquals(List.of("海口市 海口国际美兰机场"), ShadowPlaces.asked);
        CarOrderBo jie = (CarOrderBo) SPUtil.readObject(app, "carOrderBo");
        // The start point joins the city and the place name; the coordinates are those of the
        // geocoded place.
        assertEquals("海口市美兰国际机场 19.94 110.46", jie.getStart_point() + " " + jie.getLat() + " " + jie.getLng());
        assertEquals("HU7182", ((HangbanBo) SPUtil.readObject(app, "hangbanBo")).getFlightNo());
    }

    /** The seat choices come from the server; name, phone and seats go into the drop-off draft. */
    @Test
    public void bookForSomeoneElse() {
        login(P, 0);
        // Type "1" selects the drop-off draft, carOrderBo_s_s.
        CallCarActivity a = launch(CallCarActivity.class, new Intent(app, CallCarActivity.class).putExtra("type", "1"));
        Spinner seats = a.findViewById(R.id.sp_call_car);
        // The seat choices come from the server, so the adapter is set later.
        waitFor(() -> seats.getAdapter() != null);
        // The contact fields start out with the logged-in passenger's name and phone.
        assertEquals("王乘客 " + P, text(a, R.id.carId) + " " + text(a, R.id.carId_two));
        // Position 2 holds "3"; selecting it gives man_count 3 in the saved draft.
        assertEquals("3", seats.getAdapter().getItem(2));
        seats.setSelection(2);
        idle();
        type(a, R.id.carId, "张三");
        type(a, R.id.carId_two, "13940000009");
        click(a, R.id.ok);
        CarOrderBo song = (CarOrderBo) SPUtil.readObject(app, "carOrderBo_s_s");
        assertEquals("张三 13940000009 3", song.getFare_name() + " " + song.getFare_tel() + " " + song.getMan_count());
        assertTrue(a.isFinishing());
    }

    /** Places an order of the logged-in passenger through the server's app/order/add and moves it to a status. */
    static String order(int status) throws Exception {
        // Fixed start and end points, which orderDetail later expects as its map markers; order_id
        // is read from the reply's data object.
        String id = post("app/order/add", LoginBo.getToken(), "start_point", "美兰机场", "lat", "19.94", "lng", "110.46",
                "end_destination", "海口站", "end_lat", "20.03", "end_lng", "110.16", "man_count", "2", "start_dt", "1900000000")
                .getJSONObject("data").getString("order_id");
        // The status is then set directly on the server side, bypassing the app.
        server.order(id).status = status;
        // Statuses 1 to 4 get driver D assigned; 0, 5 and -1 have no driver.
        if (status >= 1 && status <= 4) server.order(id).driverTel = D;
        return id;
    }

    /**
     * Linear search of the adapter by order_id; returns -1 while the adapter is unset or lacks the
     * order, so callers can poll on it.
     */
    private static int pos(ListView list, String id) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (id.equals(((JSONObject) list.getAdapter().getItem(i)).optString("order_id"))) return i;
        return -1;
    }

    /**
     * Builds a fresh row view from the adapter's current data rather than reading the one on
     * screen; returns null when the order is absent.
     */
    private static View row(ListView list, String id) {
        int i = pos(list, id);
        return i < 0 ? null : list.getAdapter().getView(i, null, list);
    }

    private static String label(View parent, int id) {
        TextView v = parent == null ? null : parent.findViewById(id); // null: the reloading list lacks the row yet
        // Returns an empty string both for a missing row and for a hidden view, so hidden buttons
        // compare as "".
        return v != null && v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    /**
     * Opens the order detail with constant_data3 set and returns once the info card has children,
     * which the tests take as the order being loaded.
     */
    private TakenTypeCarActivity detail(String id) {
        TakenTypeCarActivity a = launch(TakenTypeCarActivity.class, new Intent(app, TakenTypeCarActivity.class)
                .putExtra("order_id", id).putExtra("constant_data3", true));
        ViewGroup card = a.findViewById(R.id.view_info_station_layout);
        waitFor(() -> card.getChildCount() > 0);
        return a;
    }

    /** My orders pay an unpaid order, open a detail, and cancel a waiting one, the list then reloaded. */
    @Test
    public void myOrders() throws Exception {
        login(P, 0);
        String unpaid = order(0), waiting = order(5);
        TotalOrderActivity a = launch(TotalOrderActivity.class);
        ListView list = a.findViewById(R.id.mPullToRefreshListView);
        // The waiting order was placed last, so its row shows that the list holds both orders.
        waitFor(() -> pos(list, waiting) >= 0);
        row(list, unpaid).findViewById(R.id.btn_operate).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(RealTimeNativePayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the order's sn and price from the server record.
        assertEquals(server.order(unpaid).sn + " " + server.order(unpaid).price, pay.getStringExtra("orderNo") + " " + pay.getStringExtra("money"));
        list.performItemClick(null, pos(list, waiting), 0);
        assertEquals(waiting, next(a, TakenTypeCarActivity.class).getIntent().getStringExtra("order_id"));

        row(list, waiting).findViewById(R.id.cancel_order_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sp_cancle_tip) != null);
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((Spinner) reasons.findViewById(R.id.sp_cancle_tip)).setSelection(1);
        idle();
        reasons.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, server.order(waiting).status);
        assertEquals("航班延误或取消", server.order(waiting).reason);
        // Polled because the list reloads asynchronously: the row shows the cancelled state and no
        // cancel button.
        waitFor(() -> "已取消|".equals(label(row(list, waiting), R.id.orderStateTV) + "|" + label(row(list, waiting), R.id.cancel_order_btn)));
    }

    /** Rules: the buttons each status allows, in my orders and in the order detail, for the passenger and the driver. */
    @Test
    public void orderStatusesAndTheButtonsTheyAllow() throws Exception {
        login(P, 0);
        // Parallel arrays: status[i] must give the row buttons rows[i], written as
        // "operate|cancel", and the detail button details[i].
        int[] status = {0, 5, 1, 2, 3, 4, 4, -1};
        String[] rows = {"去支付|", "|取消订单", "|取消订单", "|", "|", "评价|申请发票", "|", "|"};
        String[] details = {"去支付", "取消订单", "取消订单", "", "", "", "", ""};
        String[] ids = new String[status.length];
        for (int i = 0; i < ids.length; i++) ids[i] = order(status[i]);
        // Entries 5 and 6 share status 4; a star and an invoice on entry 6 remove both of its
        // buttons.
        server.order(ids[6]).star = "5.0";
        server.order(ids[6]).faPiao = "FP" + ids[6];
        ListView list = launch(TotalOrderActivity.class).findViewById(R.id.mPullToRefreshListView);
        // ids[7] was placed last, so its row means the list holds the whole set.
        waitFor(() -> pos(list, ids[7]) >= 0);
        for (int i = 0; i < ids.length; i++) {
            View r = row(list, ids[i]);
            // The order id is the assertion message, so a failure names the order that broke.
            assertEquals(ids[i], rows[i], label(r, R.id.btn_operate) + "|" + label(r, R.id.cancel_order_btn));
            assertEquals(ids[i], details[i], label(detail(ids[i]).getWindow().getDecorView(), R.id.tv_takencartype_billingWaitTime));
        }
        TakenTypeCarActivity unpaid = detail(ids[0]);
        click(unpaid, R.id.tv_takencartype_billingWaitTime);
        // The detail's pay button passes the order's sn as orderNo.
        assertEquals(server.order(ids[0]).sn, shadowOf(unpaid).getNextStartedActivity().getStringExtra("orderNo"));

        login(D, 1);
        // As driver, the waiting order (status 5) offers nothing, while the accepted one (status
        // 1) offers cancel.
        assertEquals("", label(detail(ids[1]).getWindow().getDecorView(), R.id.tv_takencartype_billingWaitTime));
        assertEquals("取消订单", label(detail(ids[2]).getWindow().getDecorView(), R.id.tv_takencartype_billingWaitTime));
    }

    /** The detail marks start and end on the map, shows the driver to the passenger and the passenger to the driver. */
    @Test
    public void orderDetail() throws Exception {
        login(P, 0);
        String id = order(1);
        server.user(D).car = Map.of("bra_number", "琼A12345");
        TakenTypeCarActivity a = detail(id);
        assertEquals("李司机[琼A12345] 联系方式" + D, text(a, R.id.takencar_tv_name) + " " + text(a, R.id.takencar_tv_phone));
        assertEquals("状态：\n司机已接单 费用：" + server.order(id).price, text(a, R.id.imageView2) + " " + text(a, R.id.takencar_tv_money));
        // The markers are the start and end coordinates posted by order(), in that order.
        assertEquals("[lat/lng: (19.94,110.46), lat/lng: (20.03,110.16)]", ((MapView) a.findViewById(R.id.map)).getMap()
                .getMapScreenMarkers().stream().map(Marker::getPosition).collect(Collectors.toList()).toString());

        // The permission is granted first, so that the phone item starts a call activity.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals("客服电话", label(a.getWindow().getDecorView(), R.id.navTopBtnRight));
        click(a, R.id.navTopBtnRight);
        ShadowDialog.getLatestDialog().findViewById(R.id.linTel).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(a).getNextStartedActivity().getAction());
        click(a, R.id.navBtnBack);
        assertTrue(a.isFinishing());

        login(D, 1);
        TakenTypeCarActivity b = detail(id);
        // The driver sees no name line, only the passenger's phone.
        assertEquals(View.GONE, b.findViewById(R.id.takencar_tv_name).getVisibility());
        assertEquals("联系方式" + P, text(b, R.id.takencar_tv_phone));
    }
}
