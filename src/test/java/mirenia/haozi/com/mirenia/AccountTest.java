/*
 * Robolectric tests of the account flows against a stub server: login through the notice page,
 * refused logins, passenger and driver registration with photo uploads and the real-name step,
 * password reset and change, logout, and an expired token. Each test seeds or registers its own
 * user and drives the screens with AppTest's helpers. It then checks both what the screens did and
 * what the server stored. Server replies are awaited through waitFor on something visible, such as
 * a finishing activity, a toast, a started Intent or all dialogs closing.
 */
package mirenia.haozi.com.mirenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import mirenia.haozi.com.mirenia.activity.GetBackPasswordActivity;
import mirenia.haozi.com.mirenia.activity.LoginActivity;
import mirenia.haozi.com.mirenia.activity.LoginFillInfoActivity;
import mirenia.haozi.com.mirenia.activity.MainActivity;
import mirenia.haozi.com.mirenia.activity.MeActivity;
import mirenia.haozi.com.mirenia.activity.MeEditPasswordActivity;
import mirenia.haozi.com.mirenia.activity.MeSetActivity;
import mirenia.haozi.com.mirenia.activity.NameAuthenticationActivity;
import mirenia.haozi.com.mirenia.activity.NoPasswordLoginActivity;
import mirenia.haozi.com.mirenia.activity.TWebViewActivity;
import mirenia.haozi.com.mirenia.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer.User;

/** Accounts and the rules under them: codes, passwords, refused logins, reLogin. */
public class AccountTest extends AppTest {

    /**
     * Gives the stub server one account, written as JSON text; its nickname is N followed by the
     * phone, which the first test finds on the Me page.
     */
    private static void seed(String tel, String passwd, String type) {
        server.seed("{\"users\":[{\"tel\":\"" + tel + "\",\"passwd\":\"" + passwd + "\",\"type\":\"" + type
                + "\",\"nickname\":\"N" + tel + "\"}]}");
    }

