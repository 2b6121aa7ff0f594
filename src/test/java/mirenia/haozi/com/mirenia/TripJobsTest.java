/*
 * Runs the later steps of an order against the server: wallet and zfb payment, cancelling, rating,
 * invoices, and grabbing and driving orders from the driver's home screen. The helpers place, paid
 * and finished create orders through the same HTTP endpoints the app uses, each taking the order
 * one stage further. The tests then act on the screens and check the server's Order and user
 * records. Rows and cards are found by each order's unique destination text, which place builds.
 * Lists are laid out at a fixed size so that ListView creates its rows.
 */
package mirenia.haozi.com.mirenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import mirenia.haozi.com.mirenia.activity.CarOrderAddActivity;
import mirenia.haozi.com.mirenia.activity.MainActivity;
import mirenia.haozi.com.mirenia.activity.PayOptionsActivity;
import mirenia.haozi.com.mirenia.activity.RealTimeNativePayActivity;
import mirenia.haozi.com.mirenia.activity.RealTimePayFailActivity;
import mirenia.haozi.com.mirenia.activity.ReservationPaySuccessweizhangActivity;
import mirenia.haozi.com.mirenia.activity.TakenTypeCarActivity;
import mirenia.haozi.com.mirenia.activity.TotalOrderActivity;
import mirenia.haozi.com.mirenia.activity.WalletDialogActivity;
import mirenia.haozi.com.mirenia.adapter.CarOrderAdapter;
import mirenia.haozi.com.mirenia.adapter.DayOrderAdapter;
import mirenia.haozi.com.mirenia.bo.DayOrderItemBo;
import mirenia.haozi.com.mirenia.bo.OrderBo;
import mirenia.haozi.com.mirenia.utils.JsonToObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer.Order;

/** Paying, cancelling, rating, invoices, grabbing orders, and the driver's part of the home screen. */
public class TripJobsTest extends AppTest {

    // ---- pay for an order ----

    @Test
    public void payWithCouponFromWallet() {
        // The user has 200 in the wallet, payment password "123456", and one coupon worth 5.
        seed("13950000001", "200", "{\"money\":\"5\",\"days\":30,\"body\":\"新人券\"}");
        Order o = server.order(place("13950000001"));
        Activity pay = payScreen("13950000001", o);
        waitFor(() -> text(pay, R.id.real_time_native_pay_money_tv1).length() > 0);
        // The amount due is the price minus the coupon, e.g. price 30 gives 25; compareTo ignores
        // scale, so "25" matches "25.00".
        String due = o.price.subtract(new BigDecimal("5")).toPlainString();
        assertEquals("优惠券抵扣：-¥5.0", text(pay, R.id.tv_native_pay_youhuiquan));
        assertEquals(0, new BigDecimal(due).compareTo(new BigDecimal(text(pay, R.id.real_time_native_pay_money_tv1))));
        waitFor(() -> text(pay, R.id.tv_real_time_native_pay_qb_money).contains("200"));
        // With enough money, choosing the wallet row makes the submit button show the confirm
        // text.
        click(pay, R.id.rl_real_time_native_pay_qb);
        assertEquals("确认支付", text(pay, R.id.real_time_native_pay_summit_btn));
        click(pay, R.id.real_time_native_pay_summit_btn);
        WalletDialogActivity dialog = next(pay, WalletDialogActivity.class);
        password(dialog, "123456");
        waitFor(() -> dialog.isFinishing());
        assertEquals("支付成功", text(next(dialog, ReservationPaySuccessweizhangActivity.class), R.id.navTitle));
        // A paid order has status 5; the wallet loses exactly the amount due and the coupon is
        // marked used.
        assertEquals(5, o.status);
        assertEquals(new BigDecimal("200").subtract(new BigDecimal(due)), server.user("13950000001").money);
        assertTrue(server.user("13950000001").coupons.get(0).used);
    }

