/*
 * Shows the user's withdrawal history as a list fetched from the server's wallet-log endpoint.
 * onCreate wires the views first and then builds a NetJSONAdapter, so the list view exists before
 * the adapter is attached to it. The request carries optioncode "2" and the stored token. Each
 * returned item is turned into a GetwalletlogBo inside one field binder that fills the whole row.
 * setPopStateLoadData keeps the channel value and the right-hand button label in step, and the
 * empty-state text is hidden from the start.
 */
package mirenia.haozi.com.mirenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.adapter.RecordAdapter;
import mirenia.haozi.com.mirenia.bo.Entity;
import mirenia.haozi.com.mirenia.bo.GetwalletlogBo;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import mirenia.haozi.com.mirenia.view.CusProgressDialog;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.adapter.FieldMap;
import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.adapter.NetJSONAdapter;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.json.JSONObject;

/**
 * 提现记录
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {


    private int currentPage = 1;
    private List<Entity> mData = new ArrayList<Entity>();
    private final int pageSize = 20;
    private RecordAdapter recordAdapter;

    private ListView mListView;
    private String url;
    /**
     * channel starts as channel_all and changes only through setPopStateLoadData.
     */
    private static final String channel_all = "0";
    private static final String channel_day = "6";
    private static final String channel_charge = "4";
    private static final String channel_hour = "5";
    private int select_flag = 0;
    private String channel = channel_all;
    private CusProgressDialog progressDialog;
    private PopupWindow popupWindow;
    private TextView image_no_consumption;

    private TextView navTopBtnRight;
    private TextView navTitle;
    private ImageView navBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_record);
        // initView must run first, because initData calls mListView.setAdapter, and a list view
        // that had not been looked up yet would throw a NullPointerException there.
        initView();

        initData();

    }

    private void initView() {

        navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        navBtnBack.setOnClickListener(this);
        navTopBtnRight = (TextView) findViewById(R.id.navTopBtnRight);
        image_no_consumption = (TextView) findViewById(R.id.image_no_consumption);
        // The empty-state text starts hidden, and newsOnResponse hides it again.
        image_no_consumption.setVisibility(View.GONE);
        navTitle = (TextView) findViewById(R.id.navTitle);

        navTitle.setText("提现记录");


        mListView = (ListView) findViewById(R.id.mPullToRefreshListView);
        mListView.setCacheColorHint(getResources().getColor(R.color.listviewCacheColorHint));
        mListView.setDivider(getResources().getDrawable(R.drawable.listviewDivider));
        // setDividerHeight takes raw pixels, so the gap between rows is 20 px whatever the screen
        // density.
        mListView.setDividerHeight(20);
        mListView.setFooterDividersEnabled(false);
        progressDialog = new CusProgressDialog(this);
    }


    private void initData() {
        // netParams is not declared here, so it is the field inherited from BaseActivity;
        // optioncode "2" is added to whatever it already holds before the adapter posts it.
        netParams.put("optioncode", "2");
        NetJSONAdapter offAdapter = new NetJSONAdapter("https://www.service-host.example/mirenia/index.php/app/money/getwalletlog", this, R.layout.recharge_record_item, netParams, "POST");
        // Points the adapter at the "data" member of the JSON reply as the source of its rows.
        offAdapter.fromWhat("data");
        offAdapter.addField(new FieldMap("money", R.id.tv_recharge_record_pay_amount) {
            // Runs for each row with the item's JSON in jo. The whole item is converted to
            // GetwalletlogBo so this one binder fills all five text views, not only the money
            // field it is registered for; the incoming value o is returned unchanged.
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                JSONObject itemJson = (JSONObject) jo;
                GetwalletlogBo getwalletlogBo = JsonToObject.getObject(itemJson.toString(), GetwalletlogBo.class);
                TextView tv_recharge_record_name = (TextView) itemV.findViewById(R.id.tv_recharge_record_name);
                TextView tv_recharge_record_time = (TextView) itemV.findViewById(R.id.tv_recharge_record_time);
                TextView tv_record_order = (TextView) itemV.findViewById(R.id.tv_record_order);
                TextView tv_recharge_record_pay_amount = (TextView) itemV.findViewById(R.id.tv_recharge_record_pay_amount);
                TextView tv_recharge_record_real_pay_amount = (TextView) itemV.findViewById(R.id.tv_recharge_record_real_pay_amount);


                RelativeLayout rl_recharge_record_real_pay = (RelativeLayout) itemV.findViewById(R.id.rl_recharge_record_real_pay);
                // The real-pay row is made visible on every bind, and in this list it shows the
                // bank number rather than an amount.
                rl_recharge_record_real_pay.setVisibility(View.VISIBLE);

                // Views are filled by position, not by their names: the order view gets the bank
                // name, the real-pay view the bank number, the name view the type names, and the
                // time view tim1.
                tv_record_order.setText(getwalletlogBo.getTobankname());
                tv_recharge_record_pay_amount.setText(getwalletlogBo.getMoney());
                tv_recharge_record_real_pay_amount.setText(getwalletlogBo.getTobanknum());
                tv_recharge_record_name.setText(getwalletlogBo.getTypeNames());
                tv_recharge_record_time.setText(getwalletlogBo.getTim1());

                return o;
            }
        });
        offAdapter.setOnLoadSuccess(
                new INetAdapter.LoadSuccessCallBack() {
                    @Override
                    public void callBack(Response response) {

                        JSONObject object = response.jSON();

                    }
                }
        );
        // The token is read under "token" with an empty default, so a missing value sends an empty
        // string rather than null.
        String token = SPUtil.getString("token", "");
        offAdapter.refresh(token);
        offAdapter.useCache(CachePolicy.POLICY_NOCACHE);
        offAdapter.showProgressOnFrist(true);

        // Attaching the adapter here is what lets the fetched rows appear in the list.
        mListView.setAdapter(offAdapter);
    }

    private void newsOnResponse(boolean toast, String data, boolean isRefresh) {

        image_no_consumption.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // Only the back arrow is registered with this listener in initView, so any other id
            // falls to default.
            case R.id.navBtnBack:
                this.finish();
                break;

            default:
                break;
        }

    }


    /**
     * 设置弹出stateLoadData
     */
    private void setPopStateLoadData(String data1, String pattern) {

        // Sets the channel and the button label together, then dismisses the popup only when one
        // exists and is showing; before any popup is created it just updates the two values.
        channel = data1;
        navTopBtnRight.setText(pattern);
        if (popupWindow != null ) {
            if ( popupWindow.isShowing()) {
                popupWindow.dismiss();

            }
        }

    }

}
