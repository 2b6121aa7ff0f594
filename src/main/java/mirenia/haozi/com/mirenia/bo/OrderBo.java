/*
 * Order record with an int status and mostly String fields; coordinates, counts and times stay
 * strings as received. getStatusName maps the status to display text, and getHbinfo never returns
 * null. All other getters return their fields unchanged and so may return null.
 */
package mirenia.haozi.com.mirenia.bo;

/**
 * @provideDoc (订单详情, 订单列表的一项)
 * Filled by Gson, so every field name equals its JSON key.
 */
public class OrderBo extends Entity {
	private String order_id;//订单Id
	private String order_sn;//订单号
	/**
	 * MainActivity treats 5 as open to grab and 1 to 3 as driver steps; being an int, a missing
	 * value reads 0, which maps to "未支付".
	 */
	private int status;//订单状态, 文字见getStatusName()
	private String price;//订单金额
	private String hbinfo = "";//航班信息, "" 表示没有航班
	private String start_point;//起点位置
	private String end_destination;//终点位置
	private String cre_dt;//下单时间
	private String start_dt;//出发时间
	private String title;
	private String desc;
	private String star;//评价, null 表示未评价
	private String fa_piao;//发票, null 表示未申请
	private String driver_id;
	private String driver;
	private String driver_tel;
	private String bra_number;//车牌号
	private String fare_tel;
	private String imgs;
	private String lat;
	private String lng;
	private String end_lat;
	private String end_lng;
	private String nickname;
	private String man_count;//乘车人数
	private String tel;

	public String getOrder_id() {
		return order_id;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Label computed from status, with the same texts as TakenCarView. Unknown codes give "".
	 */
	public String getStatusName() {
		// For example, status 5 gives "等待司机接单", the state MainActivity lists as open to grab.
		switch (status) {
		case -1: return "已取消";
		case 0: return "未支付";
		case 1: return "司机已接单";
		case 2: return "司机正在赶来";
		case 3: return "已上车";
		case 4: return "完成";
		case 5: return "等待司机接单";
		}
		return "";
	}
	public String getPrice() {
		return price;
	}
	public String getHbinfo() {
		// Gson writes null over the initial "" when the key is sent as null.
		return hbinfo == null ? "" : hbinfo;
	}
	public String getStart_point() {
		return start_point;
	}
	public String getEnd_destination() {
		return end_destination;
	}
	public String getCre_dt() {
		return cre_dt;
	}
	public String getStart_dt() {
		return start_dt;
	}
	public String getTitle() {
		return title;
	}
	public String getDesc() {
		return desc;
	}
	public String getStar() {
		return star;
	}
	public String getFa_piao() {
		return fa_piao;
	}
	public String getDriver_id() {
		return driver_id;
	}
	public String getDriver() {
		return driver;
	}
	public String getDriver_tel() {
		return driver_tel;
	}
	public String getBra_number() {
		return bra_number;
	}
	public String getFare_tel() {
		return fare_tel;
	}
	public String getImgs() {
		return imgs;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getEnd_lat() {
		return end_lat;
	}
	public String getEnd_lng() {
		return end_lng;
	}
	public String getNickname() {
		return nickname;
	}
	public String getMan_count() {
		return man_count;
	}
	public String getTel() {
		return tel;
	}
}
