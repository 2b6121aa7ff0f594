/*
 * Lets the signed-in user change the login password. savePassword takes a View so it can act as a
 * click handler. It reads the old password and the new password typed twice, stopping at the first
 * empty field or on a mismatch. It then posts the old and confirmed new password, Base64-encoded,
 * to Api.USER_RESETPASSWORD. A "200" reply clears the fields, shows a toast and closes the screen.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.http.Api;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class MeEditPasswordActivity extends BaseActivity {
    public static final String TAG = "MeEditPasswordActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_edit_password_activity);
        init();
    }
    /**
     * Any child screen that returns RESULT_CANCELED closes this screen as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }
    private void init() {
        TextView tvNavTitle = (TextView) findViewById(R.id.navTitle);
        tvNavTitle.setText("修改登录密码");
        ImageView navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        navBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void savePassword(View v) {
        String oldpassWord = ((EditText) findViewById(R.id.oldpassword))
                .getText().toString().trim();
        String newPassword = ((EditText) findViewById(R.id.newPassword1))
                .getText().toString().trim();
        String confirmPassword = ((EditText) findViewById(R.id.newpassword))
                .getText().toString().trim();
        // Fields are trimmed before checking, so input of only spaces counts as empty. Checks run
        // in order and only the first failure is reported.
        if (oldpassWord.equals("") || oldpassWord == null) {
            Toast.makeText(MeEditPasswordActivity.this, "请输入原密码!",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPassword.equals("") || newPassword == null) {
            Toast.makeText(MeEditPasswordActivity.this, "请输入新密码!",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (confirmPassword.equals("") || confirmPassword == null) {
            Toast.makeText(MeEditPasswordActivity.this, "请再次输入新密码!",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison is made after trimming, so "abc " and "abc" count as a match.
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(MeEditPasswordActivity.this, "输入新密码不一致!",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Each password is UTF-8 encoded and then Base64 encoded with the DEFAULT flag, which adds
        // line breaks and ends with a newline. For example, "abc" becomes "YWJj\n".
        Map<String,Object> params =   new HashMap<>();
        try {
            params.put("oldPwd", Base64.encodeToString(oldpassWord.getBytes("utf-8"), Base64.DEFAULT));
            params.put("newPwd", Base64.encodeToString(confirmPassword.getBytes("utf-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
                // On success, the fields are emptied before finish; on any other code, the
                // server's msg is shown and the input is kept for another try.
                if ("200".equals(code)) {
                    clearInput();
                    Toast.makeText(MeEditPasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Global.makeText(MeEditPasswordActivity.this, msg);
                }
            }
        }, Api.USER_RESETPASSWORD, params, "post", null, true);
    }

    /**
     * Empties all three password fields.
     */
    private void clearInput() {
        ((EditText) findViewById(R.id.oldpassword)).setText("");
        ((EditText) findViewById(R.id.newpassword)).setText("");
        ((EditText) findViewById(R.id.newPassword1)).setText("");
    }
}
