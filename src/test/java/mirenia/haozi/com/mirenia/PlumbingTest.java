/*
 * Checks rules that span several screens: paging of a network-backed list, the location permission
 * flow, screens not reached elsewhere, token renewal, driver login, a draft shared between screens
 * and refusal of an expired SMS code. Each test seeds its own user through the local seed helper,
 * which gives every account the password "123456". Results are read both from the views and from
 * the server's records. A test that changes process-wide state, such as the default time zone or
 * SPUtil contents, sets that state up inside the test itself.
 */
package mirenia.haozi.com.mirenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TimeZone;

import mirenia.haozi.com.mirenia.activity.CallCarActivity;
import mirenia.haozi.com.mirenia.activity.GetBackPasswordActivity;
import mirenia.haozi.com.mirenia.activity.LoginActivity;
import mirenia.haozi.com.mirenia.activity.MainActivity;
import mirenia.haozi.com.mirenia.activity.MainCouponsActivity;
import mirenia.haozi.com.mirenia.activity.MainTabActivity;
import mirenia.haozi.com.mirenia.activity.NoPasswordLoginActivity;
import mirenia.haozi.com.mirenia.activity.TotalOrderActivity;
import mirenia.haozi.com.mirenia.bo.LocationBo;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import mirenia.haozi.com.mirenia.view.CarouselDialog;

import net.duohuo.dhroid.adapter.NetJSONAdapter;
import net.duohuo.dhroid.view.RefreshAndMoreListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The rules the stand-ins, the app's own classes and the server carry, shown through the screens. */
@Config(shadows = ShadowPlaces.class)
public class PlumbingTest extends AppTest {

    /**
     * Builds a one-user seed; coupons is spliced raw into a JSON array, so "" gives a user with no
     * coupons and a comma-joined list gives several.
     */
    private static void seed(String tel, String type, String coupons) {
        server.seed("{\"users\":[{\"tel\":\"" + tel + "\",\"passwd\":\"123456\",\"type\":\"" + type
                + "\",\"coupons\":[" + coupons + "]}]}");
    }

