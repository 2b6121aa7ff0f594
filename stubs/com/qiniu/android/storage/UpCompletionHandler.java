// Stand-in for the Qiniu SDK's storage.UpCompletionHandler.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
	/** Called on the main thread; res is the server's JSON answer, or null when the upload failed. */
	void complete(String key, ResponseInfo info, JSONObject res);
}
