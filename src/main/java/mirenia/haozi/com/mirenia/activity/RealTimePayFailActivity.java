/*
 * Shown after a failed Alipay payment, with the order number taken from the intent. The back key
 * is swallowed, so the user leaves only through one of three actions: 完成 returns to MainActivity,
 * bt_reservation_payment closes this screen to reveal the payment screen still below it, and
 * bt_reservation_chakan opens TotalOrderActivity.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;

/**
 * 实时陪驾订单支付失败
 */
public class RealTimePayFailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView navBtnBack;
	private TextView navTitle;
	private TextView navTopBtnRight;
	private LinearLayout layout_title;
	private Button bt_reservation_chakan;
	private Button bt_reservation_payment;
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_time_pay_fail);
		orderNo = getIntent().getStringExtra("orderNo");
		init();
	}

	private void init() {
		layout_title = (LinearLayout)findViewById(R.id.layout_title);
		// The title bar gets a white background and a hidden back arrow, and the right-hand 完成
		// button is made visible, so the bar offers no way back.
		layout_title.setBackgroundResource(R.color.white);
		navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.GONE);
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("支付失败");
		navTitle.setTextColor(getResources().getColor(R.color.btn_color));

		navTopBtnRight = (TextView) findViewById(R.id.navTopBtnRight);
		navTopBtnRight.setText("完成");
		navTopBtnRight.setTextColor(getResources().getColor(R.color.btn_color));
		navTopBtnRight.setVisibility(View.VISIBLE);
		navTopBtnRight.setOnClickListener(this);

		bt_reservation_chakan = (Button) findViewById(R.id.bt_reservation_chakan);
		bt_reservation_chakan.setOnClickListener(this);

		bt_reservation_payment = (Button) findViewById(R.id.bt_reservation_payment);
		bt_reservation_payment.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for the back key so the system never handles it. Every other key gets false
		// and is not passed to super.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.navTopBtnRight:

				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.bt_reservation_payment:
				finish();
				break;
			case R.id.bt_reservation_chakan:
				startActivity(new Intent(this, TotalOrderActivity.class));
				finish();
				break;
		}
		
	}

}
