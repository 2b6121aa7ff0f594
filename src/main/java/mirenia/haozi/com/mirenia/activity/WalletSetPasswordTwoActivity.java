/*
 * Second step of setting the payment password. The user re-enters six digits, which are compared
 * with the first entry carried in the "psw" extra. A match submits at once, together with the SMS
 * code and phone relayed from step one; a mismatch shows the textView9 hint. The server reply
 * decides between a success toast that closes the screen and a toast of the server's message. The
 * back arrow and back key use the same abandon dialog as step one.
 */
package mirenia.haozi.com.mirenia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.view.CusProgressDialog;
import mirenia.haozi.com.mirenia.view.TimeAlertDialog;
import mirenia.haozi.com.mirenia.view.money.GridPasswordView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/*
    设置密码界面2
 */
public class WalletSetPasswordTwoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back_btn;
    private String  smCode,mobile;
    private TextView navTitle,textView9;
    /**
     * psw is the first entry from step one; the re-entry is compared against it.
     */
    String old_pws,psw;
    private Button setpassword_btnSubmit;
    GridPasswordView gd_wallet_password;
    private CusProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wallet_setpassword_two);
        // The listener calls psw.equals, so this extra must be present; step one always puts it
        // before starting this screen.
        psw = getIntent().getStringExtra("psw");
        initView();
        smCode = getIntent().getStringExtra("data");
        mobile = getIntent().getStringExtra("data1");

    }


    private void initView() {
        progressDialog = new CusProgressDialog(this);
        back_btn = (ImageView) findViewById(R.id.navBtnBack);
        setpassword_btnSubmit= (Button) findViewById(R.id.setpassword_btnSubmit);
        gd_wallet_password = (GridPasswordView) findViewById(R.id.gd_wallet_password);
        back_btn.setOnClickListener(this);
        setpassword_btnSubmit.setOnClickListener(this);
        navTitle = (TextView) findViewById(R.id.navTitle);
        textView9 = (TextView) findViewById(R.id.textView9);
        old_pws = getIntent().getStringExtra("old_pws");

        navTitle.setText("设置支付密码");
        // The button is made non-clickable because submission happens when the matching sixth
        // digit is typed, not by pressing it.
        setpassword_btnSubmit.setClickable(false);
        gd_wallet_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

             @Override
             public void onTextChanged(String repeatedPsw) {
                // Example: a first entry of "123456" and a re-entry of "123457" shows the mismatch
                // hint, while "123456" hides it and posts the password immediately.
                if(repeatedPsw.length()==6){
                    if (psw.equals(repeatedPsw)) {
                        textView9.setVisibility(View.GONE);
                        submitPassword();
                    }else{
                        textView9.setVisibility(View.VISIBLE);
                        setpassword_btnSubmit.setClickable(false);
                    }
                }
            }
            @Override
             public void onInputFinish(String psw) {

             }
        });
    }



    /**
     * Abandon prompt: "继续设置" (keep setting) only dismisses, while "确认放弃" (confirm abandon)
     * dismisses and finishes this step.
     */
    private void dialog() {
        final TimeAlertDialog timedialog = new TimeAlertDialog(this);
        timedialog.setMessage("是否决定放弃设置支付密码？");
        timedialog.setPositiveButton("继续设置",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timedialog.dismiss();
                    }
                });
        timedialog.setNegativeButton("确认放弃",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timedialog.dismiss();
                        finish();
                    }
                });
    }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog();
            }
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.navBtnBack:
                    dialog();
                    break;
            }
        }



        /**
         * Writes phone, SMS code, option code 1 (as an int) and the confirmed password into the
         * inherited netParams, then posts them with a NetTask. Its callback runs doInUI with the
         * JSON reply.
         */
        private void submitPassword() {
            netParams.put("phone", mobile);
            netParams.put("vcode", smCode);
            netParams.put("optioncode", 1);
            netParams.put("passwd", psw);
            NetTask task = new NetTask(this) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    JSONObject jsonobj = response.jSON();
                    String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                    String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
                    // Success finishes only this activity; step one has already finished itself,
                    // so the user lands on whatever screen started the flow.
                    if ("200".equals(code)) {
                        Global.makeText(WalletSetPasswordTwoActivity.this, "设置支付密码成功");
                        WalletSetPasswordTwoActivity.this.finish();
                    } else {
                        // On any other code, the server's "msg" is shown and the screen stays
                        // open, so the user can retype.
                        Global.makeText(WalletSetPasswordTwoActivity.this, msg);
                    }
                }
            };
            NetInteraction.requestInteraction(task,
                    "https://www.shop-api.example/mirenia/index.php/app/money/setpsswd", netParams, "post", null, true);
        }



    }
