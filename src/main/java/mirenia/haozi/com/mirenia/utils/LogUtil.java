/*
 * Logs at info level under one fixed tag; null objects print as "null".
 */
package mirenia.haozi.com.mirenia.utils;

import android.util.Log;

/**
 * log工具类
 */
public class LogUtil {

    private static String TAG = "haozi";

    public static void i(Object object) {
        Log.i(TAG, object+"");
    }

}
