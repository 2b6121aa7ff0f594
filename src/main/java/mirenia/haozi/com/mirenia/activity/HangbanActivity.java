/*
 * Lets the user enter a flight number and date, looks the flight up over HTTP, and turns the
 * flight's arrival airport into the start point of the stored car order. Pressing Enter in the
 * flight field shows the date row and opens the date picker. Choosing a date calls queryFlight,
 * whose success handler resolves the airport name from the last via-city and passes it to
 * getLatlon. The geocoder answers asynchronously in onGeocodeSearched, which rewrites the
 * CarOrderBo kept in SPUtil, posts ChangeTabEvent(5) and closes the screen. Tapping tv_hanban
 * instead forwards the typed text to PoiKeywordSearchActivity.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import de.greenrobot.event.EventBus;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.CarOrderBo;
import mirenia.haozi.com.mirenia.bo.HangbanBo;
import mirenia.haozi.com.mirenia.eventbus.ChangeTabEvent;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.LogUtil;
import mirenia.haozi.com.mirenia.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 航班选择页面
 */

public class HangbanActivity extends BaseActivity implements
        GeocodeSearch.OnGeocodeSearchListener {

    private ImageView imageView3;
    private EditText txt_cancel;
    private TextView txt_time, tv_hanban;
    /**
     * Built once in initTimePicker and shown from the flight field's editor action; its selection
     * callback is what starts the flight query.
     */
    private TimePickerView pvTime;
    /**
     * ly_hangbang_time is made visible when Enter is pressed in the flight field; a tap on
     * ly_hangban just closes the screen.
     */
    private LinearLayout ly_hangbang_time, ly_hangban;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_hangban);
        // Keeps the keyboard open on entry so the flight number can be typed at once; the editor
        // action hides it again before the picker appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initView();
        initTimePicker();
        // The geocoder is created after the views and picker, and this activity registers as its
        // listener so getFromLocationNameAsyn results come back to onGeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down finishes directly and returns true, so the default back handling is not
        // reached.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        txt_cancel = (EditText) findViewById(R.id.txt_cancel);
        txt_time = (TextView) findViewById(R.id.txt_time);
        ly_hangbang_time = (LinearLayout) findViewById(R.id.ly_hangbang_time);
        txt_cancel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a key-driven Enter reaches this branch, meaning IME_NULL with a non-null
                // KeyEvent; other IME actions return false and get the default handling.
                if (actionId == EditorInfo.IME_NULL && event != null) {
                    ly_hangbang_time.setVisibility(View.VISIBLE);
                    pvTime.show();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //得到InputMethodManager的实例
                    // Hiding the keyboard keeps it from covering the picker dialog.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏软键盘
                    return true;
                }
                return false;
            }
        });

        txt_cancel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 6) {

                }
            }
        });
        ly_hangbang_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        ly_hangban = (LinearLayout) findViewById(R.id.ly_hangban);
        ly_hangban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_hanban = (TextView) findViewById(R.id.tv_hanban);
        tv_hanban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "3" and the current flight-field text are passed on, and this screen
                // finishes so the search screen replaces it.
                Intent it = new Intent(HangbanActivity.this, PoiKeywordSearchActivity.class);
                it.putExtra("type", "3");
                it.putExtra("data", txt_cancel.getText().toString());
                startActivity(it);
                finish();
            }
        });
    }

    /**
     * Sends a GET with the date and flight number appended as query parameters, and handles the
     * answer on the UI thread in doInUI. Only a "reason" of "Success" continues into geocoding;
     * any other reason shows a prompt to recheck the flight number and date.
     */
    private void queryFlight(String time, String flightNo) {


        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                String reason = JSONUtil.getStringNoEmpty(jsonobj, "reason");
                if ("Success".equals(reason)) {
                    String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
                    HangbanBo hangbanBo = JsonToObject.getObject(result, HangbanBo.class);
                    //保存后再取出数据
                    SPUtil.saveObject(HangbanActivity.this, "hangbanBo", hangbanBo);
                    HangbanBo hangbanBo1 = (HangbanBo) SPUtil.readObject(HangbanActivity.this, "hangbanBo");
                    LogUtil.i(hangbanBo1.getCityNumber());
                    // The arrival city is the last entry of the VIA city list, so with three
                    // via-cities index 2 is used. That city name is the key into the airport map
                    // from Global.getAirportByCity, and the airport name found there is what gets
                    // geocoded.
                    String arrivalAirport = Global.getAirportByCity(HangbanActivity.this).get(hangbanBo.getVIACities().getVIACity().get(hangbanBo.getVIACities().getVIACity().size() - 1).getCity());
                    getLatlon(arrivalAirport);

                } else {
                    Global.makeText(HangbanActivity.this, "请输入正确的航班号及出行时间");
                }
            }
        }, "https://op.juhe.cn/flight/ff?key=YOUR_JUHE_API_KEY&flightDate=" + time + "&flightNo=" + flightNo, netParams, "get", null, true);

    }

    /**
     * Builds the dialog-mode date picker. The setType flags keep only the year, month and day
     * columns, the unit labels are empty, the current moment is preselected, and the range runs
     * from startDate to endDate.
     */
    private void initTimePicker() { //Dialog 模式

        // Formatting now as comma-separated fields and splitting the result gives separate year,
        // month and day strings to parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy,MM,dd,HH,mm");

        String date = dateFormat.format(System.currentTimeMillis());
        String[] dateParts = date.split(",");

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at zero, so a month part of "03" becomes 2. Hour and minute stay
        // at the current time because only year, month and day are set.
        startDate.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[2]));
        Calendar endDate = Calendar.getInstance();

        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                txt_time.setText(Global.formatDay(date));
                // The picked date is shown and, in the same format, sent with the flight field
                // text; every new selection fires a new query.
                queryFlight(Global.formatDay(date), txt_cancel.getText().toString());

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(true)
                .isDialog(true)
                .setOutSideCancelable(true)
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }


    private GeocodeSearch geocoderSearch;

    /**
     * 地址转坐标信息
     */
    public void getLatlon(String name) {
        // The stored cityName, or an empty string when none is saved, is passed as the query's
        // city, and the lookup runs asynchronously.
        GeocodeQuery query = new GeocodeQuery(name, SPUtil.getString("cityName", ""));
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Any other result code, or a null or empty address list, is ignored and the screen stays
        // open.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first candidate address is used.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                // Relies on a CarOrderBo already stored under "carOrderBo". Its start point,
                // latitude and longitude are replaced, and the object is saved back under the same
                // key.
                CarOrderBo carOrderBo = (CarOrderBo) SPUtil.readObject(HangbanActivity.this, "carOrderBo");
                carOrderBo.setStart_point(address.getFormatAddress());
                carOrderBo.setLat(address.getLatLonPoint().getLatitude() + "");
                carOrderBo.setLng(address.getLatLonPoint().getLongitude() + "");
                SPUtil.saveObject(this, "carOrderBo", carOrderBo);
                // ChangeTabEvent(5) is posted before finishing, so subscribers can react to the
                // updated order.
                EventBus.getDefault().post(new ChangeTabEvent(5));
                finish();
            }
        }
    }
}
