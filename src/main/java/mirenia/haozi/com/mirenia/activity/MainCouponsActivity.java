/*
 * Shows the user's coupon list: on create it binds the title bar, then fetches coupons from the
 * server in two ways. setData first sends a one-off POST whose result is only parsed and logged.
 * It then builds a NetJSONAdapter that POSTs to the same endpoint with the same netParams and
 * fills each coupon row. initView must run before setData, because setData attaches the adapter to
 * the ListView that initView looks up.
 */
package mirenia.haozi.com.mirenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.GetwalletlogBo;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.LogUtil;
import mirenia.haozi.com.mirenia.utils.SPUtil;

import net.duohuo.dhroid.adapter.FieldMap;
import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.adapter.NetJSONAdapter;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.json.JSONObject;

public class MainCouponsActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView navBtnBack;
    private TextView navBtnleft, navTitle, navTopBtnRight;
    private LinearLayout ly_title_main, layout_title;
    private ImageView navTopShareRight, navTopRight;
    private ListView mPullToRefreshListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons__main);
        initView();
        setData();

    }



    /**
     * Builds both coupon requests from the netParams in BaseActivity; it does not add the token to
     * them, which is passed separately to refresh below.
     */
    private void setData(){
        // Standalone request whose response goes only to the log; it never feeds the list, which
        // the adapter below loads on its own.
        NetInteraction.requestInteraction(new NetTask(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                // Parses the body as JSON before logging the raw result text.
                response.jSON();
                LogUtil.i(response.result);

            }
        },"https://www.app-server.example/mirenia/index.php/app/money/getconpon",netParams,"post",null,true);


        // Adapter that loads the list itself, inflating my_coupons_item for each element of the
        // response.
        NetJSONAdapter offAdapter = new NetJSONAdapter("https://www.app-server.example/mirenia/index.php/app/money/getconpon", this, R.layout.my_coupons_item, netParams, "POST");
        // Rows are taken from the "data" field of the response JSON rather than from its root.
        offAdapter.fromWhat("data");
        // Binds each item's "money" value to price_tv; fix also fills the other two views of the
        // same row from the full item JSON.
        offAdapter.addField(new FieldMap("money", R.id.price_tv) {
            @Override
            public Object fix(View v, Integer position, Object vl, Object dataJO) {

                // dataJO is the whole JSON object for this row, so it is mapped to GetwalletlogBo
                // to reach fields other than "money".
                JSONObject itemJson = (JSONObject) dataJO;
                GetwalletlogBo couponBo = JsonToObject.getObject(itemJson
                        .toString(), GetwalletlogBo.class);
                TextView use_time = (TextView) v.findViewById(R.id.use_time);
                TextView description_tv = (TextView) v.findViewById(R.id.description_tv);
                // Formats the tim1 timestamp with Global.stampToDate under an "expiry time" label.
                use_time.setText("过期时间:"+ Global.stampToDate(couponBo.getTim1()));
                description_tv.setText(couponBo.getBody());
                // Returns the raw money value unchanged, so price_tv shows it as the server sent
                // it.
                return vl;
            }

        });
        // The success callback only parses the response and does nothing with the result.
        offAdapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
            @Override
            public void callBack(Response response) {
                response.jSON();
             }
        });
        // Starts loading with the saved token; if no token is stored, an empty string is sent.
        offAdapter.refresh(SPUtil.getString("token",""));
        offAdapter.useCache(CachePolicy.POLICY_NOCACHE);
        offAdapter.showProgressOnFrist(true);
       mPullToRefreshListView.setAdapter(offAdapter);
    }

    /**
     * Only the back button is registered with this listener, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the title bar views, sets the screen title to "coupons" and wires the back button;
     * most of the looked-up views are not used again.
     */
    private void initView() {
        navBtnBack = (ImageView) this.findViewById(R.id.navBtnBack);
        navBtnleft = (TextView) this.findViewById(R.id.navBtnleft);
        navTitle = (TextView) this.findViewById(R.id.navTitle);
        ly_title_main = (LinearLayout) this.findViewById(R.id.ly_title_main);
        navTopBtnRight = (TextView) this.findViewById(R.id.navTopBtnRight);
        navTopShareRight = (ImageView) this
                .findViewById(R.id.navTopShareRight);
        navTopRight = (ImageView) this.findViewById(R.id.navTopRight);
        layout_title = (LinearLayout) this.findViewById(R.id.layout_title);
        mPullToRefreshListView = (ListView) this.findViewById(R.id.mPullToRefreshListView);
        navTitle.setText("优惠券");
        navBtnBack.setOnClickListener(this);

    }


}
