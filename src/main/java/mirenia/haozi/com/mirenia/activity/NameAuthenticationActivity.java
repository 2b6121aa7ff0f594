/*
 * Real-name verification screen. The user enters a name and an 18-character ID number, which are
 * posted to the server. If the reply contains a verification url, the name, number and certify_id
 * are stored, the verification starts through Utils.doVerify and the screen closes. Stored values
 * pre-fill both fields the next time the screen opens.
 */
package mirenia.haozi.com.mirenia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import mirenia.haozi.com.mirenia.utils.Utils;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class NameAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private EditText user_name;
    private ImageView imageView4;
    private EditText user_id_number;
    private Button btn_name;
    private ImageView navBtnBack;
    private TextView navTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_authentication);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_name:
                submit();
                break;
            case R.id.navBtnBack:
                finish();
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        user_name = (EditText) findViewById(R.id.user_name);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        user_id_number = (EditText) findViewById(R.id.user_id_number);
        btn_name = (Button) findViewById(R.id.btn_name);
        btn_name.setOnClickListener(this);

        // Fields are pre-filled from the name and number that a successful request below stores.
        if(!"".equals(SPUtil.getString("renzhengName",""))){
            user_name.setText(SPUtil.getString("renzhengName",""));
        }
        if(!"".equals(SPUtil.getString("renzhengNumber",""))){
            user_id_number.setText(SPUtil.getString("renzhengNumber",""));
        }

        navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        navBtnBack.setOnClickListener(this);
        navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText("实名认证");
    }

    /**
     * 提交
     */
    private void submit() {
        // validate
        final String name = user_name.getText().toString().trim();
        // The name is trimmed, so a name of only spaces is rejected.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入您的真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        final String number = user_id_number.getText().toString().trim();
        if (TextUtils.isEmpty(number) && number.length() != 18) {
            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the length is checked: any 18 characters pass, and 17 or 19 fail.
        if (number.length() != 18) {
            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            return;
        }else {
            // The name and number are sent as "name" and "fid" in the shared netParams.
            netParams.put("name", name);
            netParams.put("fid", number);
            NetTask task = new NetTask(this) {

                @Override
                public void doInUI(Response response, Integer transfers) {
                    JSONObject jsonobj = response.jSON();
                    String verifyUrl = JSONUtil.getStringNoEmpty(jsonobj, "url");
                    String bizno = JSONUtil.getStringNoEmpty(jsonobj, "certify_id");
                    // Only a non-empty "url" starts verification and closes the screen. The
                    // certify_id is kept as "bizno" together with the submitted name and number.
                    if (!Global.isEmpty(verifyUrl)) {
                        SPUtil.put("renzhengName", name);
                        SPUtil.put("renzhengNumber", number);
                        SPUtil.put("bizno", bizno);
                        Utils.doVerify(verifyUrl, NameAuthenticationActivity.this);
                        finish();
                    } else {
                        // Without a url nothing is stored, the server's msg is shown and the
                        // screen stays open.
                        Global.makeText(NameAuthenticationActivity.this, JSONUtil.getStringNoEmpty(jsonobj, "msg"));
                    }
                }
            };
            NetInteraction.requestInteraction(task, "https://www.shuttle.example/alipay-sdk/aop/test/renzheng.php", netParams,
                    "post", null, true);
        }
    }
}
