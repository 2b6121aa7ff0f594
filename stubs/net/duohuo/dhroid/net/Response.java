// Stand-in for the dhroid library's net.Response: the body of one HTTP answer.
package net.duohuo.dhroid.net;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
	/** The raw body text. */
	public String result;

	public Response(String result) {
		this.result = result;
	}

	/** The whole body as a JSON object, or null when it is not one. */
	public JSONObject jSON() {
		if (result == null) {
			return null;
		}
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			return null;
		}
	}
}
