/*
 * Lets the user pick a place by typing. Each text change asks AMap for input tips in the city
 * stored under "locationBo", and the tips fill the list. Tapping a tip writes its name and
 * coordinates into a CarOrderBo (and, for type "3", a HangbanBo), saves it through SPUtil under a
 * key chosen by the "type" extra, posts a ChangeTabEvent and closes the screen. When an "address"
 * extra is present, a one-item keyword POI search also runs at start, using the keyword stored
 * under "tou_addres". The type string, the last trimmed text in newText and the current
 * CarTipAdapter are the state the text, tip and click callbacks share.
 */
package mirenia.haozi.com.mirenia.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import de.greenrobot.event.EventBus;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.adapter.CarTipAdapter;
import mirenia.haozi.com.mirenia.bo.CarOrderBo;
import mirenia.haozi.com.mirenia.bo.HangbanBo;
import mirenia.haozi.com.mirenia.bo.LocationBo;
import mirenia.haozi.com.mirenia.eventbus.ChangeTabEvent;
import mirenia.haozi.com.mirenia.utils.AMapUtil;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for text edits, POI results, camera moves, clicks and input tips, so
 * every callback reads and writes the same fields.
 */
public class PoiKeywordSearchActivity extends FragmentActivity implements TextWatcher,
        PoiSearch.OnPoiSearchListener, AMap.OnCameraChangeListener, View.OnClickListener, Inputtips.InputtipsListener {
    private static final float ZOOINDIX = 14;
    private String keyWord = "";
    private ProgressDialog progDialog = null;
    /**
     * Page index for the POI query; doSearchQuery resets it to 0 on every search.
     */
    private int currentPage = 0;
    private PoiResult poiResult; // poi返回的结果
    private RelativeLayout ry_poikeyword;
    private AutoCompleteTextView searchText;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    AMapLocation mlocationClient;// 高德地图
    private Bitmap bitMap;
    private List<Tip> lists = new ArrayList<Tip>();

    BitmapDescriptor bitmapDescriptor_idle = BitmapDescriptorFactory.fromResource(R.mipmap.btn_park_normal);
    TextView btn_search;
    BitmapDescriptor des;
    CarTipAdapter atpAdapter;
    private List<Tip> lists_most = new ArrayList<Tip>();
    private LinearLayout layout_lately1;
    TextView layout_lately2;
    TextView addr;
    String stitle;
    LatLng ll;
    private ListView mListView;
    private LinearLayout ly_listview_over;
    private Marker mPositionMark;
    private Marker mPositionMark0;
    private Marker mLocMarker;
    private Marker mMarker;
    private String orderNo;
    private String siteId;
    TextView tv_search_record;
    TextView tv_search_dot;
    private LinearLayout ly_poikeywordsearch;
    String address;
    String takeAddressId;
    private boolean isBo = true;
    /**
     * Replaced in onCreate by the "type" extra; when that extra is absent the field becomes null,
     * no branch in the item click matches, and a tap only fills the text and closes.
     */
    private String type = "0";
    String markerId;
    CarOrderBo carOrderBo = new CarOrderBo();
    String activity;
    View viewhong;
    private Button bt_xuanzher;
    TextView title;
    private Bitmap mbMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poikeywordsearch_activity);

        initView();
        // Must be read before init(), because setUpMap decides whether to start a POI search from
        // this value.
        address = getIntent().getStringExtra("address");
        takeAddressId = getIntent().getStringExtra("takeAddressId");
        orderNo = getIntent().getStringExtra("orderNo");
        activity = getIntent().getStringExtra("activity");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        type = getIntent().getStringExtra("type");
        mListView = (ListView) findViewById(R.id.listView);
        // Loaded before init() so the start-up search in setUpMap has a term; that search uses
        // this stored keyword, not the address extra.
        keyWord = SPUtil.getString("tou_addres", "");
        init();
        // Only types "2" and "3" get a custom hint; other types keep the layout's hint.
        if ("2".equals(type)) {
            searchText.setHint("输入您乘车的地方");
        } else if ("3".equals(type)) {
            searchText.setHint("输入您航班降落的机场");
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from whichever CarTipAdapter is currently set, so a tip can be a live
                // suggestion or an entry from either tab list.
                Tip tip = (Tip) parent.getAdapter().getItem(position);
                // A tip without coordinates is refused here, which is why the branches below can
                // call getPoint() without checking it.
                if (tip.getPoint() == null) {
                    Global.makeText(PoiKeywordSearchActivity.this, "该位置不能识别");
                    return;
                }

                // Type "0" fills the end of the order saved under "carOrderBo" and keeps any
                // fields already stored there.
                if ("0".equals(type)) {
                    carOrderBo = (CarOrderBo) SPUtil.readObject(PoiKeywordSearchActivity.this, "carOrderBo");
                    if (carOrderBo == null) {
                        carOrderBo = new CarOrderBo();
                    }

                    carOrderBo.setEnd_destination(tip.getName());

                    if (tip.getPoint() != null) {

                        // Coordinates are stored as strings by concatenation, e.g. latitude 20.02
                        // becomes "20.02".
                        carOrderBo.setEnd_lat(tip.getPoint().getLatitude() + "");
                        carOrderBo.setEnd_lng(tip.getPoint().getLongitude() + "");

                        SPUtil.saveObject(PoiKeywordSearchActivity.this, "carOrderBo", carOrderBo);
                        EventBus.getDefault().post(new ChangeTabEvent(0));
                    } else {
                        Global.makeText(PoiKeywordSearchActivity.this, "该位置不能识别");
                    }
                } else if ("1".equals(type)) {
                    // Types "1" and "2" share the key "carOrderBo_s_s": "1" sets the start and "2"
                    // sets the end, so each pick keeps the other end saved earlier.
                    carOrderBo = (CarOrderBo) SPUtil.readObject(PoiKeywordSearchActivity.this, "carOrderBo_s_s");
                    if (carOrderBo == null) {
                        carOrderBo = new CarOrderBo();
                    }
                    carOrderBo.setStart_point(tip.getName());
                    carOrderBo.setLat(tip.getPoint().getLatitude() + "");
                    carOrderBo.setLng(tip.getPoint().getLongitude() + "");
                    SPUtil.saveObject(PoiKeywordSearchActivity.this, "carOrderBo_s_s", carOrderBo);
                    EventBus.getDefault().post(new ChangeTabEvent(2));
                } else if ("2".equals(type)) {
                    carOrderBo = (CarOrderBo) SPUtil.readObject(PoiKeywordSearchActivity.this, "carOrderBo_s_s");
                    if (carOrderBo == null) {
                        carOrderBo = new CarOrderBo();
                    }
                    carOrderBo.setEnd_destination(tip.getName());
                    carOrderBo.setEnd_lat(tip.getPoint().getLatitude() + "");
                    carOrderBo.setEnd_lng(tip.getPoint().getLongitude() + "");
                    SPUtil.saveObject(PoiKeywordSearchActivity.this, "carOrderBo_s_s", carOrderBo);
                    EventBus.getDefault().post(new ChangeTabEvent(3));

                } else if ("3".equals(type)) {
                    // This local shadows the field. The flight number comes from the "data" extra,
                    // and both objects are saved before the event is posted.
                    CarOrderBo carOrderBo = (CarOrderBo) SPUtil.readObject(PoiKeywordSearchActivity.this, "carOrderBo");
                    if (carOrderBo == null) {
                        carOrderBo = new CarOrderBo();
                    }
                    HangbanBo hangbanBo = (HangbanBo) SPUtil.readObject(PoiKeywordSearchActivity.this, "hangbanBo");
                    if (hangbanBo == null) {
                        hangbanBo = new HangbanBo();
                    }
                    hangbanBo.setFlightNo(getIntent().getStringExtra("data"));
                    carOrderBo.setStart_point(tip.getName());
                    carOrderBo.setLat(tip.getPoint().getLatitude() + "");
                    carOrderBo.setLng(tip.getPoint().getLongitude() + "");
                    SPUtil.saveObject(PoiKeywordSearchActivity.this, "carOrderBo", carOrderBo);
                    SPUtil.saveObject(PoiKeywordSearchActivity.this, "hangbanBo", hangbanBo);
                    EventBus.getDefault().post(new ChangeTabEvent(5));
                }

                // Runs for every type after the save, then finish() closes the screen.
                searchText.setText(tip.getName());
                searchText.setSelection(searchText.length());//将光标移至文字末尾
                mListView.setVisibility(View.GONE);
                finish();
            }
        });

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    /**
     * Only delegates to setUpMap.
     */
    private void init() {
        setUpMap();
    }

    /**
     * 初始化搜索框和各个控件
     */
    private void setUpMap() {
        btn_search = (TextView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        searchText = (AutoCompleteTextView) findViewById(R.id.keyWord);
        searchText.addTextChangedListener(this);// 添加文本输入框监听事件
        // Returns false in every case, so the field still receives the touch for focus and cursor
        // placement.
        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击右侧的清除图标时清空输入框
                Drawable drawable = searchText.getCompoundDrawables()[2];
                // The right icon exists only while the text is non-empty (see onTextChanged), so
                // with an empty field the touch passes straight through.
                if (drawable == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // Only a tap inside the right icon's area clears the text; with width 600, right
                // padding 20 and icon width 40, any x above 540 clears it.
                if (event.getX() > searchText.getWidth()
                        - searchText.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    searchText.setText("");
                }
                return false;
            }
        });

        // A non-empty address starts a keyword search right away; otherwise the field is simply
        // made visible.
        if (!AMapUtil.IsEmptyOrNullString(address)) {
            doSearchQuery();
        } else {
            searchText.setVisibility(View.VISIBLE);

        }

        title = (TextView) findViewById(R.id.title);
        addr = (TextView) findViewById(R.id.addr);

        bt_xuanzher=(Button)findViewById(R.id.bt_xuanzher);
        ly_listview_over=(LinearLayout)findViewById(R.id.ly_listview_over);
        ly_poikeywordsearch=(LinearLayout)findViewById(R.id.ly_poikeywordsearch);
        bt_xuanzher.setOnClickListener(this);
        tv_search_record=(TextView)findViewById(R.id.tv_search_record);
        tv_search_dot=(TextView)findViewById(R.id.tv_search_dot);
        tv_search_record.setOnClickListener(this);
        tv_search_dot.setOnClickListener(this);

        layout_lately1=(LinearLayout)findViewById(R.id.layout_lately1);

    }


    /**
     * 点击搜索按钮
     */
    public void searchButton() {
        // Searches only when the field yields a non-empty keyword.
        keyWord = AMapUtil.checkEditText(searchText);
        if (!"".equals(keyWord)) {
            doSearchQuery();
        }
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // One dialog is created lazily and reused for every search.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        // Not cancelable, so it stays up until onPoiSearched or onDestroy dismisses it.
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索:\n" + keyWord);
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dismissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();

        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        currentPage = 0;
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示城市区号或者城市名
        if (!keyWord.equals("")) {
            showProgressDialog();
            // Empty category and city strings are passed.
            query = new PoiSearch.Query(keyWord, "", "");
            // Asks for one POI per page; only page 0 is ever requested.
            query.setPageSize(1);// 设置每页最多返回多少条poiitem

            query.setPageNum(currentPage);// 设置查第一页

            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // The request runs asynchronously and answers in onPoiSearched; the query field is
            // kept so the answer can be matched to it.
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 调起高德地图导航到标记点
     */
    public void startAMapNavi(Marker marker) {
        // 打开高德地图导航功能
        NaviPara naviPara = new NaviPara();
        naviPara.setTargetPoint(marker.getPosition());
        naviPara.setNaviStyle(4);
        try {
            AMapUtils.openAMapNavi(naviPara, getApplicationContext());
        } catch (AMapException e) {
            // 如果没安装会进入异常，调起下载页面
            AMapUtils.getLatestAMapApp(getApplicationContext());
        }
    }
    String newText;


    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit, including clearing the field, shows the result list and hides the
        // recent-places block.
        mListView.setVisibility(View.VISIBLE);
        layout_lately1.setVisibility(View.GONE);

        // The text is trimmed, so input made only of spaces counts as empty.
        newText = s.toString().trim();
        if (newText.equals("")) {
            // An empty field shows only the magnifier on the left, with no clear icon for the
            // touch listener to hit.
            Drawable nav_up= getResources().getDrawable(R.mipmap.fangdajin);
            //设置图标的位置  这里设置距离 左上右下。   左侧向值越大，距离左边越远  右侧参数越大，距离右边越远   表格类似Android的布局控件
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            searchText.setCompoundDrawables(nav_up, null, null, null);

        } else {
            Drawable right= getResources().getDrawable(R.mipmap.v_close_bnt);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());

            Drawable left= getResources().getDrawable(R.mipmap.fangdajin);
            // The left icon is given the close icon's intrinsic width for both sides, so both
            // icons share one square size.
            left.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicWidth());

            searchText.setCompoundDrawables(left, null, right, null);

            if (!AMapUtil.IsEmptyOrNullString(newText)) {
                // 按当前定位城市请求输入提示
                LocationBo locationBo = (LocationBo) SPUtil.readObject(this, "locationBo");
                if (locationBo != null) {
                    InputtipsQuery inputquery = new InputtipsQuery(newText, locationBo.getCityName());
                    Inputtips inputTips = new Inputtips(this, inputquery);
                    inputTips.setInputtipsListener(this);
                    inputTips.requestInputtipsAsyn();
                }
            }
        }
    }

    public void onEventMainThread(Object object) {
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Dismissed first so the spinner closes even when the search fails.
        dismissProgressDialog();// 隐藏对话框
        // Only result code 1000 is treated as success; any other code closes the dialog and
        // nothing else.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result for an older query is dropped, since each new search replaces the query
                // field.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiResult.getSearchSuggestionCitys();

                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // An empty or missing page shows a toast asking for a new keyword.
                    if (poiItems != null && poiItems.size() > 0) {
                        poiItems.get(0).getLatLonPoint();
                    } else {
                        Global.makeText(this,
                                "暂无搜索记录，请重新输入关键字");
                    }
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // The search button closes the screen rather than running a search.
                finish();
                break;
            case R.id.bt_xuanzher:
                break;
            // Highlights this tab, moves the dot icon onto it, and lists the tips in lists,
            // highlighted by the current text.
            case R.id.tv_search_record:
                tv_search_record.setTextColor(Color.parseColor("#79827d"));
                tv_search_dot.setTextColor(Color.parseColor("#333333"));
                Drawable nav_up= getResources().getDrawable(R.mipmap.green_dot);
                //设置图标的位置  这里设置距离 左上右下。   左侧向值越大，距离左边越远  右侧参数越大，距离右边越远   表格类似Android的布局控件
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                tv_search_record.setCompoundDrawables(nav_up, null, null, null);

                tv_search_dot.setCompoundDrawables(null, null, null, null);
                atpAdapter = new CarTipAdapter(PoiKeywordSearchActivity.this, lists, searchText.getText().toString(), false);
                mListView.setAdapter(atpAdapter);
                break;
            case R.id.tv_search_dot:
                tv_search_dot.setTextColor(Color.parseColor("#79827d"));
                tv_search_record.setTextColor(Color.parseColor("#333333"));
                Drawable drawable= getResources().getDrawable(R.mipmap.green_dot);
                //设置图标的位置  这里设置距离 左上右下。   左侧向值越大，距离左边越远  右侧参数越大，距离右边越远   表格类似Android的布局控件
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_search_dot.setCompoundDrawables(drawable, null, null, null);

                tv_search_record.setCompoundDrawables(null, null, null, null);
                // The other tab lists lists_most with an empty highlight string.
                atpAdapter = new CarTipAdapter(PoiKeywordSearchActivity.this, lists_most, "", true);
                mListView.setAdapter(atpAdapter);
                break;
            default:
                break;
        }

    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Tips that arrive after the field was cleared are ignored, so a late reply cannot refill
        // the list.
        if (!"".equals(newText)) {
            if (rCode == 1000) {// 正确返回
                List<String> listString = new ArrayList<String>();
                for (int i = 0; i < tipList.size(); i++) {
                    listString.add(tipList.get(i).getName());
                }

                // Hides the default content block so the suggestions take its place.
                ly_poikeywordsearch.setVisibility(View.GONE);
                ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                        getApplicationContext(),
                        R.layout.route_inputs, listString);
                // A new adapter is built for every reply, with the current field text passed for
                // highlighting.
                atpAdapter = new CarTipAdapter(PoiKeywordSearchActivity.this, tipList, searchText.getText().toString(), true);
                mListView.setAdapter(atpAdapter);
                atpAdapter.notifyDataSetChanged();
            }
        }

    }

    final String[] genderStr = new String[]{
            "海口国际美兰机场", "三亚凤凰国际机场", "琼海博鳌机场"
    };

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any camera move hides the overlay list.
        ly_listview_over.setVisibility(View.GONE);
        System.out.println("haozi======onCameraChange");
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        System.out.println("haozi======onCameraChangeFinish");
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy() so a search still running does not leave the dialog
        // attached to a destroyed window.
        dismissProgressDialog();
        super.onDestroy();
    }

    private void initView() {
        ry_poikeyword=(RelativeLayout)findViewById(R.id.ry_poikeyword);
    }

}
