/*
 * Shows the wallet balance and is the hub for the wallet screens. The balance first comes from the
 * launching intent's "data" extra, and each onResume then posts a request whose callback replaces
 * both the shown text and the cached money field. The money field is shared between that callback
 * and the withdrawal click, so the withdrawal screen gets the most recent value this screen holds.
 * The other clicks open the recharge-record, balance-detail and payment-option screens, or a popup
 * from the settings icon in the title bar.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.view.CusProgressDialog;
import mirenia.haozi.com.mirenia.view.TitlePopwindowUtil;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class WalletMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Balance as text: seeded from the intent, overwritten only by a successful fetch, and
     * forwarded to the withdrawal screen.
     */
    private String money;
    private RelativeLayout record_consumption_layout;
    private RelativeLayout record_recharge_layout;
    private ImageView back_btn, navTopRight;
    private TextView wallet_num;
    private Button btn_recharge;
    private RelativeLayout record_recharge_layout1;
    private CusProgressDialog progressDialog;
    private TextView navTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wallet_main);
        initView();
        // The caller's value is shown at once so the number is not blank while the request runs;
        // onResume follows onCreate, so a fetch starts right away and may replace it.
        money = getIntent().getStringExtra("data");
        wallet_num.setText(money);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate also refreshes the balance when the user comes
        // back from the recharge or withdrawal screens this activity starts.
        getMoney();
    }

    /**
     * Builds a NetTask whose doInUI callback reads "money" and "code" from the JSON reply, then
     * posts the request using the inherited netParams. Only code "200" updates the screen; any
     * other reply leaves the previous balance shown.
     */
    public void getMoney() {
        // 获取钱包余额
        NetTask task = new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                String myMoney = JSONUtil.getStringNoEmpty(jsonobj, "money");
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                // The constant is on the left, so a null code simply fails the test instead of
                // throwing.
                if ("200".equals(code)) {
                    money = myMoney;
                    wallet_num.setText(myMoney);
                }
            }
        };
        NetInteraction.requestInteraction(task,
                "https://www.shop-api.example/mirenia/index.php/app/money/getwalletinfo", netParams, "post", null, true);
    }

    private void initView() {
        progressDialog = new CusProgressDialog(this);
        wallet_num = (TextView) findViewById(R.id.wallet_num);
        back_btn = (ImageView) findViewById(R.id.navBtnBack);
        back_btn.setOnClickListener(this);
        navTopRight = (ImageView) findViewById(R.id.navTopRight);
        // The icon is made visible and given the settings image here; its click opens the popup
        // handled in onClick.
        navTopRight.setVisibility(View.VISIBLE);
        navTopRight.setImageResource(R.mipmap.icon_set_yellow);
        navTopRight.setOnClickListener(this);
        navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText("我的钱包");
        btn_recharge = (Button) findViewById(R.id.btn_recharge);//充值
        btn_recharge.setOnClickListener(this);
        record_consumption_layout = (RelativeLayout) findViewById(R.id.record_consumption_layout);//充值信息
        record_consumption_layout.setOnClickListener(this);
        record_recharge_layout = (RelativeLayout) findViewById(R.id.record_recharge_layout);//余额明细
        record_recharge_layout.setOnClickListener(this);
        record_recharge_layout1 = (RelativeLayout) findViewById(R.id.record_recharge_layout1);//提现
        record_recharge_layout1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.navTopRight:
                // A new popup is built from the application context on every tap and dropped down
                // below the icon that was tapped.
                TitlePopwindowUtil tm = new TitlePopwindowUtil(getApplicationContext());
                PopupWindow popupWindow = tm.initPop();
                popupWindow.showAsDropDown(navTopRight);
                break;
            case R.id.record_consumption_layout:
                Intent intent = new Intent(WalletMainActivity.this, RechargeRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.record_recharge_layout:
                Intent intent11 = new Intent(WalletMainActivity.this, RecordActivity.class);
                startActivity(intent11);
                break;
            case R.id.record_recharge_layout1:
                Intent intent1 = new Intent(WalletMainActivity.this, WithdrawmoneyActivity.class);
                // String concatenation makes the extra a String; while money is still null, this
                // passes the text "null".
                intent1.putExtra("data", "" + money);
                startActivity(intent1);
                break;
            case R.id.btn_recharge:
                Intent intent2 = new Intent(WalletMainActivity.this, PayOptionsActivity.class);
                // The payment-option screen receives the fixed string "1" under "data".
                intent2.putExtra("data", "1");
                startActivity(intent2);
                break;
        }
    }

    private void loadData() {
        progressDialog.show();
        progressDialog.setMessage("正在加载...");
        Map<String, Object> param = new HashMap<String, Object>();
    }

    private void newsOnResponse(String s) {

    }


}
