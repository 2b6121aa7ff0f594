package mirenia.haozi.com.mirenia;

import android.app.Application;

import com.amap.api.location.AMapLocationClientOption;

import mirenia.haozi.com.mirenia.http.Api;
import mirenia.haozi.com.mirenia.utils.SPUtil;

/**
 * The app's Application: the splash-image index, the location option every location client
 * uses, and the start-up set-up of the preferences, the update check and the feedback screen.
 */
public class MainApplication extends Application {

    /** Index of the splash image shown this start. */
    public static int po;

    /** One fix per request. */
    public static AMapLocationClientOption mLocationOption;

    @Override
    public void onCreate() {
        super.onCreate();
        SPUtil.init(this);

        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(true);

        // TODO(lead): update check's version URL: Api.GetVersioninfo (cretin stand-in init not there yet)
        // TODO(lead): feedback stand-in's context (FeedbackAPI init not there yet)
    }
}
