/*
 * Lets the user edit their profile: nickname, age range, gender and portrait. A portrait comes
 * from the camera or the gallery and goes to the system crop screen; onActivityResult chains these
 * steps by request code. The cropped image is then saved to a file and uploaded with a token
 * fetched from the server, and the resulting image address is kept in portrait. Saving posts the
 * text fields, the gender in sex and portrait through the shared netParams, and closes the screen
 * when the server answers code "200". The new portrait is sent only if its upload completed before
 * saving; until then portrait stays null.
 */
package mirenia.haozi.com.mirenia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.bo.LoginBo;
import mirenia.haozi.com.mirenia.http.NetInteraction;
import mirenia.haozi.com.mirenia.imagecycle.ImageLoader;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.ImageUtils;
import mirenia.haozi.com.mirenia.view.ActionSheetDialog;
import mirenia.haozi.com.mirenia.view.WaitProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MeInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView navTopBtnRight;
    private TextView title;

    private RadioButton manRadioButton;
    private RadioButton womenRadioButton;
    private RadioGroup sexRadioGroup;

    private EditText me_info_idcard_et;
    private EditText me_info_name_et;                   //姓名
    private ImageView me_info_photo_img;
    private WaitProgressDialog dialog;
    /**
     * 1 for man and 0 for woman, set by onCheckedChanged; it stays 1 if the radio group never
     * changes.
     */
    private int sex = 1;            //判断哪个选项
    private String reg = "^\\d+$"; // 正则匹配规则
    private android.content.ContentValues values;

    private Uri photoUri;
    private boolean is_image = true;


    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_CUTTING = 1; // 图片裁切标记

    /**
     * Path of the saved cropped image, set by setDoPhotoResultView and read by the upload in
     * checkToken.
     */
    private String portraitPath = "";

    /**
     * Shared by both the storage and the camera permission prompts in takePhoto.
     */
    public static final int CAMERA_STORAGE_REQUEST_CODE = 888;


    /**
     * Where the camera writes the full photo, built in initView: a FileProvider content URI on
     * Android 7.0 and later, a file URI before that.
     */
    private Uri imageUri;
    /**
     * File URI of temp_crop.jpg, set by startPhotoZoom and read back in onActivityResult once
     * cropping is done.
     */
    private Uri imageCropUri;
    /**
     * Request codes chain the steps: a photo (1) goes to cropping with 3, and a gallery pick (2)
     * goes to cropping with 4.
     */
    public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;       //拍照
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;       //从相册界面返回
    public static final int SELECT_PIC_BY_TAKE_PHOTO_AFTER_CUT = 3;      //拍照反馈
    public static final int SELECT_PIC_BY_PICK_PHOTO_AFTER_CUT = 4;      //裁剪反馈

    String qiniukey = "";
    /**
     * Full address of the uploaded portrait: the base address followed by the key the upload
     * returned. saveInfo sends it as "portrait".
     */
    String portrait;

    private String pathUrl;

    private String urlpath;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_info);
        initView();

    }

    @Override
    protected void onDestroy() {
        recycleAllBitmap();
        super.onDestroy();
    }

    public void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        navTopBtnRight = (TextView) findViewById(R.id.navTopBtnRight);
        navTopBtnRight.setVisibility(View.VISIBLE);
        navTopBtnRight.setText("保存");
        navTopBtnRight.setOnClickListener(this);
        manRadioButton = (RadioButton) findViewById(R.id.me_info_man_radio);
        womenRadioButton = (RadioButton) findViewById(R.id.me_info_women_radio);
        sexRadioGroup = (RadioGroup) findViewById(R.id.me_info_sex_radio_group);
        sexRadioGroup.setOnCheckedChangeListener(this);
        me_info_idcard_et = (EditText) findViewById(R.id.me_info_idcard_ed);
        me_info_name_et = (EditText) findViewById(R.id.me_info_name_et);


        me_info_photo_img = (ImageView) findViewById(R.id.me_info_photo_img);
        me_info_photo_img.setOnClickListener(this);

        // The camera always writes temp.jpg at the external storage root, so each photo replaces
        // the last one.
        String path = getSDCardPath();
        File file=new File(path+"/temp.jpg");

        imageUri=Uri.fromFile(file);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){//如果SDK版本为7.0及以上
            imageUri=FileProvider.getUriForFile(this,"mirenia.haozi.com.mirenia.fileprovider",file);
        }

        // The fields are pre-filled from LoginBo. An empty portrait address shows the default
        // image; any other address is loaded by ImageLoader.
        String url = LoginBo.getPortrait();
        me_info_name_et.setText(LoginBo.getNickname());
        me_info_idcard_et.setText(LoginBo.getAge_scope());

        if (url.isEmpty()) {
            me_info_photo_img.setImageDrawable(getResources().getDrawable(R.mipmap.ic_user_homepage_photo_default));
        } else {
            ImageLoader.getInstance(this).DisplayImage(url, me_info_photo_img, null, false);
        }

    }

    public void setView() {

    }


    //获得SD卡的地址
    public static String getSDCardPath() {
        // External storage root, used as the folder for temp.jpg.
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Fetches an upload token, then uploads the file at portraitPath. It must run after
     * setDoPhotoResultView has set that path.
     */
    public void checkToken(){
        NetTask task = new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // The upload token is the "data" string of the server response.
                String token = JSONUtil.getStringNoEmpty(response.jSON(), "data");
                final UploadManager uploadManager = new UploadManager();
                // Uploads the file at portraitPath with a null key. The key it was stored under
                // comes back in res and is read below.
                uploadManager.put(portraitPath, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {

                            try {
                                // Example: key "abc" gives portrait = base address + "abc". The
                                // same address is then shown in the image view.
                                qiniukey = res.getString("key");
                                Uri imgUri = Uri.parse("http://abc.shuttle.example/" + qiniukey);

                                portrait = "http://abc.shuttle.example/" + qiniukey;

                                ImageLoader.getInstance(MeInfoActivity.this).DisplayImage(portrait, me_info_photo_img, null, false);


                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Both failure paths only show a toast, so portrait keeps its
                                // earlier value.
                                Global.makeText(MeInfoActivity.this, "图片上传失败");
                            }

                        } else {
                            Global.makeText(MeInfoActivity.this, "图片上传失败");
                        }
                    }
                }, null);
            }
        };

        // Asks for an upload token. The whole shared netParams map is posted, including anything
        // saveInfo put there earlier.
        NetInteraction.requestInteraction(task, "https://www.shuttle.example/mirenia/index.php/home/Advert/Gentqiniutoken", netParams, "post", null, true);

    }

    /**
     * Puts the profile into the shared netParams, where each key replaces its earlier value.
     * Gender comes straight from sex, and portrait is null unless an upload completed.
     */
    private void saveInfo() {

        netParams.put("ageScope", me_info_idcard_et.getText().toString());
        netParams.put("gender", sex);
        netParams.put("nickname", me_info_name_et.getText().toString().trim());
        netParams.put("portrait", portrait);
        netParams.put("token", LoginBo.getToken());

        NetTask task = new NetTask(this) {

            @Override
            public void doInUI(Response response, Integer transfers) {
                JSONObject jsonobj = response.jSON();
                String result = response.result;
                String code = JSONUtil.getStringNoEmpty(jsonobj, "code");
                String msg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
                System.out.println("result= " + result);
                System.out.println("msg= " + msg);
                // On "200" the screen closes. Any other code shows the server's msg and leaves the
                // screen open so the input can be corrected.
                if (code.equals("200")) {
                    MeInfoActivity.this.finish();
                } else {
                    Global.makeText(MeInfoActivity.this, msg);
                }
            }

        };
        NetInteraction.requestInteraction(task, "https://www.shuttle.example/mirenia/index.php/app/user/editusrinfo", netParams, "post", null, true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the photo opens a sheet with two choices: take a photo or pick one from the
            // gallery.
            case R.id.me_info_photo_img:
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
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


            case R.id.navTopBtnRight:                          //保存
                // The keyboard is hidden before the checks run, so their toasts are not covered by
                // it.
                hideKeyBoard(view);
                checkInputValid();
                break;

        }
    }


    /**
     * Opens a picker on the external images collection. The chosen image's URI returns in
     * onActivityResult under code 2.
     */
    public void pickPhoto() {
        values = new android.content.ContentValues();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * 拍照获取图片
     */
    public void takePhoto() {
        //执行拍照前，先检查权限和SD卡是否存在
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(MeInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage permission is checked first, then camera. Each missing one is requested and the
        // method returns, so the user must tap again once it is granted.
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_STORAGE_REQUEST_CODE);
            return;
        }

        int hasCamera = ContextCompat.checkSelfPermission(MeInfoActivity.this, Manifest.permission.CAMERA);
        if (hasCamera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_STORAGE_REQUEST_CODE);
            return;
        }
        // The camera starts only when external storage is mounted, because temp.jpg lives there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {          //判断版本是否在7.0以上
                // These grant flags let the camera app write to the content URI in imageUri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);    //用户点击了从照相机获取
            } else {

                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true); // no face detection
                startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);    //用户点击了从照相机获取
            }
        } else {
            Toast.makeText(MeInfoActivity.this, "内存卡不存在", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 检查输入是否合法
     */
    public void checkInputValid() {
        saveMemberInfo();
    }

    /**
     * 将修改的会员信息保存到服务器
     */
    public void saveMemberInfo() {
        // The nickname is trimmed, so a name of only spaces counts as empty; the age field is
        // checked untrimmed.
        String memberName = me_info_name_et.getText().toString().trim();
        Integer gender = 0;
        if (sex == 1) {
            gender = 1;
        } else if (sex == 0) {
            gender = 0;
        }

        if (Global.isEmpty(memberName)) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Global.isEmpty(me_info_idcard_et.getText().toString())) {
            Toast.makeText(this, "年龄不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only when both the nickname and the age range are non-empty.
        saveInfo();

    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri, int code) {
        // 获取sd卡的目录
        File storageDir = Environment.getExternalStorageDirectory();
        // 文件实例
        File outputImage = new File(storageDir, "temp_crop.jpg");
        try {
            // createNewFile returns false without throwing when temp_crop.jpg already exists. An
            // IOException is only logged, and the crop still starts.
            outputImage.createNewFile();
            outputImage.setWritable(true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The crop output uses a plain file URI, not a FileProvider URI.
        imageCropUri = Uri.fromFile(outputImage);

        Intent intent = new Intent("com.android.camera.action.CROP");
        // Lets the crop app read the source when it is a content URI, such as imageUri on Android
        // 7.0 and later or a gallery result.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("aspectX", 1);
        // Square crop (1:1), output 300 by 300 pixels.
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 图像输出格式
        // code decides which branch of onActivityResult handles the crop: 3 after a photo, 4 after
        // a gallery pick.
        startActivityForResult(intent, code);

    }


    /**
     * 结果反馈
     *
     * @param data 可以是拍照后或从相册选择后的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so no step in the chain continues.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case SELECT_PIC_BY_TAKE_PHOTO:
                    // 拍照返回，开始裁剪
                    startPhotoZoom(imageUri, SELECT_PIC_BY_TAKE_PHOTO_AFTER_CUT);
                    break;
                case SELECT_PIC_BY_PICK_PHOTO:                         //从相册返回
                    photoUri = data.getData();
                    startPhotoZoom(photoUri, SELECT_PIC_BY_PICK_PHOTO_AFTER_CUT);   //从相册返回的数据
                    break;
                case SELECT_PIC_BY_TAKE_PHOTO_AFTER_CUT:               //拍照事件返回~~~把照片设置到Imageview上
                    // Only the cropped image is decoded and passed on. Both streams close when the
                    // try block ends, even on error.
                    try (InputStream crop = this.getContentResolver().openInputStream(imageCropUri);
                         InputStream photo = this.getContentResolver().openInputStream(imageUri)) {
                        Bitmap bit = BitmapFactory.decodeStream(crop);
                        Bitmap bit1 = BitmapFactory.decodeStream(photo);
                        setDoPhotoResultView(bit);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Global.makeText(MeInfoActivity.this, "图片读取失败");
                    }
                    break;

                case SELECT_PIC_BY_PICK_PHOTO_AFTER_CUT:             //裁剪事件返回~~方法同拍照
                    try (InputStream crop = this.getContentResolver().openInputStream(imageCropUri)) {
                        Bitmap bit = BitmapFactory.decodeStream(crop);
                        // Only the gallery path scales the bitmap with ImageUtils.imageZoom(bit,
                        // 50) before saving; the camera path saves the crop as decoded.
                        setDoPhotoResultView(ImageUtils.imageZoom(bit, 50));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Global.makeText(MeInfoActivity.this, "图片读取失败");
                    }
                    break;
            }
        }
    }


    public void setDoPhotoResultView(Bitmap bm) {
        // The name comes from the current time in milliseconds; for example, 12345 gives
        // "licenseFrontImg-12345.jpg".
        String temp = System.currentTimeMillis() + "";
        String portraitFileName = String.format("licenseFrontImg-%s.jpg", temp);
        // portraitPath must be set before checkToken, because the upload reads it.
        portraitPath = ImageUtils.saveFile(MeInfoActivity.this, portraitFileName, bm);
        checkToken();
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any checked id other than the man button counts as woman. Both buttons are set
        // explicitly to keep them consistent.
        if (manRadioButton.getId() == checkedId) {
            manRadioButton.setChecked(true);
            womenRadioButton.setChecked(false);
            this.sex = 1;//man  =1  women = 0
        } else {
            manRadioButton.setChecked(false);
            womenRadioButton.setChecked(true);
            this.sex = 0;//man  =1  women = 0
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when an input method is active, using the tapped view's
        // window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void recycleAllBitmap() {
    }
}
