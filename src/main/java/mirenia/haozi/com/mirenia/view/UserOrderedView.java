/*
 * Inflates the card for a placed order and fills it once from an OrderBo at construction. The
 * class extends LinearLayout, but the inflated card is not added to it, so callers place the view
 * returned by getView(). What the card shows depends on the account type read from LoginBo.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.bo.OrderBo;
import mirenia.haozi.com.mirenia.utils.Global;

public class UserOrderedView extends LinearLayout{
    public OrderBo orderBo;
    Activity activity;
    public View rootView;

    public UserOrderedView(Activity activity, OrderBo orderBo) {
        super(activity);
        this.activity = activity;
        this.orderBo = orderBo;
        initView();
    }

    /**
     * 拿到主布局view
     *
     * @return
     */
    public View getView() {
        return mMainView;
    }

    View mMainView;
    public void initView() {
        mMainView = LayoutInflater.from(activity).inflate(
                R.layout.activity_order_car_user, null);
        // Fills the views immediately, so orderBo must be non-null before initView runs. Changing
        // orderBo later does not refresh the text.
        ViewHolder(mMainView);
    }

    public TextView imageView2;
    public TextView takencar_tv_name;
    public TextView takencar_tv_phone;
    public TextView takencar_tv_money;
    public TextView takencar_tv_adress;
    public RelativeLayout layout_lately;
    public void ViewHolder(View rootView) {
        imageView2  = (TextView) rootView.findViewById(R.id.imageView2);
        takencar_tv_name = (TextView) rootView.findViewById(R.id.takencar_tv_name);
        takencar_tv_phone = (TextView) rootView.findViewById(R.id.takencar_tv_phone);
        takencar_tv_money = (TextView) rootView.findViewById(R.id.takencar_tv_money);
        takencar_tv_adress = (TextView) rootView.findViewById(R.id.takencar_tv_adress);
        layout_lately = (RelativeLayout) rootView.findViewById(R.id.layout_lately);

        String type = LoginBo.getTypes();
        // Type "0" shows the driver with bra_number in brackets, so driver A and number B1 give
        // "A[B1]", plus the driver's phone. Any other value, null included, hides the name and
        // shows the fare phone.
        if("0".equals(type)){
            takencar_tv_name.setText(orderBo.getDriver() + "[" + orderBo.getBra_number() + "]");
            takencar_tv_phone.setText("联系方式"+ orderBo.getDriver_tel());
        }else{
            takencar_tv_name.setVisibility(View.GONE);
            takencar_tv_phone.setText("联系方式" + orderBo.getFare_tel());
        }

        takencar_tv_money.setText("费用：" + orderBo.getPrice());
        // Three lines joined by "\n". A null field from orderBo prints as the text "null" through
        // string concatenation.
        takencar_tv_adress.setText("出发地："+ orderBo.getStart_point()+"\n目的地：" + orderBo.getEnd_destination()+"\n出发时间：" + Global.stampToDate(orderBo.getStart_dt()));
        imageView2.setText("状态：\n" + orderBo.getStatusName());
    }

}
