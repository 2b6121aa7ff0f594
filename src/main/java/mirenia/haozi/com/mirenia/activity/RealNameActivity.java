/*
 * Shows the result of a real-name check, using the name and ID number saved in SPUtil. The name
 * and a masked ID number fill the views first. When the activity is opened with a data Uri, the
 * stored bizno, ID number and name are posted to a verification service. Only a reply code other
 * than "200" changes the screen, switching it to the not-passed state. The return button restarts
 * MainActivity as a fresh task.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.SPUtil;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_return_home;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        // Must run before renLian, because the network callback writes to the views found here.
        initView();
        renLian();
    }

    private void renLian() {
        Uri uri = getIntent().getData();
        String data, params, biz_content, sign;
        // Without a data Uri no request is sent and the screen keeps its layout defaults.
        if (uri != null) {
            data = uri.toString();
            params = uri.getQueryParameter("params");
            sign = uri.getQueryParameter("sign");
            biz_content = uri.getQueryParameter("biz_content");
            try {
                // All three values come from SPUtil, with "" when a key is missing.
                String bizno = SPUtil.getString("bizno", "");
                netParams.put("bizno", bizno);
                netParams.put("fid", SPUtil.getString("renzhengNumber", ""));
                netParams.put("name", SPUtil.getString("renzhengName", ""));
                NetInteraction.requestInteraction(new NetTask(this) {
                            @Override
                            public void doInUI(Response response, Integer transfer) {
                                JSONObject jsonobj = response.jSON();
                                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                                // A "200" reply leaves the screen unchanged; any other code shows
                                // the not-passed text, colour and icon plus the server's msg.
                                if (!"200".equals(code)) {
                                    view_post_user_name.setText("您暂未通过实名认证");
                                    tv_adopt.setText("未通过");
                                    tv_adopt.setTextColor(getResources().getColor(R.color.inservice));
                                    view_post_user_icon.setBackground(getResources().getDrawable(R.mipmap.weitong_guo));
                                    Global.makeText(RealNameActivity.this, JSONUtil.getStringNoEmpty(jsonobj, "msg"));
                                }
                            }
                        },
                        "https://service.example/alipay-sdk/aop/test/chaqun.php",
                        netParams, "post", null, true);
            } catch (Exception e) {
                // An exception while building or sending the request is only printed; the view
                // stays in its default state.
                e.printStackTrace();
            }

        }
    }

    private TextView tv_result;
    private TextView tv_adopt;

    private void initView() {
        btn_return_home = (Button) findViewById(R.id.btn_return_home);
        btn_return_home.setOnClickListener(this);


        view_post_user_icon = (ImageView) findViewById(R.id.view_post_user_icon);
        view_post_user_name = (TextView) findViewById(R.id.view_post_user_name);
        RelativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        tv_real_name = (TextView) findViewById(R.id.tv_real_name);
        tv_id_number = (TextView) findViewById(R.id.tv_id_number);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_adopt = (TextView) findViewById(R.id.tv_adopt);
        view_post_user_name.setOnClickListener(this);
        tv_real_name.setOnClickListener(this);
        tv_id_number.setOnClickListener(this);
        tv_adopt.setOnClickListener(this);
        tv_result.setOnClickListener(this);
        if(!"".equals(SPUtil.getString("renzhengName", ""))){
            tv_real_name.setText(SPUtil.getString("renzhengName", ""));
        }

        // 证件号只显示前后各5位
        String number=SPUtil.getString("renzhengNumber", "");
        if(!"".equals(number)){
            // Keeps the first and last five characters around eleven asterisks; an 18-character
            // number shows characters 0–4 and 13–17, and the masked text is 21 characters long.
            number=number.substring(0, 5)+"***********"+number.substring(number.length()-5, number.length());
            tv_id_number.setText(number);
        }

    }

    private RelativeLayout RelativeLayout1;
    private ImageView view_post_user_icon;
    private TextView view_post_user_name;
    private TextView tv_real_name;
    private TextView tv_id_number;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return_home:
                Intent intent = new Intent(this, MainActivity.class);
                // Clearing the task means Back cannot return to this screen or to the screens that
                // opened it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            default:
                break;

        }

    }


}
