/*
 * Shows the signed-in user's profile page and sends each tapped row to the matching screen, web
 * article, share sheet or feedback screen. onResume and onReLogin both run setData, which switches
 * the logged-in and logged-out layout from the stored token and then posts for the user's info.
 * Only a "200" reply to that request triggers getMoney, so the balance is always fetched second.
 * The reply also picks the passenger layout or the driver layout from the stored "usertype". Both
 * follow-up requests reuse the inherited netParams map, which setData fills with the token.
 */
package mirenia.haozi.com.mirenia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.greenrobot.event.EventBus;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.bo.TusrinfoBo;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.imagecycle.ImageLoader;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.LogUtil;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import mirenia.haozi.com.mirenia.view.TelDialog;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * Serves as the click listener for every row registered in initView, and as the re-login listener
 * set in onCreate.
 */
public class MeActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnReLoginListener {

    private String status = "";
    private int creditStatus = 1;
    private LinearLayout moneny_layout;
    public static final String TAG = "MeFragment";
    private TextView tv_esame, me_name1;
    private LinearLayout coupons_layout;
    private LinearLayout wallet_layout;
    private TextView tv_phone;
    private TextView help_tv;
    private TextView xiaoer_tv;
    private TextView xiaoer_tv_1;
    private TextView feedback_tv;
    private ImageView img_userpic;
    private TextView coupons_num;
    private TextView money_num;
    private TextView xiaoer_share;
    private TextView tv_name;
    private TextView btnSet;
    private TextView tv_auth;
    private TextView tv_credit;
    private TextView tv_deposite;
    private LinearLayout ly_car_renzhen;
    private Button login_btn;
    private RelativeLayout layout_esame, layout_order, layout_auth, layout_credit, layout_phone, rl_deposite;
    private LinearLayout lin_userpic;
    private LinearLayout me_name_layout;
    private ImageView iv_auth, iv_deposite;
    private String deposite;
    private TelDialog telDialog;

