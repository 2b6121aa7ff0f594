/*
 * Holds one wallet-ledger entry as strings and turns its numeric codes into Chinese display labels
 * on demand. The type code feeds getTypeName and the sta code feeds getTypeNames. Both labels are
 * recomputed on every call from the current field values, so setting type or sta changes the label
 * at once.
 */
package mirenia.haozi.com.mirenia.bo;

/**
 * (钱包明细)<br>
 */
public class GetwalletlogBo extends Entity {
	private String id;
	private String sn;
	/**
	 * Amount is kept as text; nothing here parses or formats it.
	 */
	private String money;
	private String tim1;
	/**
	 * Code read by getTypeName; only 1, 2, 5 and 6 have labels there.
	 */
	private String type;
	private String status;
	private String user_id;
	private String body;
	private String orderid;//订单号
	private String ordertype;
	private String ctim;
	private String txt;
	private String tit;
	private String tobankname;
	private String tobanknum;
	//明细状态，文字见getTypeNames()
 private String sta;
	/**
	 * getTypeName does not read this field; it builds its answer from type in a local variable of
	 * the same name.
	 */
	private String typeName;
	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
	public String getTit() {
		return tit;
	}
	public void setTit(String tit) {
		this.tit = tit;
	}
	public String getTobankname() {
		return tobankname;
	}
	public void setTobankname(String tobankname) {
		this.tobankname = tobankname;
	}
	public String getTobanknum() {
		return tobanknum;
	}
	public void setTobanknum(String tobanknum) {
		this.tobanknum = tobanknum;
	}
	public String getSta() {
		return sta;
	}
	public void setSta(String sta) {
		this.sta = sta;
	}
	public String getTypeName() {
		// Starts empty, so any code outside 1, 2, 5 and 6, including null, returns an empty label.
		// For example, type "5" yields the order-income label and "3" yields an empty string.
		String typeName="";
		if("1".equals(type)){
			typeName="订单支付";
		}else if("2".equals(type)){
			typeName="提现";
		}else if("5".equals(type)){
			typeName="订单收入";
		}else if("6".equals(type)){
			typeName="充值";
		}
		return typeName;
	}
	public String getTypeNames() {
		// Same pattern keyed on sta: "0" through "9" each map to a stage of payment, top-up or
		// withdrawal. For example, "4" gives the under-review label, while null or any other value
		// gives an empty string.
		String typeName="";
		if("0".equals(sta)){
			typeName="消费成功";
		}else if("1".equals(sta)){
			typeName="充值进行中";
		}else if("2".equals(sta)){
			typeName="充值完成";
		}else if("3".equals(sta)){
			typeName="提交提现成功";
		}else if("4".equals(sta)){
			typeName="审核中";
		}else if("5".equals(sta)){
			typeName="审核通过";
		}else if("6".equals(sta)){
			typeName="审核失败";
		}else if("7".equals(sta)){
			typeName="提现成功";
		}else if("8".equals(sta)){
			typeName="提现失败";
		}else if("9".equals(sta)){
			typeName="提现订单关闭";
		}
		return typeName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getTim1() {
		return tim1;
	}
	public void setTim1(String tim1) {
		this.tim1 = tim1;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getCtim() {
		return ctim;
	}
	public void setCtim(String ctim) {
		this.ctim = ctim;
	}
	
	

}
