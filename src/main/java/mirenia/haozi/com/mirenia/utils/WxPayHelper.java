/*
 * Copies the server's unified-order fields one by one into a WeChat PayReq, then sends it through
 * an API object created and registered under the order's own app id.
 */
package mirenia.haozi.com.mirenia.utils;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mirenia.haozi.com.mirenia.bo.UnifiedorderResult;

/**
 * 微信支付: hands the unified order to the WeChat app.
 */
public class WxPayHelper {
    /**
     * @param extData given back with the pay result
     */
    public static void sendReq(Activity activity, UnifiedorderResult r, String extData) {
        if (r == null) {
            Global.makeText(activity, "微信支付下单失败");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, r.getAppid());
        // The app id comes from the order itself, so every request registers under the id the
        // server returned with it.
        api.registerApp(r.getAppid());
        PayReq req = new PayReq();
        req.appId = r.getAppid();
        req.partnerId = r.getPartnerid();
        req.prepayId = r.getPrepayid();
        req.packageValue = r.getPackageValue();
        req.nonceStr = r.getNoncestr();
        req.timeStamp = r.getTimestamp();
        req.sign = r.getSign();
        req.extData = extData;
        api.sendReq(req);
    }
}
