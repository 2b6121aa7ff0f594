// Stand-in for the dhroid library's adapter.FieldMap: binds one key of a row's JSON object to
// the view refId of the row.
package net.duohuo.dhroid.adapter;

import android.view.View;

public abstract class FieldMap {
	private final String key;
	private final int refId;

	public FieldMap(String key, int refId) {
		this.key = key;
		this.refId = refId;
	}

	public String getKey() {
		return key;
	}

	public int getRefId() {
		return refId;
	}

	/**
	 * itemV is the row view, o the row's value for the key (null when absent), jo the row's
	 * org.json.JSONObject. Returns what is shown in view refId; null leaves that view alone.
	 */
	public abstract Object fix(View itemV, Integer position, Object o, Object jo);
}
