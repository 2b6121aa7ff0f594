/*
 * Read-only holder for the three values taken from a pay result map; with a null map, every field
 * stays null.
 */
package mirenia.haozi.com.mirenia.bo;

import java.util.Map;

/**
 * @provideDoc (支付宝支付结果, 由 PayTask.payV2 返回的Map构造)
 * resultStatus "9000" means paid.
 */
public class AliPayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public AliPayResult(Map<String, String> rawResult) {
		// Returning early keeps all three getters returning null instead of throwing on a null
		// map.
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}
	public String getResult() {
		return result;
	}
	public String getMemo() {
		return memo;
	}
}