    /** Logs in through LoginActivity and its notice; answers the login screen (finished on success). */
    private static LoginActivity loginOnScreen(String tel, String passwd) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.mobilePhone, tel);
        type(login, R.id.checkCode, passwd);
        click(login, R.id.nextStep);
        // Peeking leaves the started Intent for next(); the saved Intent is passed back to
        // receiveResult so LoginActivity gets the answer to its own request.
        Intent notice = shadowOf(login).peekNextStartedActivity();
        TWebViewActivity web = next(login, TWebViewActivity.class);
        click(web, R.id.t_webview_agree);
        assertTrue(web.isFinishing());
        // Robolectric does not deliver activity results by itself; this feeds the page's result
        // code to LoginActivity.
        shadowOf(login).receiveResult(notice, shadowOf(web).getResultCode(), null);
        // Waiting for every dialog to close makes the toast and the finishing state final before
        // callers assert on them.
        settle();
        return login;
    }

    /** Waits until every dialog shown so far (progress, loading) has closed: the requests are done. */
    private static void settle() {
        waitFor(() -> !dialogShown());
    }

    private static void clickText(View v, String text) {
        // Walks the view tree depth-first and clicks every Button whose label matches, asserting
        // that each click reached a listener.
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            assertTrue(v.performClick());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
        }
        idle();
    }

    private static String toast() {
        // Only the latest toast is returned, so each check must follow the action that shows its
        // toast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logInAfterAgreeingToTheNotice() {
        seed("13910000001", "pass01", "0");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.mobilePhone, "13910000001");
        type(login, R.id.checkCode, "pass01");
        click(login, R.id.nextStep);
        Intent notice = shadowOf(login).peekNextStartedActivity();
        TWebViewActivity web = next(login, TWebViewActivity.class);
        assertEquals("《68接送机乘客须知》", text(web, R.id.navTitle));
        // The notice page is loaded from a URL ending with the notice title.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.t_webview)).getLastLoadedUrl().endsWith("68接送机乘客须知"));
        click(web, R.id.t_webview_agree);
        shadowOf(login).receiveResult(notice, shadowOf(web).getResultCode(), null);
        // The login screen finishes and starts MainActivity only after the notice is agreed to.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // usertype 0 comes from the seeded account's type.
        assertEquals("0", SPUtil.getString("usertype", ""));
        // the saved token is the server's: the Me page loads the user's own name with it
        MeActivity me = launch(MeActivity.class);
        waitFor(() -> text(me, R.id.me_name).equals("N13910000001"));
    }

    @Test
    public void refusedLogins() {
        seed("13910000002", "pass02", "0");
        LoginActivity login = loginOnScreen("13910000002", "wrong1");
        // The server's refusal reaches the user as a toast and leaves no token.
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        assertEquals("", SPUtil.getString("token", ""));
        // An unregistered phone gets its own message.
        login = loginOnScreen("13910000009", "pass02");
        assertEquals("该手机号未注册", toast());
        assertFalse(login.isFinishing());
        // leaving the notice without agreeing logs nobody in
        login = launch(LoginActivity.class);
        type(login, R.id.mobilePhone, "13910000002");
        type(login, R.id.checkCode, "pass02");
        click(login, R.id.nextStep);
        Intent notice = shadowOf(login).peekNextStartedActivity();
        TWebViewActivity web = next(login, TWebViewActivity.class);
        // Going back from the notice returns the page's back result; the assertions below require
        // that LoginActivity neither finishes nor stores a token.
        click(web, R.id.navBtnBack);
        shadowOf(login).receiveResult(notice, shadowOf(web).getResultCode(), null);
        idle();
        assertFalse(login.isFinishing());
        assertEquals("", SPUtil.getString("token", ""));
    }

    @Test
    public void registerPassenger() {
        LoginActivity login = launch(LoginActivity.class);
        // "1" is the SMS code type for registration here; the forgotten-password link below uses
        // "2".
        NoPasswordLoginActivity sms = smsStep(login, R.id.tv_zhuche, "13910000011", "1");
        LoginFillInfoActivity fill = next(sms, LoginFillInfoActivity.class);
        assertEquals("13910000011", text(fill, R.id.phone));
        // On this screen carId and carId_two hold the password and its repeat, and phone_1 holds
        // the emergency phone, as the server record checked below shows.
        type(fill, R.id.carId, "secret1");
        type(fill, R.id.carId_two, "secret1");
        type(fill, R.id.phone_1, "13910000012");
        click(fill, R.id.ok);
        waitFor(fill::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
        User u = server.user("13910000011");
        assertEquals("secret1", u.passwd);
        // Type 0 is a passenger; the driver test expects 2 after rb_type2 is chosen.
        assertEquals("0", u.type);
        // Registration also logs the user in by storing a token.
        assertFalse(SPUtil.getString("token", "").isEmpty());
    }

    @Test
    public void registerDriverWithCarAndPhotosThenRealName() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // Camera and storage permissions and mounted external storage come first, because the
        // camera result is read from temp.jpg there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginFillInfoActivity fill = next(smsStep(login, R.id.tv_zhuche, "13910000021", "1"), LoginFillInfoActivity.class);
        fill.findViewById(R.id.rb_type2).performClick();
        // Choosing the driver type shows the car section.
        assertEquals(View.VISIBLE, fill.findViewById(R.id.ly_me_un_0).getVisibility());
        type(fill, R.id.carId, "drive1");
        type(fill, R.id.carId_two, "drive1");
        type(fill, R.id.phone_1, "13910000022");
        type(fill, R.id.me_info_name_chepai, "粤A12345");
        type(fill, R.id.me_info_name_zuowei, "4");
        // The date field opens a picker; confirming it writes the picked day, which must match
        // yyyy-MM-dd.
        click(fill, R.id.me_info_name_time);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String date = text(fill, R.id.me_info_name_time);
        assertTrue(date.matches("\\d{4}-\\d\\d-\\d\\d"));
        // Six photo slots: the driver's licence first, then the vehicle licence, then four car
        // pictures, as the server fields checked below show.
        int[] slots = {R.id.ry_me_un_1, R.id.ry_me_un_2, R.id.ry_me_un_3, R.id.ry_me_un_4, R.id.ry_me_un_5, R.id.ry_me_un_6};
        byte[][] photos = new byte[6][];
        for (int i = 0; i < 6; i++) {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            // A different colour in one pixel makes every image's bytes differ, so each upload can
            // be matched to its source.
            img.setRGB(0, 0, new Color(40 * i, 10, 200).getRGB());
            // the first photo from the camera (it writes temp.jpg), the others picked from the gallery
            File f = i == 0 ? new File(Environment.getExternalStorageDirectory(), "temp.jpg")
                    : new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            ImageIO.write(img, "png", f);
            photos[i] = Files.readAllBytes(f.toPath());
            click(fill, slots[i]);
            // In the chooser, action_dialog_friend_btn starts the camera and
            // action_dialog_topic_btn a gallery pick, as the action check below confirms.
            ShadowDialog.getLatestDialog().findViewById(i == 0 ? R.id.action_dialog_friend_btn : R.id.action_dialog_topic_btn).performClick();
            Intent pick = shadowOf(fill).getNextStartedActivity();
            assertEquals(i == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, pick.getAction());
            // The camera returns no data, so the app reads temp.jpg; a gallery pick returns a
            // file: Uri, the case ImageUtility.getFilePathFromGallery answers with the Uri's own
            // path.
            shadowOf(fill).receiveResult(pick, Activity.RESULT_OK, i == 0 ? null : new Intent().setData(Uri.fromFile(f)));
            // Each pick is settled before the next slot is tapped, so its dialogs are closed
            // first.
            settle();
        }
        click(fill, R.id.ok);
        waitFor(fill::isFinishing);
        User u = server.user("13910000021");
        assertEquals("2", u.type);
        assertEquals("13910000022", u.emergencyTel);
        assertEquals("粤A12345", u.car.get("bra_number"));
        assertEquals("4", u.car.get("seat"));
        assertEquals(date, u.car.get("check_date"));
        // imgs is a comma-separated list of the four car picture URLs.
        assertEquals(4, u.car.get("imgs").split(",").length);
        byte[] licence = fetch(u.driverLicense);   // the camera shot, saved again as JPEG
        // 0xFF 0xD8 starts every JPEG: the PNG in temp.jpg is re-encoded before upload, so its
        // bytes cannot be compared with the source.
        assertTrue(licence.length > 2 && (licence[0] & 0xff) == 0xff && (licence[1] & 0xff) == 0xd8);
        // Gallery picks arrive byte for byte, so each stored copy equals the PNG written for it.
        assertArrayEquals(photos[1], fetch(u.car.get("drivinglicense")));
        assertArrayEquals(photos[5], fetch(u.car.get("imgs").split(",")[3]));
        // then real-name: the check starts and its page is opened through the deep link
        NameAuthenticationActivity auth = next(fill, NameAuthenticationActivity.class);
        type(auth, R.id.user_name, "张三");
        type(auth, R.id.user_id_number, "11010519491231002X");
        click(auth, R.id.btn_name);
        waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
        // The started Intent carries the app's own realname link with a certify_id; the stored
        // name and a non-empty bizno show that the check has started.
        assertTrue(shadowOf(auth).getNextStartedActivity().getDataString().startsWith("mirenia://realname?certify_id="));
        assertEquals("张三", SPUtil.getString("renzhengName", ""));
        assertFalse(SPUtil.getString("bizno", "").isEmpty());
    }

    /** Bytes of an uploaded image, through its image-host URL as the app's image loader would ask. */
    private static byte[] fetch(String url) throws Exception {
        // Only the stored URL's path is kept and requested from the stub server, whatever host the
        // URL names.
        try (InputStream in = new URL(server.url() + new URL(url).getPath()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // InputStream.transferTo needs Java 9 or later on the test JVM.
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** A wrong SMS code is refused by the server at registration; the reply to the code request does not carry it. */
    @Test
    public void registrationRules() {
        assertTrue(post("home/vcode/getsmscode", null, "phone", "13910000031", "typex", "1").isNull("data"));
        NoPasswordLoginActivity sms = launch(NoPasswordLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoPasswordLoginActivity.class).putExtra("data", 0));
        type(sms, R.id.mobilePhone, "13910000031");
        click(sms, R.id.getCheckCode);
        waitFor(() -> !sms.findViewById(R.id.getCheckCode).isEnabled());
        // Types whichever six-digit code differs from the one the server issued, so the code is
        // sure to be wrong.
        type(sms, R.id.checkCode, "000000".equals(server.smsCode("13910000031", "1")) ? "111111" : "000000");
        click(sms, R.id.nextStep);
        LoginFillInfoActivity fill = next(sms, LoginFillInfoActivity.class);
        click(fill, R.id.ok);
        assertEquals("请输入密码", toast());
        type(fill, R.id.carId, "secret1");
        type(fill, R.id.carId_two, "secret2");
        click(fill, R.id.ok);
        assertEquals("两次密码输入不一样，请重新输入", toast());
        type(fill, R.id.carId_two, "secret1");
        type(fill, R.id.phone_1, "13910000032");
        fill.findViewById(R.id.rb_type2).performClick();
        type(fill, R.id.me_info_name_chepai, "粤A54321");
        type(fill, R.id.me_info_name_zuowei, "4");
        type(fill, R.id.me_info_name_time, "2020-01-01");
        click(fill, R.id.ok);
        assertEquals("请上传车辆相片", toast());
        // As a passenger, the photo rule no longer applies, so the request reaches the server, is
        // refused for the code, and creates no user.
        fill.findViewById(R.id.rb_type0).performClick();
        click(fill, R.id.ok);
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        assertNull(server.user("13910000031"));
        // a password reset needs a registered phone
        NoPasswordLoginActivity reset = launch(NoPasswordLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoPasswordLoginActivity.class).putExtra("data", 1));
        type(reset, R.id.mobilePhone, "13910000039");
        click(reset, R.id.getCheckCode);
        // In reset mode (data 1), asking for a code for an unregistered phone gets the
        // not-registered toast.
        waitFor(() -> "该手机号未注册".equals(toast()));
    }

    @Test
    public void resetForgottenPassword() {
        seed("13910000041", "oldpw1", "0");
        LoginActivity login = launch(LoginActivity.class);
        // "2" is the SMS code type of the forgotten-password path.
        GetBackPasswordActivity back = next(smsStep(login, R.id.tv_wangji, "13910000041", "2"), GetBackPasswordActivity.class);
        type(back, R.id.password, "newpw1");
        type(back, R.id.password2, "newpw1");
        click(back, R.id.btn_submit);
        waitFor(back::isFinishing);
        // Success goes back to the login screen, where the new password then works.
        assertEquals(LoginActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertEquals("newpw1", server.user("13910000041").passwd);
        assertTrue(loginOnScreen("13910000041", "newpw1").isFinishing());
    }

    @Test
    public void resetRules() {
        seed("13910000051", "oldpw1", "0");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GetBackPasswordActivity.class)
                .putExtra("data", "123456").putExtra("data1", "13910000051");
        GetBackPasswordActivity back = launch(GetBackPasswordActivity.class, it);
        click(back, R.id.btn_submit);
        assertEquals("请输入新密码", toast());
        type(back, R.id.password, "newpw1");
        click(back, R.id.btn_submit);
        assertEquals("请再次输入新密码", toast());
        type(back, R.id.password2, "newpw2");
        click(back, R.id.btn_submit);
        assertEquals("两次密码输入不一样，请重新输入", toast());
        type(back, R.id.password2, "newpw1");
        click(back, R.id.btn_submit);
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(back.isFinishing());
        assertEquals("oldpw1", server.user("13910000051").passwd);
    }

    @Test
    public void logOut() {
        seed("13910000061", "pass61", "0");
        loginOnScreen("13910000061", "pass61");
        MeSetActivity set = launch(MeSetActivity.class);
        click(set, R.id.btn_logout);
        assertTrue(set.isFinishing());
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot return to a
        // logged-in screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // Both values read back as the default, so logout removed or emptied them.
        assertEquals("", SPUtil.getString("token", ""));
        assertEquals("", SPUtil.getString("tel", ""));
    }

    @Test
    public void changeLoginPassword() {
        seed("13910000071", "pass71", "0");
        loginOnScreen("13910000071", "pass71");
        MeSetActivity set = launch(MeSetActivity.class);
        click(set, R.id.password_tv);
        MeEditPasswordActivity edit = next(set, MeEditPasswordActivity.class);
        type(edit, R.id.oldpassword, "pass71");
        type(edit, R.id.newPassword1, "pass72");
        type(edit, R.id.newpassword, "pass72");
        // The save button is found by its label under the content root.
        clickText(edit.findViewById(android.R.id.content), "保存");
        waitFor(edit::isFinishing);
        assertEquals("密码修改成功", toast());
        // A successful change also clears the old-password field.
        assertEquals("", text(edit, R.id.oldpassword));
        assertEquals("pass72", server.user("13910000071").passwd);
    }

    @Test
    public void changePasswordRules() {
        seed("13910000081", "pass81", "0");
        loginOnScreen("13910000081", "pass81");
        MeEditPasswordActivity edit = launch(MeEditPasswordActivity.class);
        View root = edit.findViewById(android.R.id.content);
        clickText(root, "保存");
        assertEquals("请输入原密码!", toast());
        type(edit, R.id.oldpassword, "wrong8");
        clickText(root, "保存");
        assertEquals("请输入新密码!", toast());
        type(edit, R.id.newPassword1, "pass82");
        type(edit, R.id.newpassword, "pass83");
        clickText(root, "保存");
        assertEquals("输入新密码不一致!", toast());
        type(edit, R.id.newpassword, "pass82");
        clickText(root, "保存");
        // The local checks pass, so only the server can refuse the wrong old password, and the
        // stored one stays.
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(edit.isFinishing());
        assertEquals("pass81", server.user("13910000081").passwd);
    }

    /** No password is kept on the device, so on an expired token BaseActivity.reLogin opens the login screen. */
    @Test
    public void expiredTokenAsksForLogin() {
        seed("13910000091", "pass91", "0");
        // A password left in preferences must be removed by a successful login, as the next check
        // shows.
        SPUtil.put("passwd", "pass91");   // as an older version left it
        loginOnScreen("13910000091", "pass91");
        assertEquals("", SPUtil.getString("passwd", ""));
        // The server does not know this token, so MeActivity's first request fails, and that must
        // lead to the login screen.
        SPUtil.put("token", "expired");
        MeActivity me = launch(MeActivity.class);
        waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }
}
