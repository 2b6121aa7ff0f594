/*
 * Lists the signed-in user's orders and handles the actions a user can take on each one: pay,
 * cancel, rate, or request an invoice. setData is the single entry point. It builds a fresh
 * NetJSONAdapter and attaches it to the list view, and each row's FieldMap.fix parses the row JSON
 * into an OrderBo and wires that row's buttons. Every successful action calls setData again, as do
 * onResume and the re-login callback, so the list is always rebuilt from a new server load rather
 * than patched in place. A load whose code is "0" triggers reLogin, which comes back through
 * onReLogin.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.CancleTipBo;
import mirenia.haozi.com.mirenia.bo.OrderBo;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import mirenia.haozi.com.mirenia.view.ActionFapiaoDialog;
import mirenia.haozi.com.mirenia.view.ActionSheetPinjiaDialog;
import mirenia.haozi.com.mirenia.view.CancleTipDialog;
import mirenia.haozi.com.mirenia.view.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.FieldMap;
import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.adapter.NetJSONAdapter;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.json.JSONObject;

public class TotalOrderActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnReLoginListener {
    private ImageView navBtnBack, navTopRight;
    private TextView navBtnleft;
    private TextView navTitle, navTitle1;
    private TextView navTopBtnRight;
    private ImageView navTopShareRight;
    private LinearLayout layout_title;
    /**
     * Receives a brand-new adapter on each setData call; rows are never updated individually.
     */
    private MyListView mPullToRefreshListView;
    List<OrderBo> oBoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.total_order__main);
        initView();
        navTitle.setText("我的订单");
        // Lets BaseActivity call onReLogin once a re-login finishes, which reloads the list.
        setOnReLoginListener(this);
    }

    private void initView() {
        navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        navBtnleft = (TextView) findViewById(R.id.navBtnleft);
        navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle1 = (TextView) findViewById(R.id.navTitle1);
        navTopBtnRight = (TextView) findViewById(R.id.navTopBtnRight);
        navTopShareRight = (ImageView) findViewById(R.id.navTopShareRight);
        navTopRight = (ImageView) findViewById(R.id.navTopRight);
        layout_title = (LinearLayout) findViewById(R.id.layout_title);
        mPullToRefreshListView = (MyListView) findViewById(R.id.mPullToRefreshListView);
        // Only the back button is wired here; the other navigation views are looked up but get no
        // listener in this class.
        navBtnBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from the payment screen or the order
        // detail shows statuses fresh from the server.
        setData();
    }

    //我的订单列表展示
    private void setData() {
        // netParams is the inherited request-parameter map and is passed unchanged. Because the
        // adapter is recreated on every call, any earlier adapter and its cached rows are dropped
        // once setAdapter runs below.
        final NetJSONAdapter offAdapter = new NetJSONAdapter("https://www.server.example/mirenia/index.php/app/order/page", TotalOrderActivity.this, R.layout.new_energy_order_listview_item, netParams, "POST");
        // Rows come from the array under the response's "data" key.
        offAdapter.fromWhat("data");
        // fix is used as a per-row binder rather than a value formatter. It writes every view of
        // the row directly and returns the incoming object untouched.
        offAdapter.addField(new FieldMap("", R.id.orderListNumberTV) {
            @Override
            public Object fix(View itemV, Integer position, Object object, Object jsonObject) {
                JSONObject itemJson = (JSONObject) jsonObject;
                final OrderBo orderBo = JsonToObject.getObject(itemJson.toString(), OrderBo.class);
                final TextView orderListNumberTV = (TextView) itemV.findViewById(R.id.orderListNumberTV);
                final TextView txt_state = (TextView) itemV.findViewById(R.id.orderStateTV);
                TextView totalPay = (TextView) itemV.findViewById(R.id.totalPay);
                TextView title = (TextView) itemV.findViewById(R.id.title);
                TextView time_rent = (TextView) itemV.findViewById(R.id.time_rent);
                TextView tv_time_rent = (TextView) itemV.findViewById(R.id.tv_time_rent);
                Button btn_operate = (Button) itemV.findViewById(R.id.btn_operate);
                Button cancel_order_btn = (Button) itemV.findViewById(R.id.cancel_order_btn);
                orderListNumberTV.setText(orderBo.getOrder_sn());
                txt_state.setText(orderBo.getStatusName());
                totalPay.setText("共支付：" + orderBo.getPrice() + "元");
                // With an empty flight number only the start point is shown; otherwise the flight
                // number is appended after two spaces on the same line.
                if (orderBo.getHbinfo().equals("")) {
                    title.setText("出发地:" + orderBo.getStart_point());
                } else {
                    title.setText("出发地:" + orderBo.getStart_point() + "  航班号:" + orderBo.getHbinfo());
                }
                time_rent.setText("目的地:" + orderBo.getEnd_destination());
                // The user type is read from preferences for every row. It decides whether the
                // creation time is written here and, further down, whether invoices can be
                // requested.
                String type = SPUtil.getString("usertype", "");
                // For user type "2" this code leaves the time view unset, so it keeps whatever
                // text the layout or an earlier bind gave it.
                if (!"2".equals(type)) {
                    tv_time_rent.setText(Global.stampToDate(orderBo.getCre_dt()));
                }
                // Status 0 shows only a pay button, 1 or 5 show only a cancel button, and every
                // other status hides both. Statuses 4 and 6 are revisited after this chain. The
                // pay intent carries the order number, price, title and description for
                // RealTimeNativePayActivity.
                if (orderBo.getStatus() == 0) {
                    cancel_order_btn.setVisibility(View.GONE);
                    btn_operate.setVisibility(View.VISIBLE);
                    btn_operate.setText("去支付");
                    btn_operate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String order_id = orderBo.getOrder_sn();
                            String money = orderBo.getPrice();
                            Intent intent = new Intent(TotalOrderActivity.this, RealTimeNativePayActivity.class);
                            intent.putExtra("orderNo", order_id);
                            intent.putExtra("money", money);
                            intent.putExtra("title", orderBo.getTitle());
                            intent.putExtra("desc", orderBo.getDesc());
                            startActivity(intent);
                        }
                    });
                } else if (orderBo.getStatus() == 1 || orderBo.getStatus() == 5) {
                    btn_operate.setVisibility(View.GONE);
                    cancel_order_btn.setVisibility(View.VISIBLE);
                    cancel_order_btn.setText("取消订单");
                    cancel_order_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A local map that shadows the inherited netParams, so the cancel
                            // request sends only order_id.
                            Map<String, Object> netParams = new HashMap<String, Object>();
                            netParams.put("order_id", orderBo.getOrder_id());
                            // Cancelling takes two requests. This first call fetches the cancel
                            // prompt and its reason list, and the dialog is built only when its
                            // code is "1". Any other code does nothing visible.
                            NetInteraction.requestInteraction(new NetTask(TotalOrderActivity.this) {
                                @Override
                                public void doInUI(final Response response, Integer transfer) {
                                    JSONObject jObject = JSONUtil.getJSONObject(response.jSON(), "data");
                                    CancleTipBo cancleTipBo = JsonToObject.getObject(response.result, CancleTipBo.class);
                                    final String code = JSONUtil.getStringNoEmpty(response.jSON(), "code");
                                    if ("1".equals(code)) {
                                        //弹出取消窗口
                                        final CancleTipDialog cancelTipDialog = new CancleTipDialog(TotalOrderActivity.this, cancleTipBo.getReasons());
                                        cancelTipDialog.setCancel("取消订单", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                cancelTipDialog.getReason();
                                                // An empty reason shows a toast and closes the
                                                // dialog without sending anything; the user has to
                                                // tap cancel again to start over.
                                                if ("".equals(cancelTipDialog.getReason())) {
                                                    Global.makeText(TotalOrderActivity.this, "请输入取消原因");
                                                    cancelTipDialog.dismiss();
                                                } else {
                                                    Map<String, Object> netParams = new HashMap<String, Object>();
                                                    netParams.put("order_id", orderBo.getOrder_id());
                                                    netParams.put("reason", cancelTipDialog.getReason());
                                                    NetInteraction.requestInteraction(new NetTask(TotalOrderActivity.this) {
                                                        @Override
                                                        public void doInUI(final Response cancelResponse, Integer transfer) {
                                                            JSONObject mjObject = JSONUtil.getJSONObject(cancelResponse.jSON(), "data");
                                                            String cancelCode = JSONUtil.getStringNoEmpty(cancelResponse.jSON(), "code");
                                                            // On success the dialog is closed and the whole list
                                                            // is reloaded, so the row picks up its new status
                                                            // and button. On failure the raw response body is
                                                            // shown as the toast.
                                                            if ("1".equals(cancelCode)) {
                                                                cancelTipDialog.dismiss();
                                                                setData();
                                                                Global.makeText(TotalOrderActivity.this, "取消订单成功");
                                                            } else {
                                                                Global.makeText(TotalOrderActivity.this, cancelResponse.result);
                                                            }
                                                        }
                                                    }, "https://www.server.example/mirenia/index.php/app/order/cancle", netParams, "post", null, true);

                                                }
                                            }
                                        });
                                        // The "think again" button only closes the dialog; no
                                        // request is made.
                                        cancelTipDialog.setConfirm("再想想", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                cancelTipDialog.dismiss();
                                            }
                                        });
                                        cancelTipDialog.setTitleText(cancleTipBo.getContent());
                                    }
                                }
                            }, "https://www.server.example/mirenia/index.php/app/order/cancle_tip", netParams, "post", null, true);
                        }
                    });
                } else {
                    // Both buttons are hidden first. For statuses 4 and 6 the block below may then
                    // show them again.
                    btn_operate.setVisibility(View.GONE);
                    cancel_order_btn.setVisibility(View.GONE);
                }
                // Runs after the chain above has hidden both buttons for these statuses. Example:
                // status 4, no star, no invoice and user type "0" ends with btn_operate showing
                // rate and cancel_order_btn showing the invoice request.
                if (orderBo.getStatus() == 4 || orderBo.getStatus() == 6) {
                    // Rating is offered only while the order has no star recorded; a rated order
                    // keeps btn_operate hidden.
                    if (orderBo.getStar() == null) {
                        btn_operate.setVisibility(View.VISIBLE);
                        btn_operate.setText("评价");
                        btn_operate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ActionSheetPinjiaDialog rateDialog = new ActionSheetPinjiaDialog(TotalOrderActivity.this, orderBo.getOrder_id(), orderBo.getDriver_id());
                                rateDialog.builder().setOnSubmitListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Map<String, Object> netParams = new HashMap<String, Object>();
                                        netParams.put("star", rateDialog.star());
                                        // Sends the selected star value, the checked tags as
                                        // content, and both the driver and order ids.
                                        netParams.put("content", rateDialog.getCheckedTags());
                                        netParams.put("driver_id", orderBo.getDriver_id());
                                        netParams.put("order_id", orderBo.getOrder_id());
                                        NetInteraction.requestInteraction(new NetTask(TotalOrderActivity.this) {
                                            @Override
                                            public void doInUI(Response response, Integer transfer) {
                                                JSONObject jsonobj = response.jSON();
                                                // The dialog is closed before the result code is
                                                // checked, so a failed submit also closes it and
                                                // shows the server's msg.
                                                rateDialog.dismiss();
                                                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                                                if ("1".equals(code)) {
                                                    setData();
                                                    Global.makeText(TotalOrderActivity.this, "评价成功");
                                                } else {
                                                    Global.makeText(TotalOrderActivity.this, JSONUtil.getStringNoEmpty(jsonobj, "msg"));
                                                }
                                            }
                                        }, "https://www.server.example//mirenia/index.php/app/order/fare_comment", netParams, "post", null, true);
                                    }
                                }).show();
                            }
                        });
                    }
                    // Reuses cancel_order_btn as the invoice button. It appears only when the
                    // order has no invoice yet and the user type is exactly "0".
                    if (orderBo.getFa_piao() == null && type.equals("0")) {
                        cancel_order_btn.setVisibility(View.VISIBLE);
                        cancel_order_btn.setText("申请发票");
                        cancel_order_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ActionFapiaoDialog invoiceDialog = new ActionFapiaoDialog(TotalOrderActivity.this);
                                invoiceDialog.builder().setOnSubmitListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Fields are checked in the order address, phone, name.
                                        // The first empty one shows a toast and the dialog stays
                                        // open for correction, with no request sent.
                                        if ("".equals(invoiceDialog.getAddress())) {
                                            Global.makeText(TotalOrderActivity.this, "请填写地址");
                                        } else if ("".equals(invoiceDialog.getPhone())) {
                                            Global.makeText(TotalOrderActivity.this, "请填写电话");
                                        } else if ("".equals(invoiceDialog.getName())) {
                                            Global.makeText(TotalOrderActivity.this, "请填写姓名");
                                        } else {
                                            Map<String, Object> netParams = new HashMap<String, Object>();
                                            netParams.put("addr", invoiceDialog.getAddress());
                                            netParams.put("contact", invoiceDialog.getPhone());
                                            netParams.put("name", invoiceDialog.getName());
                                            // The invoice amount is taken from the order price
                                            // rather than entered by the user.
                                            netParams.put("money", orderBo.getPrice());
                                            netParams.put("order_id", orderBo.getOrder_id());
                                            NetInteraction.requestInteraction(new NetTask(TotalOrderActivity.this) {
                                                @Override
                                                public void doInUI(Response response, Integer transfer) {
                                                    JSONObject jsonobj = response.jSON();
                                                    invoiceDialog.dismiss();
                                                    String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                                                    if ("1".equals(code)) {
                                                        // The button is hidden at once so it cannot be
                                                        // tapped again before the reload below replaces the
                                                        // list.
                                                        cancel_order_btn.setVisibility(View.GONE);
                                                        setData();
                                                        Global.makeText(TotalOrderActivity.this, "申请发票成功");
                                                    } else {
                                                        Global.makeText(TotalOrderActivity.this, JSONUtil.getStringNoEmpty(jsonobj, "msg"));
                                                    }
                                                }
                                            }, "https://www.server.example/mirenia/index.php/app/fa_piao/apply", netParams, "post", null, true);
                                        }
                                    }
                                }).show();
                            }
                        });
                    }
                }
                // Returned unchanged; all display work has already been done directly on the row
                // views above.
                return object;
            }
        });
        offAdapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
            @Override
            public void callBack(Response response) {
                // A load code of "0" is treated as a lost session and starts re-login, which
                // reloads the list through onReLogin.
                if (JSONUtil.getString(response.jSON(), "code").equals("0")) {
                    reLogin();
                }
            }
        });
        // Starts the load with the stored token, or an empty string when none is saved.
        offAdapter.refresh(SPUtil.getString("token", ""));
        offAdapter.useCache(CachePolicy.POLICY_NOCACHE);
        offAdapter.showProgressOnFrist(true);
        mPullToRefreshListView.setAdapter(offAdapter);
        // The item listener is reassigned on every setData call, so only one is ever active.
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap re-parses the row's JSON to get the order id and opens
                // TakenTypeCarActivity with constant_data3 set to true.
                JSONObject itemJson = (JSONObject) parent.getAdapter().getItem(position);
                final OrderBo orderBo = JsonToObject.getObject(itemJson.toString(), OrderBo.class);
                Intent it = new Intent(TotalOrderActivity.this, TakenTypeCarActivity.class);
                it.putExtra("order_id", orderBo.getOrder_id());
                it.putExtra("constant_data3", true);
                startActivity(it);
            }
        });
    }

    @Override
    public void onReLogin() {
        // Reloads the list once BaseActivity reports a completed re-login.
        setData();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            default:
                break;
        }

    }
}
