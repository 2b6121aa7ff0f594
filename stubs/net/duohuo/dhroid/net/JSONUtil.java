// Stand-in for the dhroid library's net.JSONUtil: null-safe readers of org.json objects.
package net.duohuo.dhroid.net;

import org.json.JSONObject;

public class JSONUtil {

	/** The value as text; "" when jo is null, the key is missing or the value is JSON null. */
	public static String getStringNoEmpty(JSONObject jo, String key) {
		if (jo == null || key == null || jo.isNull(key)) {
			return "";
		}
		return String.valueOf(jo.opt(key));
	}

	/** Same as getStringNoEmpty: never null. */
	public static String getString(JSONObject jo, String key) {
		return getStringNoEmpty(jo, key);
	}

	/** The nested object, or null when there is none. */
	public static JSONObject getJSONObject(JSONObject jo, String key) {
		if (jo == null || key == null) {
			return null;
		}
		return jo.optJSONObject(key);
	}
}
