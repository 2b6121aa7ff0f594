/*
 * Signs a user in by phone number and password under one of three roles, after the user has gone
 * through a terms page. The radio group keeps the role in type, and nextStep opens
 * TWebViewActivity with the passenger or driver terms for a result. A RESULT_OK return triggers
 * submit, which validates the fields and calls getLogin. A successful login registers the phone
 * number as the JPush alias through mHandler, fills LoginBo from the response, and replaces this
 * screen with MainActivity. The two text links open NoPasswordLoginActivity with data 1 or 0.
 */
package mirenia.haozi.com.mirenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import mirenia.haozi.com.mirenia.utils.ToastUtils;

import java.util.HashSet;
import java.util.Set;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements android.view.View.OnClickListener {
    private ImageView navBtnBack;
    private TextView navBtnleft;
    private TextView navTitle;
    private TextView navTopBtnRight;
    private ImageView navTopShareRight;
    private ImageView navTopRight;
    private TextView red_dot;
    private LinearLayout layout_title;
    private EditText mobilePhone;
    private ImageView mobile_del_iv;
    private EditText checkCode;
    private ImageView checkCode_del_iv;
    private TextView tv_wangji;
    private Button nextStep;
    private TextView tv_zhuche;
    private RadioGroup rg_fill;
    private RadioButton rb_type0;
    private RadioButton rb_type1;
    private RadioButton rb_type2;
    /**
     * Changed only by the radio group listener, which maps the first button to 0, the second to 1
     * and anything else to 2. It is sent as the login type and read again in mHandler when tags
     * are chosen.
     */
    private int type = 0;//0：乘客

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        navBtnleft = (TextView) findViewById(R.id.navBtnleft);
        navTitle = (TextView) findViewById(R.id.navTitle);
        navTopBtnRight = (TextView) findViewById(R.id.navTopBtnRight);
        navTopShareRight = (ImageView) findViewById(R.id.navTopShareRight);
        navTopRight = (ImageView) findViewById(R.id.navTopRight);
        red_dot = (TextView) findViewById(R.id.red_dot);
        layout_title = (LinearLayout) findViewById(R.id.layout_title);
        mobilePhone = (EditText) findViewById(R.id.mobilePhone);
        mobile_del_iv = (ImageView) findViewById(R.id.mobile_del_iv);
        checkCode = (EditText) findViewById(R.id.checkCode);
        checkCode_del_iv = (ImageView) findViewById(R.id.checkCode_del_iv);
        tv_wangji = (TextView) findViewById(R.id.tv_wangji);
        tv_zhuche = (TextView) findViewById(R.id.tv_zhuche);
        nextStep = (Button) findViewById(R.id.nextStep);
        tv_zhuche.setOnClickListener(this);
        tv_wangji.setOnClickListener(this);
        checkCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each password edit, so it sees the old text. Typing the first
                // character into an empty field leaves nextStep as it was, and the second
                // keystroke enables it. An empty phone field shows a toast on every edit instead,
                // and nothing in this listener disables the button again.
                if (Global.isEmpty(mobilePhone.getText().toString().trim())) {
                    Global.makeText(LoginActivity.this, "请输入账号");
                } else if (!Global.isEmpty(checkCode.getText().toString().trim())) {
                    nextStep.setEnabled(true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mobilePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters moves focus to the password field; requestFocusFromTouch
                // is called as well so the move also happens in touch mode.
                if (s.toString().length() == 11) {
                    checkCode.setFocusable(true);
                    checkCode.setFocusableInTouchMode(true);
                    checkCode.requestFocus();
                    checkCode.requestFocusFromTouch();

                }
            }
        });
        nextStep.setOnClickListener(this);

        rb_type0 = (RadioButton) findViewById(R.id.rb_type0);
        rb_type1 = (RadioButton) findViewById(R.id.rb_type1);
        rb_type2 = (RadioButton) findViewById(R.id.rb_type2);
        rg_fill = (RadioGroup) findViewById(R.id.rg_fill);
        rg_fill.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Buttons are matched by view id, and any other checked id, including rb_type2,
                // gives 2.
                if (checkedId == (rb_type0.getId())) {
                    type = 0;
                } else if (checkedId == (rb_type1.getId())) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both terms launches use request code 0, so either terms page returning RESULT_OK leads
        // to submit; any other result leaves the form untouched.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            submit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextStep:
                // The passenger role gets the passenger notice, while roles 1 and 2 share the
                // driver registration notice. Both start with request code 0, so onActivityResult
                // handles them alike.
                if (rb_type0.isChecked()) {
                    ToastUtils.showToast(this, "请您阅读68接送机乘客须知");
                    Intent intent4 = new Intent(this, TWebViewActivity.class);
                    intent4.putExtra("data1", "http://www.shuttle-service.example/mirenia/index.php/app/article/detail/title/68接送机乘客须知");
                    intent4.putExtra("data2", "《68接送机乘客须知》");
                    intent4.putExtra("data3", true);
                    startActivityForResult(intent4, 0);
                } else {
                    Intent intent = new Intent(this, TWebViewActivity.class);
                    intent.putExtra("data1", "http://www.shuttle-service.example/mirenia/index.php/app/article/detail/title/68接送机司机注册须知");
                    intent.putExtra("data2", "《68接送机司机注册须知》");
                    intent.putExtra("data3", true);
                    startActivityForResult(intent, 0);
                    ToastUtils.showToast(this, "请您阅读68接送机司机须知");

                }

                break;
            case R.id.tv_wangji:
                // Forgot-password and register both open NoPasswordLoginActivity and differ only
                // in the data extra, 1 here and 0 for register.
                Intent intent = new Intent(this, NoPasswordLoginActivity.class);
                intent.putExtra("data", 1);
                startActivity(intent);
                break;
            case R.id.tv_zhuche:
                Intent it = new Intent(this, NoPasswordLoginActivity.class);
                it.putExtra("data", 0);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    /**
     * The phone is checked first, and an empty phone returns before the password is read. Only
     * when both trimmed values are non-empty does the request go out with the current type.
     */
    private void submit() {
        // validate
        String mobilePhoneString = mobilePhone.getText().toString().trim();
        if (TextUtils.isEmpty(mobilePhoneString)) {
            Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        String password = checkCode.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            getLogin(mobilePhoneString, password, type);
        }
    }

    /**
     * Phone number and role are written to SPUtil before the request, so they stay saved even when
     * the login fails. The same three values go into netParams for the POST.
     */
    private void getLogin(String mobile, String password, int userType) {
        SPUtil.put("tel", mobile);
        SPUtil.put("passwd", null);// 密码不存本机（并清除旧版存下的）
        SPUtil.put("usertype", userType + "");
        netParams.put("tel", mobile);
        netParams.put("passwd", password);
        netParams.put("type", userType);
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                String result = response.result;
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
                System.out.println("result= " + result);
                System.out.println("msg= " + msg);
                // Only code "1" counts as success; any other code shows the server's msg.
                if (code.equals("1")) {
                    // The alias is set first, and then the whole response body is parsed into
                    // LoginBo. setBo and setTypes run before MainActivity starts and this screen
                    // finishes.
                    setAlias(mobile);
                    LoginBo loginBo = JsonToObject.getObject(result, LoginBo.class);
                    loginBo.setBo();
                    loginBo.setTypes(userType + "");
                    Intent it = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(it);
                    finish();
                } else {
                    Global.makeText(LoginActivity.this, msg);
                }
            }
        }, "https://www.shuttle-service.example/mirenia/index.php/app/user/login", netParams, "post", null, true);
    }

    /**
     * Message code shared by setAlias and by the timeout retry in mAliasCallback.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Receives JPush's answer to setAliasAndTags. Code 0 is logged as success. Code 6002, a
     * timeout per its log text, re-posts the same alias to mHandler after 60 000 ms (1000 * 60).
     * Other codes are only logged as errors, with no retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
                    break;
            }
        }
    };

    /**
     * Goes through mHandler rather than calling JPush directly, so the first attempt and any
     * delayed retry take the same path.
     */
    private void setAlias(String alias) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it handles
     * messages on that thread's looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Set<String> tags = new HashSet<>();
                    tags.add("car_driver");
                    Log.d(TAG, "Set alias in handler.");
                    // type is read when the message is handled, not when the login was sent. Role
                    // 2 adds the single tag "car_driver"; other roles pass null tags.
                    if (type == 2) {
                        JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, tags, mAliasCallback);
                    } else {
                        JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    }

                    break;

                default:
                    // Any message other than MSG_SET_ALIAS is only logged.
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
}