    /**
     * Shows the String carried in msg.obj as a long toast; any other obj type makes the cast
     * throw.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            Toast.makeText(MeActivity.this, result, Toast.LENGTH_LONG).show();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_main1);

        initTitle();
        initView();
        // Registers this screen so that onReLogin, which reruns setData, is called back.
        setOnReLoginListener(this);
    }

    @Override
    public void onReLogin() {
        setData();
    }

    /**
     * Hides the back arrow and shows a "close" text button that finishes the screen. It also shows
     * a right button that places a customer-service call through telDialog once CALL_PHONE is
     * granted.
     */
    private void initTitle() {
       telDialog = new TelDialog(this);
        ImageView navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        navBtnBack.setVisibility(View.GONE);
        TextView navBtnleft = (TextView) findViewById(R.id.navBtnleft);
        navBtnleft.setVisibility(View.VISIBLE);
        navBtnleft.setText("关闭");
        navBtnleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MeActivity.this.finish();
            }
        });
        TextView navTopBtnRight = (TextView) findViewById(R.id.navTopBtnRight);
        navTopBtnRight.setVisibility(View.VISIBLE);
        navTopBtnRight.setText("联系客服");
        navTopBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the permission it only asks for it with request code 2; the call then
                // goes through onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(MeActivity.this,Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(MeActivity.this,new String[]{Manifest.permission.CALL_PHONE},2);
                }else {
                    telDialog.goTel(MeActivity.this);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Calls only when the request code is 2 and the first result is granted. A denial, an
        // empty result array or any other request code all fall through to the "permission denied"
        // toast.
        if (requestCode==2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            telDialog.goTel(this);
        }else {
            Toast.makeText(this, "权限已拒绝", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds every view once in onCreate; setData and onClick depend on these fields being
     * non-null, so this must run before onResume.
     */
    private void initView() {
        tv_esame = (TextView) findViewById(R.id.tv_esame);
        layout_esame = (RelativeLayout) findViewById(R.id.layout_esame);
        layout_esame.setOnClickListener(this);
        layout_order = (RelativeLayout) findViewById(R.id.layout_order);
        layout_order.setOnClickListener(this);
        rl_deposite = (RelativeLayout) findViewById(R.id.rl_deposite);
        rl_deposite.setOnClickListener(this);
        me_name_layout = (LinearLayout) findViewById(R.id.me_name_layout);
        tv_auth = (TextView) findViewById(R.id.tv_auth);
        layout_auth = (RelativeLayout) findViewById(R.id.layout_auth);
        layout_auth.setOnClickListener(this);
        coupons_num = (TextView) findViewById(R.id.coupons_num);
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        money_num = (TextView) findViewById(R.id.money_num);
        tv_deposite = (TextView) findViewById(R.id.tv_deposite);
        login_btn = (Button) findViewById(R.id.login);
        login_btn.setOnClickListener(this);
        layout_phone = (RelativeLayout) findViewById(R.id.name_phone);
        layout_phone.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.me_name);
        me_name1 = (TextView) findViewById(R.id.me_name1);
        tv_phone = (TextView) findViewById(R.id.me_phone);
        tv_phone.setOnClickListener(this);
        xiaoer_share = (TextView) findViewById(R.id.xiaoer_share);
        xiaoer_share.setOnClickListener(this);
        coupons_layout = (LinearLayout) findViewById(R.id.coupons_layout);
        coupons_layout.setOnClickListener(this);
        moneny_layout = (LinearLayout) findViewById(R.id.moneny_layout);
        moneny_layout.setOnClickListener(this);
        img_userpic = (ImageView) findViewById(R.id.img_userpic);
        lin_userpic = (LinearLayout) findViewById(R.id.lin_userpic);
        lin_userpic.setOnClickListener(this);
        layout_credit = (RelativeLayout) findViewById(R.id.layout_credit);
        layout_credit.setOnClickListener(this);
        help_tv = (TextView) findViewById(R.id.help_tv);
        help_tv.setOnClickListener(this);
        xiaoer_tv = (TextView) findViewById(R.id.xiaoer_tv);
        xiaoer_tv.setOnClickListener(this);
        xiaoer_tv_1 = (TextView) findViewById(R.id.xiaoer_tv_1);
        xiaoer_tv_1.setOnClickListener(this);
        feedback_tv = (TextView) findViewById(R.id.feedback_tv);
        feedback_tv.setOnClickListener(this);
        btnSet = (TextView) findViewById(R.id.btnSet);
        btnSet.setOnClickListener(this);
        wallet_layout = (LinearLayout) findViewById(R.id.wallet_layout);
        iv_auth = (ImageView) findViewById(R.id.iv_auth);
        iv_deposite = (ImageView) findViewById(R.id.iv_deposite);
        ly_car_renzhen = (LinearLayout) findViewById(R.id.ly_car_renzhen);
    }

    /**
     * Toggles visibility from the token first, so the page is correct even before the reply
     * arrives. With no token, the auth, credit, wallet and phone rows are hidden and only the
     * login button shows. It then posts the user-info request and fills the page from the reply.
     */
    private void setData() {
        String token = LoginBo.getToken();
        if (Global.isEmpty(token)) {
            tv_auth.setVisibility(View.GONE);
            tv_credit.setVisibility(View.GONE);
            wallet_layout.setVisibility(View.GONE);
            layout_phone.setVisibility(View.GONE);
            login_btn.setVisibility(View.VISIBLE);
        } else {
            tv_auth.setVisibility(View.VISIBLE);
            tv_credit.setVisibility(View.VISIBLE);
            wallet_layout.setVisibility(View.VISIBLE);
            layout_phone.setVisibility(View.VISIBLE);
            login_btn.setVisibility(View.GONE);
        }
        //显示我的信息

        netParams.put("token", LoginBo.getToken());
        // The request sends the inherited netParams map, which has just been given the current
        // token. getMoney and the wallet click later send the same map, so they carry this token
        // too.
        NetInteraction.requestInteraction(new NetTask(MeActivity.this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                LogUtil.i(response.toString());
                String result = response.result;
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
                System.out.println("result= " + result);
                System.out.println("msg= " + msg);
                // "200" fills the page; "-2" starts the inherited re-login flow; any other code
                // shows the server's msg.
                if (code.equals("200")) {
                    TusrinfoBo tusrinfoBo = JsonToObject.getObject(result, TusrinfoBo.class);
                    LoginBo loginBo = new LoginBo();
                    loginBo.setNickname(tusrinfoBo.getNickname());
                    loginBo.setPortrait(tusrinfoBo.getPortrait());
                    // A stored usertype of "0" takes the passenger layout: it hides the
                    // vehicle-certification block, shows the coupon count with the "张" suffix and
                    // sets the passenger notice. Any other value, including an empty one, takes
                    // the driver layout.
                    if ("0".equals(SPUtil.getString("usertype", ""))) {
                        ly_car_renzhen.setVisibility(View.GONE);
                        coupons_num.setText(tusrinfoBo.getCouponcunt() + "张");
                        help_tv.setText("《68接送机乘客须知》");
                    } else {
                        help_tv.setText("《68接送机司机注册须知》");
                        ly_car_renzhen.setVisibility(View.VISIBLE);
                        // An isname of 1 marks identity as verified. The pending label is hidden,
                        // the icon is swapped and the row is made unclickable. Nothing in setData
                        // turns these back on during the screen's lifetime.
                        if (tusrinfoBo.getIsname() == 1) {
                            tv_deposite.setVisibility(View.GONE);
                            iv_deposite.setBackground(getResources().getDrawable(R.mipmap.yirenzheng_more));
                            rl_deposite.setClickable(false);
                        }
                        // The vehicle-auth row counts as done only when all three flags equal 1.
                        // For example, 1, 1, 0 leaves the row clickable with its label shown.
                        if (tusrinfoBo.getIsdrivinglicense() == 1 && tusrinfoBo.getIscarlicense() == 1 && tusrinfoBo.getIscarinfo() == 1) {
                            tv_auth.setVisibility(View.GONE);
                            iv_auth.setBackground(getResources().getDrawable(R.mipmap.yirenzheng_more));
                            layout_auth.setClickable(false);
                        }
                    }
                    // The avatar and name are read through LoginBo's static getters, not from
                    // tusrinfoBo directly.
                    if (!Global.isEmpty(LoginBo.getToken()))
                        ImageLoader.getInstance(MeActivity.this).DisplayImage(LoginBo.getPortrait(), img_userpic, null, false);
                    String name = LoginBo.getNickname();
                    tv_name.setText(name);
                    // Only a successful info reply reaches this call, so the wallet balance is
                    // never requested for a failed or expired session.
                    getMoney();
                } else if ("-2".equals(code)) {
                    reLogin();
                } else {
                    Global.makeText(MeActivity.this, msg);
                }

            }
        }, "https://www.shuttle-app.example/mirenia/index.php/app/user/getusrinfo", netParams, "post", null, true);

    }

    /**
     * Posts for the wallet info with the same netParams. On code "200" it shows the money field
     * plus the "元" suffix; any other code leaves money_num as it was.
     */
    private void getMoney() {
        NetInteraction.requestInteraction(new NetTask(MeActivity.this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                String money = JSONUtil.getStringNoEmpty(jsonobj, "money");
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                if ("200".equals(code)) {
                    money_num.setText(money + "元");
                }
            }
        }, "https://www.shuttle-app.example/mirenia/index.php/app/money/getwalletinfo", netParams, "post", null, false);
    }


    /**
     * Refreshes the whole page each time the screen comes to the front, for example after
     * returning from login or from the settings screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Some rows go through this class's startActivityOrLogin, some
        // through Global's version, and some open their screen directly with no login check.
        switch (v.getId()) {
            case R.id.lin_userpic:
                startActivityOrLogin(true, MeInfoActivity.class);//登录
                break;
            case R.id.login://登录界面
                Intent it = new Intent(this, LoginActivity.class);
                startActivity(it);
                break;
            case R.id.name_phone://名字信息界面
                startActivityOrLogin(false, MeInfoActivity.class);//登录
                break;
            case R.id.me_phone://名字信息界面
                startActivityOrLogin(false, MeInfoActivity.class);//登录
                break;
            case R.id.layout_order://全部订单
                startActivityOrLogin(true, TotalOrderActivity.class);//登录
                break;
            // Opens the vehicle-owner auth screen with extra "data2" = "1" and no token check.
            case R.id.layout_auth://车主认证
                Intent intent_car = new Intent(this, MeUnAuthInfoActivity.class);
                intent_car.putExtra("data2", "1");
                startActivity(intent_car);
                break;
            case R.id.rl_deposite://个人认证
                Global.startActivityOrLogin(this, NameAuthenticationActivity.class);
                break;
            case R.id.xiaoer_tv://68接送机平台服务说明
                Intent intent3 = new Intent(this, TWebViewActivity.class);
                intent3.putExtra("data1", "http://www.shuttle-app.example/mirenia/index.php/app/article/detail/title/68接送机服务说明");
                intent3.putExtra("data2", "《68接送机平台服务说明》");
                startActivity(intent3);
                break;
            case R.id.help_tv://注册须知、乘客须知
                Intent intent4 = new Intent(this, TWebViewActivity.class);
                // Uses the same usertype test as setData, so the article opened matches the label
                // shown on help_tv.
                if ("0".equals(SPUtil.getString("usertype", ""))) {
                    intent4.putExtra("data1", "http://www.shuttle-app.example/mirenia/index.php/app/article/detail/title/68接送机乘客须知");
                    intent4.putExtra("data2", "《68接送机乘客须知》");
                } else {
                    intent4.putExtra("data1", "http://www.shuttle-app.example/mirenia/index.php/app/article/detail/title/68接送机司机注册须知");
                    intent4.putExtra("data2", "《68接送机司机注册须知》");
                }
                startActivity(intent4);
                break;
            case R.id.xiaoer_tv_1://68接送机服务协议：
                Intent intent5 = new Intent(this, TWebViewActivity.class);
                intent5.putExtra("data1", "http://www.shuttle-app.example/mirenia/index.php/app/article/detail/title/68接送机服务协议");
                intent5.putExtra("data2", "《68接送机服务协议》");
                startActivity(intent5);
                break;
            case R.id.feedback_tv://意见反馈
                FeedbackAPI.openFeedbackActivity();
                break;
            // Builds a web-link share with the app logo as thumbnail, a title and a description.
            // It offers four platforms in the share panel and reports the outcome through
            // umShareListener.
            case R.id.xiaoer_share://邀请好友
                UMImage thumb = new UMImage(this, R.mipmap.applogin);//资源文件
                UMWeb web = new UMWeb("http://shuttle-app.example/mirenia/index.php/app/index/download");
                web.setTitle("68接送机");//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription("68接送机，遇堵绕行不加钱，4个人拼车竟然才要68元");//描述
                new ShareAction(MeActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .open();
                break;
            case R.id.btnSet://设置
                Global.startActivityOrLogin(this, MeSetActivity.class);
                break;
            case R.id.moneny_layout://我的钱包
                // Asks the server for the wallet's init state before opening anything. A "sta1" of
                // "1" opens the wallet and passes the balance text on screen, e.g. "12.5元". Any
                // other value, or a missing "data" object, opens the password screen with the int
                // extra 2.
                NetInteraction.requestInteraction(new NetTask(MeActivity.this) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        JSONObject json = response.jSON();
                        JSONObject data = JSONUtil.getJSONObject(json, "data");
                        String sta1 = JSONUtil.getStringNoEmpty(data, "sta1");
                        if ("1".equals(sta1)) {
                            Intent intent1 = new Intent(MeActivity.this, WalletMainActivity.class);
                            intent1.putExtra("data", money_num.getText().toString());
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(MeActivity.this, NoPasswordLoginActivity.class);
                            intent1.putExtra("data", 2);
                            startActivity(intent1);
                        }
                    }
                }, "https://www.shuttle-app.example/mirenia/index.php/app/money/getinitsta", netParams, "post", null, true);
                break;
            case R.id.coupons_layout://优惠券信息
                startActivityOrLogin(true, MainCouponsActivity.class);
                break;
        }
    }

    /**
     * Opens LoginActivity whenever the stored token is empty; otherwise it opens cls with no
     * extras.
     */
    private void startActivityOrLogin(boolean isneedLogin, Class cls) {
        if (Global.isEmpty(LoginBo.getToken())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, cls);
            startActivity(intent);
        }
    }

    /**
     * Share callbacks: success, error and cancel each show a short toast prefixed with the
     * platform name. An error also logs the throwable's message when one is given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(MeActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();


        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MeActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());

            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MeActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }


    };

    String bankName;
    String storableCardNo;
    String bankNameImg;

}
