/*
 * Wraps a list of OrderBo; the field is public, so callers can bypass the accessors.
 */
package mirenia.haozi.com.mirenia.bo;

import java.util.List;

/**
 * @provideDoc (订单 bo 列表)
 */
public class OrderLBo extends Entity {

	public List<OrderBo> oBoList;

	public List<OrderBo> getoBoList() {
		return oBoList;
	}

	public void setoBoList(List<OrderBo> oBoList) {
		this.oBoList = oBoList;
	}

}
