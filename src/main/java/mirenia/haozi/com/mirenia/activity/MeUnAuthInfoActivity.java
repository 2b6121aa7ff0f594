/*
 * Lets a driver view and update verification material: a driving-licence image, a second licence
 * image, and a vehicle record made of plate number, seat count, a date and four car photos. On
 * creation two posts fetch the stored licence image and the stored vehicle record, filling the
 * text fields and picture slots. Tapping an image opens a camera-or-gallery sheet, and the result
 * passes through a system crop before it is decoded, saved to a file and uploaded to Qiniu with a
 * token fetched from the server. The checked radio tab decides whether the uploaded image URL is
 * posted at once or kept for the vehicle record, which submit() posts once every field and all
 * four photo URLs are present. The netParams map, the portrait_* URL strings, carImage and
 * optioncode are shared across these steps.
 */
package mirenia.haozi.com.mirenia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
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

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.EditcarinfoBo;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.imagecycle.ImageLoader;
import mirenia.haozi.com.mirenia.utils.AlertDialogUtils;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.LogUtil;
import mirenia.haozi.com.mirenia.view.ActionSheetDialog;
import mirenia.haozi.com.mirenia.view.CusProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view registered in initView, and onClick
 * dispatches on the view id.
 */
public class MeUnAuthInfoActivity extends BaseActivity implements View.OnClickListener{
    private ImageView navBack;
    private TextView navTitle;
    private ImageView me_authinfo_idcard_up_img;
    private LinearLayout ly_auth_info;
    private Button me_unauthinfo_summit_auth_btn;
    /**
     * The four car photo slots; tapping one records its number in carImage before the
     * camera/gallery sheet opens, so the upload callback knows which slot to fill.
     */
    private RelativeLayout ry_me_un_1,ry_me_un_2,ry_me_un_3,ry_me_un_4;
    private TextView tv_auth_info_text;
    //上传驾照
    private RelativeLayout ry_me_un_0;
    /**
     * ly_me_un_0 holds the vehicle form and is visible only on the third tab. ly_me_un_1 is given
     * this activity as click listener, but onClick has no case for its id, so its taps reach the
     * default branch.
     */
    private LinearLayout ly_me_un_0,ly_me_un_1;
    private EditText me_info_name_chepai,me_info_name_zuowei,me_info_name_time;
    private RadioGroup rg_info;
    private RadioButton tv_auth_info_jiazhao,tv_auth_info_jiashizheng,tv_auth_info_cheliangxinxi;
    /**
     * Remote image URLs: portrait_jiazhao for the first tab, portrait_xingshizheng for the second,
     * portrait_car to portrait_car4 for the four car slots in order. submit() refuses to send
     * until all four car URLs are non-empty.
     */
    String portrait_jiazhao,portrait_xingshizheng,portrait_car,portrait_car2,portrait_car3,portrait_car4;
    private ImageView iv_info_1,iv_info_2,iv_info_3,iv_info_4;
    //调用到系统相机类的常量
    public static final int SELECT_PIC_BY_TAKE_PHOTO_AFTER_CUT = 3;
    public static final int SELECT_PIC_BY_PICK_PHOTO_AFTER_CUT = 4;
    public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * imageUri is where the camera writes its photo (temp.jpg), turned into a content URI on
     * Android 7.0 and up. imageCropUri is where the crop writes (temp_crop.jpg) and stays a file
     * URI. photoUri holds the item picked from the gallery.
     */
    private Uri imageUri;
    private Uri imageCropUri;
    private Uri photoUri;
    private TimePickerView pvTime;
    private CusProgressDialog progressDialog;
    private ContentValues values;
    /**
     * licenseFrontImg holds the path that Global.saveFile returns for the local copy of the
     * cropped image; checkToken uploads the file at this path.
     */
    private String licenseFrontImg = "",
            tokenFromServer; // 从服务器请求过来的七牛的token;
    /**
     * One request code serves both the storage and the camera permission requests, and
     * onRequestPermissionsResult checks only the first grant result.
     */
    private int CAMERA_STORAGE_REQUEST_CODE = 888;
    /**
     * Sent with vehicle-record submissions. It stays 1 until the vehicle-info fetch in onCreate
     * returns code 200, which sets it to 2; any successful submit also sets it to 2.
     */
    private int optioncode = 1;

