/*
 * Shows a screen with a radio group that switches between a plain list and a tabbed pager of seven
 * pages. The tab host and the ViewPager are kept in step in both directions: swiping calls
 * setSelectedNavigationItem, and tapping a tab calls setCurrentItem. Both paths record the current
 * index in mPosition, and each swipe also posts a ChangeTabEvent(2) on the default EventBus. Every
 * page is an empty Fragment created in onCreate, one for each entry of mTitles.
 */
package mirenia.haozi.com.mirenia.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.eventbus.ChangeTabEvent;
import mirenia.haozi.com.mirenia.utils.LogUtil;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.util.ArrayList;

public class MainTabActivity extends FragmentActivity implements View.OnClickListener, MaterialTabListener {
    private ImageView navBtnBack;
    private TextView navBtnleft, navTitle, navTitle1, navTopBtnRight;
    private LinearLayout ly_title_main, layout_title;
    private ImageView navTopShareRight, navTopRight;
    private RadioGroup rg_plan;
    /**
     * Static, so other classes can read it. onCreate overwrites it with the "data1" intent extra,
     * which is null when the extra is absent.
     */
    public static String babyId = "";
    /**
     * Last selected page index, set by both the swipe listener and onTabSelected.
     */
    private int mPosition = 0;
    MaterialTabHost tabHost;
    ViewPagerAdapter adapter;
    private RadioButton rb_plan1, rb_plan2;
    ViewPager pager;
    private TextView tv_title;
    private ImageView btn_phone, btn_home, btn_pre;
    private ListView left_listview;
    /**
     * Tab labels. Their count fixes the number of tabs, Fragments and pager pages (seven).
     */
    private final String[] mTitles = {"热门", "iOS", "Android", "前端", "后端", "设计", "工具资源"};
    /**
     * Filled in onCreate with one Fragment per title, in the same order, so index i matches tab i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        initView();
        babyId = this.getIntent().getStringExtra("data1");
        tabHost = (MaterialTabHost) this.findViewById(R.id.tabHost);
        pager = (ViewPager) this.findViewById(R.id.pager);
        // init view pager
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Swipe path: moves the tab highlight to the new page, records it and broadcasts a
        // ChangeTabEvent carrying 2.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // when user do a swipe the selected tab change
                tabHost.setSelectedNavigationItem(position);
                LogUtil.i("*************" + position);
                mPosition = position;
                EventBus.getDefault().post(new ChangeTabEvent(2));
            }
        });

        // insert a tab and a page for each title
        for (String mTitle : mTitles) {
            mFragments.add(new Fragment());
            tabHost.addTab(tabHost.newTab().setText(mTitle).setTabListener(this));
        }
        // Each checked button shows one mode and hides the other: the first shows the tabs and
        // pager and hides left_listview, the second does the reverse.
        rg_plan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // getColor(int) on the Activity needs API level 23, which is why the listener carries
            // this annotation.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checked button's text turns white while the other takes color_bule2, marking
                // which mode is active.
                if (checkedId == rb_plan1.getId()) {
                    rb_plan1.setTextColor(getColor(R.color.white));
                    rb_plan2.setTextColor(getColor(R.color.color_bule2));
                    left_listview.setVisibility(View.GONE);
                    tabHost.setVisibility(View.VISIBLE);
                    pager.setVisibility(View.VISIBLE);
                } else if (checkedId == rb_plan2.getId()) {
                    left_listview.setVisibility(View.VISIBLE);
                    tabHost.setVisibility(View.GONE);
                    pager.setVisibility(View.GONE);
                    rb_plan1.setTextColor(getColor(R.color.color_bule2));
                    rb_plan2.setTextColor(getColor(R.color.white));
                }
            }

        });
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onTabSelected(MaterialTab tab) {
        // Tap path: moves the pager to the tapped tab's index, keeping it in step with the tab
        // host.
        pager.setCurrentItem(tab.getPosition());
        mPosition = tab.getPosition();
        LogUtil.i("=================" + tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    /**
     * Only navBtnBack is given this listener, so only the back button reaches this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
        }
    }


    private void initView() {
        navBtnBack = (ImageView) this.findViewById(R.id.navBtnBack);
        navBtnleft = (TextView) this.findViewById(R.id.navBtnleft);
        navTitle = (TextView) this.findViewById(R.id.navTitle);
        navTitle1 = (TextView) this.findViewById(R.id.navTitle1);
        ly_title_main = (LinearLayout) this.findViewById(R.id.ly_title_main);
        navTopShareRight = (ImageView) this
                .findViewById(R.id.navTopShareRight);
        navTopRight = (ImageView) this.findViewById(R.id.navTopRight);
        layout_title = (LinearLayout) this.findViewById(R.id.layout_title);
        rg_plan = (RadioGroup) this.findViewById(R.id.rg_plan);
        rb_plan1 = (RadioButton) this.findViewById(R.id.rb_plan1);
        rb_plan2 = (RadioButton) this.findViewById(R.id.rb_plan2);
        left_listview = (ListView) this.findViewById(R.id.left_listview);
        navBtnBack.setOnClickListener(this);

    }

    /**
     * Pager adapter that serves the prebuilt Fragments from mFragments rather than creating new
     * ones.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int num) {
            // Index num must be below mTitles.length, which holds because one Fragment was added
            // per title.
            return mFragments.get(num);
        }


        @Override
        public int getCount() {
            // Counts from mTitles, not mFragments; the two sizes agree because of the loop in
            // onCreate.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Gives a "Sezione n" title, e.g. "Sezione 0" for the first page; the visible tab
            // labels come from mTitles instead.
            return "Sezione " + position;
        }
    }
}
