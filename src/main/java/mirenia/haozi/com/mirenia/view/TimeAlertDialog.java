/*
 * A custom confirm dialog with a title, a message and two buttons, sized to 80% of the screen
 * width and a quarter of its height. It extends AlertDialog, but the constructor builds and shows
 * a separate inner AlertDialog and puts the custom layout in that window. Every setter writes to
 * views found there, and show and dismiss act only on the inner dialog, which is visible as soon
 * as the constructor returns.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;

public class TimeAlertDialog extends AlertDialog {
    int height=0;
    int width=0;
    /**
     * The constructor casts its argument to Activity, so the argument must be an Activity.
     */
    Activity context;
    AlertDialog ad;
    Button time_malertdialog_no;
    Button time_malertdialog_y;
    TextView titleView;
    TextView messageView;
    LinearLayout buttonLayout;
    LinearLayout ll_style;
    boolean onlyPositiveButton = false;

    public TimeAlertDialog(Context _context) {
        super(_context);
        this.context = (Activity)_context;
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
         width = dm.widthPixels;
         height = dm.heightPixels;
        // Integer division: a 1080x1920 screen gives height 480 and width 1080/10*8 = 864, and a
        // width of 1085 also gives 864.
        height = height/4;
        width = width / 10*8;
        ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(true);
        // The content is replaced only after show(), because an AlertDialog installs its own
        // layout when first shown and would overwrite it. The findViewById calls below depend on
        // this.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.view_tiemalertdialog);
        time_malertdialog_no = (Button) window.findViewById(R.id.time_malertdialog_no);
        time_malertdialog_y  = (Button) window.findViewById(R.id.time_malertdialog_y);
        titleView = (TextView) window.findViewById(R.id.title);
        messageView = (TextView) window.findViewById(R.id.message);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);

        ll_style = (LinearLayout) window.findViewById(R.id.ll_style);
        // The cast assumes ll_style has a LinearLayout parent.
        LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) ll_style.getLayoutParams();
        rlParams.height=height;
        rlParams.width=width; //这里是宽度的数值，对应上面的width。
        ll_style.setLayoutParams(rlParams);
    }

    public void hideTitle(){
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(int resId) {
       titleView.setText(resId);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setMessage(int resId){
        messageView.setText(resId);
    }

    public void setMessage(String message){
        messageView.setText(message);
    }

    public void setMessage(SpannableString spannableString){
                messageView.setText(spannableString);
    }

    public void setOnlyPositiveButton(boolean onlyPositive) {
        onlyPositiveButton = onlyPositive;
    }

    /**
     * This only sets the text and listener. The dialog does not close on click unless the listener
     * calls dismiss().
     */
    public void setPositiveButton(String text, View.OnClickListener okListener){
        time_malertdialog_y.setText(text);
        time_malertdialog_y.setOnClickListener(okListener);
    }

    public void setNegativeButton(String text, View.OnClickListener cancelListener){
        time_malertdialog_no.setText(text);
        time_malertdialog_no.setOnClickListener(cancelListener);
    }

    @Override
    public void dismiss() {
        ad.dismiss();
    }

    @Override
    public void show() {
        ad.show();
    }
}
