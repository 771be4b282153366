/*
 * Drives an openauth token flow. startAuthorize launches the library's authorize activity, and the
 * host forwards its result to handleAuthResult. On success, that method keeps the token, MAC key
 * and algorithm, shows progress and starts UserProfileTask, which reads and updates this helper's
 * package-visible fields. Progress and final success reach the UI only through the callback's
 * owner, so setCallback must come before results arrive.
 */
package cn.sybedor.android.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sybedor.android.openapi.login.LoginUi;

import com.xiaomi.channel.openauth.AuthorizeActivity;
import com.xiaomi.channel.openauth.AuthorizeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class XiaomiAuthHelper {

    /**
     * Sent with both the authorize request and the profile request.
     */
    public static final Long appId = 179887661252709L;

    Activity activity;
    AuthCallback callback;
    String userId;
    String accessToken;
    String macKey;
    String macAlgorithm;
    /**
     * -1 means the profile has not been confirmed; UserProfileTask sets 0 on an "ok" response.
     */
    int status = -1;
    Bundle extras;


    public XiaomiAuthHelper(Activity activity) {
        this.activity = activity;
    }
    
    /**
     * True only when the text parses and its "result" field equals "ok"; a parse failure or
     * missing key yields false.
     */
    static boolean isResultOk(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String msg = obj.getString("result");
            if (TextUtils.equals(msg, "ok"))
                return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 开始授权.
     */
    public final void startAuthorize() {
        AuthorizeHelper.startAuthorizeActivityForResultByTokenType(activity, appId,
                "http://www.clouddrive.example", null, null);
    }
    
    /**
     * 设置回调.
     * 
     * @param c 回调
     */
    public final void setCallback(AuthCallback c) {
        callback = c;
    }

    public final boolean handleAuthResult(int requestCode, int resultCode, Intent data) {
        boolean ret = false;
        // Null data returns false and changes nothing; otherwise extras are replaced even when the
        // request code is not the token code.
        if (data != null) {
            extras = data.getExtras();
            if (AuthorizeHelper.REQUESTCODE_TOKEN == requestCode) {
                if (AuthorizeActivity.RESULT_SUCCESS == resultCode) {
                    ret = true;
                    accessToken = extras.getString("access_token");
                    extras.getString("expires_in");
                    macKey = extras.getString("mac_key");
                    macAlgorithm = extras.getString("mac_algorithm");
                    if (callback != null) {
                        LoginUi.getInstance(callback.owner.activity).showProgress("正在授权...");
                    }
                    // Reset before each profile request so an earlier success cannot carry over.
                    status = -1;
                    new UserProfileTask(this).execute();
                } else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
                    if (callback != null) {
                        extras.getString("error_description");
                        LoginUi.getInstance(callback.owner.activity).dismissProgress();
                    }
                } else if (AuthorizeActivity.RESULT_CANCEL == resultCode) {
                    if (callback != null)
                        LoginUi.getInstance(callback.owner.activity).dismissProgress();
                }
            }
        }
        // True only for a successful token result; fail and cancel only dismiss progress when a
        // callback is set.
        return ret;
    }
}
