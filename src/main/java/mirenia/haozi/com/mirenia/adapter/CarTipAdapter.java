package mirenia.haozi.com.mirenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;

import mirenia.haozi.com.mirenia.R;

import java.util.List;

/**
 * Adapter for map input tips. It colours the part of each tip name that matches the typed keyword.
 */
public class CarTipAdapter extends ArrayAdapter<Tip> {

    private static final int mResource = R.layout.car_tip_item;
    private static final int mResource2 = R.layout.car_tip_item2;
    protected LayoutInflater mInflater;
    private List<Tip>  mlist;  //数据源
    private Context context;

    /**
     * true inflates car_tip_item and false inflates car_tip_item2. The layout is chosen only when
     * a row is inflated, so recycled rows keep the layout they were created with.
     */
    boolean useFirstLayout;  //选择使用哪种列表项布局

    String mKeyword;
    public CarTipAdapter(Context context, List<Tip> lists, String keyword, boolean firstLayout) {
        // The super class receives the same list, but getCount and getItem read mlist directly.
        super(context, mResource, lists);
        // From the context get the inflater service
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.mlist = lists;
        useFirstLayout=firstLayout;
        mKeyword=keyword;
    }


    public final class ViewHolder {
        public TextView tv_confirm_item_filter;
        public TextView tv_confirm_item_filter2;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Tip getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            holder = new ViewHolder();


            // Creates a ViewHolder and store references to the two children views
            // we want to bind data to.
            if(useFirstLayout)
            {
                convertView = mInflater.inflate(mResource, parent, false);
            }else{
                convertView = mInflater.inflate(mResource2, parent, false);

            }
            holder.tv_confirm_item_filter=(TextView)convertView.findViewById(R.id.tv_confirm_item_filter);
            holder.tv_confirm_item_filter2=(TextView)convertView.findViewById(R.id.tv_confirm_item_filter2);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // Position of the first match of the keyword. mKeyword must not be null, because
        // String.indexOf(null) throws. A result of -1 means no match.
        int index = mlist.get(position).getName().indexOf(mKeyword);

        if(index != -1) {

            //设置关键词变色
            String currentname = mlist.get(position).getName();
            Spannable highlightedName = new SpannableString(currentname);
            // The span end is exclusive. For the name "北京站" with keyword "京", index is 1 and the
            // span covers [1, 2), so only "京" turns blue.
            highlightedName.setSpan(new ForegroundColorSpan(Color.parseColor("#349dff")), index, index +mKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_confirm_item_filter.setText(highlightedName);

            holder.tv_confirm_item_filter2.setText(mlist.get(position).getAddress());
        }else{
            // With no match, the name is shown uncoloured, and the address is still shown below
            // it.
            holder.tv_confirm_item_filter.setText(mlist.get(position).getName());
            holder.tv_confirm_item_filter2.setText(mlist.get(position).getAddress());
        }

        return convertView;
    }


}
