/*
 * Turns one OrderBo into an inflated order card showing the name with passenger count, phone,
 * price, route and formatted start time. The card is built in the constructor, and callers fetch
 * it through getView. Tapping the card area opens TakenTypeCarActivity for the order, and
 * setOnclick lets the caller attach its own handler to the action label, whose text comes from the
 * action argument.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.activity.TakenTypeCarActivity;
import mirenia.haozi.com.mirenia.bo.OrderBo;
import mirenia.haozi.com.mirenia.utils.Global;

public class CarOrderView extends LinearLayout {
    View mMainView;
    Activity activity;
    public View rootView;
    public TextView tv_order_car_action,takencar_tv_name,takencar_tv_phone,takencar_tv_money,takencar_tv_adress;
    public RelativeLayout layout_lately;
    public OrderBo info;
    public String maction;

    public CarOrderView(Activity context, OrderBo orderBo,String action) {
        super(context);
        activity = context;
        info = orderBo;
        maction=action;
        initView();
    }

    public View getView() {
        return mMainView;
    }

    public void initView() {
        // The layout is inflated with no parent and is never added to this LinearLayout, so
        // callers must place getView() themselves.
        mMainView = LayoutInflater.from(activity).inflate(R.layout.activity_order_car,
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
        // An empty hbinfo shows only the name and count. Otherwise the hbinfo value is appended
        // after a label.
        if(info.getHbinfo().equals("")){
            takencar_tv_name.setText(info.getNickname() + "("
                    + info.getMan_count() + "人)");
        }else{
            takencar_tv_name.setText(info.getNickname() + "("
                    + info.getMan_count() + "人)-航班号:"+info.getHbinfo());
        }

        takencar_tv_phone.setText(info.getTel());
        takencar_tv_money.setText("费用："+info.getPrice());
        takencar_tv_adress.setText("出发地：" + info.getStart_point()
                + "\n目的地：" + info.getEnd_destination() + "\n出发时间："
                + Global.stampToDate(info.getStart_dt()));
        tv_order_car_action.setText(maction);
        // The order id travels as the "order_id" extra, and "constant_data3" is always true from
        // this card.
        layout_lately.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, TakenTypeCarActivity.class);
                it.putExtra("order_id", info.getOrder_id());
                it.putExtra("constant_data3", true);
                activity.startActivity(it);
            }
        });
    }
    /**
     * Valid any time after construction, because the constructor has already bound
     * tv_order_car_action.
     */
    public void setOnclick(OnClickListener onclick){
        tv_order_car_action.setOnClickListener(onclick);
    }
}
