/*
 * Lets the user recover a payment password by SMS. The stored phone number is shown read-only, and
 * a button asks the server to send a verification code. Once a code is typed, the next step hands
 * the phone and code to WalletSetPasswordActivity without checking the code here. After a
 * successful send, a Handler-driven runnable counts down on the button; it shares elapsedSeconds
 * with stopTimekeeping, which re-enables the button. Server error codes become inline hints,
 * toasts or a dialog whose second button dials customer service once CALL_PHONE is granted.
 */
package mirenia.haozi.com.mirenia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.view.CusProgressDialog;
import mirenia.haozi.com.mirenia.view.MainPageUseCarDialog;
import mirenia.haozi.com.mirenia.view.TelDialog;

import java.util.HashMap;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mobileNumber;
    private EditText checkCode;
    private ImageView mobile_del_iv;
    private ImageView checkCode_del_iv;
    private Button getCheckCode;
    private Button nextStep;
    private ImageView navBtnBack;
    private TextView navTitle;
    /**
     * Created while the activity is constructed, so the runnables posted to it run on the UI
     * thread and may update views directly.
     */
    private Handler mHandler = new Handler();
    private CusProgressDialog progressDialog;
    /**
     * Seconds counted since the countdown began; run() shows 60 minus this value, and
     * stopTimekeeping resets it.
     */
    private int elapsedSeconds = 0;
    private TextView forget_password_tv;
    private MainPageUseCarDialog mainPageUseCarDialog;
    private TelDialog telDialog;

    /**
     * 拨打电话
     */
    public static final int CALL_PHONE_REQUEST_CODE = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays
        // while the code is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initView();
    }


    public void initView(){
        // 创建重用对象
        telDialog = new TelDialog(this);
        mobile_del_iv=(ImageView)findViewById(R.id.mobile_del_iv);
        mobile_del_iv.setOnClickListener(this);
        checkCode_del_iv=(ImageView)findViewById(R.id.checkCode_del_iv);
        checkCode_del_iv.setOnClickListener(this);
        getCheckCode=(Button)findViewById(R.id.getCheckCode);
        getCheckCode.setOnClickListener(this);
        nextStep=(Button)findViewById(R.id.nextStep);
        nextStep.setOnClickListener(this);
        mobileNumber=(EditText)findViewById(R.id.mobilePhone);
        // The number comes from LoginBo and cannot be edited, so the flow only works for the phone
        // already stored; if it is empty or not 11 digits, the next-step button never becomes
        // enabled.
        mobileNumber.setEnabled(false);
        mobileNumber.setText(LoginBo.getTel());
        checkCode=(EditText)findViewById(R.id.checkCode);
        checkCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit of the code field: the clear icon follows whether anything is
                // typed, and the next button is enabled only when a code is present and the phone
                // also passes isMobileNO.
                if (s.length()>0){
                    checkCode_del_iv.setVisibility(View.VISIBLE);
                }else{
                    checkCode_del_iv.setVisibility(View.GONE);
                }
                if(s.length()>0&&isMobileNO(mobileNumber.getText().toString())){
                    nextStep.setBackgroundResource(R.drawable.bg_btn);
                    nextStep.setTextColor(getResources().getColor(R.color.white));
                    nextStep.setEnabled(true);
                }else{
                    nextStep.setBackgroundResource(R.drawable.bg_unbtn);
                    nextStep.setTextColor(getResources().getColor(R.color.background_color));
                    nextStep.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        forget_password_tv=(TextView)findViewById(R.id.forget_password_tv);
        navTitle=(TextView)findViewById(R.id.navTitle);
        navTitle.setText("找回支付密码");
        navBtnBack=(ImageView)findViewById(R.id.navBtnBack);
        navBtnBack.setOnClickListener(this);
        // Created once and reused: showProgress shows it, and the request callback dismisses it.
        progressDialog=new CusProgressDialog(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mobile_del_iv:
                // Clearing the number also disables the code button; since the field is disabled,
                // it stays empty for the rest of this screen.
                mobileNumber.setText("");
                mobile_del_iv.setVisibility(View.GONE);
                getCheckCode.setEnabled(false);
                break;
            case R.id.getCheckCode:
                getCheckCode();
                break;
            case R.id.checkCode_del_iv:
                // Clearing the code also hides the expired or wrong-code hint that responseData
                // may have shown.
                checkCode.setText("");
                forget_password_tv.setVisibility(View.GONE);
                checkCode_del_iv.setVisibility(View.GONE);
                nextStep.setEnabled(false);
                break;
            case R.id.nextStep:
                // Passes the raw field texts; login repeats the phone check before moving on.
                login(mobileNumber.getText().toString(),checkCode.getText().toString());
                break;
            case R.id.navBtnBack:
                cancelLoginView();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCheckCode(){
        String phoneNo =mobileNumber.getText().toString();
        if(TextUtils.isEmpty(phoneNo)){
            Global.makeText(this,"请输入正确的手机号码");
        }else{
            // Only a number matching isMobileNO is sent; empty and malformed input both get the
            // same toast and no request.
            if(isMobileNO(phoneNo)) {
                HashMap<String, String> check_Code = new HashMap<>();
                showProgress(0, null);
                // netParams is the request map inherited from BaseActivity; the phone, outtim 15
                // and typex 3 are posted unchanged to the SMS endpoint.
                netParams.put("phone", phoneNo);
                netParams.put("outtim", 15);
                netParams.put("typex", 3);
                NetInteraction.requestInteraction(new NetTask(this) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // Dismisses the progress dialog first, then passes the raw body to
                        // responseData with type 0, the only type it acts on for a 200 reply.
                        progressDialog.dismiss();
                        responseData(0, response.result);
                    }
                }, "https://www.server.example/mirenia/index.php/home/Vcode/GetSMScode", netParams, "post", null, false);
            }else{
                Global.makeText(this,"请输入正确的手机号码");
            }

        }
    }
    /**
     *判断手机号
     */
    public static boolean isMobileNO(String mobiles){
        String telRegex = "[1]\\d{10}";//"[1]"代表第1位为数字1，"\\d{10}"代表后面是可以是0～9的数字，有10位（与注册时的校验相同）。
        // Null or empty input returns false before the regex is tried. matches() needs the whole
        // string to fit, so exactly 11 digits pass: "13812345678" and "17712345678" pass,
        // "138123456789" fails.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);

    }

    /**
     * Does not contact the server: for a valid phone it forwards the typed code as extra "data"
     * and the phone as "data1" to WalletSetPasswordActivity and closes this screen, so the code is
     * not verified here.
     */
    private void login(String username,String code){
         HashMap<String,String> login_params=new HashMap<>();
        if(TextUtils.isEmpty(username)){
            Global.makeText(this,"请输入正确的手机号码");
        }else{
            if(isMobileNO(username)) {
                Intent intent = new Intent(this, WalletSetPasswordActivity.class);
                intent.putExtra("data", code);
                intent.putExtra("data1", username);
                startActivity(intent);
                finish();
            }else{
                Global.makeText(this, "请输入正确的手机号码");
            }

        }
    }

    /**
     * 停止计时器
     */
    private void stopTimekeeping(){
        // Resets the counter that run() reads. Because run() increments after calling this, the
        // counter ends at 0 after a full countdown, so the next one starts at 60 seconds.
        elapsedSeconds=-1;
        mHandler.removeCallbacks(runnable);
        // After the countdown, the button's label and state depend on the phone still being valid:
        // a valid number offers a resend, otherwise the button stays disabled with the original
        // label.
        if(isMobileNO(mobileNumber.getText().toString())){
            getCheckCode.setText("重新发送");
            getCheckCode.setBackgroundResource(R.drawable.bg_btn);
            getCheckCode.setTextColor(getResources().getColor(R.color.integral_front));
            getCheckCode.setEnabled(true);
        }else{
            getCheckCode.setText("获取验证码");
            getCheckCode.setBackgroundResource(R.drawable.bg_unbtn);
            getCheckCode.setTextColor(getResources().getColor(R.color.background_color));
            getCheckCode.setEnabled(false);
        }
    }

    /**
     * Type 0 and type 1 pick the message; any other value shows the dialog without changing its
     * message.
     */
    private void showProgress(int type,String messageShow){
        progressDialog.show();
        switch (type){
            case 0:
                progressDialog.setMessage("正在获取验证码...");
                break;
            case 1:
                progressDialog.setMessage("正在登录...");
                break;
        }
    }
    /**
     * Parses the body as JSON and branches on the integer code. 200 with type 0 starts the
     * countdown; 2001 opens the dialog with the datas text; 404 and 504 show an inline hint; 508
     * does nothing; anything else toasts datas. A body that is not JSON, or lacks a key that is
     * read, only prints the stack trace.
     */
    public void responseData(int type,String response){
        try {
            JSONObject jsonObject=new JSONObject(response);
            int code = jsonObject.getInt("code");

            if(code==200) {//获取短信验证码成功
                switch (type){
                    case 0:
                        // When the reply carries a checkCode field, its value is shown as a toast.
                        if(jsonObject.has("checkCode")){
                            String checkCode=jsonObject.getString("checkCode");
                            Global.makeText(this,checkCode);
                        }
                        // The first tick comes one second later and shows 60s; disabling the
                        // button now stops a second press before that tick.
                        mHandler.postDelayed(runnable, 1000);
                        getCheckCode.setEnabled(false);
                        break;
                }


            }else if(code==2001) {//显示dialog
               showDialog(jsonObject.getString("datas"));

            }else if(code==404){//验证码过期
                forget_password_tv.setVisibility(View.VISIBLE);
                forget_password_tv.setText("验证码过期，请重新获取验证码");
            }else if(code==504){//验证码错误
                Global.makeText(this,jsonObject.getString("datas"));
                forget_password_tv.setVisibility(View.VISIBLE);
                forget_password_tv.setText("验证码输入错误，请重新输入");
            }else if(code==508){



            }else {
                Global.makeText(this,jsonObject.getString("datas"));
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same cancel path as the back button follows the default back handling: it sets
        // RESULT_CANCELED and hides the keyboard.
        cancelLoginView();

    }

    /**
     * Each tick redraws the button with 60 minus elapsedSeconds and reposts itself while
     * elapsedSeconds is below 60. Trace: the ticks show 60s, 59s and so on down to 0s when
     * elapsedSeconds is 60. That tick calls stopTimekeeping, which sets -1, and the final
     * increment leaves 0. A full countdown is therefore 61 ticks and resets cleanly for the next
     * send.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            long remainingTime=60-elapsedSeconds;
            getCheckCode.setText("验证码("+remainingTime+"s)");
            getCheckCode.setBackgroundResource(R.drawable.bg_unbtn);
            getCheckCode.setTextColor(getResources().getColor(R.color.background_color));
            getCheckCode.setEnabled(false);
            if(elapsedSeconds<60){
                mHandler.postDelayed(this, 1000);

            }else {
                stopTimekeeping();
            }
            elapsedSeconds++;
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks keeps the runnable from updating the views of a destroyed
        // activity.
        mHandler.removeCallbacks(runnable);
    }

    /**
     * 终止登录
     */
    private void cancelLoginView() {
        // Sets RESULT_CANCELED for the caller, finishes, then hides the soft keyboard attached to
        // the phone field's window.
        setResult(RESULT_CANCELED);
        finish();
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mobileNumber.getWindowToken(), 0);
    }
    /**
     * 弹出Activity框
     */
    public void showDialog(String content){
        // A new dialog is built on each call. Button 1 only dismisses it. Button 2 dismisses it
        // and dials support, first requesting CALL_PHONE if it is not granted; in that case the
        // call is placed in onRequestPermissionsResult.
        mainPageUseCarDialog = new MainPageUseCarDialog(this);
        mainPageUseCarDialog.setExplain(content);
        mainPageUseCarDialog.setButton1("明日再试", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mainPageUseCarDialog.dismiss();
            }
        });
        mainPageUseCarDialog.setButton2("联系客服", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mainPageUseCarDialog.dismiss();
                int permission = ContextCompat.checkSelfPermission(ForgetPasswordActivity.this,
                        Manifest.permission.CALL_PHONE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // 请求拨号权限
                    ActivityCompat.requestPermissions(ForgetPasswordActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            CALL_PHONE_REQUEST_CODE);
                } else {
                    // 如果有权限,直接拨打电话
                    telDialog.goTel(ForgetPasswordActivity.this);
                }
            }
        });
    }
    /**
     * 权限请求对应的回调方法
     *
     * @param requestCode  请求码
     * @param permissions  系统权限
     * @param grantResults 权限请求
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Dials only when this request code comes back with a non-empty result whose first entry
        // is granted; any other outcome, including other request codes, shows the denial toast.
        if (requestCode == CALL_PHONE_REQUEST_CODE
                && grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            telDialog.goTel(this);

        } else {
            // 提示用户
            Toast.makeText(this, "权限已拒绝", Toast.LENGTH_LONG).show();

        }

    }
}
