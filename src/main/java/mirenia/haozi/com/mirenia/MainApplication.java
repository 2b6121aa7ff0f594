/*
 * Sets up app-wide state once per process. SPUtil is initialised first so that later preference
 * reads work. One shared location option is then built, and the update check and feedback API are
 * initialised.
 */
package mirenia.haozi.com.mirenia;

import android.app.Application;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.amap.api.location.AMapLocationClientOption;
import com.cretin.www.cretinautoupdatelibrary.utils.CretinAutoUpdateUtils;

import mirenia.haozi.com.mirenia.http.Api;
import mirenia.haozi.com.mirenia.utils.SPUtil;

/**
 * The app's Application: the splash-image index, the location option every location client
 * uses, and the start-up set-up of the preferences, the update check and the feedback screen.
 */
public class MainApplication extends Application {

    /** Index of the splash image shown this start. */
    public static int splashIndex;

    /** One fix per request. */
    public static AMapLocationClientOption mLocationOption;

    @Override
    public void onCreate() {
        super.onCreate();
        SPUtil.init(this);

        mLocationOption = new AMapLocationClientOption();
        // A client using this option stops after one fix, so every further fix needs another
        // startLocation call.
        mLocationOption.setOnceLocation(true);

        CretinAutoUpdateUtils.init(Api.GetVersioninfo);
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");
    }
}
