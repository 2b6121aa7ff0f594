/*
 * Collects five text fields in a themed dialog and posts them as a payment request. The response
 * result is parsed into a UnifiedorderResult and handed to WxPayHelper.sendReq with "3". The raw
 * result string is also shown as a toast. The close icon dismisses the dialog. The views are bound
 * in onCreate, so the getter and the click handling only work after the dialog has been shown.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.UnifiedorderResult;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.WxPayHelper;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class CouponsTestDialog extends Dialog  implements View.OnClickListener {

    private ImageView close_iv;
    private EditText coupons_et,coupons_et1,coupons_et2,coupons_et3,coupons_et4;
    private Button btn_coupons;


    Activity context;
    private CusProgressDialog progressDialog;

    public CouponsTestDialog(Activity context) {
        super(context, R.style.dialog);
        this.context = context;
        progressDialog = new CusProgressDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons_dialog_test);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
    }

    public EditText getCoupons_et() {
        return coupons_et;
    }

    private void initView() {
        close_iv=(ImageView)findViewById(R.id.close_iv);
        close_iv.setOnClickListener(this);
        coupons_et=(EditText)findViewById(R.id.coupons_et);
        coupons_et1=(EditText)findViewById(R.id.coupons_et1);
        coupons_et2=(EditText)findViewById(R.id.coupons_et2);
        coupons_et3=(EditText)findViewById(R.id.coupons_et3);
        coupons_et4=(EditText)findViewById(R.id.coupons_et4);
        btn_coupons=(Button)findViewById(R.id.btn_coupons);
        btn_coupons.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_iv:
                if(isShowing()) {
                    CouponsTestDialog.this.dismiss();
                }
                break;
            case R.id.btn_coupons:

                // The five fields map in order to body, optioncode, orderId, pre_price and
                // subject. They are sent as typed, including empty strings, because no check comes
                // first.
                Map<String, Object> netParams = new HashMap<String, Object>();
                netParams.put("body", coupons_et.getText().toString());
                netParams.put("optioncode", coupons_et1.getText().toString());
                netParams.put("orderId", coupons_et2.getText().toString());
                netParams.put("pre_price", coupons_et3.getText().toString());
                netParams.put("subject", coupons_et4.getText().toString());
                NetInteraction.requestInteraction(new NetTask(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        response.jSON();
                        // The raw response.result string is mapped onto UnifiedorderResult. The
                        // same string is shown as the toast below.
                        UnifiedorderResult unifiedOrder = JsonToObject.getObject(
                                response.result,
                                UnifiedorderResult.class);
                        // The parsed order goes to WxPayHelper.sendReq together with the literal
                        // "3".
                        WxPayHelper.sendReq(context,unifiedOrder,"3");
                        Global.makeText(context,response.result);
                    }
                }, "https://www.carpool.example/mirenia/index.php/api/weixinpay/weixinpay/", netParams, "post",null, true);
                break;
        }
    }


    /**
     * Shows msg.obj as a long toast. The cast expects every message sent here to carry a String.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            Toast.makeText(context, content, Toast.LENGTH_LONG).show();
        }
    };
    private void loadData(){
        progressDialog.show();
        progressDialog.setMessage("正在添加...");
    }
    private void newsOnResponse(final String response) {
    }

    public interface CouponsDialogListener {
        public abstract void onClickCoupons();
    }
}
