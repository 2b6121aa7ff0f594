/*
 * Final step of password recovery: the user types a new password twice and picks a type with a
 * radio group. submit then posts the phone, password, SMS code and type to the server. A response
 * code of 200 opens LoginActivity and closes this screen; any other code shows the server's msg.
 * The phone and SMS code come from the launching intent, and the type field is shared between the
 * radio listener and submit.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.LogUtil;
import mirenia.haozi.com.mirenia.utils.SPUtil;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * Sets a new password after SMS verification. The SMS code typed on the step before arrives in
 * extra "data" and the phone in "data1"; the server checks the code with the new password.
 */
public class GetBackPasswordActivity extends BaseActivity implements
        View.OnClickListener {
    private SQLiteDatabase db;
    private String smCode;
    private String mobile;
    private EditText password;
    private EditText password2;
    private Button btn_submit,btn_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_back_password);
        initView();
        // Read after initView; a missing extra leaves the field null.
        smCode = getIntent().getStringExtra("data");
        mobile = getIntent().getStringExtra("data1");

        rb_type0 = (RadioButton) findViewById(R.id.rb_type0);
        rb_type2 = (RadioButton) findViewById(R.id.rb_type2);


        rg_fill = (RadioGroup) findViewById(R.id.rg_fill);

        // rb_type0 maps to type 0 and any other checked button to 2; until the user changes the
        // selection, type keeps its default of 0.
        rg_fill.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if(checkedId == rb_type0.getId()){
                    type = 0;
                }else{
                    type = 2;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_return:
                finish();
                break;
            default:
                break;
        }
    }

    private RadioGroup rg_fill;
    private RadioButton rb_type0, rb_type2;
    /**
     * Written only by the radio listener and read by submit when it builds the request.
     */
    int type;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null)
            db.close();
    }

    private void initView() {
        password=(EditText)findViewById(R.id.password);
        password2=(EditText)findViewById(R.id.password2);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_return=(Button) findViewById(R.id.btn_return);
        btn_submit.setOnClickListener(this);
        btn_return.setOnClickListener(this);
    }

    private void submit() {
        // validate
        String passwordString = password.getText().toString().trim();
        // Checks run on trimmed text: both fields must be non-empty and equal, and each failure
        // shows a toast and returns before any request.
        if (TextUtils.isEmpty(passwordString)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String password2String = password2.getText().toString().trim();
        if (TextUtils.isEmpty(password2String)) {
            Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password2String.equals(passwordString)) {
            Toast.makeText(this, "两次密码输入不一样，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        netParams.put("phone",mobile);
        // The password sent is the untrimmed field text, while the checks above compared trimmed
        // copies, so leading or trailing spaces reach the server.
        netParams.put("passwd",password.getText().toString());
        netParams.put("vcode",smCode);
        netParams.put("type",type);

        // The user type is read from preferences and only logged; it is not added to the request.
        String userType = SPUtil.getString("usertype", "");
        LogUtil.i(userType);

        NetInteraction.requestInteraction(new NetTask(GetBackPasswordActivity.this) {
            @Override
            public void doInUI(Response response, Integer transfer) {

                JSONObject jsonobj = response.jSON();
                String result = response.result;

                String code = JSONUtil.getStringNoEmpty(jsonobj,"code");
                String msg = JSONUtil.getStringNoEmpty(jsonobj,"msg");
                System.out.println("result= "+result);
                System.out.println("msg= "+msg);
                // code is compared as the string "200", not as a number.
                if (code.equals("200")) {
                    LoginBo object = JsonToObject.getObject(result, LoginBo.class);
                    // On success the user goes to LoginActivity and this screen closes, so Back
                    // does not return to the form.
                    Intent intent = new Intent(GetBackPasswordActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Global.makeText(GetBackPasswordActivity.this,msg);
                }

            }

        }, "https://api.example/mirenia/index.php/app/user/newpasswd", this.netParams, "post", null, true);
    }

}
