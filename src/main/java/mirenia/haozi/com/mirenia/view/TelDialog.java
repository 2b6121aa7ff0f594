/*
 * A bottom-anchored dialog that shows a service hotline number and calls it when the call row is
 * tapped. The number comes from the two-argument constructor, or a fixed default when it is null
 * or empty. onCreate runs on the first show() and binds the layout and both click handlers. goTel
 * displays the dialog: it sets gravity and animation, shows it, then widens the window to the
 * display width.
 */
package mirenia.haozi.com.mirenia.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;

public class TelDialog extends Dialog{

    /**
     * Used for the permission check, the permission request and starting the call. The request
     * casts it to Activity, so a non-Activity context fails there.
     */
    Context context;

    public TelDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public TelDialog(Context context,String tel) {
        super(context, R.style.dialog);
        this.context = context;
        this.tel= tel;
    }


    LinearLayout linCancel,linTel;
    private TextView tel_tv;
    /**
     * Stays null with the one-argument constructor, so onCreate falls back to the default number.
     */
    private String tel=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tel);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        tel_tv = (TextView) findViewById(R.id.tel_tv);
        // This also catches an empty string, so the call URI never becomes a bare "tel:".
        if (TextUtils.isEmpty(tel)){
            tel = "000000000000";
        }
        tel_tv.setText("服务热线：" + tel);
        linTel = (LinearLayout) findViewById(R.id.linTel);
        linTel.setOnClickListener(new View.OnClickListener() {
            // ACTION_CALL needs the CALL_PHONE permission at run time; without it the permission is
            // asked for again with request code 2, which the screens showing this dialog answer.
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:"+tel));
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 2);
                } else {
                    // The dialog stays open after the call starts. Only the cancel row, back or an
                    // outside touch closes it.
                    context.startActivity(intent);
                }
            }
        });
        linCancel = (LinearLayout) findViewById(R.id.linCancel);
        linCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void goTel(Activity activity) {
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        mWindow.setWindowAnimations(R.style.dialog_animation); // 添加动画
        // Gravity and animation are set before show() so the first appearance uses them. The width
        // is set afterwards, once onCreate has installed the content.
        show();
        WindowManager manage = activity.getWindowManager();
        Display display = manage.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 设置宽度为屏幕的宽度
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

}
