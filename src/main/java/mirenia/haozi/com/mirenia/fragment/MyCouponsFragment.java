/*
 * Shows a list of coupons of one kind, chosen by the type string given to newInstance, with an
 * empty-state panel whose hint depends on that type. onCreateView inflates the layout and keeps
 * references to the list, the empty panel and the hint view. setNoCouponsHint uses those
 * references, so it works only after the view exists. The coupon list and page counter are
 * fragment state that these calls share.
 */
package mirenia.haozi.com.mirenia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.adapter.MyCouponsAdapter;
import mirenia.haozi.com.mirenia.bo.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券 优惠券选取
 */
public class MyCouponsFragment extends Fragment
{
    private View						mViewRoot;
    private ListView					mListView;
    /**
     * Starts empty; setData uses this emptiness to decide whether paging starts over.
     */
    private List<Entity> 	couponsBos = new ArrayList<Entity>();
    private MyCouponsAdapter			myCouponsAdapter;
    private LinearLayout				image_no_couon;
    /**
     * Pages are counted from 1.
     */
    private int							currentPage = 1;
    private final int pageSize = 10;
    public static final String			TAG = "MyCouponsFragment";
    private TextView				tv_hint;
    private String couponType="";
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public static MyCouponsFragment newInstance(String mCouponType){
        MyCouponsFragment fragment=new MyCouponsFragment();
        // The type is set straight on the field, so couponType holds whatever string is passed,
        // including null.
        fragment.couponType=mCouponType;
		return fragment;
	}

    @Override
    public void onResume()
    {
        super.onResume();
        if (couponsBos.size() > 0)
        {
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        mViewRoot = inflater.inflate(R.layout.fragment_coupon, container, false);
        mListView = (ListView) mViewRoot.findViewById(R.id.coupon_list);
        mListView.setCacheColorHint(getResources().getColor(R.color.listviewCacheColorHint));
        mListView.setDivider(getResources().getDrawable(R.drawable.listviewDivider));
        // Must come after setDivider, because setting a divider drawable also sets the height from
        // that drawable; this order leaves the divider at zero height.
        mListView.setDividerHeight(0);
        image_no_couon = (LinearLayout) mViewRoot.findViewById(R.id.image_no_couon);
        // The empty-state panel starts hidden until setNoCouponsHint shows it.
        image_no_couon.setVisibility(View.GONE);
        tv_hint= (TextView) mViewRoot.findViewById(R.id.tv_hint);
        mListView.setFooterDividersEnabled(false);
        return mViewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);
    }

    public void setData()
    {

        if (couponsBos.isEmpty())
        {
            // An empty list means paging restarts at the first page; a non-empty list keeps the
            // current page.
            currentPage = 1;
        }
    }

    private void setNoCouponsHint(boolean noCoupons)
    {
        if (noCoupons)
        {
            image_no_couon.setVisibility(View.VISIBLE);
            // Types "0", "1" and "2" each pick a hint. Any other type shows the panel and leaves
            // the hint text unchanged. A null type would throw here.
            if(couponType.equals("0")){
                tv_hint.setText("暂无可使用优惠券");
            }
            if(couponType.equals("1")){
                tv_hint.setText("暂无已使用优惠券");
            }
            if(couponType.equals("2")){
                tv_hint.setText("暂无已过期优惠券");
            }
        }
        else
        {
            image_no_couon.setVisibility(View.GONE);
        }
    }
}
