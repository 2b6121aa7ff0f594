/*
 * Holds only the order id a message refers to; MainActivity parses one from the order_add result.
 */
package mirenia.haozi.com.mirenia.bo;

/**
 * @provideDoc (消息内容, 指向一个订单)
 */
public class MsgContentBo extends Entity {
	private String order_id;//订单Id

	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
