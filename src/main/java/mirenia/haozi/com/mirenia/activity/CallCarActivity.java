/*
 * Lets the user enter a passenger's name and phone and pick a seat count, then stores these into a
 * saved ride order. onCreate prefills the two fields from LoginBo and loads the stored CarOrderBo,
 * using the SPUtil key chosen by the "type" extra. initView asks the server for the seat choices
 * and fills the spinner when the reply arrives. submit copies the fields and the chosen seat count
 * into that order and saves it under the same key. It then posts a tab-change event and closes the
 * screen.
 */
package mirenia.haozi.com.mirenia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.CarOrderBo;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.eventbus.ChangeTabEvent;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.LogUtil;
import mirenia.haozi.com.mirenia.utils.SPUtil;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class CallCarActivity extends BaseActivity implements View.OnClickListener {

    private TextView navBtnleft, navTitle, navTopBtnRight, red_dot;
    private ImageView navBtnBack, navTopShareRight, navTopRight;
    private LinearLayout layout_title;
    private Button ok;

    /**
     * Overwritten in onCreate: "0" selects the "carOrderBo" key and tab event 0, and any other
     * value selects "carOrderBo_s_s" and tab 3. A null from a missing extra also takes that second
     * path.
     */
    private String type = "0";
    CarOrderBo carOrderBo;
    private EditText carId,carId_two;
    private Spinner sp_call_car;
    String seatCounts[];
    /**
     * Stays "0" until the spinner reports a selection, so submitting before the seat list arrives
     * stores "0" as the man count.
     */
    private String manCount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_car_activity);
        type = getIntent().getStringExtra("type");
        // Must run before the setText calls below, because initView is what assigns carId and
        // carId_two.
        initView();

        carId.setText(LoginBo.getRealName());
        carId_two.setText(LoginBo.getTel());
        if ("0".equals(type)) {
            // A fresh CarOrderBo when nothing is stored keeps submit from calling setters on null.
            carOrderBo = (CarOrderBo) SPUtil.readObject(this, "carOrderBo");
            if (carOrderBo == null) {
                carOrderBo = new CarOrderBo();
            }
        } else {
            carOrderBo = (CarOrderBo) SPUtil.readObject(this, "carOrderBo_s_s");
            if (carOrderBo == null) {
                carOrderBo = new CarOrderBo();
            }
        }


    }


    private void initView() {

        navBtnBack = (ImageView) this.findViewById(R.id.navBtnBack);
        navBtnleft = (TextView) this.findViewById(R.id.navBtnleft);
        navTitle = (TextView) this.findViewById(R.id.navTitle);
        navTopBtnRight = (TextView) this.findViewById(R.id.navTopBtnRight);
        navTopShareRight = (ImageView) this.findViewById(R.id.navTopShareRight);
        navTopRight = (ImageView) this.findViewById(R.id.navTopRight);
        red_dot = (TextView) this.findViewById(R.id.red_dot);
        layout_title = (LinearLayout) this.findViewById(R.id.layout_title);
        carId = (EditText) this.findViewById(R.id.carId);
        carId_two = (EditText) this.findViewById(R.id.carId_two);

        sp_call_car = (Spinner) this.findViewById(R.id.sp_call_car);
        ok = (Button) this.findViewById(R.id.ok);

        // The request runs asynchronously, so the spinner stays empty until doInUI runs on the UI
        // thread.
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonObject = JSONUtil.getJSONObject(response.jSON(), "data");
                String seatCount = JSONUtil.getStringNoEmpty(jsonObject, "seat_count");
                JSONUtil.getStringNoEmpty(response.jSON(), "msg");
                LogUtil.i("**************************************************" + response.result + "**************************************************");
                // seat_count is a comma-separated list: "2,4,6" gives three spinner entries, and
                // picking the second one sets manCount to "4".
                seatCounts = seatCount.split(",");
                ArrayAdapter<String> seatAdapter = new ArrayAdapter<String>(CallCarActivity.this, android.R.layout.simple_spinner_item, seatCounts);
                seatAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice); //设置选择列表的风格
                sp_call_car.setAdapter(seatAdapter);
                sp_call_car.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // seatCounts is the same array handed to the adapter, so the spinner
                        // position indexes it directly.
                        manCount = seatCounts[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }
        }, "https://www.ride-service.example/mirenia/index.php/app/car/param", null, "post", null, true);


        ok.setOnClickListener(this);
        navBtnBack.setOnClickListener(this);
        navTitle.setText("代人叫车");


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                submit();
                break;
            case R.id.navBtnBack:
                finish();
                break;
        }
    }

    private void submit() {
        String fareTel = carId_two.getText().toString().trim();
        // An empty field leaves the value already stored in the order in place rather than
        // clearing it.
        if (!TextUtils.isEmpty(fareTel)) {
            carOrderBo.setFare_tel(fareTel);
        }
        String name = carId.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            carOrderBo.setFare_name(name);
        }
        carOrderBo.setMan_count(manCount);

        // Saves under the same key onCreate read from, so the next visit with the same type starts
        // from these values.
        if ("0".equals(type)) {
            SPUtil.saveObject(CallCarActivity.this, "carOrderBo", carOrderBo);
            EventBus.getDefault().post(new ChangeTabEvent(0));
        } else {
            SPUtil.saveObject(CallCarActivity.this, "carOrderBo_s_s", carOrderBo);
            EventBus.getDefault().post(new ChangeTabEvent(3));
        }
        finish();

    }


}
