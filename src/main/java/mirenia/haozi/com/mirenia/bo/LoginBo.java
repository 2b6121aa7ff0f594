/*
 * Keeps the logged-in user's profile in the SPUtil store rather than in the object. Each setter
 * writes its value under a fixed key and also into a field, while every getter is static and reads
 * back from the store. setBo pushes the current field values through the setters, so an instance
 * whose fields were filled by other means only becomes visible to the static getters after setBo
 * runs.
 */
package mirenia.haozi.com.mirenia.bo;

import mirenia.haozi.com.mirenia.utils.SPUtil;

/**
 * @provideDoc (登录后返回的javaBean)
 */
public class LoginBo {
	private boolean hasDriverLicense;
	private boolean hasDrivingLicense;
	private boolean isRealName;
	private boolean isSignCar;
	private String nickname;
	private String portrait;
	private String realName;
	private String tel;
	private String token;
	private String types;
	private String age_scope;
	/**
	 * Each key is independent, so the order of these writes does not matter. Boolean fields never
	 * assigned are written as false, and unassigned String fields pass null to SPUtil.put.
	 */
	public void setBo(){
		setHasDriverLicense(hasDriverLicense);
		setHasDrivingLicense(hasDrivingLicense);
		setIsRealName(isRealName);
		setIsSignCar(isSignCar);
		setNickname(nickname);
		setPortrait(portrait);
		setRealName(realName);
		setTel(tel);
		setToken(token);
		setTypes(types);
		setAge_scope(age_scope);
	}
	public static String getAge_scope() {
		return SPUtil.getString("age_scope", "");
	}
	public void setAge_scope(String age_scope) {
		SPUtil.put("age_scope", age_scope);

		this.age_scope = age_scope;
	}
	public static boolean isHasDriverLicense() {
		// When the key has never been written, each of the four boolean flags reads as true, not
		// false.
		return SPUtil.getBoolean("hasDriverLicense",true);
	}
	public  void setHasDriverLicense(boolean hasDriverLicense) {
		SPUtil.put("hasDriverLicense",hasDriverLicense);
		this.hasDriverLicense = hasDriverLicense;
	}
	public static boolean isHasDrivingLicense() {
		return SPUtil.getBoolean("hasDrivingLicense", true);
	}
	public  void setHasDrivingLicense(boolean hasDrivingLicense) {
		SPUtil.put("hasDrivingLicense", hasDrivingLicense);
		this.hasDrivingLicense = hasDrivingLicense;
	}
	public static boolean isIsRealName() {
		return SPUtil.getBoolean("isRealName", true);
	}
	public  void setIsRealName(boolean isRealName) {
		SPUtil.put("isRealName", isRealName);
		this.isRealName = isRealName;
	}
	public static boolean isIsSignCar() {
		return SPUtil.getBoolean("isSignCar",true);
	}
	public void setIsSignCar(boolean isSignCar) {
		SPUtil.put("isSignCar",isSignCar);

		this.isSignCar = isSignCar;
	}
	public static String getNickname() {
		return SPUtil.getString("nickname", "");
	}
	public void setNickname(String nickname) {

		SPUtil.put("nickname", nickname);
		this.nickname = nickname;
	}
	public static String getPortrait() {
		return SPUtil.getString("portrait", "");
	}
	public void setPortrait(String portrait) {
		SPUtil.put("portrait", portrait);
		this.portrait = portrait;
	}
	public static String getRealName() {
		return SPUtil.getString("realName", "");
	}
	public void setRealName(String realName) {
		SPUtil.put("realName", realName);
		this.realName = realName;
	}
	public static String getTel() {
		return SPUtil.getString("tel", "");
	}
	public void setTel(String tel) {
		SPUtil.put("tel", tel);

		this.tel = tel;
	}
	public static String getToken() {
		// The String getters fall back to an empty string when the key is absent.
		return SPUtil.getString("token", "");

	}
	public void setToken(String token) {
		SPUtil.put("token", token);
		this.token = token;
	}
	public static String getTypes() {
		// Stored under the key "usertype", not "types", so the field name and the storage key
		// differ.
		return SPUtil.getString("usertype","");
	}
	public void setTypes(String types) {
		SPUtil.put("usertype", types);
		this.types = types;
	}
}
