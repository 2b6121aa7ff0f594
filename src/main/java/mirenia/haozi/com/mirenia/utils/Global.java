/*
 * Static helpers shared by the screens: toasts, emptiness checks, text for server timestamps and
 * picked days, bitmap saving and recycling, login-gated navigation, the payment-password prompt,
 * dp conversion, and a lazily built city-to-airport table. saveFile and dp2px only forward to
 * ImageUtils and FileUtils. startActivityOrLogin decides from the token LoginBo holds at the
 * moment of the call.
 */
package mirenia.haozi.com.mirenia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mirenia.haozi.com.mirenia.activity.LoginActivity;
import mirenia.haozi.com.mirenia.activity.NoPasswordLoginActivity;
import mirenia.haozi.com.mirenia.bo.LoginBo;

/**
 * 公共工具类
 */
public class Global {

    public static void makeText(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * True for null or "". The text is not trimmed.
     */
    public static boolean isEmpty(String s) {
        // Unlike AMapUtil.IsEmptyOrNullString, text made only of spaces counts as non-empty here.
        return s == null || s.length() == 0;
    }

    /**
     * Server time (Unix seconds; 13 digits are taken as milliseconds) as "yyyy-MM-dd HH:mm".
     * Null or non-numeric text gives "".
     */
    public static String stampToDate(String s) {
        return formatStamp(s, "yyyy-MM-dd HH:mm");
    }

    private static String formatStamp(String s, String pattern) {
        if (s == null) {
            return "";
        }
        // Trimming before both the parse and the digit count lets padded text such as " 42 "
        // parse.
        s = s.trim();
        long time;
        try {
            time = Long.parseLong(s);
        } catch (NumberFormatException e) {
            return "";
        }
        // Ten or fewer characters are read as seconds and multiplied by 1000, so 123 becomes
        // 123000 ms; longer text is already in milliseconds.
        if (s.length() <= 10) {
            time = time * 1000;
        }
        // A new SimpleDateFormat on each call formats in the device's default time zone and
        // locale.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * The picked day as "yyyy-MM-dd".
     */
    public static String formatDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String saveFile(Context context, String fileName, Bitmap bitmap) {
        return ImageUtils.saveFile(context, fileName, bitmap);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // After the first call, later calls on the same bitmap do nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Opens cls when logged in, otherwise the login screen.
     */
    public static void startActivityOrLogin(Context context, Class<?> cls) {
        // Both a null and an empty token count as logged out.
        if (isEmpty(LoginBo.getToken())) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            context.startActivity(new Intent(context, cls));
        }
    }

    /**
     * Tells the user that no payment password is set yet and offers to set one
     * (NoPasswordLoginActivity with data 2, as MeActivity does).
     */
    public static void showSetPayPasswordDialog(final Activity activity, boolean cancelable) {
        // cancelable governs only back presses and outside taps; either button closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("您还没有设置支付密码")
                .setCancelable(cancelable)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, NoPasswordLoginActivity.class);
                        intent.putExtra("data", 2);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static int dp2px(Context context, float dp) {
        return FileUtils.dip2px(context, dp);
    }

    private static Map<String, String> airportByCity;

    /**
     * Landing city of a flight → the airport to geocode.
     */
    public static Map<String, String> getAirportByCity(Context context) {
        // Built on the first call, then returned as the same mutable map to every caller, so a
        // change by one caller is seen by all.
        if (airportByCity == null) {
            airportByCity = new HashMap<String, String>();
            airportByCity.put("海口", "海口国际美兰机场");
            airportByCity.put("三亚", "三亚凤凰国际机场");
            airportByCity.put("琼海", "琼海博鳌机场");
        }
        return airportByCity;
    }
}
