/*
 * A full-width invoice form anchored to the bottom-left of the screen, built from an inflated
 * layout with three text fields and a submit button. The getters return each field's text trimmed
 * at the moment of the call. builder() creates every view and the Dialog, so any other method
 * called first throws NullPointerException. show and dismiss only forward to the Dialog.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import mirenia.haozi.com.mirenia.R;

/**
 * Bottom sheet asking for an invoice: address, phone and name, and a submit button. The submit
 * listener reads the fields through getAddress(), getPhone() and getName() and dismisses the sheet
 * itself. Call builder() before any other method.
 */
public class ActionFapiaoDialog {

    private Activity context;
    private Dialog dialog;
    private EditText ed_dizhi, ed_dianhua, ed_name;
    private Button btn_submit;

    public ActionFapiaoDialog(Activity context) {
        this.context = context;
    }

    public ActionFapiaoDialog builder() {
        // With a null parent, the layout root's own size parameters are ignored, so the minimum
        // width set next makes the form span the screen.
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_fapiao, null);
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        ed_dizhi = (EditText) view.findViewById(R.id.fapiao_dizhi);
        ed_dianhua = (EditText) view.findViewById(R.id.fapiao_dianhua);
        ed_name = (EditText) view.findViewById(R.id.fapiao_name);
        btn_submit = (Button) view.findViewById(R.id.fapiao_submit);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity plus the screen-wide minimum width lays the form along the bottom
        // edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        return this;
    }

    public ActionFapiaoDialog setOnSubmitListener(View.OnClickListener onClickListener) {
        btn_submit.setOnClickListener(onClickListener);
        return this;
    }

    public String getAddress() {
        return ed_dizhi.getText().toString().trim();
    }

    public String getPhone() {
        return ed_dianhua.getText().toString().trim();
    }

    public String getName() {
        return ed_name.getText().toString().trim();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
