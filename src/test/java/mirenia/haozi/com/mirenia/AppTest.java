/*
 * Gives every Robolectric test one shared StubServer and helpers that drive screens the way a user
 * would. startServer runs before each test class but creates the server only once per JVM, then
 * points the app at it through system properties and routes plain HTTP through it as a proxy. The
 * two @Before methods reset the per-test environment. Tests log in with login, which fills SPUtil
 * and LoginBo from the server's reply, then launch or follow screens and drive them with type and
 * click. Each of those drains the main looper so effects show at once, and waitFor polls a
 * condition for asynchronous work.
 */
package mirenia.haozi.com.mirenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mirenia.haozi.com.mirenia.activity.NoPasswordLoginActivity;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.SPUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Base of the app's tests: the stand-in server on a free loopback port, and helpers that act as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static so that every test class in the same JVM reuses one server; it is created lazily in
     * startServer.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The null check stops later test classes from starting a second server, and port 0 lets
        // the server take any free port.
        if (server == null) {
            server = new StubServer(0);
            server.start();
        }
        // Rewritten on every class start, so the property names the running server even if a test
        // changed it earlier.
        System.setProperty("stubs.server", server.url());
        // Using the server as the proxy for every http connection means requests to any host name,
        // such as the image and download hosts the tests check, reach it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Before
    public void nativeDir() {
        // The path is relative to the working directory, and mkdirs does nothing when the folder
        // exists; the application's nativeLibraryDir then names a real folder.
        File dir = new File("target/native");
        dir.mkdirs();
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
    }

    /** FileProvider caches its roots statically, but every test has its own folders. */
    @Before
    public void freshFileProviderRoots() throws Exception {
        // Reads the private static sCache map by reflection; clearing it before each test makes
        // FileProvider rebuild its roots from the current test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** POSTs the token and key-value pairs as a form to the stand-in server, as another device would; answers its reply. */
    protected static JSONObject post(String path, String token, String... kv) {
        try {
            // The token field always comes first and is empty when token is null, as during login.
            // kv alternates names and values, so post("p", null, "tel", "1") sends "token=&tel=1";
            // an odd count overruns the array, and the exception is wrapped below. Only the values
            // are URL-encoded.
            StringBuilder body = new StringBuilder("token=" + (token == null ? "" : token));
            for (int i = 0; i < kv.length; i += 2)
                body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            // Paths are relative to the server's index.php entry, for example app/user/login.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/mirenia/index.php/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // An error status makes getInputStream throw, and a non-JSON body makes the JSONObject
            // constructor throw; both surface as RuntimeException, so callers need no throws
            // clause.
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in at the server (password 123456) and saves what LoginActivity saves; answers the token. */
    protected static String login(String tel, String type) {
        // The phone and type are saved before the request, so screens that read them later see
        // this account.
        SPUtil.put("tel", tel);
        SPUtil.put("usertype", type);
        JSONObject reply = post("app/user/login", null, "tel", tel, "passwd", "123456", "type", type);
        // getToken on the next lines reads back the state that setBo and setTypes stored from this
        // reply.
        LoginBo bo = JsonToObject.getObject(reply.toString(), LoginBo.class);
        bo.setBo();
        bo.setTypes(type);
        return LoginBo.getToken();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and visible; the idle that follows runs whatever
        // those steps posted to the main looper.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c.get();
    }

    /** Opens the screen that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return launch(type, intent);
    }

    protected static void idle() {
        // Runs every task on the paused main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the network threads run until {@code done} holds (at most 15 s). */
    protected static void waitFor(BooleanSupplier done) {
        // Wall-clock deadline. Each pass idles first, so callbacks posted by network threads run
        // before the condition is tested, then sleeps 20 ms to let those threads make progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            // Tested after the condition, so a result that arrives on the last pass still counts.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        idle();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick returns false when the view has no click listener, so this catches rows
        // that are not wired.
        assertTrue("cannot click " + v, v.performClick());
        idle();
    }

    /** The SMS-code step: opens it through link, asks the server for a code for the phone, types it and goes on. */
    protected static NoPasswordLoginActivity smsStep(Activity from, int link, String tel, String typex) {
        // The link must start NoPasswordLoginActivity; the phone number is typed before the code
        // is requested because the request is made for that phone.
        click(from, link);
        NoPasswordLoginActivity sms = next(from, NoPasswordLoginActivity.class);
        type(sms, R.id.mobilePhone, tel);
        enterSmsCode(sms, tel, typex);
        click(sms, R.id.nextStep);
        return sms;
    }

    /** Whether a dialog (progress, loading) is still showing. */
    protected static boolean dialogShown() {
        // getShownDialogs also keeps dialogs that were dismissed, hence the isShowing filter.
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    /** Asks for the SMS code on the screen and types the one the server sent. */
    protected static void enterSmsCode(Activity a, String tel, String typex) {
        click(a, R.id.getCheckCode);
        // Waits until the screen disables the button after the request, then types the code the
        // server recorded for this phone and typex.
        waitFor(() -> !a.findViewById(R.id.getCheckCode).isEnabled());
        type(a, R.id.checkCode, server.smsCode(tel, typex));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
