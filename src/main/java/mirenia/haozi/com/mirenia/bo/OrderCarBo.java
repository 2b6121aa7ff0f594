/*
 * Carries the summary fields of one order's vehicle, from service and car type to route endpoints,
 * creation time and price, with plain accessors and no logic.
 */
package mirenia.haozi.com.mirenia.bo;

/**
 * @provideDoc (订单车辆状态)
 */
public class OrderCarBo extends Entity{
	/**
	 * An int, so an unset status reads as 0 rather than null, unlike the String fields below.
	 */
	private int status;//车子状态
	private String order_id;//订单Id
	private String server_type;//服务类型
	private String car_type;//车子类型
	private String start_point;//起点位置
	private String end_destination;//终点位置
	private String cre_dt;//下单时间
	/**
	 * Price is kept as text; no numeric conversion happens here.
	 */
	private String price;//订单金额

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getServer_type() {
		return server_type;
	}

	public void setServer_type(String server_type) {
		this.server_type = server_type;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getStart_point() {
		return start_point;
	}

	public void setStart_point(String start_point) {
		this.start_point = start_point;
	}

	public String getEnd_destination() {
		return end_destination;
	}

	public void setEnd_destination(String end_destination) {
		this.end_destination = end_destination;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	public String getCre_dt() {
		return cre_dt;
	}

	public void setCre_dt(String cre_dt) {
		this.cre_dt = cre_dt;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
