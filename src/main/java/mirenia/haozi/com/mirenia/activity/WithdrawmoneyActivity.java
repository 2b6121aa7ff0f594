/*
 * Withdrawal request form. It shows the balance passed in the "data" extra, offers withdrawal
 * channels in a spinner, and collects an account, a real name and an amount. Submitting checks the
 * three fields in that order and stops with a toast at the first empty one. When all three are
 * filled, it hands every value to WalletDialogActivity as extras with type "1" and finishes. This
 * screen sends no request itself.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;

import java.util.HashMap;
import java.util.Map;

/*
    申请提现
 */
public class WithdrawmoneyActivity extends BaseActivity implements View.OnClickListener {


    private ImageView back_btn, navBtnBack, navTopRight;
    private Spinner sp_withdrawmoney_type;
    private TextView wallet_num, tv_jilu, textView2, textView21;
    private Button btn_recharge;
    private LinearLayout layout_title;
    private RelativeLayout record_consumption_layout, record_recharge_layout, rl_my_wallet_title, record_consumption_layout1;
    /**
     * The single array used both as the spinner's adapter data and for the position lookup in
     * onItemSelected.
     */
    final String withdrawChannels[] = {"支付宝"};
    private TextView navBtnleft;
    private TextView navTopBtnRight;
    private TextView navTitle;
    private TextView red_dot;
    private EditText et_withdrawmoney_, et_withdrawmoney1_, et_withdrawmoney12_;
    private ImageView navTopShareRight;
    private String money;
    /**
     * The default equals the first channel, so a submit made before any selection callback still
     * sends a channel name.
     */
    String tobankname = "支付宝";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wallet_withdrawmoney);
        initView();

        // The balance is only displayed here; submit neither reads nor compares it.
        money = getIntent().getStringExtra("data");
        wallet_num.setText(money);
    }


    @Override
    protected void onResume() {
        super.onResume();
        getMoney();
    }

    public void getMoney() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.record_consumption_layout:
                Intent intent6 = new Intent(WithdrawmoneyActivity.this, RecordActivity.class);
                startActivity(intent6);
                break;
            case R.id.record_recharge_layout:
                Map<String, Object> params = new HashMap<String, Object>();
                Intent intent11 = new Intent(WithdrawmoneyActivity.this, RechargeRecordActivity.class);
                startActivity(intent11);
                break;
            case R.id.btn_recharge:
                submit();
                break;
        }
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
        wallet_num = (TextView) findViewById(R.id.wallet_num);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        rl_my_wallet_title = (RelativeLayout) findViewById(R.id.rl_my_wallet_title);
        sp_withdrawmoney_type = (Spinner) findViewById(R.id.sp_withdrawmoney_type);
        textView2 = (TextView) findViewById(R.id.textView2);
        et_withdrawmoney_ = (EditText) findViewById(R.id.et_withdrawmoney_);
        record_consumption_layout = (RelativeLayout) findViewById(R.id.record_consumption_layout);
        textView21 = (TextView) findViewById(R.id.textView21);
        et_withdrawmoney1_ = (EditText) findViewById(R.id.et_withdrawmoney1_);
        record_consumption_layout1 = (RelativeLayout) findViewById(R.id.record_consumption_layout1);
        tv_jilu = (TextView) findViewById(R.id.tv_jilu);
        et_withdrawmoney12_ = (EditText) findViewById(R.id.et_withdrawmoney12_);
        record_recharge_layout = (RelativeLayout) findViewById(R.id.record_recharge_layout);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);


        navTitle.setText("申请提现");
        // Only the submit button and back arrow get listeners here, so those are the onClick cases
        // reached from this layout.
        btn_recharge.setOnClickListener(this);
        navBtnBack.setOnClickListener(this);

        // simple_list_item_1 styles the closed spinner; the dropdown resource set next styles the
        // opened list.
        ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, withdrawChannels);
        channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_withdrawmoney_type.setAdapter(channelAdapter);

        sp_withdrawmoney_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same array the adapter was built from, so the chosen name
                // and the shown item always agree.
                tobankname = withdrawChannels[position];
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    //    申请提现
    private void submit() {
        // Trimming makes a whitespace-only entry such as "   " count as empty and trigger the
        // toast.
        String account = et_withdrawmoney_.getText().toString().trim();//账号
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String realName = et_withdrawmoney1_.getText().toString().trim();//实名
        if (TextUtils.isEmpty(realName)) {
            Toast.makeText(this, "实名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only emptiness is tested; the trimmed text, e.g. "50.00", is forwarded as a String
        // without parsing.
        String amount = et_withdrawmoney12_.getText().toString().trim();//金额
        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(this, "提现金额不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each value travels as a String extra under the keys the dialog screen reads; "type" "1"
        // marks a withdrawal, per the comment beside it.
        Intent intent = new Intent(WithdrawmoneyActivity.this, WalletDialogActivity.class);
        intent.putExtra("type", "1");//提现
        intent.putExtra("pre_price", amount);//金额
        intent.putExtra("tobankname", tobankname);//提现方式
        intent.putExtra("tobanknum", account);//账号
        intent.putExtra("toname", realName);//实名
        startActivity(intent);
        // Finishing means the back button after the dialog screen does not return to the filled-in
        // form.
        finish();


    }


}
