/*
 * Records one transfer as a "pref" report. The params hold from, to and trans_state, plus the
 * transmitted byte count once it has been set.
 */
package cn.sybedor.android.log;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefReport extends AbsReport {
    private String from;
    private String to;
    private String transState;
    private long uid;
    /**
     * -1 means not set. getParams leaves transmitted_size out until a value of 0 or more is
     * stored.
     */
    private long transmittedSize = -1;

    public PrefReport(String account, String name, String from, String to,
            String transState, long uid) {
        super("pref");
        init(account, name);
        this.from = from;
        this.to = to;
        this.transState = transState;
        this.uid = uid;
    }

    @Override
    public final String getUid(Context context, String account) {
        // A positive uid given to the constructor takes precedence. Zero or a negative value falls
        // back to the preferences lookup.
        if (uid > 0) {
            return String.valueOf(uid);
        }
        return super.getUid(context, account);
    }

    /**
     * set the bytes transmitted in normal state.
     *
     * @param transmitted 已传输的数据量.
     */
    public final void setTransmittedSize(long transmitted) {
        transmittedSize = transmitted;
    }
    @Override
    protected final JSONObject getParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("from", from);
        params.put("to", to);
        params.put("trans_state", transState);
        if (transmittedSize >= 0)
            params.put("transmitted_size", transmittedSize);
        return params;
    }
}