    /**
     * Key returned by the last successful upload; the public image URL is the image host followed
     * by this key.
     */
    String qiniukey = "";
    /**
     * Every bitmap decoded from a crop is added here so recycleAllBitmap can release it when the
     * activity is destroyed.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    Handler handler = new Handler();

    /**
     * Car slot (1 to 4) that the next upload fills while the third tab is active. checkToken
     * treats any value other than 1, 2 or 3 as slot 4.
     */
    private int carImage = 1;// 车辆图片判断

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialised before setContentView inflates any of its views.
        Fresco.initialize(this);
        setContentView(R.layout.activity_me_un_auth_info);
        progressDialog = new CusProgressDialog(this);
        // Both temp files sit at the root of external storage; the camera and the crop overwrite
        // them each time, so only the latest photo and the latest crop are kept.
        String picGallyPath = MeUnAuthInfoActivity.getSDCardPath();
        File tempFile = new File(picGallyPath + "/temp.jpg");
        File cropFile = new File(picGallyPath + "/temp_crop.jpg");
        imageUri = Uri.fromFile(tempFile);
        imageCropUri = Uri.fromFile(cropFile);
        // android7.0中使用FileProvider处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(
                    this,
                    "mirenia.haozi.com.mirenia.fileprovider",
                    tempFile);
        }
        // initView must run first: setView writes to navTitle, and the response handlers below use
        // views that initView binds.
        initView();
        setView();

        // First load: posts optioncode 4 to the driver endpoint. The response's
        // data.driver_license becomes portrait_jiazhao.
        netParams.put("optioncode","4");
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // A response that does not parse as JSON is ignored, so nothing is shown or
                // toasted.
                JSONObject jsonobj = response.jSON();
                if (jsonobj != null) {
                    // This is read before the code is checked, so portrait_jiazhao is set from
                    // whatever the response carries even when the code is not 200.
                    portrait_jiazhao = JSONUtil.getStringNoEmpty(JSONUtil.getJSONObject(jsonobj,"data"),"driver_license");

                    String code = JSONUtil.getStringNoEmpty(jsonobj,"code");
                    String msg = JSONUtil.getStringNoEmpty(jsonobj,"msg");
                    // The code is compared as the string "200". On success the large image shows
                    // the URL of the checked tab; the other URLs may still be null if the second
                    // load has not returned yet.
                    if ("200".equals(code)) {
                        if (tv_auth_info_jiazhao.isChecked()) {
                            ImageLoader.getInstance(MeUnAuthInfoActivity.this).DisplayImage(
                                    portrait_jiazhao,
                                    me_authinfo_idcard_up_img, null, false);
                        } else if (tv_auth_info_jiashizheng.isChecked()) {
                            ImageLoader.getInstance(MeUnAuthInfoActivity.this).DisplayImage(
                                    portrait_xingshizheng,
                                    me_authinfo_idcard_up_img, null, false);
                        }else {
                            ImageLoader.getInstance(MeUnAuthInfoActivity.this).DisplayImage(
                                    portrait_car,
                                    me_authinfo_idcard_up_img, null, false);
                        }
                    }else {

                        Global.makeText(MeUnAuthInfoActivity.this,msg);

                    }
                }
            }
        }, "https://www.app.example/mirenia/index.php/app/driver/editdriverinfo", netParams, "post", null, false);

        // The same netParams map goes to the second request; it still holds optioncode 4 from the
        // first, and car_type 2 is added to it.
        netParams.put("optioncode","4");
        netParams.put("car_type","2");
        NetInteraction.requestInteraction(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                if (jsonobj != null) {
                    // The raw result text is mapped onto EditcarinfoBo, which supplies the plate,
                    // seat count, date and image list below.
                    EditcarinfoBo editcarinfoBo= JsonToObject.getObject(response.result,
                            EditcarinfoBo.class);

                    JSONUtil.getStringNoEmpty(jsonobj,"url");
                    String code = JSONUtil.getStringNoEmpty(jsonobj,"code");
                    JSONUtil.getStringNoEmpty(jsonobj,"msg");
                    if ("200".equals(code)) {
                        // A 200 response means a vehicle record already exists, so optioncode 2
                        // goes with later car submissions; any other code leaves it at 1.
                        optioncode = 2;
                        portrait_xingshizheng = editcarinfoBo.getDrivinglicense();
                        me_info_name_chepai.setText(editcarinfoBo.getBra_number());
                        me_info_name_zuowei.setText(editcarinfoBo.getSeat());
                        me_info_name_time.setText(editcarinfoBo.getCheck_date());

                        if (editcarinfoBo.getImgs() != null) {

                            // The imgs field is a comma-separated list of up to four URLs, and
                            // element i fills slot i+1. For example "a,b" fills slots 1 and 2 and
                            // leaves portrait_car3 and portrait_car4 null, so submit() later asks
                            // for those photos. Elements past the fourth are ignored.
                            String[] image = editcarinfoBo.getImgs().split(",");
                            LogUtil.i(image.length);
                            if (image.length >= 1) {
                                ImageLoader.getInstance(MeUnAuthInfoActivity.this).DisplayImage(
                                        image[0],
                                        iv_info_1, null, false);
                                portrait_car = image[0];
                            }
                            if (image.length >= 2) {
                                ImageLoader.getInstance(MeUnAuthInfoActivity.this).DisplayImage(
                                        image[1],
                                        iv_info_2, null, false);
                                portrait_car2 = image[1];
                            }
                            if (image.length >= 3) {
                                ImageLoader.getInstance(MeUnAuthInfoActivity.this).DisplayImage(
                                        image[2],
                                        iv_info_3, null, false);
                                portrait_car3 = image[2];
                            }
                            if (image.length >= 4) {
                                ImageLoader.getInstance(MeUnAuthInfoActivity.this).DisplayImage(
                                        image[3],
                                        iv_info_4, null, false);
                                portrait_car4 = image[3];
                            }
                        }
                    }else {
                        optioncode =1;
                    }

                }
            }

        }, "https://www.app.example/mirenia/index.php/app/car/editcarinfo", netParams, "post", null, false);
    }

    /**
     * Adds nothing to the default resume behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the views and registers listeners. It also builds the date picker, so it must run
     * before any tap can reach onClick.
     */
    public void initView(){
        navTitle = findViewById(R.id.navTitle);
        navBack = findViewById(R.id.navBtnBack);
        navBack.setOnClickListener(this);
        me_authinfo_idcard_up_img = findViewById(R.id.me_authinfo_idcard_up_img);
        me_authinfo_idcard_up_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        me_authinfo_idcard_up_img.setOnClickListener(this);
        tv_auth_info_text = findViewById(R.id.tv_auth_info_text);
        me_unauthinfo_summit_auth_btn = findViewById(R.id.me_unauthinfo_summit_auth_btn);
        me_unauthinfo_summit_auth_btn.setOnClickListener(this);
        ly_auth_info = findViewById(R.id.ly_auth_info);

        tv_auth_info_jiazhao = findViewById(R.id.tv_auth_info_jiazhao);
        tv_auth_info_jiashizheng = findViewById(R.id.tv_auth_info_jiashizheng);
        tv_auth_info_cheliangxinxi = findViewById(R.id.tv_auth_info_cheliangxinxi);
        rg_info = findViewById(R.id.rg_info);
        // Switches layouts by tab. The two licence tabs show the single image area and hide the
        // vehicle form and submit button; the third tab does the reverse. When the tab's URL is
        // empty, setWillNotDraw(true) stops the image view from drawing, so an image left over
        // from another tab is not shown. ry_me_un_0 is bound further down, which works because the
        // listener only fires on later check changes.
        rg_info.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Compares against the radio buttons' ids; any other id, including the third
                // button, takes the vehicle branch.
                if (checkedId == tv_auth_info_jiazhao.getId()){
                    ly_auth_info.setVisibility(View.VISIBLE);
                    ry_me_un_0.setVisibility(View.VISIBLE);
                    ly_me_un_0.setVisibility(View.GONE);
                    me_unauthinfo_summit_auth_btn.setVisibility(View.GONE);
                    tv_auth_info_text.setText("上传驾照正副本");
                    if (!Global.isEmpty(portrait_jiazhao)){
                        me_authinfo_idcard_up_img.setWillNotDraw(false);
                        ImageLoader.getInstance(MeUnAuthInfoActivity.this).DisplayImage(
                                portrait_jiazhao,
                                me_authinfo_idcard_up_img, null, false);
                    }else {
                        me_authinfo_idcard_up_img.setWillNotDraw(true);
                    }
                }else if (checkedId == tv_auth_info_jiashizheng.getId()){
                    tv_auth_info_text.setText("上传行驶证正副本");
                    if (!Global.isEmpty(portrait_xingshizheng)){
                        me_authinfo_idcard_up_img.setWillNotDraw(false);
                        ImageLoader.getInstance(MeUnAuthInfoActivity.this).DisplayImage(
                                portrait_xingshizheng,
                                me_authinfo_idcard_up_img, null, false);
                    }else {
                        me_authinfo_idcard_up_img.setWillNotDraw(true);
                    }
                    ly_auth_info.setVisibility(View.VISIBLE);
                    ry_me_un_0.setVisibility(View.VISIBLE);
                    ly_me_un_0.setVisibility(View.GONE);
                    me_unauthinfo_summit_auth_btn.setVisibility(View.GONE);
                }else {
                    ly_auth_info.setVisibility(View.GONE);
                    ry_me_un_0.setVisibility(View.GONE);
                    ly_me_un_0.setVisibility(View.VISIBLE);
                    me_unauthinfo_summit_auth_btn.setVisibility(View.VISIBLE);
                    tv_auth_info_text.setText("上传车辆正面照片（牌号清晰可见）");
                    if (!Global.isEmpty(portrait_car)){
                        me_authinfo_idcard_up_img.setWillNotDraw(false);
                        ImageLoader.getInstance(MeUnAuthInfoActivity.this).DisplayImage(
                                portrait_car,
                                me_authinfo_idcard_up_img, null, false);
                    }else {
                        me_authinfo_idcard_up_img.setWillNotDraw(true);
                    }
                }
            }
        });
        // Vehicle form fields that submit() reads as bra_number, seat and check_date.
        me_info_name_chepai = findViewById(R.id.me_info_name_chepai);
        me_info_name_zuowei = findViewById(R.id.me_info_name_zuowei);
        me_info_name_time = findViewById(R.id.me_info_name_time);

        iv_info_1 = findViewById(R.id.iv_info_1);
        ry_me_un_1 = findViewById(R.id.ry_me_un_1);
        ry_me_un_1.setOnClickListener(this);
        iv_info_2 = findViewById(R.id.iv_info_2);
        ry_me_un_2 = findViewById(R.id.ry_me_un_2);
        ry_me_un_2.setOnClickListener(this);
        iv_info_3 = findViewById(R.id.iv_info_3);
        iv_info_4 = findViewById(R.id.iv_info_4);
        ry_me_un_0 = findViewById(R.id.ry_me_un_0);
        ry_me_un_3 = findViewById(R.id.ry_me_un_3);
        ry_me_un_3.setOnClickListener(this);
        ry_me_un_4 = findViewById(R.id.ry_me_un_4);
        ry_me_un_4.setOnClickListener(this);

        ly_me_un_0 = findViewById(R.id.ly_me_un_0);
        ly_me_un_1 = findViewById(R.id.ly_me_un_1);
        ly_me_un_1.setOnClickListener(this);
        // Tapping the date field opens the date picker; onClick shows pvTime for this id.
        me_info_name_time.setOnClickListener(this);


        // Builds pvTime here so the date-field click in onClick always finds it built.
        initTimePicker();
    }

    /**
     * Sets the screen title; navTitle must already be bound by initView.
     */
    public void setView(){
        navTitle.setText("认证信息");
    }


    @Override
    protected void onDestroy() {
        // Releases the decoded bitmaps before the superclass tears the activity down.
        recycleAllBitmap();
        super.onDestroy();
    }

    /**
     * 时间选择器
     */
    private void initTimePicker(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy,MM,dd,HH,mm");
        String currentTimeString= formatter.format(System.currentTimeMillis());
        String[] array = currentTimeString.split(",");
        //设置时间区间
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1960,Calendar.JANUARY,1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR),Calendar.DECEMBER,31);
        //时间选择器
        pvTime = new TimePickerBuilder(MeUnAuthInfoActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                me_info_name_time.setText(Global.formatDay(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年","月","日","","","")//设置空字符串以隐藏单位提示   hide label
                .isCenterLabel(true)
                .isDialog(true)//是否显示为对话框样式
                .setLineSpacingMultiplier(1.5f)
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setDecorView(null)
                .build();
    }


    @Override
    public void onClick(View v) {
        // The large image and each car slot open the same two-item sheet. The sheet cannot be
        // cancelled by back or an outside touch, so the user must pick camera or gallery.
        switch (v.getId()){
            case R.id.me_authinfo_idcard_up_img:
                 // Only the large-image tap shows the loading indicator; it is dismissed in
                 // onActivityResult or when a permission is denied.
                 AlertDialogUtils.showLoading(this);
                new ActionSheetDialog(MeUnAuthInfoActivity.this).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        takePhoto();
                                    }
                                })
                        .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        pickPhoto();
                                    }
                                }).show();
                break;
            case R.id.me_info_name_time:
                pvTime.show();
                break;
            case R.id.ry_me_un_1:
                // The slot number must be stored before the sheet opens, because the upload
                // callback reads carImage long after this click.
                carImage = 1;
                new ActionSheetDialog(MeUnAuthInfoActivity.this).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        takePhoto();
                                    }
                                })
                        .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        pickPhoto();
                                    }
                                }).show();
                break;
            case R.id.ry_me_un_2:
                // Same flow as slot 1; uploads made now land in portrait_car2 and iv_info_2.
                carImage = 2;
                new ActionSheetDialog(MeUnAuthInfoActivity.this).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        takePhoto();
                                    }
                                })
                        .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        pickPhoto();
                                    }
                                }).show();
                break;
            case R.id.ry_me_un_3:
                // Same flow as slot 1; uploads land in portrait_car3 and iv_info_3.
                carImage = 3;
                new ActionSheetDialog(MeUnAuthInfoActivity.this).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        takePhoto();
                                    }
                                })
                        .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        pickPhoto();
                                    }
                                }).show();
                break;
            case R.id.ry_me_un_4:
                // Same flow as slot 1; the upload callback's final else branch sends the result to
                // portrait_car4 and iv_info_4.
                carImage = 4;
                new ActionSheetDialog(MeUnAuthInfoActivity.this).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        takePhoto();
                                    }
                                })
                        .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        pickPhoto();
                                    }
                                }).show();
                break;
            case R.id.me_unauthinfo_summit_auth_btn:
                //提交车辆认证信息
                submit();        //信息提交
                break;
            case R.id.navBtnBack:
                // Leaves the screen without saving; images already posted stay on the server.
                finish(); //返回按钮
                break;
            default:
                break;
        }
    }

    /**
     * Handles the result of either permission request from takePhoto. If the first result is a
     * grant, it repeats takePhoto's camera launch; any denial or other request code dismisses the
     * loading indicator and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == CAMERA_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // Rebuilds the temp-file URI from storage that is now confirmed mounted. Below
                // Android 7.0, imageUri keeps the file URI set in onCreate.
                String picGallyPath = Environment.getExternalStorageDirectory().getPath();
                File tempFile = new File(picGallyPath + "/temp.jpg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(
                            this,
                            "mirenia.haozi.com.mirenia.fileprovider",
                            tempFile);
                }
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 将拍照结果保存至photo_file的Uri中，不保留在相册中
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(takePictureIntent, SELECT_PIC_BY_TAKE_PHOTO);
                } else {
                    takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Extras for older camera apps: no bitmap in the result, JPEG output and face
                    // detection off. The photo goes only to imageUri.
                    takePictureIntent.putExtra("return-data", false);
                    takePictureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    takePictureIntent.putExtra("noFaceDetection", true); // no face detection
                    startActivityForResult(takePictureIntent, SELECT_PIC_BY_TAKE_PHOTO);
                }
            } else {
                // Without mounted external storage there is nowhere to write temp.jpg, so the
                // camera is not started.
                Global.makeText(MeUnAuthInfoActivity.this, "内存卡不存在");
            }
        }else {
            AlertDialogUtils.dismissLoading();
            Toast.makeText(this,"权限已拒绝", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 提交认证信息到服务器
     */
    public void submitAuthInfo(Map<String, Object> netParams, String url){
        NetInteraction.requestInteraction(new NetTask(MeUnAuthInfoActivity.this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                JSONUtil.getStringNoEmpty(jsonobj,"url");
                String code = JSONUtil.getStringNoEmpty(jsonobj,"code");
                String msg = JSONUtil.getStringNoEmpty(jsonobj,"msg");
                // Success and failure both show the server's msg text, so the wording the user
                // sees comes from the server.
                if ("200".equals(code)) {
                    Global.makeText(MeUnAuthInfoActivity.this,msg);
                    optioncode = 2;
                    if (tv_auth_info_jiazhao.isChecked()) {
                        ImageLoader.getInstance(MeUnAuthInfoActivity.this).DisplayImage(
                                portrait_jiazhao,
                                me_authinfo_idcard_up_img, null, false);
                    } else if (tv_auth_info_jiashizheng.isChecked()) {
                        ImageLoader.getInstance(MeUnAuthInfoActivity.this).DisplayImage(
                                portrait_xingshizheng,
                                me_authinfo_idcard_up_img, null, false);
                    }
                    // Every successful post closes the screen, including a single licence upload,
                    // so each visit ends after one accepted submission.
                    MeUnAuthInfoActivity.this.finish();
                }else {

                    Global.makeText(MeUnAuthInfoActivity.this,msg);

                }
            }
        }, url, netParams, "post", null, true);
    }

    /**
     * Restyles the submit button with white text and the aboutwith4 background; called after every
     * crop that decodes without an IOException.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void buttonAuthInfo(){
        me_unauthinfo_summit_auth_btn.setTextColor(Color.WHITE);
        Drawable orangeBgDrawable = getResources().getDrawable(R.drawable.aboutwith4);
        me_unauthinfo_summit_auth_btn.setBackground(orangeBgDrawable);
    }


    /**
     * Only shows progressDialog; no token is requested here.
     */
    public void getUploadToken(){
        progressDialog.show();
    }

    /**
     * Sends the image to the system crop action with a 10 : 4.75 frame and a 1000 x 475 output.
     * The two agree: 1000 / 10 = 100 and 100 x 4.75 = 475. The crop is written to imageCropUri,
     * and the result returns with the given request code.
     */
    public void startPhotoZoom(Uri uri, int type) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop app needs read access to the FileProvider URI from the camera or to the gallery
        // URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //裁剪比例（宽/高）
        intent.putExtra("aspectX", 10);
        intent.putExtra("aspectY", 4.75);
        //输出图片尺寸为1000x475
        intent.putExtra("outputX", 1000);
        intent.putExtra("outputY", 475);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, type);
    }

    /**
     * Asks for storage permission first, then camera permission, one request at a time; each
     * request ends here and continues in onRequestPermissionsResult. With both granted and storage
     * mounted, it launches the camera writing to imageUri.
     */
    public void takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_STORAGE_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_STORAGE_REQUEST_CODE);
        } else {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 将拍照结果保存至photo_file的Uri中，不保留在相册中
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(takePictureIntent, SELECT_PIC_BY_TAKE_PHOTO);
                } else {
                    takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    takePictureIntent.putExtra("return-data", false);
                    takePictureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    takePictureIntent.putExtra("noFaceDetection", true); // no face detection
                    startActivityForResult(takePictureIntent, SELECT_PIC_BY_TAKE_PHOTO);
                }
            } else {
                Global.makeText(MeUnAuthInfoActivity.this, "内存卡不存在");
            }
        }
    }

    /**
     * Opens the gallery for images only; the URI chosen there comes back in onActivityResult under
     * code 2 and then goes to the crop.
     */
    public void pickPhoto() {
        values = new ContentValues();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loading shown when the licence image was tapped ends with the camera, gallery or crop.
        AlertDialogUtils.dismissLoading();
        // Cancelled or failed results only dismiss the loading indicator; no state changes.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_PIC_BY_TAKE_PHOTO:
                    // The return skips the button restyle, which happens only once a crop has
                    // finished.
                    startPhotoZoom(imageUri, SELECT_PIC_BY_TAKE_PHOTO_AFTER_CUT);
                    return;
                case SELECT_PIC_BY_PICK_PHOTO:
                    // The gallery passes the chosen image's URI in the result intent, not in a
                    // preset file.
                    photoUri = data.getData();
                    startPhotoZoom(photoUri, SELECT_PIC_BY_PICK_PHOTO_AFTER_CUT);
                    return;
                case SELECT_PIC_BY_TAKE_PHOTO_AFTER_CUT:
                    // The crop shows at once in the large image, even when a car slot started the
                    // flow; the same file is then decoded for saving and upload.
                    me_authinfo_idcard_up_img.setImageURI(imageCropUri);
                    Bitmap orgBitmap;
                    // try-with-resources closes the stream whether or not decoding succeeds.
                    try (InputStream in = getContentResolver().openInputStream(imageCropUri)) {
                        orgBitmap = BitmapFactory.decodeStream(in);
                        setDoPhotoResultView(orgBitmap);
                        // Tracked so onDestroy can recycle it; the same bitmap may also be shown
                        // in a car slot by the upload callback.
                        bitmaps.add(orgBitmap);
                    } catch (IOException e) {
                        // A read failure shows a toast and returns, so nothing is uploaded and the
                        // button keeps its style.
                        e.printStackTrace();
                        Global.makeText(MeUnAuthInfoActivity.this, "图片读取失败");
                        return;
                    }
                    break;
                case SELECT_PIC_BY_PICK_PHOTO_AFTER_CUT:
                    // Same handling as the camera crop; both paths write to imageCropUri.
                    me_authinfo_idcard_up_img.setImageURI(imageCropUri);
                    Bitmap bitmap;
                    try (InputStream in = getContentResolver().openInputStream(imageCropUri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                        setDoPhotoResultView(bitmap);
                        bitmaps.add(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Global.makeText(MeUnAuthInfoActivity.this, "图片读取失败");
                        return;
                    }
                    break;
            }
            // Reached after either crop case finishes without an IOException.
            buttonAuthInfo();
        }
    }

    /**
     * Saves the bitmap under a name built from the current milliseconds plus a fixed suffix; a
     * time of 12345 gives licenseFrontImg-12345haozi.jpg. licenseFrontImg must be set before
     * checkToken, because the upload reads the field when the token arrives.
     */
    public void setDoPhotoResultView(final Bitmap bitmap) {
        String time = System.currentTimeMillis() + "haozi";
        String fileName = String.format("licenseFrontImg-%s.jpg", time);
        licenseFrontImg = Global.saveFile(MeUnAuthInfoActivity.this, fileName, bitmap);
        //上传七牛接口
        checkToken(bitmap);
    }

    //上传七牛，提交服务器认证信息
    public void checkToken(final Bitmap bitmap) {
        // Shows loading, fetches an upload token, which the reply carries under "data", then
        // uploads the saved file. The token request sends the current netParams, with whatever
        // keys earlier requests left in it.
        AlertDialogUtils.showLoading(MeUnAuthInfoActivity.this);
        NetInteraction.requestInteraction(new NetTask(MeUnAuthInfoActivity.this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject jsonobj = response.jSON();
                String token = JSONUtil.getStringNoEmpty(jsonobj, "data");
                UploadManager uploadManager = new UploadManager();
                // No key is passed, so the stored name comes from the upload service and is read
                // back from the reply's "key" field.
                uploadManager.put(licenseFrontImg, null, token,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info,
                                                 JSONObject res) {// 七牛云返回的JSON为{"key": "fileName"}
                                //res包含hash、key等信息，具体字段取决于上传策略的设置
                                if (info.isOK()) {
                                    try {
                                        AlertDialogUtils.dismissLoading();
                                        qiniukey = res.getString("key");
                                        String download = "http://img.app.example/" + qiniukey;
                                        Uri imageUri = Uri.parse(download);
                                        // The checked tab decides what happens next. Tab 1 posts
                                        // the URL as driver_license with optioncode 2. Tab 2 posts
                                        // it as drivinglicense with car_type 2 and the current
                                        // optioncode. The third tab only stores the URL for slot
                                        // carImage and shows the bitmap there, leaving the post to
                                        // submit().
                                        if (tv_auth_info_jiazhao.isChecked()) {
                                            //提交到后台信息
                                            netParams = new HashMap<>();
                                            portrait_jiazhao = "http://img.app.example/" + qiniukey;
                                            netParams.put("driver_license", portrait_jiazhao);
                                            netParams.put("optioncode", "2");
                                            netParams.put("token", LoginBo.getToken());

                                            submitAuthInfo(netParams, "https://www.app.example/mirenia/index.php/app/driver/editdriverinfo");
                                        }else if (tv_auth_info_jiashizheng.isChecked()){
                                            //提交到后台信息
                                            netParams = new HashMap<>();
                                            portrait_xingshizheng = "http://img.app.example/" + qiniukey;
                                            netParams.put("drivinglicense", portrait_xingshizheng);
                                            netParams.put("car_type","2");
                                            netParams.put("optioncode", optioncode);
                                            netParams.put("token", LoginBo.getToken());

                                            submitAuthInfo(netParams, "https://www.app.example/mirenia/index.php/app/car/editcarinfo");
                                        } else if (carImage == 1){
                                            // Car slots only store the URL and preview the bitmap;
                                            // nothing reaches the server until submit() sends all
                                            // four.
                                            portrait_car = "http://img.app.example/" + qiniukey;
                                            iv_info_1.setImageBitmap(bitmap);
                                        }else if (carImage == 2){
                                            portrait_car2 = "http://img.app.example/" + qiniukey;
                                            iv_info_2.setImageBitmap(bitmap);
                                        } else if (carImage == 3){
                                            portrait_car3 = "http://img.app.example/" + qiniukey;
                                            iv_info_3.setImageBitmap(bitmap);
                                        } else {
                                            portrait_car4 = "http://img.app.example/" + qiniukey;
                                            iv_info_4.setImageBitmap(bitmap);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A failed upload leaves the slot's previous URL unchanged.
                                    AlertDialogUtils.dismissLoading();
                                    Global.makeText(MeUnAuthInfoActivity.this, "图片上传失败");
                                }
                            }
                        }, null);

            }
        }, "https://www.app.example/mirenia/index.php/home/Advert/Gentqiniutoken", netParams, "post", null, true);
    }

    //返回内存路径
    public static String getSDCardPath() {
        // Root of external storage, where onCreate places the camera and crop temp files.
        return Environment.getExternalStorageDirectory().getPath();
    }
    /**
     * 当Activity销毁时，回收所有Bitmap
     */
    private void recycleAllBitmap() {
        // Recycles each bitmap that is non-null and not yet recycled; the list itself is not
        // cleared.
        if (!bitmaps.isEmpty()) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 信息提交
     */
    private void submit() {
        // Fields are checked in a fixed order and the first missing one stops submission with its
        // own toast. For example, with plate and seats filled but no date, only the date prompt
        // shows and nothing is sent.
        String chepai = me_info_name_chepai.getText().toString().trim();
        if (TextUtils.isEmpty(chepai)) {
            Toast.makeText(this, "请输入您车牌号", Toast.LENGTH_SHORT).show();
            return;
        }
        String zuowei = me_info_name_zuowei.getText().toString().trim();
        if (TextUtils.isEmpty(zuowei)) {
            Toast.makeText(this, "请输入您汽车可乘坐人数", Toast.LENGTH_SHORT).show();
            return;
        }
        String time = me_info_name_time.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            Toast.makeText(this, "请选择领证时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // The car photos are checked in slot order, so with slot 1 missing the user is asked for
        // slot 1 even if others are missing too.
        if (TextUtils.isEmpty(portrait_car)) {
            Toast.makeText(this, "请上传车辆相片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(portrait_car2)) {
            Toast.makeText(this, "车辆内空间相片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(portrait_car3)) {
            Toast.makeText(this, "请上传车辆45度相片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(portrait_car4)) {
            Toast.makeText(this, "请上传人车合影", Toast.LENGTH_SHORT).show();
            return;
        }
        // Joins the four URLs with commas in slot order, the same layout that onCreate splits when
        // loading imgs.
        netParams.put("imgs",portrait_car+","+portrait_car2+","+portrait_car3+","+portrait_car4);

        // These go into the shared netParams. The optioncode put here overwrites the 4 left by
        // onCreate, while car_type 2 from that load stays in the map unless an upload has replaced
        // it.
        netParams.put("token", LoginBo.getToken());
        netParams.put("optioncode",optioncode);
        netParams.put("bra_number",chepai);
        netParams.put("seat",zuowei);
        netParams.put("check_date",time);
        submitAuthInfo(netParams, "https://www.app.example/mirenia/index.php/app/car/editcarinfo");
    }


}
