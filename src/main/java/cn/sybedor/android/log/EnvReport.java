/*
 * Describes the device environment for an account: model, screen size, SDK version and operators,
 * as an "env" report named "default". ReportHandler writes one as the first line of every log file
 * that is new or empty.
 */
package cn.sybedor.android.log;

import android.content.Context;

import cn.sybedor.android.utils.ConstInfo;
import cn.sybedor.android.utils.ConstInfo.ConstKey;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvReport extends AbsReport {
    private final Context context;

    protected EnvReport(Context context, String account) {
        super("env");
        this.context = context;

        // No extras are given, so extra stays null and is left out of the params.
        init(account, "default");
    }

    @Override
    protected final JSONObject getParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("model", ConstInfo.get(context, ConstKey.DEVICE_MODEL));
        params.put("resolution", ConstInfo.get(context, ConstKey.SCREEN_SIZE));
        params.put("sysver", ConstInfo.get(context, ConstKey.SDK_VERSION));
        params.put("operators", ConstInfo.get(context, ConstKey.OPERATORS));
        return params;
    }
}
