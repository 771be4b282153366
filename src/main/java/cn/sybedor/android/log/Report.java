package cn.sybedor.android.log;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Report {
	private final Map<String, String> values = new HashMap<String, String>();

	public Report(String type) {
		// An empty type is accepted and nothing is stored.
		if (TextUtils.isEmpty(type)) {
		}
	}

	public final void put(String key, String value) {
		values.put(key, value);
	}
}
