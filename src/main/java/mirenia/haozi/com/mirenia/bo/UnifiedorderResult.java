/*
 * Read-only holder for the fields of a WeChat unified-order response.
 */
package mirenia.haozi.com.mirenia.bo;

import com.google.gson.annotations.SerializedName;

/**
 * @provideDoc (微信统一下单结果, api/weixinpay/weixinpay/ 的 "data")
 * Holds what WxPayHelper needs for a WeChat PayReq.
 */
public class UnifiedorderResult extends Entity {
	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * "package" is a Java keyword, so the field is named packageValue and SerializedName maps it
	 * to the JSON key.
	 */
	@SerializedName("package")
	private String packageValue;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}
	public String getPartnerid() {
		return partnerid;
	}
	public String getPrepayid() {
		return prepayid;
	}
	public String getPackageValue() {
		return packageValue;
	}
	public String getNoncestr() {
		return noncestr;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getSign() {
		return sign;
	}
}