    /**
     * Asks the adapter for a fresh row view, with no convertView, and reads one text from it, so
     * rows can be checked without the list having laid them out.
     */
    private static String rowText(ListAdapter adapter, ListView list, int row, int id) {
        return ((TextView) adapter.getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listPageArrivesOnMainThreadAndNextPageIsAppended() throws Exception {
        // Coupon n has money n and a body ending in n, so the row at position p holds coupon p +
        // 1.
        StringBuilder coupons = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            coupons.append(i > 1 ? "," : "").append("{\"money\":\"").append(i).append("\",\"days\":10,\"body\":\"券").append(i).append("\"}");
        }
        seed("13960000001", "0", coupons.toString());
        String token = login("13960000001", "0");
        MainCouponsActivity a = launch(MainCouponsActivity.class);
        ListView list = (ListView) a.findViewById(R.id.mPullToRefreshListView);
        NetJSONAdapter adapter = (NetJSONAdapter) list.getAdapter();
        // The first page holds 20 of the 25 coupons, and money "1" is shown as "1.00".
        waitFor(() -> adapter.getCount() == 20);
        assertEquals("1.00", rowText(adapter, list, 0, R.id.price_tv));
        assertEquals("券20", rowText(adapter, list, 19, R.id.description_tv));
        assertTrue(rowText(adapter, list, 0, R.id.use_time).matches("过期时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(adapter.hasMore());

        // The sleep gives the reply time to arrive; the count must still be 20 because the page is
        // applied only on the main thread, which does not run while this test sleeps.
        adapter.showNext(token);
        Thread.sleep(500);
        assertEquals("the reply waits for the main thread", 20, adapter.getCount());
        // Once the remaining 5 rows are appended (20 + 5 = 25), hasMore turns false.
        waitFor(() -> adapter.getCount() == 25);
        assertEquals("券21", rowText(adapter, list, 20, R.id.description_tv));
        assertEquals("25.00", rowText(adapter, list, 24, R.id.price_tv));
        assertTrue(!adapter.hasMore());
    }

    @Test
    public void locationPermissionDeniedOpensSettingsGrantedLocates() {
        // Fills the address fields the app copies into SPUtil, so each stored value can be matched
        // to its source.
        Address haikou = ShadowPlaces.place("美兰机场", "海口市", 19.94, 110.46);
        haikou.setAddressLine(0, "海南省海口市美兰区美兰机场");
        haikou.setPostalCode("0898");
        haikou.setCountryName("中国");
        ShadowPlaces.set(haikou);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.94);
        fix.setLongitude(110.46);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = launch(MainActivity.class);
        // Launching the home screen makes it request permissions with code 100; the same requested
        // names are answered three times below.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        int[] results = new int[asked.requestedPermissions.length];

        // With every permission denied, the app opens its application details settings and stores
        // no location.
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(SPUtil.readObject(main, "locationBo"));

        // The permissions are granted in the shadow application as well, so a check the app makes
        // after the callback sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // The stored LocationBo and SPUtil strings come from the simulated location and the
        // Address set above.
        waitFor(() -> SPUtil.readObject(main, "locationBo") != null);
        LocationBo at = (LocationBo) SPUtil.readObject(main, "locationBo");
        assertEquals(19.94, at.getLatitude(), 1e-9);
        assertEquals("海口市", at.getCityName());
        assertEquals("海口市", SPUtil.getString("cityName", ""));
        assertEquals("海南省海口市美兰区美兰机场", SPUtil.getString("Address", ""));
        assertEquals("0898", SPUtil.getString("cityCode", ""));

        // With no last known location, a third granted callback must leave the earlier values
        // untouched; the test waits a full second because nothing changes that it could wait for.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null); // the next fix fails
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(19.94, ((LocationBo) SPUtil.readObject(main, "locationBo")).getLatitude(), 1e-9);
        assertEquals("海南省海口市美兰区美兰机场", SPUtil.getString("Address", ""));
    }

    @Test
    public void leftoverScreensBuildTheirContent() {
        // Checking rb_plan2 must make left_listview visible.
        MainTabActivity tabs = launch(MainTabActivity.class);
        ((android.widget.RadioButton) tabs.findViewById(R.id.rb_plan2)).setChecked(true);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.left_listview).getVisibility());

        CarouselDialog banner = new CarouselDialog(tabs);
        banner.show();
        // The dialog's content is read two levels down, and its first child is expected to be a
        // ViewPager with 2 pages.
        ViewGroup content = (ViewGroup) ((ViewGroup) banner.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, ((ViewPager) content.getChildAt(0)).getAdapter().getCount());

        RefreshAndMoreListView list = new RefreshAndMoreListView(tabs, "");
        list.setRefreshView(new TextView(tabs));
        list.setAdapter(new ArrayAdapter<>(tabs, android.R.layout.simple_list_item_1, new String[]{"行"}));
        // A one-element array holds the flag because the lambda can only capture effectively final
        // locals.
        boolean[] refreshed = {false};
        list.setonRefreshListener(() -> refreshed[0] = true);
        list.onRefresh();
        assertTrue(refreshed[0]);
    }

