/*
 * Builds one JSON record per report. A subclass passes its type to the constructor, calls init to
 * set account, name and extra text, and supplies params through getParams. toJson then wraps those
 * params with app version, device id, uid, channel, timestamp and the current network. The
 * timestamp is fixed when the object is created, not when it is serialized. ReportFactory and
 * ReportHandler read the three static switches to decide whether a report is written at all.
 */
package cn.sybedor.android.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.sybedor.android.utils.ConstInfo;
import cn.sybedor.android.utils.ConstInfo.ConstKey;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsReport {
    private long timestamp;
    public final String type;
    private String name;
    private String account;
    private String extra;


    protected AbsReport(String type) {
        this.type = type;
        // Whole seconds since the epoch: for example, 1700000000123 ms becomes 1700000000.
        timestamp = System.currentTimeMillis() / 1000;
    }
    /**
     * 获取上传日志使用的UserId,当用户为登录的时候，使用默认用户ID。
     */
    public String getUid(Context context, String account){
        // Uses the account itself as the key in the "ksc_account" preferences. A missing entry
        // gives null, which buildBasicData turns into "-1".
        return context.getSharedPreferences("ksc_account", Context.MODE_MULTI_PROCESS)
                .getString(account, null);
    }

    private JSONObject buildBasicData(Context context) {
        JSONObject result = new JSONObject();
        try {
            result.put("source", 2);
            result.put("appver", ConstInfo.get(context, ConstKey.APP_VERSION));
            result.put("type", type);
            result.put("name", name);
            result.put("deviceid", ConstInfo.get(context, ConstKey.DEVICE_ID));
            String uid = getUid(context, account);
            result.putOpt("uid", (uid == null)? "-1" : uid);
            result.put("account", (account == null)? "" : account);
            String channel = ConstInfo.get(context, ConstKey.CHANNEL);
            result.put("channel", (channel == null) ?  "" : channel);
            result.put("t", timestamp);
            ConnectivityManager cManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo aNetInfo = null;
            if (cManager != null)
                aNetInfo = cManager.getActiveNetworkInfo();
            // Stays "none" when there is no connectivity service or no active network.
            String network = "none";
            if (aNetInfo != null) {
                String typeName = aNetInfo.getTypeName();
                int netType = aNetInfo.getType();
                // A mobile network reports only its subtype name. Another network with a subtype
                // becomes typeName_subtype. A network with an empty subtype falls back to typeName
                // alone.
                network = aNetInfo.getSubtypeName();
                if (!TextUtils.isEmpty(network)) {
                    if (netType != ConnectivityManager.TYPE_MOBILE)
                        network = typeName + "_" + network;
                } else
                    network = typeName;
            }
            result.put("net", network);
            result.put("package", ConstInfo.get(context, ConstKey.APP_PACKAGE));
            // Subclass params are fetched fresh on every serialization. putOpt leaves out "extra"
            // while it is null.
            JSONObject params = getParams();
            params.putOpt("extra", extra);
            result.put("params", params);
        } catch (JSONException e) {
            // The partly filled object is still returned, so fields after the failing put are
            // simply missing.
            android.util.Log.e("AbsReport", "generate basic data failed", e);
        }
        return result;
    }

    protected abstract JSONObject getParams() throws JSONException;

    protected final JSONObject toJson(Context context) {
        return buildBasicData(context);
    }

    /**
     * Joins the extras with ", ": ("a", "b", "c") gives "a, b, c". No extras, or a null array,
     * sets extra to null.
     */
    protected final void init(String account, String name, String... extra) {
        this.account = account;
        this.name = name;
        if (extra != null && extra.length > 0) {
            StringBuilder extras = new StringBuilder();
            extras.append(extra[0]);
            for (int i = 1; i < extra.length; i++) {
                extras.append(",").append(" ").append(extra[i]);
            }
            this.extra = extras.toString();
        } else {
            this.extra = null;
        }
    }

    public final String getAccount() {
        return account;
    }

    /**
     * These fixed values let ReportFactory.saveReport always pass its checks.
     */
    public static boolean isDebugMode(){
        return false;
    }

    public static boolean isReportEnabled(){
        return true;
    }
    public static boolean isUploadDisabled(){
        return false;
    }
}
