/*
 * Runs the code-based phone verification step for registration, password recovery or
 * payment-password setup, chosen by the int extra "data" (0, 1 or 2). Two text watchers enable the
 * send-code and next-step buttons only while the phone number is valid, and once the code field is
 * also non-empty for next-step. Sending a code posts through NetInteraction; netTask.doInUI then
 * starts the one-second countdown runnable that keeps the send button locked for 60 seconds, and
 * stopTimekeeping unlocks it. Next-step hands the typed code and phone number to the activity for
 * the current type, which checks the code with the server. responseData and its helpers turn a
 * login reply into a jump to profile completion or to the caller-supplied class.
 */
package mirenia.haozi.com.mirenia.activity;

import android.Manifest;
import android.app.Activity;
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
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.AlertDialogUtils;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.view.MainPageUseCarDialog;
import mirenia.haozi.com.mirenia.view.TelDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面(免密)
 */
public class NoPasswordLoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageView navBtnBack;
	private TextView navTitle;
	private Handler mHandler = new Handler();
	private EditText mobileNumber, checkCode;
	private ImageView mobile_del_iv, checkCode_del_iv;
	private Button getCheckCode, nextStep;
	/**
	 * Trimmed text of the code field, captured only when next-step is tapped.
	 */
	private String codeNumber;
	public final static int CALL_PHONE_REQUEST_CODE = 2;// 调用系统来电电话的请求码
	private static final String code_url = "web/loginWeb/v2/getLoginCheckCode.ihtml";//获取验证码
	private static final String login_url = "web/loginWeb/loginWithOutPW.ihtml";//登陆
	private TelDialog telDialog;
	private MainPageUseCarDialog mainPageUseCarDialog;
	/**
	 * Optional activity to open after a complete login, read from the serializable "class" extra;
	 * null means none is started.
	 */
	private Class clas;
	/**
	 * Flow selector: 0 register, 1 forgot password, 2 set payment password. It drives the title,
	 * the typex request value and the next-step target.
	 */
	private int type = 0;
	/**
	 * Handles the send-code reply on the UI thread; getCheckCode passes it to every request it
	 * makes.
	 */
	private NetTask netTask = new NetTask(this) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject jsonobj = response.jSON();
			AlertDialogUtils.dismissLoading();
			String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
			String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");

			System.out.println("msg= " + msg);
			// Only the exact string "200" counts as success; any other code shows the server's msg
			// and leaves the button as it was.
			if (code.equals("200")) {
				mHandler.removeCallbacks(runnable);// 倒计时中再次获取：重新从60秒开始，只留一个计时
				elapsedSeconds = 0;
				mHandler.postDelayed(runnable, 1000);
				getCheckCode.setEnabled(false);
			} else {
				Global.makeText(NoPasswordLoginActivity.this, msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_password_login);
		// A missing extra defaults to 0, so the screen acts as the registration flow.
		type = getIntent().getIntExtra("data", 0);
		// Read before initView so checkUserInfoIsComplete can use it later.
		clas = (Class) getIntent().getSerializableExtra("class");
		// FLAG_SECURE keeps this window out of screenshots and screen recordings while the phone
		// and code are visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		initView();
		if (type == 0) {
			navTitle.setText("注册");
		} else if (type == 1) {//忘记密码
			navTitle.setText("忘记密码");
		} else if (type == 2) {//设置钱包密码
			navTitle.setText("设置支付密码");
		}
	}

	/**
	 * Must run before the title is set in onCreate, since navTitle is only looked up here.
	 */
	public void initView() {
		telDialog = new TelDialog(this);
		mobile_del_iv = (ImageView) findViewById(R.id.mobile_del_iv);
		mobile_del_iv.setOnClickListener(this);
		checkCode_del_iv = (ImageView) findViewById(R.id.checkCode_del_iv);
		checkCode_del_iv.setOnClickListener(this);
		getCheckCode = (Button) findViewById(R.id.getCheckCode);
		getCheckCode.setOnClickListener(this);
		nextStep = (Button) findViewById(R.id.nextStep);
		nextStep.setOnClickListener(this);
		mobileNumber = (EditText) findViewById(R.id.mobilePhone);
		mobileNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() > 0) {
					mobile_del_iv.setVisibility(View.VISIBLE);
				} else {
					mobile_del_iv.setVisibility(View.GONE);
				}
				// Runs on every keystroke, so the button turns enabled only at the exact moment
				// the text becomes 11 valid digits.
				if (isMobileNO(mobileNumber.getText().toString())) {
					getCheckCode
							.setBackgroundResource(R.drawable.bg_btn);
					getCheckCode.setTextColor(getResources().getColor(
							R.color.background_color));
					getCheckCode.setEnabled(true);
				} else {
					getCheckCode
							.setBackgroundResource(R.drawable.bg_unbtn);
					getCheckCode.setTextColor(getResources().getColor(
							R.color.background_color));
					getCheckCode.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		checkCode = (EditText) findViewById(R.id.checkCode);
		checkCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() > 0) {
					checkCode_del_iv.setVisibility(View.VISIBLE);
				} else {
					checkCode_del_iv.setVisibility(View.GONE);
				}
				// Both conditions are checked, but this runs only when the code field changes;
				// editing the phone alone does not re-evaluate next-step.
				if (s.length() > 0 && isMobileNO(mobileNumber.getText().toString())) {
					nextStep
							.setBackgroundResource(R.drawable.bg_btn);
					nextStep.setTextColor(getResources().getColor(
							R.color.background_color));
					nextStep.setEnabled(true);
				} else {
					nextStep
							.setBackgroundResource(R.drawable.bg_unbtn);
					nextStep.setTextColor(getResources().getColor(
							R.color.background_color));
					nextStep.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		navTitle = (TextView) findViewById(R.id.navTitle);
		navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
		navBtnBack.setOnClickListener(this);
	}

	/**
	 * The loading dialog is shown first and is dismissed in netTask.doInUI when the reply arrives.
	 */
	private void getCheckCode() {
		AlertDialogUtils.showLoading(NoPasswordLoginActivity.this);

		String mobile = mobileNumber.getText().toString();

		if (TextUtils.isEmpty(mobile)) {
			Global.makeText(this, "请输入正确的手机号码");
		} else if (isMobileNO(mobile)) {
			Map<String, Object> params = new HashMap<String, Object>();
			if (TextUtils.isEmpty(mobile)) {
				Global.makeText(this, "请输入正确的手机号码");
			} else {
				netParams.put("phone", mobile);
				netParams.put("outtim", 15);
				// Maps type to the server's typex: 0→1, 1→2, 2→3; any other type sends no typex.
				if (type == 0) {//注册
					netParams.put("typex", 1);
				} else if (type == 1) {//忘记密码
					netParams.put("typex", 2);
				} else if (type == 2) {//设置钱包密码
					netParams.put("typex", 3);
				}
				// Sent through the shared netTask, so the countdown starts only after the server
				// answers "200".
				NetInteraction.requestInteraction(
						netTask, "https://www.server.example/mirenia/index.php/home/Vcode/GetSMScode", netParams, "post",
						null, false);
				AlertDialogUtils.setText("正在获取验证码...");
			}
		} else {

			Global.makeText(this, "请输入正确的手机号码");
		}

	}

	/**
	 * 验证手机格式：以1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// One leading 1 followed by ten digits, 11 in total: "13800000000" matches, while the
		// 10-digit "1380000000" and "23800000000" do not.
		String telRegex = "^[1][0-9][0-9]{9}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}


	/**
	 * Each tick relabels and disables the send button. Started with elapsedSeconds 0, the first
	 * tick (one second after the start) shows 60s; each later tick shows one second less.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// 倒计时，每秒刷新一次按钮文字
			long remainingTime = 60 - elapsedSeconds;
			getCheckCode.setText("验证码(" + remainingTime + "s)");
			getCheckCode
					.setBackgroundResource(R.drawable.bg_unbtn);
			getCheckCode.setTextColor(getResources().getColor(R.color.background_color));
			getCheckCode.setEnabled(false);

			// Ticks with elapsedSeconds 0 to 59 schedule another second. The tick at 60 shows "0s"
			// and stops, so the lock lasts about 61 seconds.
			if (elapsedSeconds < 60) {

				mHandler.postDelayed(this, 1000);
			} else {
				// 如果倒计时完成，停掉计时器。
				stopTimekeeping();
			}
			elapsedSeconds++;
		}
	};

	/**
	 * Seconds shown so far. Callers that start a fresh countdown set it to 0 before posting.
	 */
	private int elapsedSeconds = 0;

	/**
	 * Removes any pending tick, then reopens the button only if the current phone text is still a
	 * valid number.
	 */
	private void stopTimekeeping() {
		elapsedSeconds = 1;
		mHandler.removeCallbacks(runnable);
		// Valid numbers get the resend label and an enabled button; otherwise the button returns
		// to its initial label and stays disabled.
		if (isMobileNO(mobileNumber.getText().toString())) {
			getCheckCode.setText("重新发送");
			getCheckCode
					.setBackgroundResource(R.drawable.bg_btn);
			getCheckCode.setTextColor(getResources().getColor(
					R.color.background_color));
			getCheckCode.setEnabled(true);
		} else {
			getCheckCode.setText("获取验证码");
			getCheckCode
					.setBackgroundResource(R.drawable.bg_unbtn);
			getCheckCode.setTextColor(getResources().getColor(R.color.background_color));
			getCheckCode.setEnabled(false);
		}
	}

	/**
	 * Dispatches by request path. A 200 on the code path toasts any returned checkCode and starts
	 * the countdown; a 200 on the login path goes on to responseDataOfLogin.
	 */
	public void responseData(String json, String url) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.getInt("code");
			if (code == 200) {
				if (url.equals(code_url)) {
					if (jsonObject.has("checkCode")) {
						String checkCode = jsonObject.getString("checkCode");
						Global.makeText(this, checkCode);
					}
					mHandler.postDelayed(runnable, 1000);
					getCheckCode.setEnabled(false);
				} else if (url.equals(login_url)) {
					responseDataOfLogin(json);
				}
			} else if (code == 2001) {
				// Code 2001 opens the retry-or-contact dialog with the server's datas text; other
				// codes just toast it.
				showDialog(jsonObject.getString("datas"));
			} else {
				Global.makeText(this, jsonObject.getString("datas"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first button only dismisses. The second dials customer service, asking for CALL_PHONE
	 * first when it is not yet granted.
	 */
	public void showDialog(String explain) {
		mainPageUseCarDialog = new MainPageUseCarDialog(this);
		mainPageUseCarDialog.setExplain(explain);
		mainPageUseCarDialog.setButton1("明日再试", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mainPageUseCarDialog.dismiss();
			}
		});
		mainPageUseCarDialog.setButton2("联系客服", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mainPageUseCarDialog.dismiss();
				if (ContextCompat.checkSelfPermission(NoPasswordLoginActivity.this, Manifest.permission.CALL_PHONE)
						!= PackageManager.PERMISSION_GRANTED) {
					// The outcome comes back in onRequestPermissionsResult under
					// CALL_PHONE_REQUEST_CODE.
					ActivityCompat.requestPermissions(NoPasswordLoginActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
				}else {
					telDialog.goTel(NoPasswordLoginActivity.this);
				}
			}
		});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Branches on the request code only: a reply for CALL_PHONE_REQUEST_CODE opens
		// telDialog.goTel, and any other request code shows the denied toast.
		if (requestCode==CALL_PHONE_REQUEST_CODE) {//拨打电话
			telDialog.goTel(NoPasswordLoginActivity.this);
		} else {
			Toast.makeText(this, "权限已拒绝", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Replies other than 200 are ignored here, and bad JSON is only logged.
	 */
	public void responseDataOfLogin(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.getInt("code");
			if (code == 200) {
				String datas = jsonObject.getString("datas");
				checkUserInfoIsComplete(datas);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getString throws when either key is absent, which lands in the catch and skips the whole
	 * redirect.
	 */
	public void checkUserInfoIsComplete(String datas) {
		try {
			JSONObject jsonObject = new JSONObject(datas);
			String memberName = jsonObject.getString("memberName");
			String idCard = jsonObject.getString("idCard");
			// isNull also catches a JSON null, which getString would return as a non-empty text.
			if (TextUtils.isEmpty(memberName)
					|| jsonObject.isNull("memberName")
					|| jsonObject.isNull("idCard")
					|| TextUtils.isEmpty(idCard)) {
				// The phone is passed under the key "mobliePhone", spelled as
				// LoginFillInfoActivity expects it.
				Intent intent = new Intent(this, LoginFillInfoActivity.class);
				intent.putExtra("mobliePhone",
						jsonObject.getString("mobilePhone"));
				startActivity(intent);
			} else {

				// A complete profile returns RESULT_OK to the caller whether or not a follow-up
				// class was given.
				if (clas != null) {
					Intent intent = new Intent(this, clas);

					startActivity(intent);
				}
				setResult(Activity.RESULT_OK);
				finish();
			}
			// Runs in both branches: it stops the countdown and resets the send button and code
			// field.
			mHandler.removeCallbacks(runnable);
			getCheckCode.setText("获取验证码");
			getCheckCode.setEnabled(true);
			checkCode.setText("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		// Clearing a field also disables the button that depends on it, because setText("") does
		// not hide the clear icons on its own.
		switch (v.getId()) {
			case R.id.mobile_del_iv:
				mobileNumber.setText("");
				mobile_del_iv.setVisibility(View.GONE);
				getCheckCode.setEnabled(false);
				break;
			case R.id.getCheckCode:
				getCheckCode();
				break;
			case R.id.checkCode_del_iv:
				checkCode.setText("");
				checkCode_del_iv.setVisibility(View.GONE);
				nextStep.setEnabled(false);
				break;
			case R.id.nextStep:
				// 验证码由下一步的请求（注册、重置密码、设置支付密码）交服务器核对
				codeNumber = checkCode.getText().toString().trim();
				// Any type other than 0 or 1 goes to the payment-password screen.
				Intent intent;
				if (type == 0) {//注册
					intent = new Intent(this, LoginFillInfoActivity.class);
					intent.putExtra("data2", "0");
				} else if (type == 1) {//忘记密码
					intent = new Intent(this, GetBackPasswordActivity.class);
				} else {//设置钱包密码
					intent = new Intent(this, WalletSetPasswordActivity.class);
				}
				// Every target gets the code as "data" and the phone as "data1"; this screen then
				// closes.
				intent.putExtra("data", codeNumber);
				intent.putExtra("data1", mobileNumber.getText().toString());
				startActivity(intent);
				finish();

				break;
			case R.id.navBtnBack:
				cancelLoginView();
				break;
			default:
				break;
		}

	}

	/**
	 * Reports a cancel to the caller, then hides the keyboard using the phone field's window
	 * token.
	 */
	private void cancelLoginView() {
		setResult(Activity.RESULT_CANCELED);
		finish();
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mobileNumber.getWindowToken(), 0);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes; cancelLoginView then sets the cancel result and
		// hides the keyboard.
		super.onBackPressed();
		cancelLoginView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the countdown stops touching views after the activity is
		// destroyed.
		mHandler.removeCallbacks(runnable);
	}

}
