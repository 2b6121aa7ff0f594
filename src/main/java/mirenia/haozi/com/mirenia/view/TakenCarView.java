/*
 * Builds the detail card for one order from an OrderBo: it inflates a layout, fills in a status
 * label, departure time and price, and sets up one action button. The label and button text come
 * from the order status and the user type in LoginBo. A click on the button branches on its text.
 * Cancelling first posts a request for the cancel tips, shows a CancleTipDialog with the returned
 * reasons, then posts the cancel with the reason. Any other text opens RealTimeNativePayActivity
 * for the order. Callers place the card through getView, since the layout is not added to this
 * view.
 */
package mirenia.haozi.com.mirenia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.activity.RealTimeNativePayActivity;
import mirenia.haozi.com.mirenia.bo.CancleTipBo;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.bo.OrderBo;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * A LinearLayout subclass that keeps the order and the Activity, which is used for inflating,
 * network tasks, toasts and starting the payment screen.
 */
public class TakenCarView extends LinearLayout {

	private View mMainView;
	private RelativeLayout ry_takencar_money;
	private LinearLayout ly_takencar_qianfei, info_station_layout;
	private TextView tv_takencar_carName, title;
	private TextView tv_takencar_carNumber;
	/** 去支付 / 取消订单 按钮 */
	private Button tv_takencartype_billingWaitTime;
	private TextView tv_takencar_money;
	private TextView tv_takencar_qianfei;

	private TextView tv_takencar_chakan;
	private TextView tv_takencar_quxiao;
	private TextView tv_takencar_weizhanxinxi;
	private TextView tv_takencar_dikou;
	private RelativeLayout ry_takencartype;
	LatLng ll;
	String takeAddressId;
	boolean isOver = false;
	private boolean getCarCardAgain = false;
	private OrderBo orderBo;
	private Activity activity;

	/**
	 * initView reads orderBo right away, so the order is stored first and must not be null.
	 */
	public TakenCarView(Activity activity, OrderBo mcarOrderDetailBo) {
		super(activity, null);
		this.activity = activity;
		orderBo = mcarOrderDetailBo;
		initView(activity);
	}

