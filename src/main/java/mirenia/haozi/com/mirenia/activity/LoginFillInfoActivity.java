/*
 * Collects what a verified phone number needs to finish signing up: a password typed twice, an
 * emergency contact, and for drivers a plate number, seat count, licence date and six photos. Each
 * photo slot opens a camera-or-gallery dialog. The chosen image is shown in that slot, uploaded
 * with a server-issued token, and its URL is stored in one of carImage1 to carImage6. Submitting
 * validates the form and then chains requests: register, then login, then for drivers a
 * driver-info request followed by a car-info request. Each request starts only from the previous
 * one's success callback. All requests share the inherited netParams map, and the type field (0
 * passenger, 2 driver) decides which fields are required and whether the driver requests run.
 */
package mirenia.haozi.com.mirenia.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.imagecycle.ImageUtility;
import mirenia.haozi.com.mirenia.utils.AlertDialogUtils;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.ImageUtils;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.LogUtil;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import mirenia.haozi.com.mirenia.view.CusProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFillInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ed_name is looked up from R.id.name, the same view as the name field below; its text is sent
     * as the emergency contact, not as the user's own name.
     */
    EditText ed_name, ed_carId;//姓名
    TextView tv_phone;//手机
    Button submit;
    private Button ok;
    ImageView btnBack;
    TextView protocol;//用户服务协议
    /**
     * carId is the same view as ed_carId, which holds the first password entry, and carId_two
     * holds the confirmation; submitButton and getLogin both read carId_two.
     */
    private EditText carId, carId_two;
    private TextView phone;
    private EditText name;
    private RadioButton rb_type0, rb_type2;
    private RadioGroup rg_fill;

    private int type = 0;//0=乘客，2=接客司机
    /**
     * Each carImage field stays "" until its slot's upload succeeds, and submitButton refuses a
     * driver submission while any of the six is still "". Slots map to requests as follows: 1 is
     * sent as driver_license, 2 as drivinglicense, and 3 to 6 are joined into imgs.
     */
    String carImage1 = "";
    String carImage2 = "";
    String carImage3 = "";
    String carImage4 = "";
    String carImage5 = "";
    String carImage6 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setData, because setData writes to views and layouts that
        // initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fill_in_activity);
        progressDialog = new CusProgressDialog(this);
        // The extras map as follows: "data" is the SMS code sent as vcode, "data1" is the phone
        // number sent as tel, and "data2" picks passenger or driver mode. A missing extra yields
        // null, so a missing "data2" makes activityType null and setData takes the driver branch.
        smsCode = getIntent().getStringExtra("data");
        tel = getIntent().getStringExtra("data1");
        activityType = getIntent().getStringExtra("data2");
        initView();
        setData();
    }


    /**
     * Only the exact string "0" gives passenger mode with the phone number and title filled in.
     * Any other value, including null, forces type 2, hides the type choice and the ly_fill area,
     * and shows the driver section; in that branch the phone view is left as laid out.
     */
    private void setData() {
        if ("0".equals(activityType)) {
            tv_phone.setText(tel);
            setInitViewDate();
        } else {
            type = 2;
            rg_fill.setVisibility(View.GONE);
            ly_me_un_0.setVisibility(View.VISIBLE);
            ly_fill.setVisibility(View.GONE);
        }
    }

    TextView navTitle;

    private void initView() {
        String path = Environment.getExternalStorageDirectory().getPath();
        File file = new File(path + "/temp.jpg");
        imageUri = Uri.fromFile(file);
        //兼容Android7.0 使用共享文件的形式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "mirenia.haozi.com.mirenia.fileprovider", file);
        }
        navTitle = (TextView) findViewById(R.id.navTitle);
        // Several views are looked up twice under two fields: name/ed_name, phone/tv_phone,
        // carId/ed_carId and navBtnBack/btnBack. Both fields of each pair point to the same view,
        // so changing either affects both.
        ed_name = (EditText) findViewById(R.id.name);
        tv_phone = (TextView) findViewById(R.id.phone);
        ed_carId = (EditText) findViewById(R.id.carId);
        submit = (Button) findViewById(R.id.ok);
        btnBack = (ImageView) findViewById(R.id.navBtnBack);
        btnBack.setOnClickListener(this);
        submit.setOnClickListener(this);
        protocol = (TextView) findViewById(R.id.protocol);
        protocol.setOnClickListener(this);

        carId_two = (EditText) findViewById(R.id.carId_two);
        //vip司机的布局控制
        rb_type0 = (RadioButton) findViewById(R.id.rb_type0);
        rb_type2 = (RadioButton) findViewById(R.id.rb_type2);
        rg_fill = (RadioGroup) findViewById(R.id.rg_fill);
        // Switching the radio group changes both type and the driver section's visibility, so the
        // validation in submitButton always follows what the user sees.
        rg_fill.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == rb_type0.getId()) {
                    type = 0;
                    ly_me_un_0.setVisibility(View.GONE);
                } else {
                    type = 2;
                    ly_me_un_0.setVisibility(View.VISIBLE);
                }
            }
        });

        /*navBack 返回箭头*/
        navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        navBtnBack.setOnClickListener(this);
        navBtnleft = (TextView) findViewById(R.id.navBtnleft);
        navBtnleft.setOnClickListener(this);
        navTopBtnRight = (TextView) findViewById(R.id.navTopBtnRight);
        navTopBtnRight.setOnClickListener(this);
        navTopShareRight = (ImageView) findViewById(R.id.navTopShareRight);
        navTopShareRight.setOnClickListener(this);
        navTopRight = (ImageView) findViewById(R.id.navTopRight);
        navTopRight.setOnClickListener(this);

        red_dot = (TextView) findViewById(R.id.red_dot);
        red_dot.setOnClickListener(this);
        layout_title = (LinearLayout) findViewById(R.id.layout_title);
        layout_title.setOnClickListener(this);
        phone = (TextView) findViewById(R.id.phone);
        phone.setOnClickListener(this);
        carId = (EditText) findViewById(R.id.carId);
        carId.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        name.setOnClickListener(this);
        phone_1 = (EditText) findViewById(R.id.phone_1);
        me_info_name_chepai = (EditText) findViewById(R.id.me_info_name_chepai);
        me_info_name_chepai.setOnClickListener(this);
        me_info_name_zuowei = (EditText) findViewById(R.id.me_info_name_zuowei);
        me_info_name_zuowei.setOnClickListener(this);
        me_info_name_time = (EditText) findViewById(R.id.me_info_name_time);
        me_info_name_time.setOnClickListener(this);
        ry_me_un_1 = (RelativeLayout) findViewById(R.id.ry_me_un_1);
        ry_me_un_1.setOnClickListener(this);
        ry_me_un_2 = (RelativeLayout) findViewById(R.id.ry_me_un_2);
        ry_me_un_2.setOnClickListener(this);
        ry_me_un_3 = (RelativeLayout) findViewById(R.id.ry_me_un_3);
        ry_me_un_3.setOnClickListener(this);
        ry_me_un_4 = (RelativeLayout) findViewById(R.id.ry_me_un_4);
        ry_me_un_4.setOnClickListener(this);
        ry_me_un_5 = (RelativeLayout) findViewById(R.id.ry_me_un_5);
        ry_me_un_5.setOnClickListener(this);
        ry_me_un_6 = (RelativeLayout) findViewById(R.id.ry_me_un_6);
        ry_me_un_6.setOnClickListener(this);


        ly_me_un_1 = (LinearLayout) findViewById(R.id.ly_me_un_1);
        ly_me_un_0 = (LinearLayout) findViewById(R.id.ly_me_un_0);

        // Built once and reused for all six photo slots. Which slot receives the image is decided
        // by selectedPhotoSlot, set just before show().
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.view_friend_alert, null);
        ((ImageView) view.findViewById(R.id.dialog_img1)).setImageResource(R.drawable.dialog_camera);
        ((ImageView) view.findViewById(R.id.dialog_img2)).setImageResource(R.drawable.dialog_upload);
        ((TextView) view.findViewById(R.id.dialog_text1)).setText("拍摄照片");
        ((TextView) view.findViewById(R.id.dialog_text2)).setText("选择照片");
        view.findViewById(R.id.action_dialog_friend_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the camera or gallery is started, so it is not
                // still showing when the user comes back.
                mActionDialog.dismiss();
                takePhoto();
            }
        });
        view.findViewById(R.id.action_dialog_topic_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActionDialog.dismiss();
                // The gallery is started with request code 1, the same value as
                // SELECT_PIC_BY_TAKE_PHOTO. onActivityResult tells the two apart by whether data
                // is null: a camera given EXTRA_OUTPUT returns its image through imageUri rather
                // than through data.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 1);
            }
        });
        dialogBuilder.setView(view);
        mActionDialog = dialogBuilder.create();

        // The picker must exist before me_info_name_time can be tapped, because onClick calls
        // pvTime.show() without a null check.
        initTimePicker();
        ly_fill = (LinearLayout) findViewById(R.id.ly_fill);
        ly_fill.setOnClickListener(this);
    }

    /**
     * Sets the title "信息填写" and may change the displayed number. A non-empty "mobliePhone" extra
     * replaces the "data1" number on screen, but tel, which is what gets sent, is unchanged.
     */
    public void setInitViewDate() {
        navTitle.setText("信息填写");
        // A non-empty "mobliePhone" extra replaces the "data1" number on screen. tel, which is
        // what gets sent, is unchanged.
        String mobliePhone = getIntent().getStringExtra("mobliePhone");
        if (!TextUtils.isEmpty(mobliePhone)) {
            tv_phone.setText(mobliePhone);
        }
    }

    private CusProgressDialog progressDialog;


    /**
     * The default "0" is always overwritten in onCreate by the "data2" extra, which may be null.
     */
    String activityType = "0";

    /*拍照*/

    public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;

    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

    /**
     * One request code is shared by both permission requests in takePhoto, the storage one and the
     * camera one.
     */
    public static final int CAMERA_STORAGE_REQUEST_CODE = 888;
    private LinearLayout ly_fill;
    /**
     * Holds the slot layout tapped most recently. It is set in onClick before the dialog is shown
     * and read in addImage when a picture returns; a later tap on another slot retargets any
     * picture not yet returned.
     */
    RelativeLayout selectedPhotoSlot;


    private ImageView navBtnBack, navTopRight, navTopShareRight;
    private TextView navBtnleft, red_dot, navTopBtnRight;
    private LinearLayout layout_title;
    private EditText me_info_name_chepai, me_info_name_zuowei, me_info_name_time, phone_1;

    private RelativeLayout ry_me_un_1;
    private RelativeLayout ry_me_un_2;
    private LinearLayout ly_me_un_1;
    private LinearLayout ly_me_un_0;
    private RelativeLayout ry_me_un_3;
    private RelativeLayout ry_me_un_4;
    private RelativeLayout ry_me_un_5;
    private RelativeLayout ry_me_un_6;

    @Override
    public void onClick(View v) {
        // Each of the six photo slots does the same two things: it records itself as the target
        // slot, then opens the shared camera-or-gallery dialog.
        switch (v.getId()) {
            case R.id.me_info_name_time:
                pvTime.show();
                break;
            case R.id.ry_me_un_1:
                selectedPhotoSlot = ry_me_un_1;
                mActionDialog.show();
                break;
            case R.id.ry_me_un_2:
                selectedPhotoSlot = ry_me_un_2;
                mActionDialog.show();
                break;
            case R.id.ry_me_un_3:
                selectedPhotoSlot = ry_me_un_3;
                mActionDialog.show();
                break;
            case R.id.ry_me_un_4:
                selectedPhotoSlot = ry_me_un_4;
                mActionDialog.show();
                break;
            case R.id.ok:
                submitButton();
                break;
            case R.id.ry_me_un_5:

                selectedPhotoSlot = ry_me_un_5;
                mActionDialog.show();
                break;
            case R.id.ry_me_un_6:

                selectedPhotoSlot = ry_me_un_6;
                mActionDialog.show();
                break;
            case R.id.protocol:
                // Opens the user agreement in TWebViewActivity, with "data1" as the page address
                // and "data2" as the page title.
                Intent intent = new Intent(LoginFillInfoActivity.this, TWebViewActivity.class);
                intent.putExtra("data1", "http://www.shuttle-app.example/mirenia/index.php/app/Article/detail?title=%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE");
                intent.putExtra("data2", "安途出行用户须知");
                startActivity(intent);
                break;

            case R.id.navBtnBack:
                // This is the only way out of the screen that the user controls, since
                // onBackPressed is overridden to do nothing.
                finish();
                break;
            default:
                break;
        }
    }

    private TimePickerView pvTime;

    /**
     * Only year, month and day columns are shown, per the boolean array. The chosen date is
     * written into me_info_name_time through Global.formatDay, and submitButton later reads it
     * back as check_date.
     */
    private void initTimePicker() {//Dialog 模式
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy,MM,dd,HH,mm");
        String[] formatStr = df1.format(System.currentTimeMillis()).split(",");

        /*时间选择器 ：选中的时间*/
        Calendar selectedDate = Calendar.getInstance();
        /*时间选择器 ：开始时间*/
        Calendar startDate = Calendar.getInstance();
        // Calendar is lenient by default, so day 0 of January 1960 rolls back to 31 December 1959,
        // which becomes the earliest date the picker allows.
        startDate.set(1960, Calendar.JANUARY, 0);
        /*时间选择器 ：结束时间*/
        Calendar endDate = Calendar.getInstance();
        // The latest selectable date is 30 December of the current year, and the wheels open on
        // the current time taken from selectedDate.
        endDate.set(selectedDate.get(Calendar.YEAR), Calendar.DECEMBER, 30);
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                me_info_name_time.setText(Global.formatDay(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都显示
                .isDialog(true)
                .setLineSpacingMultiplier(1.5f)
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    /**
     * Left empty so the system back key does nothing and the user cannot leave mid-registration;
     * navBtnBack still calls finish().
     */
    @Override
    public void onBackPressed() {
    }

    //选择照片的对话框
    private Dialog mActionDialog;
    private String smsCode;
    private String tel;
    /**
     * Both are filled in by submitButton for drivers only and read later by carData for the
     * car-info request.
     */
    String bra_number, check_date;
    /**
     * On Android 7.0 and above this is a content Uri from the FileProvider; below that it is a
     * file Uri. Either way it points to the same temp.jpg in external storage.
     */
    private Uri imageUri;


    /**
     * Checks run in order and stop at the first failure. ed_carId holds the password, as its toast
     * shows. Both entries are compared trimmed.
     */
    private void submitButton() {
        String password = ed_carId.getText().toString().trim();
        if (Global.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            String passwordConfirm = carId_two.getText().toString().trim();
            if (TextUtils.isEmpty(passwordConfirm)) {
                Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
            } else if (!passwordConfirm.equals(password)) {
                Toast.makeText(this, "两次密码输入不一样，请重新输入", Toast.LENGTH_SHORT).show();
            } else {
                // The emergency values are stored in fields here because carData sends them in a
                // later callback, after netParams has been replaced.
                emergency_tel = phone_1.getText().toString().trim();
                emergency_contact = ed_name.getText().toString().trim();
                if (TextUtils.isEmpty(emergency_tel)) {
                    Toast.makeText(this, "请输入紧急联系人电话", Toast.LENGTH_SHORT).show();
                } else {
                    if (type == 2) {//vip接客司机
                        bra_number = me_info_name_chepai.getText().toString().trim();
                        if (TextUtils.isEmpty(bra_number)) {
                            Toast.makeText(this, "请输入您车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        seat = me_info_name_zuowei.getText().toString().trim();
                        if (TextUtils.isEmpty(seat)) {
                            Toast.makeText(this, "请输入您汽车可乘坐人数", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        check_date = me_info_name_time.getText().toString().trim();
                        if (TextUtils.isEmpty(check_date)) {
                            Toast.makeText(this, "请选择领证时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Because uploads finish asynchronously, a photo already shown in its slot
                        // still fails this check until its upload completes and sets the carImage
                        // field.
                        if ("".equals(carImage1) || "".equals(carImage2) || "".equals(carImage3) || "".equals(carImage4) || "".equals(carImage5) || "".equals(carImage6)) {
                            Toast.makeText(this, "请上传车辆相片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // These keys are added to the shared netParams map rather than a fresh one, so
                    // any earlier entries in it are posted too. getLogin later overwrites tel,
                    // passwd and type in the same map.
                    netParams.put("tel", tel);
                    netParams.put("vcode", smsCode);
                    netParams.put("type", type);
                    netParams.put("passwd", passwordConfirm);

                    register();
                }
            }
        }
    }

    /**
     * The slot parameter is the photo slot, 1 to 6. The
     * current netParams are posted to fetch an upload token. The bytes are then uploaded with a
     * null key and the returned key becomes the slot URL. On a failed upload the slot stays empty.
     */
    public void checkToken(final byte[] dataImage, final int slot) {//获取七牛token
        AlertDialogUtils.showLoading(this);
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // The upload token is read from the "data" field of the token response.
                String token = JSONUtil.getStringNoEmpty(response.jSON(), "data");
                UploadManager uploadManager = new UploadManager();
                uploadManager.put(dataImage, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // The loading indicator shown at the start of checkToken is dismissed
                        // here, whether or not the upload succeeded.
                        AlertDialogUtils.dismissLoading();
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {
                            try {

                                final String qiniukey = res.getString("key");
                                Uri photoUri = Uri.parse("http://img.shuttle-app.example/" + qiniukey);
                                // Every successful upload appends its URL followed by a comma, so
                                // uploading twice to one slot leaves both URLs in pic.
                                pic.append("http://img.shuttle-app.example/" + qiniukey + ",");
                                // A slot value outside 1 to 6 uploads the image but stores its URL
                                // nowhere.
                                if (slot == 1) {
                                    carImage1 = "http://img.shuttle-app.example/" + qiniukey;
                                } else if (slot == 2) {
                                    carImage2 = "http://img.shuttle-app.example/" + qiniukey;
                                } else if (slot == 3) {
                                    carImage3 = "http://img.shuttle-app.example/" + qiniukey;
                                } else if (slot == 4) {
                                    carImage4 = "http://img.shuttle-app.example/" + qiniukey;
                                } else if (slot == 5) {
                                    carImage5 = "http://img.shuttle-app.example/" + qiniukey;
                                } else if (slot == 6) {
                                    carImage6 = "http://img.shuttle-app.example/" + qiniukey;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, null);

            }
        }, "https://www.shuttle-app.example/mirenia/index.php/home/Advert/Gentqiniutoken", netParams, "post", null, true);

    }

    /**
     * Posts the current netParams to the registration endpoint. Code "1" leads to an automatic
     * login with the same phone number and confirmed password.
     */
    private void register() {
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                final JSONObject jsonobj = response.jSON();
                String result = response.result;
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
                System.out.println("result= " + result);
                System.out.println("msg= " + msg);

                if (code.equals("1")) {
                    getLogin(tel, carId_two.getText().toString().trim(), type);

                } else {
                    // When the server reports "已注册" for a driver, the flow skips login and goes
                    // straight to carData. The server message is still shown as a toast.
                    if ("已注册".equals(msg)) {
                        if (type != 0) {
                            carData();
                        }
                    }
                    Global.makeText(LoginFillInfoActivity.this, msg);
                }
            }
        }, "https://www.shuttle-app.example/mirenia/index.php/app/user/reg", netParams, "post", null, true);
    }

    /**
     * The passenger branch is reached only through getLogin's success path and opens MainActivity.
     * The driver branch replaces netParams with a fresh map, so tel and passwd are no longer
     * posted. It then sends the driver-info request, and on code "200" it sends the car-info
     * request.
     */
    private void carData() {
        if (type == 0) {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
            finish();
        } else {//接客司机的注册
            netParams = new HashMap<>();

            netParams.put("driver_license", carImage1);//驾驶证的照片地址
            netParams.put("emergency_contact", emergency_contact);//紧急联系人
            netParams.put("emergency_tel", emergency_tel);//紧急联系人电话
            netParams.put("optioncode", "1");
            netParams.put("token", LoginBo.getToken());
            NetInteraction.requestInteraction(new NetTask(this) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    final JSONObject jsonobj = response.jSON();
                    String url = JSONUtil.getStringNoEmpty(jsonobj, "url");
                    String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                    String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");

                    if ("200".equals(code)) {
                        // The map is replaced again so the car-info request carries none of the
                        // driver-info keys. Only code "200" from this second request opens
                        // NameAuthenticationActivity and finishes this screen.
                        netParams = new HashMap<>();
                        netParams.put("drivinglicense", carImage2);
                        netParams.put("car_type", "2");
                        netParams.put("optioncode", 1);
                        // The four car photos are sent as one string, for example "u3,u4,u5,u6"
                        // when the slots hold URLs u3 to u6; an empty slot would leave an empty
                        // item between commas.
                        netParams.put("imgs", carImage3 + ","
                                + carImage4 + ","
                                + carImage5 + ","
                                + carImage6);//车辆照片 多个逗号隔开
                        netParams.put("token", LoginBo.getToken());
                        netParams.put("bra_number", bra_number);//车牌号码
                        netParams.put("seat", seat);//可乘坐人数
                        netParams.put("check_date", check_date);//领证日期
                        NetInteraction.requestInteraction(new NetTask(LoginFillInfoActivity.this) {
                            @Override
                            public void doInUI(Response response, Integer transfer) {
                                final JSONObject jsonobj = response.jSON();
                                String url = JSONUtil.getStringNoEmpty(jsonobj, "url");
                                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                                String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
                                if ("200".equals(code)) {
                                    Global.startActivityOrLogin(LoginFillInfoActivity.this, NameAuthenticationActivity.class);
                                    LoginFillInfoActivity.this.finish();

                                } else {
                                    Global.makeText(LoginFillInfoActivity.this, msg);
                                }
                            }
                        }, "https://www.shuttle-app.example/mirenia/index.php/app/car/editcarinfo", netParams, "post", null, true);

                    } else {
                        Global.makeText(LoginFillInfoActivity.this, msg);
                    }
                }
            }, "https://www.shuttle-app.example/mirenia/index.php/app/driver/editdriverinfo", netParams, "post", null, true);
        }
    }

    /**
     * The login keys are written into the existing netParams, and the user type is saved to SPUtil
     * before the request is made. A response code of "1" means success. On success the push alias
     * is set to the phone number, the LoginBo is built from the raw response text, and carData
     * runs only after loginBo.setBo().
     */
    private void getLogin(final String mobile, final String password, final int userType) {

        netParams.put("tel", mobile);
        netParams.put("passwd", password);
        netParams.put("type", userType);
        SPUtil.put("usertype", userType + "");
        LogUtil.i(SPUtil.getString("usertype", ""));

        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                final JSONObject jsonobj = response.jSON();
                String result = response.result;
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
                System.out.println("msg= " + msg);
                if (code.equals("1")) {
                    setAlias(mobile);
                    LoginBo loginBo = JsonToObject.getObject(result, LoginBo.class);
                    loginBo.setBo();
                    loginBo.setTypes(userType + "");
                    carData();

                } else {
                    Global.makeText(LoginFillInfoActivity.this, msg);
                }
            }
        }, "https://www.shuttle-app.example/mirenia/index.php/app/user/login", netParams, "post", null, true);

    }


    /**
     * Setting the alias is routed through mHandler so that the retry after a timeout can reuse the
     * same message path with a delay.
     */
    private void setAlias(String alias) {
        //极光
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Message what-code shared by setAlias, the retry in mAliasCallback and mHandler.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                // Code 6002 re-queues the same alias after 60000 ms (1000 * 60). There is no retry
                // limit, so repeated timeouts keep retrying every minute; any other non-zero code
                // is only logged.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
                    break;
            }
        }

    };


    /**
     * Created without an explicit Looper, the Handler is bound to the thread that builds the
     * activity, normally the main thread. It calls setAliasAndTags with null tags, so only the
     * alias is sent.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };


    private Map<String, String> getItemMap(String memberName, String idCard) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberName", memberName);
        params.put("idCard", idCard);
        return params;
    }


   /* 这里开始是拍照相关的内容*/

    public void takePhoto() {
        //调用系统相机前申请权限
        if (ContextCompat.checkSelfPermission(LoginFillInfoActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_STORAGE_REQUEST_CODE);
            return;
        } else if (ContextCompat.checkSelfPermission(LoginFillInfoActivity.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                            {Manifest.permission.CAMERA},
                    CAMERA_STORAGE_REQUEST_CODE);
            return;
        }
        camera();
    }
           /*调用系统相机*/

    private void camera() {
        // The camera is started only when external storage is mounted, because the photo is
        // written to temp.jpg there. Otherwise a "内存卡不存在" toast is shown instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The read and write grant flags let the camera app write to the FileProvider
                // content Uri, which it could not do with permission checks alone.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);
            } else {
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // On older versions, extra hints are added asking the camera not to return a
                // thumbnail in the result and to write JPEG output.
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.
                        JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);
            }
        } else {
            Toast.makeText(LoginFillInfoActivity.this,
                    "内存卡不存在",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data with code 1 and RESULT_OK is a camera result: the photo is read back from
        // imageUri and re-saved under a unique name of the form "licenseFrontImg-<millis>.jpg"
        // before its bytes are taken. A non-null data with code 1 is a gallery pick, resolved to a
        // file path. A cancelled camera result does nothing.
        if (data == null) {
            if (requestCode == SELECT_PIC_BY_TAKE_PHOTO && resultCode == RESULT_OK) {//拍照
                try {
                    InputStream in = getContentResolver().openInputStream(imageUri);
                    Bitmap bitmap2 = BitmapFactory.decodeStream(in);
                    in.close();
                    //加入时间戳
                    String temp = "" + System.currentTimeMillis(); // to string right now for uniqueness
                    String name = String.format("licenseFrontImg-%s.jpg", temp);

                    String licenseFrontImg = ImageUtils.saveFile(this, name, bitmap2);
                    if (licenseFrontImg != null) {
                        byte[] bytes = ImageUtility.getDataFromFilePath(licenseFrontImg);
                        addImage(bytes);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == SELECT_PIC_BY_TAKE_PHOTO) {
            String imageFilePath = ImageUtility.getFilePathFromGallery(this, data);
            if (imageFilePath != null) {
                byte[] bytes = ImageUtility.getDataFromFilePath(imageFilePath);
                addImage(bytes);
            }
        } else if (requestCode == 0) {
            String imageFilePath = ImageUtility.getFileTemp(this).getPath();
            byte[] bytes = ImageUtility.getDataFromFilePath(imageFilePath);
            addImage(bytes);
        }
    }

    /**
     * The decoded bitmap is added as a new child view of the target slot, so picking again for the
     * same slot stacks another image on top rather than replacing the first. The slot's identity
     * then selects the upload index 1 to 6 for checkToken; with no target slot, nothing is shown
     * or uploaded.
     */
    private void addImage(byte[] imgData) {
        ImageView imgPhoto = new ImageView(this);
        imgPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        imgPhoto.setImageBitmap(bitmap);
        if (selectedPhotoSlot != null) {
            selectedPhotoSlot.addView(imgPhoto);
            if (selectedPhotoSlot == ry_me_un_1) {
                checkToken(imgData, 1);
            } else if (selectedPhotoSlot == ry_me_un_2) {
                checkToken(imgData, 2);
            } else if (selectedPhotoSlot == ry_me_un_3) {
                checkToken(imgData, 3);
            } else if (selectedPhotoSlot == ry_me_un_4) {
                checkToken(imgData, 4);
            } else if (selectedPhotoSlot == ry_me_un_5) {
                checkToken(imgData, 5);
            } else if (selectedPhotoSlot == ry_me_un_6) {
                checkToken(imgData, 6);
            }
        }
    }


    /**
     * Collects every uploaded image URL, each followed by a comma, in upload order.
     */
    StringBuffer pic = new StringBuffer();

    String emergency_contact;
    String emergency_tel;
    String portrait_jiazhao;
    String portrait_car;
    String portrait_car2;
    String portrait_car3;
    String portrait_xingshizheng;
    /**
     * Filled in by submitButton from me_info_name_zuowei for drivers, and sent as seat in the
     * car-info request.
     */
    String seat;
}
