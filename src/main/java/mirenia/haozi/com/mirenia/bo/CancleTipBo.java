/*
 * Read-only holder for the cancel reasons and prompt text; it has no setters.
 */
package mirenia.haozi.com.mirenia.bo;

import java.util.List;

/**
 * @provideDoc (取消订单提示, order/cancle_tip 的 "data")
 */
public class CancleTipBo extends Entity {
	private List<String> reasons;//取消原因, 最后一项是"其他"
	private String content;//提示文字

	public List<String> getReasons() {
		return reasons;
	}
	public String getContent() {
		return content;
	}
}
