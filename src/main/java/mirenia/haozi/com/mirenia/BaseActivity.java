/*
 * Base activity for the app's screens, giving each one a TAG, a parameter map and a re-login
 * routine. reLogin() reads tel, passwd and usertype from SPUtil. When both credentials are
 * present, it posts a login through NetInteraction; on code "1" it stores the returned LoginBo and
 * then calls the listener registered with setOnReLoginListener. Missing credentials, or any other
 * response code, start LoginActivity instead. The listener is read when the response arrives, so
 * it must be set before then to be told.
 */
package mirenia.haozi.com.mirenia;

import android.app.Activity;
import android.content.Intent;

import mirenia.haozi.com.mirenia.activity.LoginActivity;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * Base of the app's screens: one request-parameter map per screen (its keys are kept across
 * requests) and a re-login for when the server refuses the stored token.
 */
public class BaseActivity extends Activity {

    /**
     * Built from getClass(), so each subclass gets its own simple name, e.g. "MainActivity" rather
     * than "BaseActivity".
     */
    protected final String TAG = getClass().getSimpleName();

    protected Map<String, Object> netParams = new HashMap<String, Object>();

    /**
     * Null until setOnReLoginListener is called; a successful re-login with no listener only
     * stores the login.
     */
    private OnReLoginListener reLoginListener;

    /**
     * Told when a re-login through reLogin() has succeeded, so the screen can load again.
     */
    public interface OnReLoginListener {
        void onReLogin();
    }

    public void setOnReLoginListener(OnReLoginListener reLoginListener) {
        this.reLoginListener = reLoginListener;
    }

    /**
     * The token was refused: opens LoginActivity, as LoginActivity keeps no password on the device.
     * Only a tel and passwd saved in SP by an older version log in again silently (then onReLogin());
     * when that login fails, LoginActivity opens too.
     */
    protected void reLogin() {
        String tel = SPUtil.getString("tel", "");
        String passwd = SPUtil.getString("passwd", "");
        // Final so the NetTask callback can pass it to setTypes; a missing key reads "0".
        final String usertype = SPUtil.getString("usertype", "0");
        if (Global.isEmpty(tel) || Global.isEmpty(passwd)) {
            openLogin();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tel", tel);
        params.put("passwd", passwd);
        // An empty stored usertype sends type 0; a non-numeric one makes parseInt throw before any
        // request is sent.
        params.put("type", Integer.parseInt(Global.isEmpty(usertype) ? "0" : usertype));
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                if ("1".equals(code)) {
                    LoginBo loginBo = JsonToObject.getObject(response.result, LoginBo.class);
                    // setBo stores the login first, then setTypes records the usertype that this
                    // request was sent with.
                    loginBo.setBo();
                    loginBo.setTypes(usertype);
                    if (reLoginListener != null) {
                        reLoginListener.onReLogin();
                    }
                } else {
                    // Any code other than "1", including a missing one, falls back to the login
                    // screen.
                    openLogin();
                }
            }
        }, "https://www.shuttle-service.example/mirenia/index.php/app/user/login", params, "post", null, true);
    }

    private void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }
}
