/*
 * Fetches "/user/profile" in the background with the helper's app id, access token, MAC key and
 * algorithm, and writes the outcome into the shared helper. It sets status to 0 when the
 * response's result is "ok" and to -1 on an authentication exception. On the UI thread it parses
 * data.userId, stores it in both the helper and its extras, and calls the owner's onAuthSuccess.
 * Any other outcome only dismisses progress. Relies on handleAuthResult having filled the helper's
 * extras and token fields before execution.
 */
package cn.sybedor.android.openapi;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.sybedor.android.openapi.login.LoginUi;

import com.xiaomi.channel.openauth.AuthorizeApi;
import com.xiaomi.channel.openauth.XMAuthericationException;

import org.json.JSONException;
import org.json.JSONObject;

final class UserProfileTask extends AsyncTask<Void, Integer, String> {

    private XiaomiAuthHelper helper;
    
    UserProfileTask(XiaomiAuthHelper h) {
        helper = h;
    }

    private String fetchUserProfile() {
        try {
            String response = AuthorizeApi.doHttpGet(helper.activity,
                    "/user/profile", XiaomiAuthHelper.appId, helper.accessToken,
                    helper.macKey, helper.macAlgorithm);
            // When the result is not "ok", status keeps the -1 set by handleAuthResult, so
            // onPostExecute takes the dismiss path.
            if (XiaomiAuthHelper.isResultOk(response)) {
                helper.status = 0;
            }

            return response;
        } catch (XMAuthericationException e) {
            e.printStackTrace();
            helper.status = -1;
            // Returns the exception message, and status -1 keeps it from being parsed as a
            // profile.
            return e.getMessage();
        }
    }

    @Override
    protected final String doInBackground(Void... params) {
        return fetchUserProfile();
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        if (helper.status == 0 && !TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                // getJSONObject and getString throw JSONException when a key is missing, which is
                // caught below and ends with dismissing progress.
                JSONObject data = obj.getJSONObject("data");
                helper.userId = data.getString("userId");
                if (helper.callback != null) {
                    helper.extras.putString("userId", helper.userId);
                    helper.callback.owner.onAuthSuccess(
                            helper.extras.getString("access_token"),
                            helper.extras.getString("userId"),
                            helper.extras.getString("mac_key"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (helper.callback != null) {
                    LoginUi.getInstance(helper.callback.owner.activity).dismissProgress();
                }
            }
        } else {
            if (helper.callback != null) {
                LoginUi.getInstance(helper.callback.owner.activity).dismissProgress();
            }
        }
    }
}
