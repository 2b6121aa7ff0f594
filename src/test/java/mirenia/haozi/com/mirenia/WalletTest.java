/*
 * Robolectric tests walk the wallet screens against the shared test server. Each test seeds one
 * user through the local login helper, drives the activities, and checks both screen text and the
 * server's user record: balance, payment password, log and coupons. Password screens are fed
 * through pin, which writes the digits into the first child of the password view and idles.
 * Helpers chain screens with next, so each step needs the previous activity to have started the
 * following one. The server keeps log entries newest first, at index 0.
 */
package mirenia.haozi.com.mirenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import mirenia.haozi.com.mirenia.activity.*;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.fragment.MyCouponsFragment;
import mirenia.haozi.com.mirenia.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallet: open it, set, change and recover the payment password, recharge, withdraw, records, coupons. */
public class WalletTest extends AppTest {

    /** Seeds a passenger and logs in as LoginActivity does. */
    private static void login(String tel, String money, String payPasswd, String extra) {
        // Builds one user's seed JSON. A null payPasswd leaves the field out. The extra text is
        // pasted raw inside the object, so it must be empty or start with a comma.
        server.seed("{\"users\":[{\"tel\":\"" + tel + "\",\"passwd\":\"123456\",\"money\":\"" + money + "\""
                + (payPasswd == null ? "" : ",\"paypasswd\":\"" + payPasswd + "\"") + extra + "}]}");
        // Delegates to the inherited two-argument login.
        login(tel, "0");
    }

