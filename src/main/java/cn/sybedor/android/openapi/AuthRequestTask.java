/*
 * Runs one sign-in step for SybedorApi on a background thread and reports back on the UI thread.
 * doInBackground either asks the handler directly for a token pair, or runs the matching
 * third-party binder and then reads the saved reply through PublicApi.getToken. onPostExecute
 * passes the three values to owner.authSucceeded, or shows the error text kept in the error field.
 */
package cn.sybedor.android.openapi;

import android.os.AsyncTask;

import cn.sybedor.android.sdk.PublicApi;
import cn.sybedor.android.sdk.exception.ErrorReason;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.handler.LoginRequests;
import cn.sybedor.android.sdk.model.RequestTokenResult;

/**
 * Runs one sign-in request off the UI thread: account and password (xAccessToken), sign-up
 * (registerWithoutVerification), or the bind of a QQ, Weibo or Xiaomi sign-in. The bind's "_r_"
 * reply, saved under its URL, holds a 64-character session followed by "token:secret:uid".
 */
final class AuthRequestTask extends AsyncTask<AuthRequestParams, Integer, String[]> {

    private static final String BIND_URL = "https://www.filehub.example/api.php";
    private static final String XIAOMI_BIND_URL = "https://www.filehub.example/accounts/androidopenlogin";

    private SybedorApi owner;
    private String error;

    AuthRequestTask(SybedorApi owner) {
        this.owner = owner;
    }

    @Override
    protected final String[] doInBackground(AuthRequestParams... params) {
        // Only the first params entry is used.
        AuthRequestParams p = params[0];
        try {
            // Both kinds return the result's token, secret and user id, in the order authSucceeded
            // takes them.
            if (p.apiType == SybedorApi.LOGIN || p.apiType == SybedorApi.REGISTER) {
                RequestTokenResult result = p.apiType == SybedorApi.LOGIN
                        ? p.handler.xAccessToken(p.key, p.secret)
                        : p.handler.registerWithoutVerification(p.key, p.secret);
                return new String[] { result.oauth_token, result.oauth_token_secret, result.user_id };
            }
            // The "ot" sent with a bind is the app's consumer key.
            String appKey = owner.activity.getIntent().getStringExtra(AuthActivity.EXTRA_INTERNAL_APP_KEY);
            // QQ and Weibo share this bind url; Xiaomi switches to its own below.
            String url = BIND_URL;
            if (p.apiType == AuthActivity.QQ_AUTH) {
                LoginRequests.qqBinder.bind(p.handler, p.key, p.secret, p.extra, appKey, null);
            } else if (p.apiType == AuthActivity.WEIBO_AUTH) {
                LoginRequests.sinaBinder.bind(p.handler, p.key, p.secret, p.extra, appKey, null);
            } else {
                LoginRequests.xiaomiBinder.bind(p.handler, p.key, p.secret, p.extra, appKey, null);
                url = XIAOMI_BIND_URL;
            }
            // Drops the 64-character session and splits the rest at colons, so the tail
            // "token:secret:uid" gives three entries in the order onPostExecute passes on.
            return PublicApi.getToken(url).substring(64).split(":");
        } catch (KscException e) {
            // The error code becomes a message from the app's resources, and the null result tells
            // onPostExecute to show it.
            error = ErrorReason.getReason(owner.activity.getResources(), e.getErrorCode());
            return null;
        }
    }

    @Override
    protected final void onPostExecute(String[] result) {
        if (result == null) {
            SybedorApi.displayMessage(owner, error);
        } else {
            owner.authSucceeded(result[0], result[1], result[2]);
        }
    }
}
