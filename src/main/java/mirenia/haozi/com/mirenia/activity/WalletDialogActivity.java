/*
 * A password-entry dialog screen that runs in one of two modes, chosen by whether the launching
 * intent carries a "type" extra. With no type it pays an order from the wallet; with a type it
 * submits a withdrawal to a bank account. On creation it reads that mode's intent extras, shows
 * the amount, and asks the server whether a pay password exists, prompting the user to set one if
 * not. Typing the sixth password digit sends the matching request straight away. Closing the
 * screen, by the close icon or the back key, always goes through a leave-confirmation dialog.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.view.CusProgressDialog;
import mirenia.haozi.com.mirenia.view.TimeAlertDialog;
import mirenia.haozi.com.mirenia.view.money.GridPasswordView;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class WalletDialogActivity extends BaseActivity implements View.OnClickListener {
    ImageView im_dialog_close;
    TextView tv_wallet_dialog_money;
    TextView tv_forget_dialog;
    GridPasswordView gd_wallet_password_dialog;
    /**
     * Payment-mode extras, left null in withdrawal mode.
     */
    private String orderNo, money, title, desc;
    /**
     * 进度框
     */
    private CusProgressDialog progressDialog;
    /**
     * type is the mode switch: null means payment, and any other value, including empty, means
     * withdrawal. The remaining fields are withdrawal-mode extras.
     */
    String type, pre_price, tobankname, tobanknum, toname;
    private HashMap<String, String> smap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_dialog_activity);
        im_dialog_close = (ImageView) findViewById(R.id.im_dialog_close);
        tv_wallet_dialog_money = (TextView) findViewById(R.id.tv_wallet_dialog_money);
        tv_forget_dialog = (TextView) findViewById(R.id.tv_forget_dialog);
        gd_wallet_password_dialog = (GridPasswordView) findViewById(R.id.gd_wallet_password_dialog);
        im_dialog_close.setOnClickListener(this);
        tv_forget_dialog.setOnClickListener(this);
        progressDialog = new CusProgressDialog(this);
        // Only the extras for the chosen mode are read; the other mode's fields stay null.
        type = getIntent().getStringExtra("type");
        if (type == null) {
            orderNo = getIntent().getStringExtra("orderNo");
            money = getIntent().getStringExtra("money");
            title = getIntent().getStringExtra("title");
            desc = getIntent().getStringExtra("desc");
            tv_wallet_dialog_money.setText("￥" + money);
        } else {
            pre_price = getIntent().getStringExtra("pre_price");
            tv_wallet_dialog_money.setText("提现金额￥" + pre_price);
            tobankname = getIntent().getStringExtra("tobankname");
            tobanknum = getIntent().getStringExtra("tobanknum");
            toname = getIntent().getStringExtra("toname");
        }
        // Runs in both modes, before any password is typed.
        checkPayPasswordSet();
        gd_wallet_password_dialog.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            //密码输满6位时，支付或提现
            @Override
            public void onTextChanged(String psw) {
                // Fires on every change, so the request goes out each time the input reaches six
                // characters, including after a deletion and a retype.
                if (psw.length() == 6) {
                    if (type == null) {
                        walletPay(psw);
                    } else {
                        withdrawMoney(psw);
                    }
                }
            }

            @Override
            public void onInputFinish(String psw) {
            }
        });
    }

    /**
     * 提现
     */
    private void withdrawMoney(String psw) {
        // These keys are added to the inherited netParams map, the same map checkPayPasswordSet
        // sends, so they stay in it after this call.
        netParams.put("passwd", psw);
        netParams.put("pre_price", pre_price);
        netParams.put("tobankname", tobankname);
        netParams.put("tobanknum", tobanknum);
        netParams.put("toname", toname);
        NetInteraction.requestInteraction(new NetTask(WalletDialogActivity.this) {
            @Override
            public void doInUI(final Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                String money = JSONUtil.getStringNoEmpty(jsonobj, "money");
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                // Only code "200" closes the screen. The server's msg is shown as a toast either
                // way, so a failure leaves the dialog open for another try.
                if ("200".equals(code)) {
                    WalletDialogActivity.this.finish();
                }
                Global.makeText(WalletDialogActivity.this, JSONUtil.getStringNoEmpty(jsonobj, "msg"));
            }
        }, "https://www.server.example/mirenia/index.php/app/money/withdrawmoney", netParams, "post", null, true);
    }

    /**
     * 查询支付密码状态
     */
    private void checkPayPasswordSet() {
        NetInteraction.requestInteraction(new NetTask(WalletDialogActivity.this) {
            @Override
            public void doInUI(final Response response, Integer transfer) {
                JSONObject jsonobj = JSONUtil.getJSONObject(response.jSON(), "data");
                String sta1 = JSONUtil.getStringNoEmpty(jsonobj, "sta1");
                // Any value other than "1", including a missing field, is treated as having no pay
                // password and shows the set-password dialog.
                if (!"1".equals(sta1)) {
                    Global.showSetPayPasswordDialog(WalletDialogActivity.this, false);
                }
            }
        }, "https://www.server.example/mirenia/index.php/app/money/getinitsta", netParams, "post", null, true);

    }

    /**
     * 输入密码进行钱包支付
     */
    private void walletPay(String psw) {
        // A fresh local map, so this request carries only these five keys, with the order number
        // sent under "ordorderId".
        final Map<String, Object> netParams = new HashMap<String, Object>();
        netParams.put("body", desc);
        netParams.put("ordorderId", orderNo);
        netParams.put("pre_price", money);
        netParams.put("subject", title);
        netParams.put("passwd", psw);
        NetInteraction.requestInteraction(new NetTask(WalletDialogActivity.this) {
            @Override
            public void doInUI(final Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
                if ("200".equals(code)) {
                    Intent intent = new Intent(WalletDialogActivity.this, ReservationPaySuccessweizhangActivity.class);
                    intent.putExtra("data", "0");
                    startActivity(intent);
                } else {
                    Global.makeText(WalletDialogActivity.this, msg);
                }
                // The screen closes whatever the outcome. A wrong password shows the server
                // message and ends the payment, and the user has to reopen this screen to retry.
                WalletDialogActivity.this.finish();
            }
        }, "https://www.server.example/mirenia/index.php/app/money/walletpay", netParams, "post", null, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_dialog_close:
                dialog();
                break;
            case R.id.tv_forget_dialog:
                Intent intent = new Intent(WalletDialogActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds the leave-confirmation prompt, with wording that depends on the mode.
     */
    private void dialog() {
        final TimeAlertDialog timedialog = new TimeAlertDialog(this);
        if (type == null) {
            timedialog.setMessage("当前支付未完成，是否决定离开");
        } else {
            timedialog.setMessage("当前申请提现未完成，是否决定离开");
        }
        // The positive button, labelled cancel, only closes the prompt and keeps the user on this
        // screen.
        timedialog.setPositiveButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timedialog.dismiss();
            }
        });
        // The negative button, labelled leave, closes the prompt and then finishes the activity.
        timedialog.setNegativeButton("离开", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timedialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the leave prompt instead of calling super. Returning false reports
        // every key, back included, as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog();
        }
        return false;
    }
}