    /** The wallet screen as MeActivity opens it, once its balance has come. */
    private static WalletMainActivity wallet(String tel) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WalletMainActivity.class).putExtra("data", "");
        WalletMainActivity w = launch(WalletMainActivity.class, i);
        // Waits until the shown balance equals the server's plain-string balance; for a seeded
        // "88.5" both read "88.50".
        waitFor(() -> text(w, R.id.wallet_num).equals(server.user(tel).money.toPlainString()));
        return w;
    }

    /** Types six digits into a GridPasswordView. */
    private static void pin(Activity a, int id, String digits) {
        ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(0)).setText(digits);
        // Idling lets the view's completion handling run before the caller checks the next screen.
        idle();
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The six digits twice, on WalletSetPasswordActivity and its second screen. */
    private static void setPassword(Activity from, String digits) {
        // Each screen must have started the next one; the digits entered on both screens are what
        // the server stores.
        WalletSetPasswordActivity one = next(from, WalletSetPasswordActivity.class);
        pin(one, R.id.gd_wallet_password, digits);
        WalletSetPasswordTwoActivity two = next(one, WalletSetPasswordTwoActivity.class);
        pin(two, R.id.gd_wallet_password, digits);
        toast("设置支付密码成功");
        assertTrue(two.isFinishing());
    }

    /** From the wallet: the withdrawal form, then the password dialog; returns the dialog. */
    private static WalletDialogActivity withdraw(WalletMainActivity w, String amount, String pin) {
        click(w, R.id.record_recharge_layout1);
        WithdrawmoneyActivity form = next(w, WithdrawmoneyActivity.class);
        // The withdrawal form shows the same balance as the wallet.
        assertEquals(text(w, R.id.wallet_num), text(form, R.id.wallet_num));
        type(form, R.id.et_withdrawmoney_, "alipay@example.com");
        type(form, R.id.et_withdrawmoney1_, "张三");
        type(form, R.id.et_withdrawmoney12_, amount);
        click(form, R.id.btn_recharge);
        WalletDialogActivity d = next(form, WalletDialogActivity.class);
        assertEquals("提现金额￥" + amount, text(d, R.id.tv_wallet_dialog_money));
        // Clearing toasts first means the wait below catches only the reply to this password.
        ShadowToast.reset();
        pin(d, R.id.gd_wallet_password_dialog, pin);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return d;
    }

    private static Map<String, Object> log(String money, String txt, String sta, String type) {
        // A log record in the server's field layout; the fixed time and account make rows
        // predictable, and the LinkedHashMap keeps the field order.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("money", money);
        m.put("txt", txt);
        m.put("sta", sta);
        m.put("type", type);
        m.put("tim1", "1700000000");
        m.put("tobankname", "支付宝");
        m.put("tobanknum", "pay@example.com");
        return m;
    }

    private static View row(Activity a, int list, int i) {
        ListView l = a.findViewById(list);
        // Builds row i afresh from the list's adapter.
        return l.getAdapter().getView(i, null, l);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void openWalletShowsBalance() throws Exception {
        login("13930000017", "88.5", "123456", "");
        MeActivity me = launch(MeActivity.class);
        // The Me screen shows the balance with two decimals and a unit suffix.
        waitFor(() -> text(me, R.id.money_num).equals("88.50元"));
        click(me, R.id.moneny_layout);
        // The wallet screen is started asynchronously, so the test peeks until it is queued.
        waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        WalletMainActivity w = next(me, WalletMainActivity.class);
        waitFor(() -> text(w, R.id.wallet_num).equals("88.50"));
        // BigDecimal.equals compares scale too, so the server must keep the balance with two
        // decimals.
        assertEquals(new BigDecimal("88.50"), server.user("13930000017").money);
    }

    @Test
    public void setPaymentPasswordBySmsCode() throws Exception {
        String tel = "13930000018";
        // With no payment password, the wallet entry leads to the SMS screen titled for setting
        // one.
        login(tel, "0", null, "");
        MeActivity me = launch(MeActivity.class);
        click(me, R.id.moneny_layout);
        waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        NoPasswordLoginActivity sms = next(me, NoPasswordLoginActivity.class);
        assertEquals("设置支付密码", text(sms, R.id.navTitle));
        type(sms, R.id.mobilePhone, tel);
        enterSmsCode(sms, tel, "3");
        click(sms, R.id.nextStep);
        setPassword(sms, "246810");
        assertEquals("246810", server.user(tel).payPasswd);
    }

    @Test
    public void changePaymentPasswordFromWalletMenu() throws Exception {
        String tel = "13930000019";
        login(tel, "10", "111111", "");
        WalletMainActivity w = wallet(tel);
        click(w, R.id.navTopRight);
        // The menu is the latest popup the application shows; its lin_home item leads to the
        // manage screen.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.getContentView().findViewById(R.id.lin_home).performClick());
        Activity manage = next(w, WalletManageActivity.class);
        // smsStep returns the activity from which setPassword continues.
        setPassword(smsStep(manage, R.id.ly_wallet_revisions_password, tel, "3"), "222222");
        assertEquals("222222", server.user(tel).payPasswd);
    }

    @Test
    public void differingPasswordsAreNotSaved() throws Exception {
        String tel = "13930000020";
        login(tel, "10", "111111", "");
        WalletSetPasswordActivity one = launch(WalletSetPasswordActivity.class);
        pin(one, R.id.gd_wallet_password, "333333");
        WalletSetPasswordTwoActivity two = next(one, WalletSetPasswordTwoActivity.class);
        pin(two, R.id.gd_wallet_password, "333334");
        // A mismatch shows the textView9 warning, keeps the second screen open and leaves the
        // seeded password on the server.
        assertEquals(View.VISIBLE, two.findViewById(R.id.textView9).getVisibility());
        assertTrue(!two.isFinishing());
        assertEquals("111111", server.user(tel).payPasswd);
    }

    @Test
    public void recoverPaymentPasswordBySmsCode() throws Exception {
        String tel = "17730000021";
        login(tel, "10", "111111", "");
        Activity manage = launch(WalletManageActivity.class);
        click(manage, R.id.ly_wallet_forget_password);
        ForgetPasswordActivity f = next(manage, ForgetPasswordActivity.class);
        // The phone field comes prefilled with the logged-in number.
        assertEquals(tel, text(f, R.id.mobilePhone));
        enterSmsCode(f, tel, "3");
        click(f, R.id.nextStep);
        setPassword(f, "444444");
        assertEquals("444444", server.user(tel).payPasswd);
    }

    @Test
    public void couponsFragmentFindsItsList() {
        // The fragment is hosted in a bare FragmentActivity, so only its own layout is under test.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MyCouponsFragment.newInstance("0")).commitNow();
        assertTrue(host.findViewById(R.id.coupon_list) instanceof ListView);
    }

    @Test
    public void rechargeUnpaidShowsFailurePaidShowsSuccess() throws Exception {
        String tel = "13930000022";
        login(tel, "10", "111111", "");
        WalletMainActivity w = wallet(tel);
        click(w, R.id.btn_recharge);
        PayOptionsActivity pay = next(w, PayOptionsActivity.class);
        type(pay, R.id.pay_money_et, "20");
        click(pay, R.id.btn_pay);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // With no result set on PayTask, the fail screen opens, yet the recharge is still logged
        // while the balance stays at 10.00.
        Activity fail = next(pay, RealTimePayFailActivity.class);
        assertEquals("支付失败", text(fail, R.id.navTitle));
        assertEquals("+20.00", server.user(tel).log.get(0).get("money"));
        assertEquals(new BigDecimal("10.00"), server.user(tel).money);

        // Result status 9000 makes the next payment report success.
        PayTask.setNextResult(Collections.singletonMap("resultStatus", "9000"));
        click(w, R.id.btn_recharge);
        PayOptionsActivity again = next(w, PayOptionsActivity.class);
        type(again, R.id.pay_money_et, "30");
        click(again, R.id.btn_pay);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Activity ok = next(again, ReservationPaySuccessweizhangActivity.class);
        assertEquals("充值成功", text(ok, R.id.navTitle));
        // The newest log entry comes first.
        assertEquals("+30.00", server.user(tel).log.get(0).get("money"));
    }

    @Test
    public void rechargeRules() throws Exception {
        String tel = "13930000023";
        login(tel, "10", "111111", "");
        PayOptionsActivity pay = launch(PayOptionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayOptionsActivity.class).putExtra("data", "1"));
        type(pay, R.id.pay_money_et, "0");
        click(pay, R.id.btn_pay);
        // An amount of 0 is refused before any order is made, so the log stays empty.
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertTrue(server.user(tel).log.isEmpty());
        // WeChat: the order is made, and handed to the WeChat app, which is not here: nothing is paid.
        click(pay, R.id.rl_recharge_pay_wx);
        type(pay, R.id.pay_money_et, "15");
        click(pay, R.id.btn_pay);
        // Choosing WeChat saves payType "1" once the order reply arrives.
        waitFor(() -> "1".equals(SPUtil.getString("payType", "")));
        assertEquals("+15.00", server.user(tel).log.get(0).get("money"));
        assertEquals(new BigDecimal("10.00"), server.user(tel).money);
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    @Test
    public void withdrawWithPaymentPassword() throws Exception {
        String tel = "13930000024";
        login(tel, "100", "123456", "");
        WalletDialogActivity d = withdraw(wallet(tel), "30", "123456");
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        // 100 minus 30 leaves 70.00; the log keeps the account typed into the form.
        assertEquals(new BigDecimal("70.00"), server.user(tel).money);
        assertEquals("alipay@example.com", server.user(tel).log.get(0).get("tobanknum"));
    }

    @Test
    public void withdrawRules() throws Exception {
        String tel = "13930000025";
        login(tel, "50", "123456", "");
        WalletMainActivity w = wallet(tel);
        // A wrong password, 0.01 over the balance of 50, and zero each give their own toast.
        String[][] cases = {{"10", "654321", "支付密码错误"}, {"50.01", "123456", "余额不足"}, {"0", "123456", "金额不正确"}};
        for (String[] c : cases) {
            WalletDialogActivity d = withdraw(w, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // The dialog stays open after a refusal, and the same wallet screen is reused for
            // every case.
            assertTrue(!d.isFinishing());
        }
        // None of the three cases touched the balance or the log.
        assertEquals(new BigDecimal("50.00"), server.user(tel).money);
        assertTrue(server.user(tel).log.isEmpty());
    }

    @Test
    public void recordsListAllAndWithdrawalsOnly() throws Exception {
        String tel = "13930000026";
        login(tel, "10", "111111", "");
        // Posting a withdrawal of 5 directly adds one withdrawal record; a consumption record is
        // then put in front of it.
        post("app/money/withdrawmoney", LoginBo.getToken(), "passwd", "111111", "pre_price", "5",
                "tobankname", "支付宝", "tobanknum", "pay@example.com", "toname", "林远航");
        server.user(tel).log.add(0, log("-12.00", "订单支付", "0", "0"));
        WalletMainActivity w = wallet(tel);
        click(w, R.id.record_consumption_layout);
        Activity all = next(w, RechargeRecordActivity.class);
        // The all-records screen lists both, newest first.
        waitFor(() -> ((ListView) all.findViewById(R.id.mPullToRefreshListView)).getAdapter().getCount() == 2);
        View first = row(all, R.id.mPullToRefreshListView, 0);
        assertEquals("-12.00", text(first, R.id.tv_recharge_record_pay_amount));
        assertEquals("订单支付", text(first, R.id.tv_recharge_record_name));

        click(w, R.id.record_recharge_layout);
        Activity out = next(w, RecordActivity.class);
        // The withdrawal screen filters down to the single withdrawal, shown as -5.00 with its
        // target account.
        waitFor(() -> ((ListView) out.findViewById(R.id.mPullToRefreshListView)).getAdapter().getCount() == 1);
        View only = row(out, R.id.mPullToRefreshListView, 0);
        assertEquals("-5.00", text(only, R.id.tv_recharge_record_pay_amount));
        assertEquals("提交提现成功", text(only, R.id.tv_recharge_record_name));
        assertEquals("pay@example.com", text(only, R.id.tv_recharge_record_real_pay_amount));
        // Times are shown down to the minute.
        assertTrue(text(only, R.id.tv_recharge_record_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void couponsListed() throws Exception {
        String tel = "13930000027";
        // The extra text seeds one coupon and starts with a comma, as login requires.
        login(tel, "0", null, ",\"coupons\":[{\"money\":\"5\",\"days\":30,\"body\":\"新用户券\"}]");
        MeActivity me = launch(MeActivity.class);
        waitFor(() -> text(me, R.id.coupons_num).equals("1张"));
        click(me, R.id.coupons_layout);
        Activity list = next(me, MainCouponsActivity.class);
        waitFor(() -> ((ListView) list.findViewById(R.id.mPullToRefreshListView)).getAdapter().getCount() == 1);
        View c = row(list, R.id.mPullToRefreshListView, 0);
        // The coupon amount is shown with two decimals.
        assertEquals("5.00", text(c, R.id.price_tv));
        assertEquals("新用户券", text(c, R.id.description_tv));
        assertEquals(1, server.user(tel).coupons.size());
    }
}
