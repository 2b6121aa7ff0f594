/*
 * Sends HTTP requests through DhNet. Each call creates a fresh DhNet, sets its URL, cache policy
 * and parameters, then starts a POST or GET that is handed the given NetTask. The overloads differ
 * in whether a header is set, whether params may be null, and whether the body goes out as JSON.
 * Most of them read the token stored under "token" in SPUtil at send time, with an empty string as
 * the default, and pick the dialog variant when isLoading is true.
 */
package mirenia.haozi.com.mirenia.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mirenia.haozi.com.mirenia.utils.SPUtil;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.cache.CachePolicy;

public class NetInteraction {
	//header
	public static void requestInteraction(NetTask netTask,String path, Map<String, Object> params,String requestMethod, CachePolicy cp, boolean isLoading,String header) {
		DhNet mDhNet = new DhNet();
		mDhNet.setUrl(path);
		mDhNet.setHeader(header);
		if (cp == null) {
			mDhNet.useCache(CachePolicy.POLICY_NOCACHE);
		} else {
			mDhNet.useCache(CachePolicy.POLICY_NOCACHE);
		}

		mDhNet.addParams(params);
		// A null method defaults to POST. Matching is case-insensitive, and any value other than
		// POST or GET starts no request at all.
		if (requestMethod == null || requestMethod.equalsIgnoreCase("POST")) {
			if (isLoading) {
				mDhNet.doPostInDialog(netTask,SPUtil.getString("token",""));
			} else {
				mDhNet.doPost(netTask,SPUtil.getString("token",""));
			}

		} else if (requestMethod.equalsIgnoreCase("GET")) {
			if (isLoading) {
				mDhNet.doGetInDialog(netTask,SPUtil.getString("token",""));
			} else {
				mDhNet.doGet(netTask,SPUtil.getString("token",""));
			}
		}
	}
	public static void requestInteraction(NetTask netTask,String path, Map<String, Object> params,String requestMethod, CachePolicy cp, boolean isLoading) {
		DhNet mDhNet = new DhNet();
		mDhNet.setUrl(path);
		if (cp == null) {
			mDhNet.useCache(CachePolicy.POLICY_NOCACHE);
		} else {
			mDhNet.useCache(CachePolicy.POLICY_NOCACHE);
		}
		// Null params are skipped here, so this overload accepts a request with no parameters.
		if (params!=null) {
			mDhNet.addParams(params);
		}
		if (requestMethod == null || requestMethod.equalsIgnoreCase("POST")) {
			if (isLoading) {
				mDhNet.doPostInDialog(netTask,SPUtil.getString("token",""));
			} else {
				mDhNet.doPost(netTask,SPUtil.getString("token",""));
			}

		} else if (requestMethod.equalsIgnoreCase("GET")) {
			if (isLoading) {
				mDhNet.doGetInDialog(netTask,SPUtil.getString("token",""));
			} else {
				mDhNet.doGet(netTask,SPUtil.getString("token",""));
			}
		}
	}
	public static void requestInteraction(NetTask netTask,String path, Map<String, Object> params, CachePolicy cp, boolean isLoading) {
		DhNet mDhNet = new DhNet();
		mDhNet.setUrl(path);
		if (cp == null) {
			mDhNet.useCache(CachePolicy.POLICY_NOCACHE);
		} else {
			mDhNet.useCache(cp);
		}

		mDhNet.addParams(params);
		// Always posts with a dialog, whatever isLoading says, and passes an empty token instead
		// of the stored one.
		mDhNet.doPostInDialog(netTask,"");
	}

	public static void bodyInteraction(NetTask netTask,String path, Object params,String  requestMethod, CachePolicy cp, boolean isLoading) {
		DhNet mDhNet = new DhNet();
		// The cast needs params to be a bean or map that fastjson turns into a JSON object; a list
		// or a plain value would make it fail.
		JSONObject jsonObj = (JSONObject) JSON.toJSON(params);
		mDhNet.setUrl(path);
		if (cp == null) {
			mDhNet.useCache(CachePolicy.POLICY_NOCACHE);
		} else {
			mDhNet.useCache(cp);
		}
		mDhNet.addParams(params);
		if (requestMethod == null || requestMethod.equalsIgnoreCase("POST")) {
			if (isLoading) {
				mDhNet.doPostInDialog(netTask, jsonObj,SPUtil.getString("token",""));
			} else {
				mDhNet.doPost(netTask, jsonObj,SPUtil.getString("token",""));
			}

		} else if (requestMethod.equalsIgnoreCase("GET")) {
			// The GET branch sends without jsonObj, so only the POST branches carry the JSON body.
			if (isLoading) {
				mDhNet.doGetInDialog(netTask,SPUtil.getString("token",""));
			} else {
				mDhNet.doGet(netTask,SPUtil.getString("token",""));
			}
		}
	}
}
