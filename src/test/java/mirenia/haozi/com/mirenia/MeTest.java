/*
 * Tests the Me page and the screens it opens against the StubServer, each test seeding its own
 * phone number so that server state from one test cannot affect another. user seeds an account,
 * and meOf logs in as it and waits until the page shows the seeded balance. Picture flows go
 * through sheet and pickPicture, which answer the gallery and crop intents with a generated JPEG.
 * certify follows the verification link that the form starts. Results are checked both on screen
 * and in the server's stored User, and http fetches the pages the app links to.
 */
package mirenia.haozi.com.mirenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import mirenia.haozi.com.mirenia.activity.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer.User;

/** The Me page and what it opens: profile, settings, notices, share, feedback, call, certification. */
public class MeTest extends AppTest {
    /**
     * The accepted ID number; the refusal test builds wrong ones from its first 17 characters.
     */
    private static final String ID = "11010519491231002X";
    /**
     * Action of the intent Robolectric records when an activity requests runtime permissions;
     * comparing against it shows that a permission was asked for instead of an action being
     * performed.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Test
    public void mePageShowsAccountAndOpensItsEntries() throws Exception {
        // A type 0 account; its two seeded coupons show as the count, and the car-certification
        // row stays hidden.
        MeActivity me = meOf(user("13920000001", "0"));
        assertEquals("小明", text(me, R.id.me_name));
        assertEquals("2张", text(me, R.id.coupons_num));
        assertEquals(View.GONE, me.findViewById(R.id.ly_car_renzhen).getVisibility());
        // rows and opens are parallel arrays: clicking rows[i] must start opens[i]. Each
        // getNextStartedActivity takes the intent off the queue, so each check sees only that
        // click's screen.
        int[] rows = {R.id.lin_userpic, R.id.name_phone, R.id.layout_order, R.id.layout_auth, R.id.rl_deposite,
                R.id.btnSet, R.id.coupons_layout};
        Class<?>[] opens = {MeInfoActivity.class, MeInfoActivity.class, TotalOrderActivity.class,
                MeUnAuthInfoActivity.class, NameAuthenticationActivity.class, MeSetActivity.class, MainCouponsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(me, rows[i]);
            assertEquals(opens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void certifiedDriverSeesTheMarksInsteadOfCoupons() throws Exception {
        // With an ID number, a licence and a car all set, the type 2 account must show the
        // certification marks, hide the deposit and auth labels, make both rows unclickable and
        // show the driver notice.
        User u = user("13920000002", "2");
        u.idNumber = ID;
        u.driverLicense = "http://img.app.example/dl";
        u.car = car();
        MeActivity me = meOf(u);
        assertEquals(View.VISIBLE, me.findViewById(R.id.ly_car_renzhen).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.tv_deposite).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.tv_auth).getVisibility());
        assertFalse(me.findViewById(R.id.rl_deposite).isClickable() || me.findViewById(R.id.layout_auth).isClickable());
        assertEquals("《68接送机司机注册须知》", text(me, R.id.help_tv));
    }

    @Test
    public void editProfileUploadsAvatarAndSavesNickname() throws Exception {
        login("13920000003", user("13920000003", "0").type);
        MeInfoActivity info = launch(MeInfoActivity.class);
        ImageView photo = info.findViewById(R.id.me_info_photo_img);
        // Kept so the wait below can detect the uploaded picture by a change of drawable identity.
        Drawable before = photo.getDrawable();
        pickPicture(info, R.id.me_info_photo_img);
        waitFor(() -> photo.getDrawable() != before);
        type(info, R.id.me_info_name_et, "新昵称");
        type(info, R.id.me_info_idcard_ed, "30");
        // Saving must finish the screen; only after that are the server's fields checked.
        click(info, R.id.navTopBtnRight);
        waitFor(info::isFinishing);
        User u = server.user("13920000003");
        assertEquals("新昵称", u.nickname);
        assertEquals("30", u.ageScope);
        // The portrait must be a new file on the image host, and fetching its path from the server
        // must return content.
        assertTrue(u.portrait.startsWith("http://abc.shuttle.example/"));
        assertFalse(http(Uri.parse(u.portrait).getPath()).isEmpty());
    }

    @Test
    public void settingsCheckVersionAndOpenTheirEntries() throws Exception {
        login("13920000004", user("13920000004", "2").type);
        MeSetActivity set = launch(MeSetActivity.class);
        // The server's default version matches the app's, so the click below must report that the
        // app is current.
        assertEquals("当前版本(V1.0)", text(set, R.id.ver_tv));
        click(set, R.id.ver_tv);
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        click(set, R.id.pingfen_tv);
        // Rating goes through a chooser that wraps a SEND intent; chosen unwraps it.
        assertEquals(Intent.ACTION_SEND, chosen(shadowOf(set).getNextStartedActivity()).getAction());
        click(set, R.id.xiaoer_tv);
        assertTrue(shadowOf(set).getNextStartedActivity().getStringExtra("data1").endsWith("司机注册须知"));
        click(set, R.id.personal_tv);
        assertEquals(MeInfoActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        click(set, R.id.password_tv);
        assertEquals(MeEditPasswordActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        // Launched without logging in, so the version check must work without an account.
        MeSetActivity set = launch(MeSetActivity.class);
        // Raised above the app's version only for the click. The finally block restores the
        // defaults even if the wait times out, so later tests see a current version; the dialog
        // has already been shown by then.
        server.versionCode = 2;
        server.versionName = "1.1";
        try {
            click(set, R.id.ver_tv_layout);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            server.versionCode = 1;
            server.versionName = "1.0";
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(update).getTitle().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button must open the server's download page.
        assertTrue(shadowOf(set).getNextStartedActivity().getDataString().endsWith("app/index/download"));
    }

    @Test
    public void noticeOpensTheServersPage() throws Exception {
        MeActivity me = meOf(user("13920000011", "0"));
        click(me, R.id.help_tv);
        TWebViewActivity web = next(me, TWebViewActivity.class);
        assertEquals("《68接送机乘客须知》", text(web, R.id.navTitle));
        // The web view must load the server page whose path ends with the notice title, and
        // fetching that path must return the page's text.
        String url = shadowOf((WebView) web.findViewById(R.id.t_webview)).getLastLoadedUrl();
        assertTrue(url.endsWith("68接送机乘客须知"));
        assertTrue(http(Uri.parse(url).getPath()).contains("司机接单前可免费取消"));
    }

    @Test
    public void inviteHandsTheDownloadLinkToTheShareChooser() throws Exception {
        MeActivity me = meOf(user("13920000012", "0"));
        click(me, R.id.xiaoer_share);
        String text = chosen(shadowOf(me).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must end with the download link, the server must serve a page there, and
        // no toast may appear.
        assertTrue(text.endsWith("http://shuttle-app.example/mirenia/index.php/app/index/download"));
        assertTrue(http("/mirenia/index.php/app/index/download").contains("下载"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackOpensTheSendChooser() throws Exception {
        MeActivity me = meOf(user("13920000013", "0"));
        click(me, R.id.feedback_tv);
        Intent send = chosen(shadowOf(me).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("意见反馈", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void customerServiceCallsAfterThePermission() throws Exception {
        MeActivity me = meOf(user("13920000014", "0"));
        click(me, R.id.navTopBtnRight);
        // The call is gated on CALL_PHONE with request code 2; the grant is delivered by calling
        // onRequestPermissionsResult directly with the same code.
        assertEquals(2, shadowOf(me).getLastRequestedPermission().requestCode);
        shadowOf(me.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        me.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted callback shows the phone dialog, and its number row must start an
        // ACTION_CALL.
        Dialog tel = ShadowDialog.getLatestDialog();
        assertTrue(tel.isShowing());
        tel.findViewById(R.id.linTel).performClick();
        Intent call = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000000000000", call.getDataString());
        // Without the permission (the login screens show it after a refusal) the row asks again instead of calling.
        shadowOf(me.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // The same dialog is reused after the denial.
        tel.findViewById(R.id.linTel).performClick();
        assertEquals(ASK, shadowOf(me).getNextStartedActivity().getAction());
    }

    @Test
    public void realNameCheckReturnsThroughTheLinkAndMarksTheUser() throws Exception {
        login("13920000005", user("13920000005", "2").type);
        // The server stores the result asynchronously, hence the wait on idNumber.
        RealNameActivity result = certify("张三", ID);
        waitFor(() -> ID.equals(server.user("13920000005").idNumber));
        assertEquals("张三", server.user("13920000005").realName);
        assertEquals("张三", text(result, R.id.tv_real_name));
        // The result screen masks the ID number, keeping the first five and the last five
        // characters with asterisks between them.
        assertEquals("11010***********1002X", text(result, R.id.tv_id_number));
        // Reopening the form shows the saved name and the full ID, so the result persisted.
        NameAuthenticationActivity again = launch(NameAuthenticationActivity.class);
        assertEquals("张三", text(again, R.id.user_name));
        assertEquals(ID, text(again, R.id.user_id_number));
    }

    @Test
    public void realNameRefusesShortMalformedAndWrongIds() throws Exception {
        login("13920000006", user("13920000006", "2").type);
        NameAuthenticationActivity form = launch(NameAuthenticationActivity.class);
        type(form, R.id.user_name, "李四");
        // A 17-character number is refused on the screen at once, so no wait is needed.
        type(form, R.id.user_id_number, ID.substring(0, 17));
        click(form, R.id.btn_name);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // 18 characters ending in a letter other than X pass the length check but are refused
        // after a wait, and the form must stay open.
        type(form, R.id.user_id_number, ID.substring(0, 17) + "Y");
        click(form, R.id.btn_name);
        waitFor(() -> "身份证号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // Differing only in its last character, this number gets through the link, but the result
        // screen shows the failure and the server keeps idNumber empty.
        RealNameActivity result = certify("李四", ID.substring(0, 17) + "1");
        waitFor(() -> "未通过".equals(text(result, R.id.tv_adopt)));
        assertEquals("身份证号码校验失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.user("13920000006").idNumber);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void carCertificationQueriesUploadsAndSubmits() throws Exception {
        // Seeded with a licence and a car so the certification screen has existing data to load.
        User u = user("13920000007", "2");
        u.driverLicense = "http://img.app.example/dl";
        u.car = car();
        login(u.tel, u.type);
        MeUnAuthInfoActivity auth = launch(MeUnAuthInfoActivity.class);
        // The screen loads the car details asynchronously; the plate text shows they arrived.
        waitFor(() -> text(auth, R.id.me_info_name_chepai).equals("京A12345"));
        assertEquals("2015-06-01", text(auth, R.id.me_info_name_time));
        // Switches to the vehicle-info part before the first photo slot is used.
        auth.findViewById(R.id.tv_auth_info_cheliangxinxi).performClick();
        ImageView first = auth.findViewById(R.id.iv_info_1);
        Drawable before = first.getDrawable();
        pickPicture(auth, R.id.ry_me_un_1);
        waitFor(() -> first.getDrawable() != before);
        type(auth, R.id.me_info_name_chepai, "京B54321");
        click(auth, R.id.me_unauthinfo_summit_auth_btn);
        waitFor(auth::isFinishing);
        assertEquals("车辆信息已提交", ShadowToast.getTextOfLatestToast());
        // u is read after the submit, relying on the server updating the same User. The first
        // photo must have been replaced by a new upload, while the untouched fourth slot and the
        // date keep their seeded values.
        String[] imgs = u.car.get("imgs").split(",");
        assertEquals("京B54321", u.car.get("bra_number"));
        assertTrue(imgs[0].startsWith("http://img.app.example/") && !imgs[0].endsWith("/c1"));
        assertEquals("http://img.app.example/c4", imgs[3]);
        assertEquals("2015-06-01", u.car.get("check_date"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void licencePhotoLoadingEndsOnCancelRefusalAndFailedUpload() throws Exception {
        login("13920000008", user("13920000008", "2").type);
        MeUnAuthInfoActivity auth = launch(MeUnAuthInfoActivity.class);
        // Cancelling the gallery pick must not leave a loading dialog.
        shadowOf(auth).receiveResult(sheet(auth, R.id.me_authinfo_idcard_up_img, 1), Activity.RESULT_CANCELED, null);
        assertFalse(dialogShown());
        // The camera row must ask for a permission first instead of starting the camera.
        assertEquals(ASK, sheet(auth, R.id.me_authinfo_idcard_up_img, 0).getAction());
        // After a refusal nothing may be started, the refusal is toasted and no dialog remains.
        auth.onRequestPermissionsResult(shadowOf(auth).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(null, shadowOf(auth).getNextStartedActivity());
        assertEquals("权限已拒绝", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShown());
        pickPicture(auth, R.id.me_authinfo_idcard_up_img);
        // Changed only after the crop result is delivered, and restored in finally so later tests
        // reach the server again even if the wait times out.
        System.setProperty("stubs.server", "http://127.0.0.1:1"); // the upload host is unreachable
        try {
            waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("stubs.server", server.url());
        }
        // The loading dialog must be gone after the failed upload too.
        assertFalse(dialogShown());
    }

    private static User user(String tel, String type) {
        // Every seeded user gets the same nickname, a balance of 12.5 and two coupons, which the
        // Me page checks rely on. Tests change the returned User before logging in and read it
        // afterwards, relying on the server keeping that same object.
        server.seed("{\"users\":[{\"tel\":\"" + tel + "\",\"type\":\"" + type + "\",\"nickname\":\"小明\",\"money\":\"12.5\","
                + "\"coupons\":[{\"money\":\"5\"},{\"money\":\"8\"}]}]}");
        return server.user(tel);
    }

    private static LinkedHashMap<String, String> car() {
        // LinkedHashMap keeps the insertion order; imgs holds four comma-separated URLs, one per
        // photo slot.
        LinkedHashMap<String, String> car = new LinkedHashMap<>();
        car.put("car_id", "1");
        car.put("drivinglicense", "http://img.app.example/xs");
        car.put("bra_number", "京A12345");
        car.put("seat", "4");
        car.put("imgs", "http://img.app.example/c1,http://img.app.example/c2,http://img.app.example/c3,http://img.app.example/c4");
        car.put("check_date", "2015-06-01");
        car.put("cre_dt", "1500000000");
        return car;
    }

    private static MeActivity meOf(User u) throws Exception {
        login(u.tel, u.type);
        MeActivity me = launch(MeActivity.class);
        // The seeded 12.5 shown with two decimals means the account request has completed.
        waitFor(() -> text(me, R.id.money_num).equals("12.50元"));
        return me;
    }

    /** Sends name and ID number, then follows the verification link back into the app as Android would. */
    private static RealNameActivity certify(String name, String id) {
        NameAuthenticationActivity form = launch(NameAuthenticationActivity.class);
        type(form, R.id.user_name, name);
        type(form, R.id.user_id_number, id);
        click(form, R.id.btn_name);
        // peek leaves the intent queued, so getNextStartedActivity on the next line can take it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent link = shadowOf(form).getNextStartedActivity();
        assertTrue(form.isFinishing());
        assertTrue(link.getDataString().startsWith("mirenia://realname"));
        // Resolving through the package manager checks that the manifest routes the link's scheme
        // to RealNameActivity, as the system would.
        assertEquals(RealNameActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        return launch(RealNameActivity.class, link);
    }

    /** Taps viewId, chooses the gallery in the sheet, picks a picture and crops it; the upload is left to the caller's wait. */
    private static void pickPicture(Activity a, int viewId) throws Exception {
        Intent pick = sheet(a, viewId, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a picked content URI; the app must then start a crop that writes to
        // EXTRA_OUTPUT.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Plays the crop app: it writes an 80 by 38 JPEG where the crop intent asked and reports
        // success, which starts the app's upload.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            Bitmap.createBitmap(80, 38, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Taps viewId and the sheet's row (0 camera, 1 gallery); answers what that started. */
    private static Intent sheet(Activity a, int viewId, int row) {
        click(a, viewId);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(row).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Gives the intent the chooser wraps.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** GET from the stand-in server. */
    private static String http(String path) throws Exception {
        // The multi-argument URI constructor percent-encodes non-ASCII path characters, such as
        // the notice titles, that a URL built from the raw path would send unencoded.
        URL url = new URL(server.url() + new URI(null, null, path, null).toASCIIString());
        return new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
