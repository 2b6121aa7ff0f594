/*
 * Shows a short-duration toast with the given text, the same call Global.makeText makes.
 */
package mirenia.haozi.com.mirenia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
