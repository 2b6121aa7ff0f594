/*
 * Starts the real-name check by handing its URL to whichever app handles ACTION_VIEW for it.
 */
package mirenia.haozi.com.mirenia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 实名认证
 */
public class Utils {
    /**
     * Opens the verification page (url from renzheng.php). Its result comes back to
     * RealNameActivity through the app's link.
     */
    public static void doVerify(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no matching handler, startActivity throws, so the user gets a toast instead of
            // a crash.
            Global.makeText(activity, "无法打开认证页面");
        }
    }
}
