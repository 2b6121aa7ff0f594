/*
 * Represents one coupon, built empty, with a usage flag, or from a JSON object. The JSON
 * constructor hands the object to parse, which copies known keys into fields. The selection flags
 * and couponMoney are never parsed; callers set them afterwards through their setters.
 */
package mirenia.haozi.com.mirenia.bo;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsBo extends Entity {
	private String couponCode;
	private String couponName;
	private String expiredDate;
	private String reduceAmount;
	private String usecomment;
	private String id;
	private String startDate;
	private String amount;
	private String isFirstDayNoPay;
	private boolean isUse;
	/**
	 * Defaults to "0" unless the one-argument constructor supplies another value.
	 */
	private String isUseCoupon="0";
	private boolean isSelectExplain;
	/**
	 * Held as a double and set only through setCouponMoney, unlike the string amounts read from
	 * JSON.
	 */
	private double couponMoney;
	/**
	 * Relative request path held as a static constant.
	 */
	public final static String url = "web/member/couponslistAll.ihtml";
	

	public MyCouponsBo() {
		super();
	}

	public MyCouponsBo(String isUseCoupon) {
		super();
		this.isUseCoupon = isUseCoupon;
	}

	public MyCouponsBo(JSONObject data) throws JSONException {
		super();
		parse(data);
	}

	/**
	 * Keys checked with has stay null when missing, while amount and isFirstDayNoPay go through
	 * optString and so become empty strings instead of null. For example, {"id":"7"} leaves
	 * couponCode null but amount empty. Any JSONException propagates out to the caller of the JSON
	 * constructor.
	 */
	private void parse(JSONObject data) throws JSONException {
		if (data.has("couponCode"))
			couponCode = data.getString("couponCode");
		amount = data.optString("amount");

		if (data.has("couponName"))
			couponName = data.getString("couponName");
		if (data.has("expiredDate"))
			expiredDate = data.getString("expiredDate");
		if (data.has("id"))
			id = data.getString("id");
		if (data.has("startDate"))
			startDate = data.getString("startDate");
		if (data.has("reduceAmount"))
			reduceAmount = data.getString("reduceAmount");
		if (data.has("usecomment"))
			usecomment = data.getString("usecomment");
		isFirstDayNoPay = data.optString("isFirstDayNoPay");



	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReduceAmount() {
		return reduceAmount;
	}

	public void setReduceAmount(String reduceAmount) {
		this.reduceAmount = reduceAmount;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public boolean isUse() {
		return isUse;
	}

	public void setUse(boolean use) {
		isUse = use;
	}

	public double getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(double couponMoney) {
		this.couponMoney = couponMoney;
	}

	/**
	 * There is no setter for usecomment, so parse is the only place that fills it.
	 */
	public String getUsecomment() {
		return usecomment;
	}

	public boolean isSelectExplain() {
		return isSelectExplain;
	}

	public void setSelectExplain(boolean selectExplain) {
		isSelectExplain = selectExplain;
	}

	public String  getIsUseCoupon() {
		return isUseCoupon;
	}

	public void setIsUseCoupon(String isUseCoupon) {
		this.isUseCoupon = isUseCoupon;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getIsFirstDayNoPay() {
		return isFirstDayNoPay;
	}

	public void setIsFirstDayNoPay(String isFirstDayNoPay) {
		this.isFirstDayNoPay = isFirstDayNoPay;
	}
}