    @Test
    public void walletRefusesWrongPasswordAndShortMoneyAlipayFails() {
        seed("13950000002", "30", null);
        Order o = server.order(place("13950000002"));
        Activity poor = payScreen("13950000002", o);
        waitFor(() -> text(poor, R.id.tv_real_time_native_pay_qb_money).contains("30")
                && text(poor, R.id.real_time_native_pay_money_tv1).length() > 0);
        assertFalse(poor.findViewById(R.id.tv_reservation_payment2).isShown());
        // With 30 in the wallet, choosing the wallet turns the button into the recharge action,
        // which opens PayOptionsActivity with data "0".
        click(poor, R.id.real_time_native_pay_qb_radio);
        assertEquals("去充值", text(poor, R.id.real_time_native_pay_summit_btn));
        click(poor, R.id.real_time_native_pay_summit_btn);
        assertEquals("0", next(poor, PayOptionsActivity.class).getIntent().getStringExtra("data"));

        // The balance is raised on the server record, and the pay screen is reopened so it reads
        // the new amount.
        server.user("13950000002").money = new BigDecimal("500.00");
        Activity pay = payScreen("13950000002", o);
        waitFor(() -> text(pay, R.id.tv_real_time_native_pay_qb_money).contains("500")
                && text(pay, R.id.real_time_native_pay_money_tv1).length() > 0);
        click(pay, R.id.real_time_native_pay_qb_radio);
        click(pay, R.id.real_time_native_pay_summit_btn);
        WalletDialogActivity dialog = next(pay, WalletDialogActivity.class);
        password(dialog, "654321");
        waitFor(() -> dialog.isFinishing());
        // A wrong password closes the dialog with a toast, starts no next screen and leaves the
        // order unpaid at status 0.
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertEquals(0, o.status);

        // The zfb path ends on the failure screen carrying the order number, with the status
        // unchanged.
        click(pay, R.id.rl_real_time_native_pay_zfb);
        click(pay, R.id.real_time_native_pay_summit_btn);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        RealTimePayFailActivity fail = next(pay, RealTimePayFailActivity.class);
        assertEquals(o.sn, fail.getIntent().getStringExtra("orderNo"));
        assertEquals(0, o.status);
        click(fail, R.id.bt_reservation_chakan);
        next(fail, TotalOrderActivity.class);
        // The failure screen's button opens the order list and finishes the failure screen.
        assertTrue(fail.isFinishing());
    }

    // ---- cancel with a reason ----

