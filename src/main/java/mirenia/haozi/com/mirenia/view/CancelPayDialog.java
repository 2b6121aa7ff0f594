/*
 * Shows a two-button prompt by building, showing and sizing a separate AlertDialog inside the
 * constructor, so the popup is visible as soon as the object exists. The callers use setConfirm,
 * setCancel and setTitleText to relabel the buttons and title and to rewire them. dismiss() closes
 * the inner dialog. The static stringFilter normalizes text independently of the dialog.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CancelPayDialog extends AlertDialog {
    private Activity activity;
    private AlertDialog ad;
    private Button btn_cancel,btn_confim;
    private TextView tv_tielease_title;
    private int width=0;
    public CancelPayDialog(Activity m_activity) {
        super(m_activity);
        this.activity = m_activity;
        ad = new AlertDialog.Builder(activity).create();
        ad.setCancelable(true);
        ad.setCanceledOnTouchOutside(true);
        ad.show();

        //这个方法控制对话框的长和宽
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width1 = dm.widthPixels;
        int height = dm.heightPixels;
        // Divides before multiplying, so the width is 90% of the screen rounded down to a multiple
        // of 9. For example, 1085 px gives 108 * 9 = 972.
        width = width1 / 10 * 9;

        Window window = ad.getWindow();

        // 设置窗口的内容页面
        window.setContentView(R.layout.cancel_pay_dialog);
        btn_confim=(Button)window.findViewById(R.id.btn_confim);
        tv_tielease_title=(TextView)window.findViewById(R.id.tv_tielease_title);
        btn_cancel=(Button)window.findViewById(R.id.btn_cancel);
        // The confirm button closes the dialog by default. setConfirm replaces this listener, and
        // after that closing depends on the caller's listener.
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        // The width is set after show() and setContentView, directly on the inner dialog's window.
        WindowManager.LayoutParams params = ad.getWindow()
                .getAttributes();
        params.width = width;
        ad.getWindow().setAttributes(params);

    }
    public void setCancel(String str, View.OnClickListener listener ){
        btn_cancel.setText(str);
        tv_tielease_title.setText(str);
        // This sets the title as well as the cancel button label, so call setTitleText afterwards
        // to give the title different text.
        btn_cancel.setOnClickListener(listener);
    }
    public void setConfirm(String str, View.OnClickListener listener ){
        btn_confim.setText(str);
        btn_confim.setOnClickListener(listener);
    }
    public void setTitleText( String str){
        tv_tielease_title.setText(str);
    }
    @Override
    public void dismiss() {
        ad.dismiss();
    }
    /**
     * 特殊字符过滤
     * */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Maps the full-width brackets and exclamation mark to ASCII, removes 『 and 』, and trims.
        // A null str throws NullPointerException.
        str = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!");//替换中文标号
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