    @Test
    public void refusedTokenLogsInAgainAndOrderRowsShowTheirTimes() throws Exception {
        // Rows format times in the default time zone, so it is pinned to UTC for fixed expected
        // strings and restored in finally even when an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            seed("13960000002", "0", "");
            String token = login("13960000002", "0");
            // The three orders get a creation time in seconds, the same instant in milliseconds,
            // and none at all.
            String[] created = {"1700000000", "1700000000000", null};
            for (String cre : created) {
                JSONObject o = post("app/order/add", token, "start_point", "美兰机场", "end_destination", "海口站",
                        "lat", "19.94", "lng", "110.46", "end_lat", "20.03", "end_lng", "110.17", "man_count", "1", "start_dt", "1700003600");
                // creDt is overwritten on the server's record, after the order was added.
                server.order(o.getJSONObject("data").getString("order_id")).creDt = cre;
            }
            // The list screen has to recover from this refused token using the saved password.
            SPUtil.put("token", "stale-token");
            SPUtil.put("passwd", "123456"); // as an older version saved it
            TotalOrderActivity a = launch(TotalOrderActivity.class);
            ListView list = (ListView) a.findViewById(R.id.mPullToRefreshListView);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            // Recovery means the token was replaced and no other screen, such as login, was
            // started.
            assertNotEquals("stale-token", LoginBo.getToken());
            assertNull(shadowOf(a).peekNextStartedActivity());
            // newest first: the order without a time, then 13 and 10 digits
            assertEquals("", rowText(list.getAdapter(), list, 0, R.id.tv_time_rent));
            // 1700000000 seconds and 1700000000000 milliseconds are the same instant, so both rows
            // show the same minute.
            assertEquals("2023-11-14 22:13", rowText(list.getAdapter(), list, 1, R.id.tv_time_rent));
            assertEquals("2023-11-14 22:13", rowText(list.getAdapter(), list, 2, R.id.tv_time_rent));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void refusedTokenWithoutAGoodSavedLoginOpensLogin() {
        seed("13960000003", "0", "");
        // Two bad saved logins: nothing saved beyond the token, and a saved password the server
        // rejects; clearSpf resets SPUtil between the cases.
        for (String saved : new String[]{null, "wrong-password"}) {
            SPUtil.clearSpf();
            SPUtil.put("token", "stale-token");
            if (saved != null) {
                SPUtil.put("tel", "13960000003");
                SPUtil.put("passwd", saved);
                SPUtil.put("usertype", "0");
            }
            TotalOrderActivity a = launch(TotalOrderActivity.class);
            waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // No new token was obtained, so the stale one is still stored.
            assertEquals("stale-token", LoginBo.getToken());
        }
    }

    @Test
    public void driverLoginShowsTheDriverPartOfHome() {
        seed("13960000004", "2", "");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.mobilePhone, "13960000004");
        type(login, R.id.checkCode, "123456");
        // rb_type2 picks the account type that matches the seeded type "2".
        login.findViewById(R.id.rb_type2).performClick();
        click(login, R.id.nextStep);
        // Login starts an activity for a result; answering it with RESULT_OK lets the login screen
        // finish.
        Intent notice = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(notice, Activity.RESULT_OK, null);
        waitFor(login::isFinishing);
        assertEquals("2", LoginBo.getTypes());
        MainActivity main = next(login, MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_driver).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ly_passenger).getVisibility());
    }

    @Test
    public void draftSavedByOneScreenIsShownByHome() throws Exception {
        seed("13960000005", "0", "");
        login("13960000005", "0");
        // Type "1" makes CallCarActivity fill the song draft, as the later check on
        // tv_song_passenger shows.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CallCarActivity.class).putExtra("type", "1");
        CallCarActivity call = launch(CallCarActivity.class, it);
        android.widget.Spinner seats = (android.widget.Spinner) call.findViewById(R.id.sp_call_car);
        waitFor(() -> seats.getAdapter() != null);
        seats.setSelection(1);
        idle();
        type(call, R.id.carId_two, "13960000055");
        click(call, R.id.ok);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tv_tab_song);
        // Spinner row 1 is shown as 2 people, followed by the typed phone.
        assertEquals("乘车人：2人 13960000055", text(main, R.id.tv_song_passenger));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void expiredSmsCodeIsRefused() throws Exception {
        seed("13960000006", "0", "");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), NoPasswordLoginActivity.class).putExtra("data", 1);
        NoPasswordLoginActivity ask = launch(NoPasswordLoginActivity.class, it);
        type(ask, R.id.mobilePhone, "13960000006");
        click(ask, R.id.getCheckCode);
        // The button turning disabled is the sign that a code was requested.
        waitFor(() -> !ask.findViewById(R.id.getCheckCode).isEnabled());
        String code = server.smsCode("13960000006", "2");
        // The server keeps the code under the key tel + "|2"; element 1 of its array is set to "0"
        // through reflection, holding the server's lock while writing.
        Field codes = StubServer.class.getDeclaredField("smsCodes");
        codes.setAccessible(true);
        synchronized (server) {
            ((Map<String, String[]>) codes.get(server)).get("13960000006|2")[1] = "0"; // its outtim has passed
        }
        type(ask, R.id.checkCode, code);
        click(ask, R.id.nextStep);
        GetBackPasswordActivity reset = next(ask, GetBackPasswordActivity.class);
        type(reset, R.id.password, "654321");
        type(reset, R.id.password2, "654321");
        click(reset, R.id.btn_submit);
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the password is unchanged and the reset screen stays open.
        assertEquals("123456", server.user("13960000006").passwd);
        assertTrue(!reset.isFinishing());
    }
}
