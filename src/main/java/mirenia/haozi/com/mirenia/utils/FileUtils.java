/*
 * Converts dp to pixels by screen density, rounding half up: 10 dp at density 1.5 gives 15.
 */
package mirenia.haozi.com.mirenia.utils;

import android.content.Context;

/**
 * 文件与尺寸工具类
 */
public class FileUtils {
    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
