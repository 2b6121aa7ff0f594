/*
 * Compound view that lets the user choose between two payment options and reports the choice
 * through a pay button. initView inflates the layout into this view and routes every row, radio
 * button and the pay button to onClick. onClick keeps the two radio buttons mutually exclusive and
 * records the choice in type_pay. Pressing pay hands the current value to the registered listener.
 */
package mirenia.haozi.com.mirenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import mirenia.haozi.com.mirenia.R;

public class PayOptionsView extends LinearLayout implements View.OnClickListener {
	/**
	 * 银联支付
	 */
	private RelativeLayout yinlian_pay;
	/**
	 * 支付宝支付
	 */
	private RelativeLayout zhifubao_pay;
	
	private RadioButton recharge_pay_zfb_radio;
	private RadioButton recharge_pay_wx_radio;
	private RelativeLayout rl_recharge_pay_wx;
	private RelativeLayout rl_recharge_pay_zfb;
	private Button btn_pay;
	private ImageView yinlian_iv;
	private ImageView zhifubao_iv;
	/**
	 * Starts at 0, so pressing pay before any choice reports 0 unless setPayType was called.
	 */
	private int type_pay = 0;	// 0：支付宝，2 微信支付
	private int unClickColor;
	private int clickColor;
	private Context context;
	private View mView;
	private OnPayButtonListener listener;

	public void setOnPayButtonListener(OnPayButtonListener listener) {
		this.listener = listener;
	}
	
	public PayOptionsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public PayOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PayOptionsView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {

		// Inflating with this view as the root attaches the layout as children, so mView is this
		// view itself.
		mView = LayoutInflater.from(context).inflate(R.layout.recharge_mode_view, this);
		
		recharge_pay_zfb_radio = (RadioButton) mView.findViewById(R.id.recharge_pay_zfb_radio);
		recharge_pay_zfb_radio.setOnClickListener(this);
		recharge_pay_wx_radio = (RadioButton) mView.findViewById(R.id.recharge_pay_wx_radio);
		recharge_pay_wx_radio.setOnClickListener(this);
		
		rl_recharge_pay_wx = (RelativeLayout) mView.findViewById(R.id.rl_recharge_pay_wx);
		rl_recharge_pay_wx.setOnClickListener(this);
		rl_recharge_pay_zfb = (RelativeLayout) mView.findViewById(R.id.rl_recharge_pay_zfb);
		rl_recharge_pay_zfb.setOnClickListener(this);
		
		btn_pay = (Button) mView.findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
	}
	
	public void setPayType(int type){
		// Changes only the value reported by the pay button; the radio buttons keep their checked
		// state.
		type_pay = type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row and its radio button run identical code, so tapping either one gives the same
		// result.
		case R.id.rl_recharge_pay_zfb:
			recharge_pay_zfb_radio.setChecked(true);
			recharge_pay_wx_radio.setChecked(false);
			type_pay = 0;
			break;
		case R.id.recharge_pay_zfb_radio:
			recharge_pay_zfb_radio.setChecked(true);
			recharge_pay_wx_radio.setChecked(false);
			type_pay = 0;
			break;
		case R.id.rl_recharge_pay_wx:
			recharge_pay_zfb_radio.setChecked(false);
			recharge_pay_wx_radio.setChecked(true);
			type_pay = 2;
			break;
		case R.id.recharge_pay_wx_radio:
			recharge_pay_zfb_radio.setChecked(false);
			recharge_pay_wx_radio.setChecked(true);
			type_pay = 2;
			break;
		case R.id.btn_pay:
			// With no listener registered, the tap does nothing.
			if (listener != null){
				listener.onPayOnClick(type_pay);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives 0 or 2 as set in onClick, or whatever value setPayType stored.
	 */
	public interface OnPayButtonListener{
		void onPayOnClick(int type);
	}

}
