/*
 * Shows OrderBo orders as rows with id, status name, price, start point, destination and, for user
 * types other than "2", the creation date. Each row's button depends on the order's status. Status
 * 0 opens RealTimeNativePayActivity to pay. Status 1 sends a cancel request and, on success, marks
 * the order -1 and rebinds the list. The ViewHolder is built once per inflated row and is read
 * back from the view tag on every bind.
 */
package mirenia.haozi.com.mirenia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.activity.RealTimeNativePayActivity;
import mirenia.haozi.com.mirenia.bo.OrderBo;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.SPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class DayOrderAdapter extends BaseAdapter{
    private List<OrderBo> orders;
    private Activity context;
    private LayoutInflater mInflater;

    /**
     * The caller's list is kept by reference, and getCount and getItem read it directly.
     */
    public DayOrderAdapter(Activity context, List<OrderBo> orders) {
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

        public TextView title;
        public TextView time_rent;
        /** 订单金额 */
        public TextView totalPay;

        public ImageView leftIcon;
        public Button btn_operate;
        public ImageView tehui;
        public ImageView goon;
        public TextView cancelDownText;
        public TextView orderListNumberTV;
        public TextView txt_state;
        public TextView  tv_time_rent;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in the tag, which is read back right after this block for both cases.
        if (convertView == null) {
            final ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.new_energy_order_listview_item, null,
                    false);

            holder.leftIcon = (ImageView) convertView
                    .findViewById(R.id.leftIcon);

            holder.title = (TextView) convertView.findViewById(R.id.title);

            holder.totalPay = (TextView) convertView
                    .findViewById(R.id.totalPay);
            holder.time_rent=(TextView)convertView.findViewById(R.id.time_rent);
            holder.txt_state = (TextView) convertView.findViewById(R.id.orderStateTV);
            holder.btn_operate = (Button) convertView.findViewById(R.id.btn_operate);
            holder.orderListNumberTV = (TextView) convertView.findViewById(R.id.orderListNumberTV);
            holder.tehui = (ImageView) convertView.findViewById(R.id.tehui);
            holder.goon = (ImageView) convertView.findViewById(R.id.goon);
            holder.cancelDownText=(TextView)convertView.findViewById(R.id.cancelDown);
            holder.tv_time_rent=(TextView)convertView.findViewById(R.id.tv_time_rent);
            convertView.setTag(holder);
        }


        final ViewHolder holder = (ViewHolder) convertView.getTag();

        // order is final so the click listeners capture the order bound now; binding the row again
        // sets new listeners for its new order.
        final OrderBo order = getItem(position);

        holder.orderListNumberTV.setText(order.getOrder_id());
        holder.txt_state.setText(order.getStatusName());
        holder.totalPay.setText("共支付："+order.getPrice()+"元");
        holder.title.setText("出发地:" + order.getStart_point());
        holder.time_rent.setText("目的地:"+order.getEnd_destination());

        // The user type comes from SPUtil with "" as the default; with "2" the creation time view
        // is not written here.
        String type = SPUtil.getString("usertype", "");
        if (!"2".equals(type)) {
            holder.tv_time_rent.setText(Global.stampToDate(order.getCre_dt()));
        }

        // Status 0 opens the payment screen with the order id and price. The button is hidden for
        // statuses other than 0 and 1, so a recycled row keeps no other order's button.
        holder.btn_operate.setVisibility(View.GONE);
        if (order.getStatus() == 0) {
            holder.btn_operate.setVisibility(View.VISIBLE);
            holder.btn_operate.setText("去支付");
            // The payment screen gets the order id as orderNo and the price as money, with fixed
            // title and desc texts.
            holder.btn_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String order_id=order.getOrder_id();
                    String money=order.getPrice();
                    Intent intent = new Intent(context,
                            RealTimeNativePayActivity.class);
                    intent.putExtra("orderNo", order_id);
                    intent.putExtra("money", money);
                    intent.putExtra("title", "订单支付");
                    intent.putExtra("desc", "支付内容");
                    context.startActivity(intent);
                }
            });
        }

        if (order.getStatus() == 1) {
            holder.btn_operate.setVisibility(View.VISIBLE);
            holder.btn_operate.setText("取消订单");
            holder.btn_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Map<String, Object> netParams = new HashMap<>();
                    netParams.put("order_id", order.getOrder_id());

                    // The cancel request posts order_id to the cancel endpoint through
                    // NetInteraction, and its response is read in doInUI, where only code "1"
                    // changes anything.
                    NetInteraction.requestInteraction(new NetTask(context) {
                        @Override
                        public void doInUI(Response response, Integer transfer) {
                            JSONUtil.getJSONObject(response.jSON(), "data");
                            String code = JSONUtil.getStringNoEmpty(response.jSON(), "code");

                            if ("1".equals(code)) {
                                // The cancelled order stays in the list with its new status.
                                order.setStatus(-1);
                                // Rebinding runs getView again for this row. Status -1 matches
                                // neither 0 nor 1, so the button stays GONE, and the rest of the
                                // row is read again from the order.
                                notifyDataSetChanged();
                                Global.makeText(context,"取消订单成功");
                            }
                        }
                    }, "https://www.service.example/mirenia/index.php/app/order/cancle", netParams, "post", null, true);

                }
            });

        }


        return convertView;
    }
}
