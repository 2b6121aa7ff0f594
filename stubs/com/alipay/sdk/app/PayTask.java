// Stand-in for the Alipay SDK's app.PayTask (billing). Nothing is ever paid here: payV2
// answers resultStatus "6001" (the user left the payment), unless a test's own call set the
// next answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static Map<String, String> nextResult;

	/**
	 * The activity is ignored; the real PayTask shows its payment screen over it.
	 */
	public PayTask(Activity activity) {
	}

	/** The answer of the next payV2 call only. */
	public static synchronized void setNextResult(Map<String, String> result) {
		nextResult = result;
	}

	/** Blocks the calling (worker) thread until the payment ends; returns its outcome. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		synchronized (PayTask.class) {
			if (nextResult != null) {
				Map<String, String> result = nextResult;
				nextResult = null;
				return result;
			}
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "用户中途取消");
		return result;
	}
}
