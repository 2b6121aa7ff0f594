/*
 * Lists the orders carried in by the "data" extra through CarOrderAdapter and lets the user send a
 * joined pick-up request for them. Tapping a row opens TakenTypeCarActivity for that one order.
 * The button reads the adapter's selected order ids and its time, then posts them to the server. A
 * reply code of "1" shows a toast, posts tab event 7 and closes the screen. Any other reply shows
 * the server's message and keeps the screen open.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.adapter.CarOrderAdapter;
import mirenia.haozi.com.mirenia.bo.OrderBo;
import mirenia.haozi.com.mirenia.bo.OrderLBo;
import mirenia.haozi.com.mirenia.eventbus.ChangeTabEvent;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class CarOrderAddActivity extends BaseActivity implements View.OnClickListener {

    private TextView navBtnleft, navTitle, navTopBtnRight;
    private ImageView navBtnBack, navTopShareRight, navTopRight;
    private LinearLayout layout_title, ly_title_main;
    private ListView mPullToRefreshListView;
    CarOrderAdapter carOrderAdapter;
    private Button btn_order_car;
    private OrderLBo info;

    /**
     * Rebuilt from scratch on each button press, so ids from an earlier press are not appended
     * twice.
     */
    StringBuffer order_id = new StringBuffer();
    List<String> orderList = new ArrayList<>();

    String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_order_add);
        // setData needs this extra, because info.getoBoList() is called with no null check.
        info = (OrderLBo) getIntent().getSerializableExtra("data");
        type = getIntent().getStringExtra("data1");
        // initView must run before setData and before the title is set, since it assigns
        // mPullToRefreshListView and navTitle.
        initView();
        setData();
        navTitle.setText("拼单");
    }

    private void setData() {
        carOrderAdapter = new CarOrderAdapter(this, info.getoBoList());
        mPullToRefreshListView.setAdapter(carOrderAdapter);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderBo orderBo = (OrderBo) parent.getAdapter().getItem(position);
                Intent it = new Intent(CarOrderAddActivity.this, TakenTypeCarActivity.class);
                // The order id and the constant_data3 flag are the only data passed;
                // TakenTypeCarActivity starts on top, and this screen stays open.
                it.putExtra("order_id", orderBo.getOrder_id());
                it.putExtra("constant_data3", true);
                startActivity(it);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.btn_order_car:
                order_id = new StringBuffer();
                orderList = carOrderAdapter.getList();
                // The ids are appended with no separator added here, so any separator must already
                // be part of each list entry.
                for (int i = 0; i < orderList.size(); i++) {
                    order_id.append(orderList.get(i));
                }
                // A new map on each press replaces the inherited netParams, so parameters from a
                // previous attempt do not carry over.
                netParams = new HashMap<>();
                if (order_id.length() > 0) {
                    // Drops the final character: entries "12," and "15," join to "12,15," and are
                    // sent as "12,15". With nothing selected, order_id is omitted and only
                    // start_dt is sent.
                    netParams.put("order_id", order_id.substring(0, order_id.length() - 1));
                }
                netParams.put("start_dt", carOrderAdapter.getTime());
                NetInteraction.requestInteraction(new NetTask(this) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        JSONUtil.getJSONObject(response.jSON(), "data");
                        String code = JSONUtil.getStringNoEmpty(response.jSON(), "code");
                        String msg = JSONUtil.getStringNoEmpty(response.jSON(), "msg");

                        if ("1".equals(code)) {
                            Global.makeText(CarOrderAddActivity.this, "下单成功");
                            EventBus.getDefault().post(new ChangeTabEvent(7));
                            // Qualified with the class name because plain this here would be the
                            // anonymous NetTask.
                            CarOrderAddActivity.this.finish();
                        } else {
                            Global.makeText(CarOrderAddActivity.this, msg);
                        }
                    }
                }, "https://www.ride-service.example/mirenia/index.php/app/order/driver_catch", netParams, "post", null, true);

                break;

        }
    }

    private void initView() {

        navBtnBack = (ImageView) this.findViewById(R.id.navBtnBack);
        navBtnleft = (TextView) this.findViewById(R.id.navBtnleft);
        navTitle = (TextView) this.findViewById(R.id.navTitle);
        ly_title_main = (LinearLayout) this.findViewById(R.id.ly_title_main);
        navTopBtnRight = (TextView) this.findViewById(R.id.navTopBtnRight);
        navTopShareRight = (ImageView) this.findViewById(R.id.navTopShareRight);
        navTopRight = (ImageView) this.findViewById(R.id.navTopRight);
        layout_title = (LinearLayout) this.findViewById(R.id.layout_title);
        mPullToRefreshListView = (ListView) this.findViewById(R.id.mPullToRefreshListView);


        navBtnBack.setOnClickListener(this);
        btn_order_car = (Button) this.findViewById(R.id.btn_order_car);
        btn_order_car.setOnClickListener(this);
    }

}
