/*
 * Holds a reply's top-level map and reads its values as text: a missing key or null value gives
 * null, anything else goes through String.valueOf.
 */
package cn.sybedor.android.sdk.model;

import java.util.Map;

/** A reply kept as its top-level keys. */
public final class CommonData {
    private final Map<String, ?> values;

    public CommonData(Map<String, ?> values) {
        this.values = values;
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : String.valueOf(v);
    }
}