    @Test
    public void cancelPaidOrderWithReason() {
        // paid takes the price from this 300, so a balance of 300 after cancelling shows the
        // payment was refunded.
        seed("13950000003", "300", null);
        Order o = server.order(paid("13950000003"));
        login("13950000003", "0");
        Activity detail = launch(TakenTypeCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), TakenTypeCarActivity.class)
                .putExtra("order_id", o.id).putExtra("constant_data3", true));
        waitFor(() -> detail.findViewById(R.id.tv_takencartype_billingWaitTime) != null);
        // For this paid order, the billingWaitTime view holds the cancel action.
        assertEquals("取消订单", text(detail, R.id.tv_takencartype_billingWaitTime));
        click(detail, R.id.tv_takencartype_billingWaitTime);
        // The reason at spinner position 1 is stored on the order, and status becomes -1.
        Dialog d = cancelDialog(1);
        d.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, o.status);
        assertEquals("航班延误或取消", o.reason);
        assertEquals(new BigDecimal("300.00"), server.user("13950000003").money);
    }

    @Test
    public void cancelNeedsAReason() {
        seed("13950000004", "300", null);
        Order o = server.order(paid("13950000004"));
        login("13950000004", "0");
        TotalOrderActivity list = launch(TotalOrderActivity.class);
        View row = row(list, o);
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancel_order_btn).getVisibility());
        row.findViewById(R.id.cancel_order_btn).performClick();
        // Position 3 needs a typed reason; submitting without one shows a toast and leaves the
        // order paid at status 5.
        Dialog d = cancelDialog(3);
        d.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals(5, o.status);
    }

    // ---- rate the driver, request an invoice ----

    @Test
    public void rateTheDriver() {
        // finished seeds both users and takes the order through to arrival, so the row offers
        // rating.
        Order o = server.order(finished("13950000005", "13950000015"));
        login("13950000005", "0");
        TotalOrderActivity list = launch(TotalOrderActivity.class);
        TextView rate = (TextView) row(list, o).findViewById(R.id.btn_operate);
        assertEquals("评价", rate.getText().toString());
        rate.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((RatingBar) d.findViewById(R.id.ratingBar)).setRating(3);
        CheckBox tag = (CheckBox) d.findViewById(R.id.rb_5), late = (CheckBox) d.findViewById(R.id.rb_8);
        tag.setChecked(true);
        late.setChecked(true);
        d.findViewById(R.id.btn_class_banchun).performClick();
        waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // Rating 3 is stored as "3.0", and the comment is each checked tag's text followed by a
        // comma.
        assertEquals("3.0", o.star);
        assertEquals(tag.getText() + "," + late.getText() + ",", o.comment);
        // After rating, the row's button is hidden once the list has been rebuilt.
        waitFor(() -> row(list, o).findViewById(R.id.btn_operate).getVisibility() == View.GONE);
    }

    @Test
    public void requestAnInvoice() {
        Order o = server.order(finished("13950000006", "13950000016"));
        login("13950000006", "0");
        TotalOrderActivity list = launch(TotalOrderActivity.class);
        TextView ask = (TextView) row(list, o).findViewById(R.id.cancel_order_btn);
        assertEquals("申请发票", ask.getText().toString());
        ask.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The first submit, with every field empty, is refused with a toast.
        d.findViewById(R.id.fapiao_submit).performClick();
        assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.fapiao_dizhi)).setText("上海市浦东新区1号");
        ((EditText) d.findViewById(R.id.fapiao_dianhua)).setText("13950000006");
        ((EditText) d.findViewById(R.id.fapiao_name)).setText("某某公司");
        d.findViewById(R.id.fapiao_submit).performClick();
        waitFor(() -> "申请发票成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server issues invoice number "FP" + order id, keeps name and address, and the ask
        // button is hidden.
        assertEquals("FP" + o.id, o.faPiao);
        assertEquals("某某公司", o.invoice.get("name"));
        assertEquals("上海市浦东新区1号", o.invoice.get("addr"));
        assertEquals(View.GONE, ask.getVisibility());
    }

    // ---- the driver: home screen and grabbing orders ----

    @Test
    public void driverGrabsAndDrivesFromHome() {
        seed("13950000007", "300", null);
        seedDriver("13950000017");
        Order o = server.order(paid("13950000007"));
        login("13950000017", "1");
        MainActivity home = launch(MainActivity.class);
        ViewGroup grab = home.findViewById(R.id.ly_grab_orders), mine = home.findViewById(R.id.ly_my_orders);
        // card returns null until the grab list shows the order, so it serves as the wait
        // condition.
        waitFor(() -> card(grab, o) != null);
        card(grab, o).performClick();
        waitFor(() -> card(mine, o) != null);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // Grabbing sets status 1 and the driver's tel, and moves the card into the driver's own
        // list.
        assertEquals(1, o.status);
        assertEquals("13950000017", o.driverTel);
        String[] steps = {"开始出发", "乘客已上车", "到达目的地"};
        // Each tap advances one stage: status = i + 2 gives 2, 3, 4; waiting for a different card
        // means the list was rebuilt before the next action text is read.
        for (int i = 0; i < 3; i++) {
            View before = card(mine, o);
            TextView action = before.findViewById(R.id.tv_order_car_action);
            assertEquals(steps[i], action.getText().toString());
            action.performClick();
            int status = i + 2;
            waitFor(() -> o.status == status && card(mine, o) != before);
        }
        // After arrival the card is gone, the driver's money equals the price, and the first log
        // entry records the income.
        assertNull(card(mine, o));
        assertEquals(o.price, server.user("13950000017").money);
        assertEquals("订单收入", server.user("13950000017").log.get(0).get("txt"));
    }

    @Test
    public void driverGrabsSeveralAtOnce() {
        seed("13950000008", "300", null);
        seedDriver("13950000018");
        // b was placed later, so it starts earlier and heads the list; once b's card shows, the
        // grab list has loaded.
        Order a = server.order(paid("13950000008")), b = server.order(paid("13950000008"));
        login("13950000018", "1");
        MainActivity home = launch(MainActivity.class);
        waitFor(() -> card(home.findViewById(R.id.ly_grab_orders), b) != null);
        click(home, R.id.btn_pindan);
        CarOrderAddActivity add = next(home, CarOrderAddActivity.class);
        ListView list = add.findViewById(R.id.mPullToRefreshListView);
        ((CheckBox) item(list, a).findViewById(R.id.cb_car_ed)).setChecked(true);
        ((CheckBox) item(list, b).findViewById(R.id.cb_car_ed)).setChecked(true);
        // Both checked rows are submitted together; the screen finishes and both orders go to this
        // driver.
        click(add, R.id.btn_order_car);
        waitFor(() -> add.isFinishing());
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        for (Order o : new Order[]{a, b}) {
            assertEquals(1, o.status);
            assertEquals("13950000018", o.driverTel);
        }
        waitFor(() -> card(home.findViewById(R.id.ly_my_orders), b) != null);
        // Tapping a row opens TakenTypeCarActivity with that row's order id.
        View row = item(list, a);
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertEquals(a.id, next(add, TakenTypeCarActivity.class).getIntent().getStringExtra("order_id"));
    }

    @Test
    public void orderAlreadyTakenIsRefused() {
        seed("13950000009", "300", null);
        seedDriver("13950000019");
        seedDriver("13950000029");
        Order o = server.order(paid("13950000009"));
        login("13950000019", "1");
        MainActivity home = launch(MainActivity.class);
        ViewGroup grab = home.findViewById(R.id.ly_grab_orders);
        waitFor(() -> card(grab, o) != null);
        // A second driver catches the order through the endpoint while its card still shows here,
        // so the first driver's tap is refused and the order keeps the second driver.
        post("app/order/driver_catch", token("13950000029", "1"), "order_id", o.id);
        card(grab, o).performClick();
        waitFor(() -> "订单已被其他司机接走".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13950000029", o.driverTel);
    }

    @Test
    public void recycledGrabRowShowsAndTakesItsOwnOrder() throws Exception {
        seed("13950000010", "300", null);
        seedDriver("13950000020");
        Order a = server.order(paid("13950000010")), b = server.order(paid("13950000010"));
        // start_dt "1" is earlier than any placed order's start, so b heads the list whatever the
        // placing order.
        b.startDt = "1"; // b heads the list
        login("13950000020", "1");
        MainActivity home = launch(MainActivity.class);
        waitFor(() -> card(home.findViewById(R.id.ly_grab_orders), b) != null);
        click(home, R.id.btn_pindan);
        CarOrderAddActivity add = next(home, CarOrderAddActivity.class);
        ListView list = add.findViewById(R.id.mPullToRefreshListView);
        CarOrderAdapter adapter = (CarOrderAdapter) list.getAdapter();
        int pa = list.getPositionForView(item(list, a)), pb = list.getPositionForView(item(list, b));
        // a's row is built without a convertView; checking it selects a, and the adapter's time
        // becomes a's start.
        View row = adapter.getView(pa, null, list);
        ((CheckBox) row.findViewById(R.id.cb_car_ed)).setChecked(true);
        assertEquals(a.startDt, adapter.getTime());
        // The same view is reused as convertView for b: it must show b's address and an unchecked
        // box, while the selection still holds only a's id.
        row = adapter.getView(pb, row, list);
        assertTrue(((TextView) row.findViewById(R.id.takencar_tv_adress)).getText().toString().contains(b.startPoint));
        assertTrue(!((CheckBox) row.findViewById(R.id.cb_car_ed)).isChecked());
        assertEquals(a.id + ",", String.join("", adapter.getList()));
        // imageView2 on the reused row grabs b alone: b reaches status 1 while a stays paid at 5.
        row.findViewById(R.id.imageView2).performClick();
        waitFor(() -> b.status == 1);
        assertEquals(5, a.status);
        DayOrderAdapter day = new DayOrderAdapter(add, List.of(JsonToObject.getObject("{\"status\":0}", OrderBo.class),
                JsonToObject.getObject("{\"status\":4}", OrderBo.class)));
        // Building a status 4 row from a status 0 row must hide btn_operate.
        assertEquals(View.GONE, day.getView(1, day.getView(0, null, list), list).findViewById(R.id.btn_operate).getVisibility());
        // A JSON null returnTime reads as Java null, not as the text "null".
        assertNull(new DayOrderItemBo(new JSONObject("{\"returnTime\":null}")).getReturnTime());
    }

    // ---- helpers ----

    private static void seed(String tel, String money, String coupon) {
        // A null coupon omits the coupons key; every user gets payment password "123456", which
        // the tests type into the wallet dialog.
        server.seed("{\"users\":[{\"tel\":\"" + tel + "\",\"money\":\"" + money + "\",\"paypasswd\":\"123456\""
                + (coupon == null ? "" : ",\"coupons\":[" + coupon + "]") + "}]}");
    }

    private static void seedDriver(String tel) {
        server.seed("{\"users\":[{\"tel\":\"" + tel + "\",\"type\":\"1\"}]}");
    }

    private static String token(String tel, String type) {
        // Logs in over HTTP with password "123456" and the given type, and returns the token from
        // the reply's data.
        return post("app/user/login", null, "tel", tel, "passwd", "123456", "type", type).optJSONObject("data").optString("token");
    }

    /**
     * Counts every order placed by this class, so each destination text is unique.
     */
    private static int placed;

    /** An unpaid order of the passenger, to a place of its own; newer orders leave earlier, heading the grab list. */
    private static String place(String tel) {
        // The destination joins a fixed prefix, the last four digits of the tel, a dash and the
        // count, e.g. tel 13950000001 on call 3 ends in "0001-3"; start_dt is 2000000000 minus the
        // current seconds, so later calls start earlier.
        return post("app/order/add", token(tel, "0"), "start_point", "浦东机场T2", "lat", "31.15", "lng", "121.80",
                "end_destination", "人民广场" + tel.substring(7) + "-" + ++placed, "end_lat", "31.23", "end_lng", "121.47",
                "man_count", "1", "start_dt", String.valueOf(2000000000L - System.currentTimeMillis() / 1000))
                .optJSONObject("data").optString("order_id");
    }

    private static String paid(String tel) {
        String id = place(tel);
        // Pays the full price from the wallet with the payment password, so the wallet must hold
        // at least the price.
        post("app/money/walletpay", token(tel, "0"), "ordorderId", id, "passwd", "123456",
                "pre_price", server.order(id).price.toPlainString());
        return id;
    }

    private static String finished(String tel, String driver) {
        seed(tel, "300", null);
        seedDriver(driver);
        String id = paid(tel), t = token(driver, "1");
        // The driver's steps are sent in this order: catch, start, up, arrive.
        for (String step : new String[]{"driver_catch", "driver_start", "fare_up", "fare_arrive"})
            post("app/order/" + step, t, "order_id", id);
        return id;
    }

    /** The pay screen as "my orders" opens it for an unpaid order. */
    private static Activity payScreen(String tel, Order o) {
        login(tel, "0");
        // Passes the same extras the order list does: order number, price as plain text, title and
        // description.
        return launch(RealTimeNativePayActivity.class, new Intent(RuntimeEnvironment.getApplication(), RealTimeNativePayActivity.class)
                .putExtra("orderNo", o.sn).putExtra("money", o.price.toPlainString())
                .putExtra("title", o.title).putExtra("desc", o.desc));
    }

    private static void password(Activity dialog, String psw) {
        // Idling first lets the dialog build its password grid; the whole password goes into the
        // first child's EditText.
        idle();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.gd_wallet_password_dialog)).getChildAt(0)).setText(psw);
    }

    /** Waits for the cancel dialog and picks the reason at {@code position}. */
    private static Dialog cancelDialog(int position) {
        // The wait checks for sp_cancle_tip, so it ends only when the latest dialog is the cancel
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sp_cancle_tip) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.sp_cancle_tip)).setSelection(position);
        // Laying out and idling lets the spinner's selection reach the dialog before the caller
        // presses cancel.
        layout(d.getWindow().getDecorView());
        idle();
        return d;
    }

    /** The row of a laid-out list showing the order's number, once loaded. */
    private static View row(Activity a, Order o) {
        ListView list = a.findViewById(R.id.mPullToRefreshListView);
        View[] found = new View[1];
        waitFor(() -> {
            // The list is laid out again on each poll because ListView creates rows only during
            // layout and the data may arrive later; the last matching row wins.
            layout(a.getWindow().getDecorView());
            for (int i = 0; i < list.getChildCount(); i++)
                if (o.sn.equals(((TextView) list.getChildAt(i).findViewById(R.id.orderListNumberTV)).getText().toString()))
                    found[0] = list.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** The grab-list row of an order (its start text names the order's own destination). */
    private static View item(ListView list, Order o) {
        // The list is laid out once, and the search fails at once if nothing matches; the trailing
        // "\n" keeps a destination ending "-1" from matching one ending "-12".
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.takencar_tv_adress)).getText().toString()
                    .contains(o.endDestination + "\n")) return list.getChildAt(i);
        throw new AssertionError("no row for " + o.id);
    }

    /** The home screen's card of an order in a driver list, or null. */
    private static View card(ViewGroup group, Order o) {
        // No layout here: home cards are children of a plain ViewGroup, and returning null lets
        // callers wait.
        for (int i = 0; i < group.getChildCount(); i++)
            if (((TextView) group.getChildAt(i).findViewById(R.id.takencar_tv_adress)).getText().toString()
                    .contains(o.endDestination + "\n")) return group.getChildAt(i);
        return null;
    }

    private static void layout(View root) {
        // Exact 720 by 1280 specs, the same size StartApp uses.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }
}
