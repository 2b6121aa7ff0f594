/*
 * Lets the user pay for a real-time order by Alipay, WeChat Pay or wallet balance. onCreate reads
 * orderNo, money, title and desc from the intent, selects Alipay, and asks the coupondk endpoint
 * for a coupon; when it answers code 200 the discount is subtracted from money, which every later
 * payment request sends. onResume refreshes the wallet balance into myMoney, and choosing the
 * wallet row compares that balance with the shown amount to set the submit button to either
 * recharge or confirm. Submit dispatches on the checked radio button, and the Alipay result comes
 * back through mHandler to payOver, which opens a success or failure screen.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.AliPayResult;
import mirenia.haozi.com.mirenia.bo.CoupondkBo;
import mirenia.haozi.com.mirenia.bo.UnifiedorderResult;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.DoubleUtil;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import mirenia.haozi.com.mirenia.utils.WxPayHelper;
import mirenia.haozi.com.mirenia.view.CancelPayDialog;
import mirenia.haozi.com.mirenia.view.CusProgressDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 实时陪驾订单 到此支付
 */
public class RealTimeNativePayActivity extends BaseActivity implements View.OnClickListener {
    private String payType;
    private String orderNo;
    private String title;
    private String desc;
    //是否为新订单创建付款
    private boolean isNewOrder;
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private int orderStatus;
    /**
     * 支付宝支付
     */
    private static final int ALI_PAY_FLAG = 1;
    private RadioButton real_time_native_pay_zfb_radio, real_time_native_pay_wx_radio;//支付方式
    private Button paySummit;//提交到此支付
    /**
     * Amount to pay, parsed from the intent's "money" string; the coupon callback in onCreate
     * reduces it, and zfbPay, wxPay and qbPay all send whatever value it holds at the moment of
     * the tap.
     */
    Double money;
    private CusProgressDialog progressDialog;
    private TextView navTitle;
    private ImageView navBack;
    private TextView moneyTv;
    private RelativeLayout rl_real_time_native_pay_zfb, rl_real_time_native_pay_wx;//选择支付的控件.
    private LinearLayout lin_walle;
    private TextView tv_native_pay_youhuiquan;
    //钱包支付
    private LinearLayout ly_natvie_pay_qian;
    private RadioButton qb;
    /**
     * Wallet balance as returned by getwalletinfo; null until the first response, and
     * updatePayButtonForBalance turns null or empty into "0" before comparing.
     */
    private String myMoney;
    private RelativeLayout rl_real_time_native_pay_qb;
    private TextView tv_real_time_native_pay_qb_money;
    private String payMoney = "0";
    private LinearLayout tv_reservation_payment2, tv_reservation_payment21;
    private TextView real_time_native_pay_description_tv1, real_time_native_pay_money_tv1;
    private View view_zhifubao;
    private View view_qianbao;
    private String activity;
    /**
     * Created on the main thread, so messages posted from the Alipay worker thread in zfbPay are
     * handled on the UI thread, where payOver can start activities. msg.obj is the map returned by
     * PayTask.payV2.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AliPayResult payResult = new AliPayResult((Map<String,String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                payOver(true);
            } else {
                payOver(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time_native_pay);
        orderNo = this.getIntent().getStringExtra("orderNo");
        // Double.valueOf throws if the "money" extra is missing or not a number, so callers must
        // always supply it as a numeric string.
        money = Double.valueOf(this.getIntent().getStringExtra("money"));
        title = this.getIntent().getStringExtra("title");
        desc = this.getIntent().getStringExtra("desc");
        initView();

        // Alipay is the default method; qb, wx and zfb exist only after initView has run, so this
        // must follow it.
        qb.setChecked(false);
        wx.setChecked(false);
        zfb.setChecked(true);

        // These keys go into the shared netParams map, which getMoney later sends again to
        // getwalletinfo with the same contents.
        netParams.put("ordertype", "0");
        netParams.put("orderid", orderNo);
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {

                JSONObject jsonobj = response.jSON();
                CoupondkBo coupondkBo = JsonToObject.getObject(response.result, CoupondkBo.class);
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                if ("200".equals(code)) {
                    tv_native_pay_youhuiquan.setVisibility(View.VISIBLE);
                    ly_natvie_pay_qian.setVisibility(View.VISIBLE);
                    moneyTv.setText(money + "");
                    // Example: money 100 and a coupon of 20 show 80 here while moneyTv keeps 100;
                    // the next line makes 80 the amount sent to the payment endpoints. Until this
                    // callback runs, money still holds the undiscounted value.
                    real_time_native_pay_money_tv1.setText("" + DoubleUtil.sub(money, coupondkBo.getMoney()));
                    tv_native_pay_youhuiquan.setText("优惠券抵扣：-\u00A5" +coupondkBo.getMoney());
                    money = DoubleUtil.sub(money, coupondkBo.getMoney());

                } else {
                    // With no coupon the full amount is shown and the coupon rows are hidden;
                    // updatePayButtonForBalance later parses this text as a BigDecimal, so it
                    // relies on one of these branches having written it.
                    real_time_native_pay_money_tv1.setText("" + money);
                    tv_native_pay_youhuiquan.setVisibility(View.GONE);
                    ly_natvie_pay_qian.setVisibility(View.GONE);
                }

            }
        }, "https://www.server.example/mirenia/index.php/app/money/coupondk", netParams, "post", null, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever the screen comes back to the front, for example
        // after the recharge screen, so the balance used for the wallet check is refreshed.
        getMoney();
    }

    /**
     * Looks up the views and registers this activity as click listener. zfb and
     * real_time_native_pay_zfb_radio, like wx and real_time_native_pay_wx_radio, refer to the same
     * view, so onClick receives the radio id for both. Also reads orderStatus (default -1) and
     * isNewOrder (default false) from the intent.
     */
    public void initView() {
        view_zhifubao = findViewById(R.id.view_zhifubao);
        view_qianbao = findViewById(R.id.view_qianbao);
        tv_real_time_native_pay_qb_money = (TextView) this.findViewById(R.id.tv_real_time_native_pay_qb_money);
        moneyTv = (TextView) this.findViewById(R.id.real_time_native_pay_money_tv);
        navTitle = (TextView) this.findViewById(R.id.navTitle);
        navTitle.setText("选择支付方式");
        navBack = (ImageView) this.findViewById(R.id.navBtnBack);
        navBack.setOnClickListener(this);
        zfb = (RadioButton) this.findViewById(R.id.real_time_native_pay_zfb_radio);
        zfb.setOnClickListener(this);
        qb = (RadioButton) this.findViewById(R.id.real_time_native_pay_qb_radio);
        qb.setOnClickListener(this);
        wx = (RadioButton) this.findViewById(R.id.real_time_native_pay_wx_radio);
        wx.setOnClickListener(this);
        paySummit = (Button) this.findViewById(R.id.real_time_native_pay_summit_btn);
        paySummit.setOnClickListener(this);
        lin_walle = (LinearLayout) this.findViewById(R.id.lin_walle);
        rl_real_time_native_pay_qb = (RelativeLayout) this.findViewById(R.id.rl_real_time_native_pay_qb);
        rl_real_time_native_pay_qb.setOnClickListener(this);
        rl_real_time_native_pay_zfb = (RelativeLayout) this.findViewById(R.id.rl_real_time_native_pay_zfb);
        rl_real_time_native_pay_zfb.setOnClickListener(this);
        rl_real_time_native_pay_wx = (RelativeLayout) this.findViewById(R.id.rl_real_time_native_pay_wx);
        rl_real_time_native_pay_wx.setOnClickListener(this);
        real_time_native_pay_zfb_radio = (RadioButton) this.findViewById(R.id.real_time_native_pay_zfb_radio);
        real_time_native_pay_zfb_radio.setOnClickListener(this);
        real_time_native_pay_wx_radio = (RadioButton) this.findViewById(R.id.real_time_native_pay_wx_radio);
        real_time_native_pay_wx_radio.setOnClickListener(this);
        progressDialog = new CusProgressDialog(this);
        orderStatus = this.getIntent().getIntExtra("orderStatus", -1);
        isNewOrder = this.getIntent().getBooleanExtra("isNewOrder", false);
        tv_reservation_payment2 = (LinearLayout) findViewById(R.id.tv_reservation_payment2);
        tv_reservation_payment2.setOnClickListener(this);
        ly_natvie_pay_qian = (LinearLayout) findViewById(R.id.ly_natvie_pay_qian);
        ly_natvie_pay_qian.setOnClickListener(this);
        real_time_native_pay_description_tv1 = (TextView) this.findViewById(R.id.real_time_native_pay_description_tv1);
        real_time_native_pay_description_tv1.setOnClickListener(this);
        real_time_native_pay_money_tv1 = (TextView) this.findViewById(R.id.real_time_native_pay_money_tv1);
        real_time_native_pay_money_tv1.setOnClickListener(this);
        tv_reservation_payment21 = (LinearLayout) this.findViewById(R.id.tv_reservation_payment21);
        tv_reservation_payment21.setOnClickListener(this);
        tv_native_pay_youhuiquan = (TextView) findViewById(R.id.tv_native_pay_youhuiquan);
        tv_native_pay_youhuiquan.setOnClickListener(this);

    }

