/*
 * Renders an OrderBo as an order card, much like CarOrderView, but from a different layout and
 * with the phone line hidden. Tapping anywhere on the card posts the order id to the server. On a
 * "1" response code it shows a success toast and broadcasts a ChangeTabEvent over EventBus. Any
 * other code shows the server's "msg" field as a toast instead.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.OrderBo;
import mirenia.haozi.com.mirenia.eventbus.ChangeTabEvent;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class CarOrderedView extends LinearLayout {
    View mMainView;
    Activity activity;
    public View rootView;
    public TextView tv_order_car_action,takencar_tv_name,takencar_tv_phone,takencar_tv_money,takencar_tv_adress;
    public RelativeLayout layout_lately;
    public OrderBo info;

    public CarOrderedView(Activity context, OrderBo orderBo) {
        super(context);
        activity = context;
        info = orderBo;
        initView();
    }

    public View getView() {
        return mMainView;
    }

    public void initView() {
        mMainView = LayoutInflater.from(activity).inflate(R.layout.activity_order_car_ed,
                null);

        ViewHolder(mMainView);
    }

    public void ViewHolder(View v) {
        tv_order_car_action = (TextView) v.findViewById(R.id.tv_order_car_action);
        takencar_tv_name = (TextView) v.findViewById(R.id.takencar_tv_name);
        takencar_tv_phone = (TextView) v.findViewById(R.id.takencar_tv_phone);
        takencar_tv_money = (TextView) v.findViewById(R.id.takencar_tv_money);
        takencar_tv_adress = (TextView) v.findViewById(R.id.takencar_tv_adress);
        layout_lately = (RelativeLayout) v.findViewById(R.id.layout_lately);
        takencar_tv_name.setText(info.getNickname() + "("
                + info.getMan_count() + "人)");
        takencar_tv_phone.setText(info.getTel());
        // The phone text is filled in but then hidden, so it stays in the view without being
        // shown.
        takencar_tv_phone.setVisibility(View.GONE);
        takencar_tv_money.setText("费用："+info.getPrice());
        takencar_tv_adress.setText("出发地：" + info.getStart_point()
                + "\n目的地：" + info.getEnd_destination() + "\n出发时间："
                + Global.stampToDate(info.getStart_dt()));
        // The listener sits on the whole inflated root rather than on a single child, so any tap
        // on the card starts the request.
        CarOrderedView.this.mMainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, Object> netParams = new HashMap<String, Object>();
                netParams.put("order_id", info.getOrder_id());
                NetInteraction.requestInteraction(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        JSONUtil.getJSONObject(response.jSON(), "data");
                        String code = JSONUtil.getStringNoEmpty(
                                response.jSON(), "code");
                        // Only the exact string "1" counts as success. Any other value, including
                        // a missing code, falls through to the message branch.
                        if ("1".equals(code)) {
                            Global.makeText(activity, "下单成功");
                            // Posts a ChangeTabEvent carrying 7 on the default EventBus so that
                            // registered subscribers can react once the order has been taken.
                            EventBus.getDefault().post(new ChangeTabEvent(7));
                        } else {
                            Global.makeText(activity, JSONUtil.getStringNoEmpty(response.jSON(), "msg"));
                        }
                    }

                }, "https://www.carpool.example/mirenia/index.php/app/order/driver_catch", netParams, "post",null, true);
            }
        });
    }
}
