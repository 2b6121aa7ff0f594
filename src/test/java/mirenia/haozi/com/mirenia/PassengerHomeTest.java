/*
 * Drives one passenger from the home screen through both ride drafts, the jie draft started from a
 * flight lookup and the song draft from a searched start place, and checks what the server stores
 * for each submitted order. Geocoder answers are replaced through ShadowPlaces.set just before
 * each step that will look a place up, so every lookup resolves to the place that step expects.
 * The book helper does the steps both drafts share. It relies on the same MainActivity instance
 * staying open, so the drafts kept in SPUtil and the order cards it shows carry over from one
 * booking to the next.
 */
package mirenia.haozi.com.mirenia;

import static mirenia.haozi.com.mirenia.ShadowPlaces.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import mirenia.haozi.com.mirenia.activity.CallCarActivity;
import mirenia.haozi.com.mirenia.activity.HangbanActivity;
import mirenia.haozi.com.mirenia.activity.MainActivity;
import mirenia.haozi.com.mirenia.activity.PoiKeywordSearchActivity;
import mirenia.haozi.com.mirenia.bo.CarOrderBo;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import server.StubServer.Order;

/** A passenger fills both drafts through the screens the home screen opens and places both orders. */
@Config(shadows = ShadowPlaces.class)
public class PassengerHomeTest extends AppTest {
    static final String P = "13940000011";

    @Test
    public void passengerFillsBothDraftsAndPlacesTheOrders() throws Exception {
        // Seeds the only account this test uses; its realName is what the first order later
        // reports as fareName.
        server.seed("{\"users\":[{\"tel\":\"" + P + "\",\"realName\":\"赵乘客\"}]}");
        TripTest.login(P, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(20.02);
        fix.setLongitude(110.35);
        fix.setTime(System.currentTimeMillis());
        // The simulated location and the place set next let the home screen resolve a city; the
        // wait below holds until "cityName" has been stored.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowPlaces.set(place("市政府", "海口市", 20.02, 110.35));
        MainActivity home = launch(MainActivity.class);
        waitFor(() -> "海口市".equals(SPUtil.getString("cityName", "")));

        click(home, R.id.tv_jie_flight);
        HangbanActivity flight = next(home, HangbanActivity.class);
        ShadowPlaces.set(place("美兰国际机场", "海口市", 19.94, 110.46));
        TripTest.lookUp(flight, "HU7182");
        waitFor(flight::isFinishing);
        assertEquals("航班/机场：HU7182 海口市美兰国际机场", text(home, R.id.tv_jie_flight));
        // The expected string joins five order fields with single spaces; manCount is 2 because
        // book picks spinner row 1.
        Order jie = book(home, R.id.tv_jie_end, R.id.tv_jie_passenger, R.id.tv_jie_time, "海口站", 20.03, 110.16);
        assertEquals("HU7182 海口市美兰国际机场 → 海口站 2 赵乘客 " + P, jie.hbinfo + " " + jie.desc + " " + jie.manCount + " " + jie.fareName + " " + jie.fareTel);
        // After the submit, the flight label is back at its prompt, so the jie draft's flight is
        // not carried into a later booking.
        assertEquals("航班/机场：请选择", text(home, R.id.tv_jie_flight));

        click(home, R.id.tv_tab_song);
        click(home, R.id.tv_song_start);
        ShadowPlaces.set(place("假日海滩", "海口市", 20.04, 110.26));
        TripTest.pick(next(home, PoiKeywordSearchActivity.class), "假日");
        Order song = book(home, R.id.tv_song_end, R.id.tv_song_passenger, R.id.tv_song_time, "美兰机场", 19.94, 110.46);
        // The leading space in the expected text is an empty hbinfo, since the song draft never
        // had a flight; status 0 is a freshly placed order.
        assertEquals(" 假日海滩 → 美兰机场 0", song.hbinfo + " " + song.desc + " " + song.status);
    }

    /** Picks the end place, two passengers and the time of the shown draft, submits it and returns the order the server holds. */
    private Order book(MainActivity home, int end, int men, int time, String place, double lat, double lng) {
        click(home, end);
        ShadowPlaces.set(place(place, "海口市", lat, lng));
        TripTest.pick(next(home, PoiKeywordSearchActivity.class), place);
        click(home, men);
        CallCarActivity call = next(home, CallCarActivity.class);
        Spinner seats = call.findViewById(R.id.sp_call_car);
        waitFor(() -> seats.getAdapter() != null);
        seats.setSelection(1);
        idle();
        click(call, R.id.ok);
        click(home, time);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Each draft has its own SPUtil key, chosen here from the end-place view passed in:
        // tv_jie_end reads "carOrderBo", any other reads the song draft.
        String key = end == R.id.tv_jie_end ? "carOrderBo" : "carOrderBo_s_s";
        String startDt = ((CarOrderBo) SPUtil.readObject(home, key)).getStart_dt();
        // Counting orders before the submit lets the wait tell the new order from earlier ones,
        // and the last entry is then taken as the one just placed.
        int before = server.orders().size();
        click(home, R.id.btn_submit);
        ViewGroup placed = home.findViewById(R.id.ly_order_ing);
        waitFor(() -> placed.getChildCount() > 0 && server.orders().size() > before);
        Order o = server.orders().get(server.orders().size() - 1);
        assertEquals(P + " " + startDt, o.tel + " " + o.startDt);
        assertEquals("费用：" + o.price, text(home, R.id.takencar_tv_money));
        // A successful submit clears the draft's end destination, so the next booking of that
        // draft starts without one.
        assertNull(((CarOrderBo) SPUtil.readObject(home, key)).getEnd_destination());
        // Emptying the card container makes the next booking's wait need a fresh card, instead of
        // passing at once on this one.
        placed.removeAllViews();
        return o;
    }
}
