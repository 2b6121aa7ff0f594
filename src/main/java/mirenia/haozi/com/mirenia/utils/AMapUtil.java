/*
 * String helpers for map search input: a blank test that treats whitespace-only text as empty, and
 * an EditText's trimmed text that also tolerates a null field.
 */
package mirenia.haozi.com.mirenia.utils;

import android.widget.EditText;

/**
 * 地图搜索用的字符串工具
 */
public class AMapUtil {
    /**
     * True for null or a string that is blank after trimming.
     */
    public static boolean IsEmptyOrNullString(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The trimmed text of the field, or "" when there is none.
     */
    public static String checkEditText(EditText editText) {
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString().trim();
        }
        return "";
    }
}
