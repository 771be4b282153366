/*
 * Generic report whose params are the string pairs given to put. A repeated key keeps its last
 * value. getParams builds the JSON from the map on each call, so later puts appear in later
 * serializations.
 */
package cn.sybedor.android.log;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Report extends AbsReport {
	private final Map<String, String> values = new HashMap<String, String>();

	public Report(String type) {
		super(type);
		// An empty type is kept as it is.
		if (TextUtils.isEmpty(type)) {
		}
	}

	public final void put(String key, String value) {
		values.put(key, value);
	}

	@Override
	protected JSONObject getParams() throws JSONException {
		return new JSONObject(values);
	}
}
