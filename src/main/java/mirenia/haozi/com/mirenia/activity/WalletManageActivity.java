/*
 * Payment-management menu reached from the wallet. onCreate binds the title bar and two rows. One
 * row starts the SMS-verified flow for a new payment password by passing an int extra to
 * NoPasswordLoginActivity. The other opens ForgetPasswordActivity, and the back arrow finishes the
 * screen.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;

public class WalletManageActivity extends BaseActivity implements View.OnClickListener {


    private ImageView back_btn;
    /**
     * Package-private rows that each start a separate password flow on click.
     */
    LinearLayout  ly_wallet_revisions_password,ly_wallet_forget_password;
    private TextView navTitle,tv_wallet_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wallet_manage);
        initView();
    }


    private void initView() {
        back_btn = (ImageView) findViewById(R.id.navBtnBack);
        ly_wallet_revisions_password= (LinearLayout) findViewById(R.id.ly_wallet_revisions_password);
        ly_wallet_forget_password= (LinearLayout) findViewById(R.id.ly_wallet_forget_password);

        ly_wallet_revisions_password.setOnClickListener(this);
        ly_wallet_forget_password.setOnClickListener(this);

        back_btn.setOnClickListener(this);
        navTitle = (TextView) findViewById(R.id.navTitle);
        // Looked up here but never written to in this class.
        tv_wallet_phone= (TextView) findViewById(R.id.tv_wallet_phone);

        navTitle.setText("支付管理");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.ly_wallet_revisions_password:
                Intent intent4= new Intent(WalletManageActivity.this, NoPasswordLoginActivity.class);
                // The value is put as an int, so it travels as an Integer extra, unlike the String
                // "data" extras used elsewhere in the wallet screens.
                intent4.putExtra("data", 2);// 短信验证后设置新的支付密码
                startActivity(intent4);
                break;
            case R.id.ly_wallet_forget_password:
                Intent intent5= new Intent(WalletManageActivity.this, ForgetPasswordActivity.class);
                startActivity(intent5);
                break;
        }
    }


}
