/*
 * User profile data: nickname, portrait, coupon count as a string, and four verification flags.
 * The flags are ints, so a missing flag reads 0, the same as not verified.
 */
package mirenia.haozi.com.mirenia.bo;

/**
 * @provideDoc (用户信息, user/getusrinfo 的 "data")
 * The is* flags are 1 when that item has been verified.
 */
public class TusrinfoBo extends Entity {
	private String nickname;
	private String portrait;
	private String couponcunt;//优惠券张数
	private int isname;//实名认证
	private int isdrivinglicense;//驾驶证
	private int iscarlicense;//行驶证
	private int iscarinfo;//车辆信息

	public String getNickname() {
		return nickname;
	}
	public String getPortrait() {
		return portrait;
	}
	public String getCouponcunt() {
		return couponcunt;
	}
	public int getIsname() {
		return isname;
	}
	public int getIsdrivinglicense() {
		return isdrivinglicense;
	}
	public int getIscarlicense() {
		return iscarlicense;
	}
	public int getIscarinfo() {
		return iscarinfo;
	}
}