	@SuppressLint("InflateParams")
	protected void initView(final Activity activity) {
		// With a null root, the layout parameters on the layout's top element are not applied
		// until a parent adds the view.
		mMainView = LayoutInflater.from(activity).inflate(
				R.layout.activity_takencartype, null);
		tv_takencar_carName = (TextView) mMainView
				.findViewById(R.id.tv_takencar_carName);
		tv_takencar_carNumber = (TextView) mMainView
				.findViewById(R.id.tv_takencar_carNumber);
		tv_takencar_money = (TextView) mMainView
				.findViewById(R.id.tv_takencar_money);
		tv_takencar_qianfei = (TextView) mMainView
				.findViewById(R.id.tv_takencar_qianfei);
		tv_takencar_chakan = (TextView) mMainView
				.findViewById(R.id.tv_takencar_chakan);
		tv_takencar_quxiao = (TextView) mMainView
				.findViewById(R.id.tv_takencar_quxiao);
		tv_takencar_weizhanxinxi = (TextView) mMainView
				.findViewById(R.id.tv_takencar_weizhanxinxi);
		tv_takencar_dikou = (TextView) mMainView
				.findViewById(R.id.tv_takencar_dikou);
		tv_takencartype_billingWaitTime = (Button) mMainView
				.findViewById(R.id.tv_takencartype_billingWaitTime);
		ly_takencar_qianfei = (LinearLayout) mMainView
				.findViewById(R.id.ly_takencar_qianfei);

		info_station_layout = (LinearLayout) mMainView
				.findViewById(R.id.info_station_layout);
		ry_takencar_money = (RelativeLayout) mMainView
				.findViewById(R.id.ry_takencar_money);
		ry_takencartype = (RelativeLayout) mMainView
				.findViewById(R.id.ry_takencartype);
		
		String statusText = null;
		// Any status other than -1 to 5 leaves statusText null, and the title shows empty. The action
		// button is only ever made visible here, never hidden. For other statuses its visibility
		// comes from the layout.
		switch (orderBo.getStatus()) {
		case -1:
			statusText = "已取消";
			break;
		case 0: {
			statusText = "未支付";
			// The pay button appears only when LoginBo.getTypes() returns the string "0";
			// otherwise the button keeps its layout visibility and text.
			if ("0".equals(LoginBo.getTypes())) {
				tv_takencartype_billingWaitTime.setVisibility(View.VISIBLE);
				tv_takencartype_billingWaitTime.setText("去支付");
			}
		}
			break;
		case 1: {
			statusText ="司机已接单";
			// Both branches do the same thing, so in status 1 the cancel button appears for every
			// user type, unlike statuses 0 and 5.
			if ("0".equals(LoginBo.getTypes())) {
				tv_takencartype_billingWaitTime.setVisibility(View.VISIBLE);
				tv_takencartype_billingWaitTime.setText("取消订单");
			}else{
				tv_takencartype_billingWaitTime.setVisibility(View.VISIBLE);
				tv_takencartype_billingWaitTime.setText("取消订单");
			}
		}
			break;
		case 2: {
			statusText ="司机正在赶来";
		}
			break;
		case 3: {
			statusText = "已上车";
		}
			break;
		case 4: {
			statusText = "完成";
		}
			break;
		case 5: {
			statusText = "等待司机接单";
			if ("0".equals(LoginBo.getTypes())) {
				tv_takencartype_billingWaitTime.setVisibility(View.VISIBLE);
				tv_takencartype_billingWaitTime.setText("取消订单");
			}
		}
			break;
		}

		tv_takencar_carName.setText(statusText);
		// The block is shown when Global.isEmpty reports the order's images as empty, and set to
		// GONE otherwise.
		if (Global.isEmpty(orderBo.getImgs()))
			ry_takencartype.setVisibility(View.VISIBLE);
		else
			ry_takencartype.setVisibility(View.GONE);
		// The label reads "出发时间：" followed by the start timestamp as formatted by
		// Global.stampToDate.
		tv_takencar_chakan.setText("出发时间：" + Global.stampToDate(orderBo.getStart_dt()));
		tv_takencar_money.setText(orderBo.getPrice());

		tv_takencartype_billingWaitTime
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The action is chosen by the button's current text. The cancel label set
						// for statuses 1 and 5 leads to cancellation, and any other text,
						// including "去支付" or the layout's own text, leads to payment.
						if (tv_takencartype_billingWaitTime.getText()
								.equals("取消订单")) {
							// 先获取取消提示和原因，再弹出取消对话框
							Map<String, Object> tipParams = new HashMap<String, Object>();
							// The tip request carries only the order id.
							tipParams.put("order_id", orderBo.getOrder_id());
							NetInteraction.requestInteraction(
									new NetTask(activity) {
										@Override
										public void doInUI(Response response,
												Integer transfer) {
											JSONUtil
													.getJSONObject(response
															.jSON(), "data");
											// The tip response is parsed into a CancleTipBo, whose
											// reasons fill the dialog and whose content becomes
											// its title.
											CancleTipBo cancleTipBo = JsonToObject
													.getObject(response.result,
															CancleTipBo.class);

											String code = JSONUtil
													.getStringNoEmpty(response
															.jSON(), "code");
											// Only a code of "1" opens the dialog; any other code
											// ends the click with no message.
											if ("1".equals(code)) {
												final CancleTipDialog cancelTipDialog = new CancleTipDialog(
														activity, cancleTipBo
																.getReasons());
												cancelTipDialog
														.setCancel(
																"取消订单",
																new View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {
																		cancelTipDialog
																				.getReason();
																		// An empty reason shows a prompt toast and closes
																		// the dialog without sending anything, so the user
																		// must tap the button again to retry.
																		if ("".equals(cancelTipDialog
																				.getReason())) {
																			Global.makeText(
																					activity,
																					"请输入取消原因");
																			cancelTipDialog
																					.dismiss();
																		} else {
																			Map<String, Object> netParams = new HashMap<String, Object>();
																			netParams
																					.put("order_id",
																							orderBo.getOrder_id());
																			netParams
																					.put("reason",
																							cancelTipDialog
																									.getReason());
																			NetInteraction
																					.requestInteraction(
																							new NetTask(
																									activity) {
																								@Override
																								public void doInUI(
																										Response cancelResponse,
																										Integer transfer) {
																									JSONUtil
																											.getJSONObject(
																													cancelResponse
																															.jSON(),
																													"data");
																									String cancelCode = JSONUtil
																											.getStringNoEmpty(
																													cancelResponse
																															.jSON(),
																													"code");
																									// On success the dialog closes and a toast confirms
																									// it; on any other code the dialog stays open and
																									// nothing is shown.
																									if ("1".equals(cancelCode)) {
																										cancelTipDialog
																												.dismiss();
																										Global.makeText(
																												activity,
																												"取消订单成功");

																									}
																								}
																							},
																							"https://www.server.example/mirenia/index.php/app/order/cancle",
																							netParams,
																							"post",
																							null,
																							true);
																		}
																	}
																});
												// The second button only closes the dialog and
												// leaves the order as it is.
												cancelTipDialog
														.setConfirm(
																"再想想",
																new View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {
																		cancelTipDialog
																				.dismiss();
																	}
																});
												cancelTipDialog
														.setTitleText(cancleTipBo
																.getContent());
											}
										}
									}, "https://www.server.example/mirenia/index.php/app/order/cancle_tip", tipParams,
									"post", null, true);
						} else {
							// The payment screen receives the order number, price, title and
							// description as extras, and the price is the same string shown on the
							// card.
							String orderSn = orderBo.getOrder_sn();
							String money = orderBo.getPrice();

							Intent intent = new Intent(activity,
									RealTimeNativePayActivity.class);
							intent.putExtra("orderNo", orderSn);
							intent.putExtra("money", money);
							intent.putExtra("title", orderBo.getTitle());
							intent.putExtra("desc", orderBo.getDesc());
							activity.startActivity(intent);
						}

					}
				});
	}

	/**
	 * Returns the inflated card; callers must add it to their own layout to display it.
	 */
	public View getView() {
		return mMainView;
	}

}
