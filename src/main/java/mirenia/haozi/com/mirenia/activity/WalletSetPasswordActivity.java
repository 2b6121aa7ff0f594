/*
 * First step of setting a six-digit payment password. The user types into a GridPasswordView; when
 * the sixth digit arrives, the entry is passed to WalletSetPasswordTwoActivity together with the
 * SMS code ("data") and phone ("data1") taken from this screen's intent. This screen then finishes
 * itself, so it does not remain in the flow. The back arrow and the back key both lead to the same
 * abandon-confirmation dialog.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.view.TimeAlertDialog;
import mirenia.haozi.com.mirenia.view.money.GridPasswordView;

/*
     设置密码
 */
public class WalletSetPasswordActivity extends BaseActivity implements View.OnClickListener {


    private ImageView back_btn;
    /**
     * Not used here; they are only relayed from this intent to the confirmation step.
     */
    private String smCode,mobile;
    String pws;

    private TextView navTitle, password_tv_wallet, password_tv_wallet_eeror;
    GridPasswordView gd_wallet_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wallet_setpassword);
        initView();
        // These are read after initView, but they are only used when the listener fires on user
        // input, which happens after onCreate returns.
        smCode = getIntent().getStringExtra("data");
        mobile = getIntent().getStringExtra("data1");
        // The soft keyboard is requested as soon as the window has focus, so typing can start
        // without tapping the grid.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }


    private void initView() {
        back_btn = (ImageView) findViewById(R.id.navBtnBack);
        gd_wallet_password = (GridPasswordView) findViewById(R.id.gd_wallet_password);
        back_btn.setOnClickListener(this);
        navTitle = (TextView) findViewById(R.id.navTitle);
        password_tv_wallet = (TextView) findViewById(R.id.password_tv_wallet);
        password_tv_wallet_eeror = (TextView) findViewById(R.id.password_tv_wallet_eeror);

        String password = gd_wallet_password.getPassWord();
        navTitle.setText("设置支付密码");
        password_tv_wallet.setText("请设置您的6位数支付密码");

        gd_wallet_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String psw) {
                // The check runs on every change, so step two opens as soon as the sixth digit is
                // typed, for example "123456". Shorter lengths do nothing.
                if (psw.length() == 6) {
                    // The field keeps the entry, which is then sent as the "psw" extra for the
                    // comparison in step two.
                    pws = psw;
                    Intent intent = new Intent(WalletSetPasswordActivity.this, WalletSetPasswordTwoActivity.class);
                    intent.putExtra("psw", pws);
                    intent.putExtra("data", smCode);
                    intent.putExtra("data1", mobile);
                    startActivity(intent);
                    // Finishing here removes step one, so going back from step two does not return
                    // to a half-filled grid.
                    finish();
                }
            }

            @Override
            public void onInputFinish(String psw) {

            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                dialog("是否决定放弃设置支付密码？","继续设置","确认放弃");
                break;
        }
    }

    /**
     * Builds the confirmation with caller-chosen texts. The positive button only dismisses and
     * keeps the user on the screen; the negative button dismisses and then finishes the activity.
     */
    private void dialog(String message, String positive, String negative) {
        final TimeAlertDialog timedialog = new TimeAlertDialog(this);
        timedialog.setMessage(message);
        timedialog.setPositiveButton(positive,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timedialog.dismiss();
                    }
                });
        timedialog.setNegativeButton(negative,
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
            // The hardware back key gets the same abandon prompt as the title-bar arrow.
            dialog("是否决定放弃设置支付密码？","继续设置","确认放弃");
        }
        return false;
    }

}
