/*
 * Shows OrderBo orders as checkable rows, keeps the ids of checked rows, and lets a driver take
 * one order through a network call. getView binds each row from the orders list. The check box
 * listener adds or removes the row's id in orderList and updates start_dt; the hosting code reads
 * both back through getList and getTime. Tapping imageView2 posts that order's id to the
 * driver_catch endpoint and, on code "1", shows a toast and posts a ChangeTabEvent on the default
 * EventBus.
 */
package mirenia.haozi.com.mirenia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.OrderBo;
import mirenia.haozi.com.mirenia.eventbus.ChangeTabEvent;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class CarOrderAdapter extends BaseAdapter {
    private List<OrderBo> orders;
    private Activity context;
    private LayoutInflater mInflater;
    /**
     * Checked order ids, each with a trailing comma: order 12 is stored as "12,", so joining the
     * entries in order gives "12,15,". contains, add and remove all build the same string form,
     * which keeps them matching.
     */
    List<String>orderList=new ArrayList<>();
    /**
     * Holds the start time of the order checked last. It is set whenever the selection is
     * non-empty and keeps its last value after the selection empties.
     */
    String start_dt;
    /**
     * The list and activity are held by reference, and getView indexes positions straight into
     * orders.
     */
    public CarOrderAdapter(Activity context, List<OrderBo> orders) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.orders = orders;
    }


    @Override
    public int getCount() {
        return orders.size();
    }


    @Override
    public OrderBo getItem(int position) {
        return orders.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    public final class ViewHolder {
        public View convertView;


        public CheckBox cb_car_ed;
        public TextView imageView2;//去接单

        public TextView takencar_tv_name;
        public TextView takencar_tv_phone;//手机
        public TextView takencar_tv_money;//费用
        public TextView takencar_tv_adress;//地址

        public LinearLayout ly_content;
        public RelativeLayout layout_lately;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is filled again, with the listeners of this position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_order_car_ed, null, false);
        }
            // A fresh holder is made on every call and replaces any earlier tag; it is only used
            // within this call.
            final ViewHolder holder = new ViewHolder();
            convertView.setTag(holder);
            /**
             *初始化各个控件
             */
            holder.cb_car_ed = (CheckBox) convertView.findViewById(R.id.cb_car_ed);
            holder.imageView2 = (TextView) convertView.findViewById(R.id.imageView2);
            holder.takencar_tv_name=(TextView)convertView.findViewById(R.id.takencar_tv_name);
            holder.takencar_tv_phone = (TextView) convertView.findViewById(R.id.takencar_tv_phone);
            holder.takencar_tv_money=(TextView)convertView.findViewById(R.id.takencar_tv_money);
            holder.takencar_tv_adress=(TextView)convertView.findViewById(R.id.takencar_tv_adress);

            holder.ly_content = (LinearLayout) convertView.findViewById(R.id.ly_content);


            holder.layout_lately = (RelativeLayout) convertView.findViewById(R.id.layout_lately);

            holder.cb_car_ed.setVisibility(View.VISIBLE);
            // Clearing the listener first matters on recycled rows, because setChecked would
            // otherwise fire the listener left from the row's previous position and add or remove
            // that order's id.
            holder.cb_car_ed.setOnCheckedChangeListener(null);
            holder.cb_car_ed.setChecked(orderList.contains(orders.get(position).getOrder_id() + ","));
            holder.cb_car_ed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The listener fires only when the state changes, so one check adds the id
                    // once and one uncheck removes one matching entry.
                    if (isChecked) {
                        orderList.add(orders.get(position).getOrder_id()+",");

                    } else {
                        orderList.remove(orders.get(position).getOrder_id()+",");
                    }

                    // position is the row whose box changed, so unchecking one of two checked
                    // orders sets start_dt to the time of the order just unchecked. Emptying the
                    // list leaves start_dt as it was.
                    if(orderList.size()!=0) {
                        start_dt = orders.get(position).getStart_dt();
                    }
                    LogUtil.i(orderList);

                }
            });


            holder.takencar_tv_name.setText(orders.get(position).getNickname()
            +"("+orders.get(position).getMan_count()+"人"+")");
            holder.takencar_tv_phone.setText(orders.get(position).getTel());
            holder.takencar_tv_phone.setVisibility(View.GONE);
            holder.takencar_tv_money.setText("费用："+orders.get(position).getPrice());
            // The address text has three lines: start point, destination and start time, the last
            // converted from a stamp to a date by Global.stampToDate.
            holder.takencar_tv_adress.setText("出发地："+orders.get(position).getStart_point()
                    +"\n"+"目的地："+orders.get(position).getEnd_destination()
            +"\n"+"出发时间："+Global.stampToDate(orders.get(position).getStart_dt()));
            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> netParams = new HashMap<>();
                    netParams.put("order_id", orders.get(position).getOrder_id());

                    NetInteraction.requestInteraction(new NetTask(context) {
                        @Override
                        public void doInUI(Response response, Integer transfer) {
                            JSONUtil.getJSONObject(response.jSON(), "data");
                            String code = JSONUtil.getStringNoEmpty(response.jSON(), "code");

                            // Only code "1" gets a response; any other code, or none, leaves the
                            // screen as it is.
                            if ("1".equals(code)) {
                                Global.makeText(context,"下单成功");
                                EventBus.getDefault().post(new ChangeTabEvent(7));
                            }
                        }
                    }, "https://www.service.example/mirenia/index.php/app/order/driver_catch", netParams, "post", null, true);

                }
            });
        return convertView;
    }

    /**
     * Returns the adapter's own list object, so the caller sees later checks and unchecks.
     */
    public List<String> getList(){

        return orderList;
    }
    /**
     * Null until a box has been checked while the selection was non-empty.
     */
    public String getTime(){

        return start_dt;
    }
}
