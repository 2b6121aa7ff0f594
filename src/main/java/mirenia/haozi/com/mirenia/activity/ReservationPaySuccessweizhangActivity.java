/*
 * Confirms a finished payment or recharge and offers two ways out: the order list or the main
 * screen. The "data" extra picks the wording. "0" means payment success; anything else, including
 * a missing extra, means recharge success and also hides the second payment line. The back key is
 * swallowed, so the user leaves only through the two buttons, and each of them finishes this
 * screen after starting the next one.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;

/**
 * 预约成功
 */
public class ReservationPaySuccessweizhangActivity extends BaseActivity implements View.OnClickListener {
    String type;
    private TextView tv_reservation_payment1;
    private TextView tv_reservation_payment;
   String orderNo;
    ImageView navBtnBack;

    TextView navTitle;
    TextView navTopBtnRight;
    Button bt_reservation_chakan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payweizhang_success);
        // initView must come before the type check below, because that check writes to
        // tv_reservation_payment1 and tv_reservation_payment, which are looked up only in
        // initView.
        initView();
        type = getIntent().getStringExtra("data");
        orderNo = getIntent().getStringExtra("data1");
        navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        navBtnBack.setVisibility(View.GONE);
        bt_reservation_chakan = (Button) findViewById(R.id.bt_reservation_chakan);
        bt_reservation_chakan.setOnClickListener(this);
        navTitle = (TextView) findViewById(R.id.navTitle);
        navTopBtnRight = (TextView) findViewById(R.id.navTopBtnRight);
        navTopBtnRight.setVisibility(View.VISIBLE);
        navTopBtnRight.setText("完成");
        navTopBtnRight.setOnClickListener(this);


        // Calling equals on the constant keeps a null extra from throwing and sends it to the
        // recharge branch.
        if("0".equals(type)){
            tv_reservation_payment1.setText("支付成功");
            navTitle.setText("支付成功");
        }else{
            tv_reservation_payment1.setText("充值成功");
            navTitle.setText("充值成功");
            tv_reservation_payment.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    /**
     * Returning true for KEYCODE_BACK consumes the key, so the screen stays open; every other key
     * returns false without reaching the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监控/拦截/屏蔽返回键
        return keyCode == KeyEvent.KEYCODE_BACK;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reservation_chakan:
                Intent itt=new Intent(this,TotalOrderActivity.class);
                startActivity(itt);
                finish();
                break;
            case R.id.navTopBtnRight:

                Intent itt1=new Intent(this,MainActivity.class);
                startActivity(itt1);
                finish();
                break;

        }
    }

    private void initView() {
        tv_reservation_payment1 = (TextView) findViewById(R.id.tv_reservation_payment1);
        tv_reservation_payment = (TextView) findViewById(R.id.tv_reservation_payment);
        tv_reservation_payment.setOnClickListener(this);

    }


}
