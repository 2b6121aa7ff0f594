/*
 * Inflates the card for an order in progress from a MsgContentBo and makes its main row open
 * TakenTypeCarActivity for that order. The inflated view is not added to this LinearLayout, so
 * callers place the result of getView().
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
import mirenia.haozi.com.mirenia.bo.MsgContentBo;

public class UserOrderingView extends LinearLayout {
    public MsgContentBo orderBo;
    Activity activity;
    public View rootView;

    public UserOrderingView(Activity activity, MsgContentBo orderBo) {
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
                R.layout.activity_order_ing_user, null);
        ViewHolder(mMainView);
    }

    public RelativeLayout layout_lately;
    /**
     * Public so callers can fill it; this class only looks it up.
     */
    public TextView takencar_tv_money;

    public void ViewHolder(View rootView) {
        layout_lately = (RelativeLayout) rootView.findViewById(R.id.layout_lately);
        takencar_tv_money = (TextView) rootView.findViewById(R.id.takencar_tv_money);
        layout_lately.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderBo is read at click time, so reassigning the public field changes which
                // order opens. constant_data3 is always false from this card.
                Intent it = new Intent(activity, TakenTypeCarActivity.class);
                it.putExtra("order_id",orderBo.getOrder_id());
                it.putExtra("constant_data3",false);
                activity.startActivity(it);
            }
        });
    }
}