    /**
     * Compares the amount shown in real_time_native_pay_money_tv1 with the wallet balance.
     * Example: an amount of 80 and a balance of "50" give compareTo 1, so the button reads 去充值; a
     * balance of exactly 80 gives 0 and the button reads 确认支付. onClick checks this label when the
     * button is pressed.
     */
    private void updatePayButtonForBalance() {
        BigDecimal amountDue = new BigDecimal(real_time_native_pay_money_tv1.getText().toString());
        if (Global.isEmpty(myMoney)) {
            myMoney = "0";
        }
        BigDecimal walletBalance = new BigDecimal(myMoney);
        if (amountDue.compareTo(walletBalance) > 0) {
            paySummit.setText("去充值");
        } else {
            paySummit.setText("确认支付");
        }
    }


    /**
     * Posts the shared netParams to getwalletinfo. myMoney takes the response's money value
     * whatever the code is, but the balance label changes only on code 200.
     */
    public void getMoney() {
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                myMoney = JSONUtil.getStringNoEmpty(jsonobj, "money");
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                if ("200".equals(code)) {
                    tv_real_time_native_pay_qb_money.setText("钱包余额：" + myMoney + "元");
                }
            }
        }, "https://www.server.example/mirenia/index.php/app/money/getwalletinfo", netParams, "post", null, true);
    }

    /**
     * 确认支付
     */
    public void submitPay() {
        Map<String, Object> netParams = new HashMap<String, Object>();

        // onClick clears the other two methods on each selection, so only one of them is expected
        // to be checked; if none is checked, nothing is sent.
        if (zfb.isChecked()) {
            zfbPay();

        } else if (wx.isChecked()) {
            wxPay();

        } else if (qb.isChecked()) {
            qbPay();
        }
    }

    /**
     * 微信支付
     */
    public void wxPay() {
        Map<String, Object> netParams = new HashMap<String, Object>();
        // Descriptions longer than 128 characters are cut to their first 127 before being sent as
        // body.
        if (desc.length() > 128) {
            netParams.put("body", desc.substring(0, 127));
        } else {
            netParams.put("body", desc);
        }
        netParams.put("orderId", orderNo);
        // When the tel saved in SPUtil equals this fixed number, the request sends 0.01 as
        // pre_price; for every other tel it sends money.
        if ("13800000000".equals(SPUtil.getString("tel", ""))) {
            netParams.put("pre_price", "0.01");
        } else {
            netParams.put("pre_price", money);
        }
        netParams.put("optioncode", 1);
        netParams.put("subject", title);

        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                // The response is mapped to UnifiedorderResult and handed to WxPayHelper.sendReq
                // with the tag "3". No payment result returns to this callback, and afterwards
                // payType is stored as "0" in SPUtil.
                UnifiedorderResult r = JsonToObject.getObject(response.result, UnifiedorderResult.class);
                WxPayHelper.sendReq(RealTimeNativePayActivity.this, r, "3");
                SPUtil.put("payType", "0");
            }
        }, "https://www.server.example/mirenia/index.php/api/weixinpay/weixinpay/", netParams, "post", null, true);
    }

    /**
     * 钱包支付
     */
    public void qbPay() {
        // Wallet payment happens in WalletDialogActivity. This screen passes the order fields and
        // the current, possibly discounted, money as a string, and it stays open underneath.
        Intent intent = new Intent(this, WalletDialogActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("money", money + "");
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        startActivity(intent);
    }

    /**
     * 支付宝支付
     */
    public void zfbPay() {
        // Unlike wxPay, desc is sent uncut and the fixed-tel price override is not applied.
        Map<String, Object> netParams = new HashMap<String, Object>();
        netParams.put("body", desc);
        netParams.put("orderId", orderNo);
        netParams.put("pre_price", money);
        netParams.put("optioncode", 1);
        netParams.put("subject", title);
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                // The order string in the response's data field is passed to payV2 as it is.
                final String orderInfo = JSONUtil.getStringNoEmpty(jsonobj, "data");
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(RealTimeNativePayActivity.this);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        // payV2 blocks until the Alipay flow ends, so its result map is handed
                        // back to the UI thread through mHandler.
                        Message msg = new Message();
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }, "https://www.server.example/alipay-sdk/aop/test/pay.php", netParams, "post", null, true);
    }

    /**
     * Neither branch finishes this activity, so it stays in the back stack. The failure screen
     * receives orderNo, and the success screen receives fixed "0" extras.
     */
    private void payOver(boolean isSuccess) {
        if (isSuccess) {
            Intent intent = new Intent(this, ReservationPaySuccessweizhangActivity.class);
            intent.putExtra("data","0");
            intent.putExtra("data1", "0");
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, RealTimePayFailActivity.class);
            intent.putExtra("orderNo", orderNo);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never closes the screen directly. It builds a CancelPayDialog whose 取消支付
        // action finishes the activity, and returning true consumes the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            CancelPayDialog cp = new CancelPayDialog(this);
            cp.setCancel("取消支付", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RealTimeNativePayActivity.this.finish();

                }
            });
            // 由对话框决定是否关闭页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Assigned in initView; submitPay reads their checked states to choose the payment path.
     */
    private RadioButton zfb;
    private RadioButton wx;

    @Override
    public void onClick(View v) {
        // Each method has two ids, the row and its radio button, and both do the same thing: check
        // one method, clear the other two and set the button label. Choosing WeChat or Alipay
        // always resets the label to 确认支付, which replaces a 去充值 label set by the wallet choice.
        switch (v.getId()) {
            case R.id.rl_real_time_native_pay_wx:
                Map<String, Object> netParams = new HashMap<String, Object>();
                qb.setChecked(false);
                wx.setChecked(true);
                zfb.setChecked(false);
                paySummit.setText("确认支付");

                break;
            case R.id.real_time_native_pay_wx_radio:
                netParams = new HashMap<String, Object>();
                qb.setChecked(false);
                wx.setChecked(true);
                zfb.setChecked(false);
                paySummit.setText("确认支付");
                break;
            case R.id.rl_real_time_native_pay_zfb:
                netParams = new HashMap<String, Object>();
                qb.setChecked(false);
                zfb.setChecked(true);
                wx.setChecked(false);
                paySummit.setText("确认支付");
                break;
            case R.id.real_time_native_pay_zfb_radio:
                netParams = new HashMap<String, Object>();
                qb.setChecked(false);
                zfb.setChecked(true);
                wx.setChecked(false);
                paySummit.setText("确认支付");
                break;
            case R.id.rl_real_time_native_pay_qb:
                qb.setChecked(true);
                zfb.setChecked(false);
                wx.setChecked(false);
                updatePayButtonForBalance();
                break;
            case R.id.real_time_native_pay_qb_radio:
                netParams = new HashMap<String, Object>();
                qb.setChecked(true);
                zfb.setChecked(false);
                wx.setChecked(false);
                updatePayButtonForBalance();
                break;
            case R.id.real_time_native_pay_summit_btn:

                // The label serves as state here. 去充值 is set only by updatePayButtonForBalance,
                // and it opens PayOptionsActivity with data "0" instead of paying.
                if ("去充值".equals(paySummit.getText())) {
                    Intent intent = new Intent(this, PayOptionsActivity.class);
                    intent.putExtra("data", "0");
                    startActivity(intent);
                } else {
                    submitPay();
                }
                break;
            case R.id.navBtnBack:
                // The top back arrow offers the same cancel choice as the back key, plus 继续支付,
                // which only dismisses the dialog.
                final CancelPayDialog cp = new CancelPayDialog(this);
                cp.setCancel("取消支付", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RealTimeNativePayActivity.this.finish();

                    }
                });
                cp.setConfirm("继续支付", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cp.dismiss();

                    }
                });

                break;

        }
    }
}
