/*
 * Collects a coupon code in a themed, cancelable dialog. Its views are bound in onCreate and
 * handled by the dialog's own onClick. The close icon dismisses the dialog. The submit button
 * rejects an empty code with a toast, and otherwise shows the CusProgressDialog made in the
 * constructor with an "adding" message.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.utils.Global;

public class CouponsDialog extends Dialog  implements View.OnClickListener {

    private ImageView close_iv;
    private EditText coupons_et;
    private Button btn_coupons;

    private CouponsDialogListener listener;
    Context context;
    private CusProgressDialog progressDialog;

    public CouponsDialog(Context context, CouponsDialogListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        progressDialog = new CusProgressDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons_dialog_view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * Returns null until the dialog has been shown, because onCreate is what runs initView and
     * binds coupons_et.
     */
    public EditText getCoupons_et() {
        return coupons_et;
    }

    private void initView() {
        close_iv=(ImageView)findViewById(R.id.close_iv);
        close_iv.setOnClickListener(this);
        coupons_et=(EditText)findViewById(R.id.coupons_et);
        btn_coupons=(Button)findViewById(R.id.btn_coupons);
        btn_coupons.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_iv:
                if(isShowing()) {
                    CouponsDialog.this.dismiss();
                }
                break;
            case R.id.btn_coupons:
                // TextUtils.isEmpty treats "" as empty. Whitespace-only input still counts as
                // non-empty and reaches loadData.
                if(TextUtils.isEmpty(coupons_et.getText().toString())){
                    Global.makeText(context,"请输入优惠券号码");
                }else {
                    loadData();
                }
                break;
        }
    }
    private void loadData(){
        // setMessage works even after show() because CusProgressDialog sets its layout and message
        // view in its own constructor.
        progressDialog.show();
        progressDialog.setMessage("正在添加...");
    }
    private void newsOnResponse(final String response) {
    }

    public interface CouponsDialogListener {
        public abstract void onClickCoupons();
    }
}
