/*
 * Settings screen that shows the app version and routes each row through one click switch. The
 * rows open profile editing, password change, a registration notice in a web view, an update check
 * and feedback. Logout clears the stored preferences and restarts at the login screen in a new
 * task.
 */
package mirenia.haozi.com.mirenia.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.cretin.www.cretinautoupdatelibrary.interfaces.ForceExitCallBack;
import com.cretin.www.cretinautoupdatelibrary.utils.CretinAutoUpdateUtils;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.utils.SPUtil;

public class MeSetActivity extends BaseActivity implements View.OnClickListener {

    private TextView pingfen_tv;        //评分
    private TextView personal_tv;       //个人信息
    private TextView password_tv;       //修改密码
    private TextView xiaoer_tv;
    private TextView ver_tv;            //版本
    private TextView ver_tv_tomast;
    private TextView ver_tv_tomast1;
    private Button btn_logout;
    private static final int USER_LOGIN = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_set_activity);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private RelativeLayout ver_tv_layout;

    private void init() {
        pingfen_tv = (TextView) findViewById(R.id.pingfen_tv);
        pingfen_tv.setOnClickListener(this);
        ver_tv_tomast = (TextView) findViewById(R.id.ver_tv_tomast);
        // Both extra version labels start hidden.
        ver_tv_tomast.setVisibility(View.GONE);
        ver_tv_tomast1 = (TextView) findViewById(R.id.ver_tv_tomast1);
        ver_tv_tomast1.setVisibility(View.GONE);
        personal_tv = (TextView) findViewById(R.id.personal_tv);
        personal_tv.setOnClickListener(this);
        password_tv = (TextView) findViewById(R.id.password_tv);
        password_tv.setOnClickListener(this);
        xiaoer_tv = (TextView) findViewById(R.id.xiaoer_tv);
        xiaoer_tv.setOnClickListener(this);
        ver_tv = (TextView) findViewById(R.id.ver_tv);
        ver_tv.setOnClickListener(this);
        ver_tv_layout = (RelativeLayout) findViewById(R.id.ver_tv_layout);
        ver_tv_layout.setOnClickListener(this);

        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);

        ImageView navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        navBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTextForBtnCheckVersion();
    }

    private int count = 0;

    private void setTextForBtnCheckVersion() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 1);
            // The version name is shown in the label; for example, "1.2" gives "当前版本(V1.2)".
            if (pi != null) {
                ver_tv.setText("当前版本(V" + pi.versionName + ")");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails it is only logged, and the label keeps its layout text.
            Log.e(TAG, "Error while collect package info", e);
        }
    }

    public void aboutXiaoer() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.xiaoer_tv:    //司机注册须知
                Intent intent3 = new Intent(this, TWebViewActivity.class);
                // The page address and its title go to TWebViewActivity as the extras "data1" and
                // "data2".
                intent3.putExtra("data1", "http://www.shuttle.example/mirenia/index.php/app/article/detail/title/示例接送机司机注册须知");
                intent3.putExtra("data2", "示例接送机司机注册须知");
                startActivity(intent3);

                break;
            case R.id.btn_logout:
                exitApp();
                break;
            case R.id.personal_tv:      //个人信息
                startActivityOrLogin(true, MeInfoActivity.class);
                break;
            case R.id.password_tv:      //修改密码
                startActivityOrLogin(true, MeEditPasswordActivity.class);
                break;
            // The whole version row and its text both start the update check.
            case R.id.ver_tv_layout:
            case R.id.ver_tv:     //版本检查
                CretinAutoUpdateUtils.getInstance(this).check(new ForceExitCallBack() {
                    @Override
                    public void exit() {
                        // Called when the update check forces an exit; it closes this screen.
                        finish();
                    }
                });

                break;
            case R.id.pingfen_tv:

                FeedbackAPI.openFeedbackActivity();

                break;
        }
    }

    public void exitApp() {
        // Stored preferences are cleared before the login screen opens, so nothing from this
        // session stays in them.
        SPUtil.clearSpf();
        Intent intent = new Intent(this, LoginActivity.class);
        //新建任务栈并清空原有界面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Also finishes this screen, though the clear-task flag already removes the old task's
        // screens.
        finish();
    }

    /**
     * Starts cls as a new screen on top of this one; the needLogin value is passed in but does not
     * change what happens.
     */
    private void startActivityOrLogin(boolean needLogin, Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }
}
