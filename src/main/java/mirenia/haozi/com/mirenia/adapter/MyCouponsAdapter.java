/*
 * Backs a list of coupon entities. getView inflates my_coupons_item for each new row, looks up its
 * child views once and sets them as the view's tag in a ViewHolder; recycled rows are returned as
 * they are. The coupon type and number flag passed to the constructor are stored on the adapter.
 * StringFilter is a static text helper that needs no instance.
 */
package mirenia.haozi.com.mirenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.Entity;
import mirenia.haozi.com.mirenia.bo.MyCouponsBo;

import java.util.List;

public class MyCouponsAdapter extends BaseAdapter {

    private List<Entity> mData;
    private LayoutInflater mInflater;
    private String couponType;
    private Context context;
    String couponNoFlag;
    /**
     * The entity list is kept by reference, so getCount and getItem reflect later changes to it.
     */
    public MyCouponsAdapter(Context context, List<Entity> mData, String mCouponType,String couponNoFlag) {
        this.mData = mData;
        this.couponType = mCouponType;
        this.couponNoFlag=couponNoFlag;
        this.context=context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's views. The last three fields are private but still reachable from this
     * adapter, since it encloses the holder.
     */
    public final class ViewHolder {
        public TextView tv_price_flag;

        // 券面额
        public TextView price_tv;

        public TextView description_tv;

        // 有效期
        public TextView use_time;

        public RelativeLayout layout_top;

        public RelativeLayout rel_explain;

        private TextView tv_explain;

        private TextView tv_content;

        private TextView tv_money_limit;//金额条件
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final ViewHolder holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.my_coupons_item, null);
            holder.tv_price_flag = (TextView) convertView.findViewById(R.id.tv_price_flag);
            holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.description_tv = (TextView) convertView.findViewById(R.id.description_tv);
            holder.use_time = (TextView) convertView.findViewById(R.id.use_time);
            holder.layout_top = (RelativeLayout) convertView.findViewById(R.id.layout_top);

            holder.rel_explain = (RelativeLayout) convertView.findViewById(R.id.rel_explain);

            holder.tv_explain = (TextView) convertView.findViewById(R.id.tv_explain);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            holder.tv_money_limit= (TextView) convertView.findViewById(R.id.tv_money_limit);

            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }

        getItem(position);
        return convertView;
    }

    /**
     * 全角括号转为半角并去除首尾空白
     */
    public static String StringFilter(String str) {
        // A null input gives an empty string rather than an exception.
        if (str == null) {
            return "";
        }
        str = str.replace("（", "(");
        str = str.replace("）", ")");
        // Each replace swaps every occurrence. trim drops leading and trailing characters up to
        // U+0020 only, so "  满（100） " becomes "满(100)", while a full-width space U+3000 at either
        // end stays.
        return str.trim();
    }


    private class MyOnClickListener implements View.OnClickListener {

        private TextView tv_explain;

        TextView tv_content;

        private MyCouponsBo bo;

        /**
         * The listener keeps the two text views and the coupon it is given.
         */
        public MyOnClickListener(TextView tv_explain, TextView tv_content, MyCouponsBo bo) {
            this.tv_explain = tv_explain;
            this.tv_content = tv_content;
            this.bo = bo;
        }

        @Override
        public void onClick(View v) {

        }
    };

}
