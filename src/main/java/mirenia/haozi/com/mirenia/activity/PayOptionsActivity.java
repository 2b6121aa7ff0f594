/*
 * Runs a balance top-up: the user types an amount and picks Alipay or WeChat in PayOptionsView.
 * The chain is onPayOnClick to pay, which asks the server for an order (body, money, ordersn,
 * tit), then zfbPay or wxPay. Alipay's payV2 blocks, so it runs on a new thread and posts its
 * result map to mHandler, which calls payOver on the UI thread. WeChat is handed to WxPayHelper,
 * and this screen does not wait for its result. The class is its own TextWatcher and limits the
 * amount to two decimals.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.AliPayResult;
import mirenia.haozi.com.mirenia.bo.UnifiedorderResult;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import mirenia.haozi.com.mirenia.utils.WxPayHelper;
import mirenia.haozi.com.mirenia.view.PayOptionsView;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class PayOptionsActivity extends BaseActivity implements View.OnClickListener,PayOptionsView.OnPayButtonListener ,TextWatcher {
	private ImageView navBtnBack;
	private TextView navTitle;
	private PayOptionsView payOptionsView;
	private EditText pay_money_et;
	/**
	 * String extra "data". Only the value "0" skips the success or failure screen in payOver; a
	 * missing extra acts like any other value.
	 */
	private String type;
	/**
	 * Re-entrancy guard: onTextChanged calls setText, which fires onTextChanged again.
	 */
	private boolean isChanged = false;

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread even though the Alipay
	 * thread sends the message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);

			// 判断resultStatus 为9000则代表支付成功

			if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
				payOver(true);
			} else {
				payOver(false);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pay_options);
		type=getIntent().getStringExtra("data");

		initView();
	}

	private void initView() {
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("充值");
		navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
		navBtnBack.setOnClickListener(this);
		pay_money_et = (EditText) findViewById(R.id.pay_money_et);
		pay_money_et.addTextChangedListener(this);

		payOptionsView= (PayOptionsView) findViewById(R.id.payOptionsView);
		payOptionsView.setOnPayButtonListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navBtnBack:
				finish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onPayOnClick(int pay_type) {
		String pay_money = pay_money_et.getText().toString();
		if (TextUtils.isEmpty(pay_money)) {
			Global.makeText(this, "请输入金额");
		} else {
			// 例如只输入"."时无法解析，按无效金额处理
			double amount;
			try {
				amount = Double.parseDouble(pay_money);
			} catch (NumberFormatException e) {
				amount = 0;
			}
			// pay_type 0 means Alipay and every other value means WeChat, as chosen in pay.
			if (amount > 0.00) {
				pay(pay_type,pay_money);
			} else {
				Global.makeText(this, "请输入正确的金额");
			}
		}
	}
	/**
	 * A body over 128 characters is cut to its first 127 characters. The reply is parsed into
	 * UnifiedorderResult and sent to WeChat with the tag "3", after "payType" is stored as "1".
	 */
	public void wxPay(String body,String money,String order_id,String tit) {
		Map<String, Object> netParams = new HashMap<String, Object>();
		if (body.length() > 128) {
			netParams.put("body", body.substring(0, 127));
		} else {
			netParams.put("body", body);
		}
		netParams.put("orderId", order_id);
		netParams.put("pre_price", money);
		netParams.put("optioncode", 2);
		netParams.put("subject", tit);
		NetInteraction.requestInteraction(new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonobj = response.jSON();
				SPUtil.put("payType", "1");
				UnifiedorderResult unifiedorderResult = JsonToObject.getObject(response.result, UnifiedorderResult.class);
				WxPayHelper.sendReq(PayOptionsActivity.this, unifiedorderResult, "3");
			}
		}, "https://www.server.example/mirenia/index.php/api/weixinpay/weixinpay/", netParams, "post",
				null, true);
	}

	/**
	 * The server replies with a signed order string under "data", which payV2 turns into the
	 * Alipay checkout. payV2 blocks until checkout ends, so it must not run on the UI thread.
	 */
	private void zfbPay(String body,String money,String order_id,String tit) {
		Map<String, Object> netParams = new HashMap<String, Object>();
		netParams.put("body", body);
		netParams.put("orderId", order_id);
		netParams.put("pre_price", money);
		netParams.put("optioncode", 2);
		netParams.put("subject", tit);
		NetInteraction.requestInteraction(new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonobj = response.jSON();
				final String orderInfo = JSONUtil.getStringNoEmpty(jsonobj, "data");
				// 创建独立线程支付
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(PayOptionsActivity.this);
						Map<String, String> result = alipay.payV2(orderInfo, true);
						// 将消息发给mHandler
						Message msg = new Message();
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		}, "https://www.server.example/alipay-sdk/aop/test/pay.php", netParams, "post",
				null, true);

	}
	/**
	 * Step one of both payment paths: it registers the recharge order, then passes the order
	 * fields to the chosen channel.
	 */
	private void pay(final int pay_type,String money) {
		netParams.put("money", money);
		NetInteraction.requestInteraction(new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonobj = response.jSON();
				String body = JSONUtil.getStringNoEmpty(JSONUtil.getJSONObject(jsonobj, "data"), "body");
				String money = JSONUtil.getStringNoEmpty(JSONUtil.getJSONObject(jsonobj, "data"), "money");
				String order_id = JSONUtil.getStringNoEmpty(JSONUtil.getJSONObject(jsonobj, "data"), "ordersn");
				String tit = JSONUtil.getStringNoEmpty(JSONUtil.getJSONObject(jsonobj, "data"), "tit");
				if (pay_type == 0) {//支付宝
					zfbPay(body, money,order_id,tit);
				} else {//微信
					wxPay(body, money,order_id,tit);
				}
			}
		}, "https://www.server.example/mirenia/index.php/app/money/recharge", netParams, "post",
				null, false);
	}
	/**
	 * Runs only for the Alipay path, from mHandler. It always finishes this screen, after opening
	 * the result screen when type is not "0".
	 */
	private void payOver(boolean isSuccess) {
		if (!"0".equals(type)) {

			if (isSuccess) {
				Intent intent1 = new Intent(this, ReservationPaySuccessweizhangActivity.class);
				intent1.putExtra("data", "1");
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(PayOptionsActivity.this, RealTimePayFailActivity.class);
				startActivity(intent1);
			}
		}
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Keeps at most two digits after the first '.'. For "12.345", i=2 and 5<6, so the text
		// becomes "12"+".34"="12.34". "12.34" is left as is, since 5<5 fails.
		if (!isChanged) {
			String s2 = s.toString();
			isChanged = true;
			for (int i = 0; i <= s2.length() - 1; i++) {
				char c = s2.charAt(i);
				if ('.' == c && i + 3 < s2.length()) {
					s2 = s2.substring(0, i) + s2.substring(i, i + 3);
					break;
				}
			}
			pay_money_et.setText(s2);
			// Moves the cursor to the end, because setText would otherwise put it back at the
			// start.
			pay_money_et.setSelection(pay_money_et.length());
			isChanged = false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
