package cn.sybedor.android.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sybedor.android.openapi.login.LoginUi;
import cn.sybedor.android.openapi.session.AppKeyPair;
import cn.sybedor.android.sdk.handler.ApiHandler;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.xiaomi.channel.openauth.AuthorizeHelper;

/**
 * The login controller of AuthActivity, one per Activity: it runs the account and password
 * sign-in and sign-up, and the QQ, Weibo and Xiaomi sign-in, and hands a good result (token,
 * secret and uid, with the activity's state nonce) to AuthActivity.onNewIntent.
 */
public final class SybedorApi {

    static final int LOGIN = 1;
    static final int REGISTER = 2;

    /**
     * Holds the activity it was made for.
     */
    private static SybedorApi instance;

    Activity activity;
    /**
     * "AUTH_START" while a round is under way. Only displayMessage and authSucceeded set it back.
     */
    private String authState = "AUTH_END";
    private ApiHandler apiHandler;
    private QQAuth qqAuth;
    private XiaomiAuthHelper xiaomiHelper;

    private SybedorApi(Activity activity) {
        this.activity = activity;
    }

    public static SybedorApi getInstance(Activity activity) {
        // Like LoginUi, a new controller is made whenever a different Activity asks.
        if (instance == null || activity != instance.activity) {
            instance = new SybedorApi(activity);
        }
        return instance;
    }

    /**
     * "AUTH_END" while no sign-in is under way; AuthActivity makes its nonce only then.
     */
    public String getAuthState() {
        return authState;
    }

    /**
     * The handler of the consumer pair AuthSession put into the launching intent.
     */
    ApiHandler getApiHandler() {
        // Made lazily, once per controller, from the key pair in the launching intent.
        if (apiHandler == null) {
            Intent intent = activity.getIntent();
            apiHandler = new ApiHandler(activity, new AuthSession(new AppKeyPair(
                    intent.getStringExtra(AuthActivity.EXTRA_INTERNAL_APP_KEY),
                    intent.getStringExtra(AuthActivity.EXTRA_INTERNAL_APP_SECRET))));
        }
        return apiHandler;
    }

    public void login(String account, String password) {
        startRequest(LOGIN, account, password, null);
    }

    public void register(String email, String password) {
        startRequest(REGISTER, email, password, null);
    }

    /**
     * QQ sign-in (the "QQ登录" button).
     */
    public void loginWithQQ() {
        // Set before the sign-in starts so AuthActivity does not make a new nonce while it runs.
        authState = "AUTH_START";
        qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", activity);
        qqAuth.login(activity, "all", new AuthUiListener(this));
    }

    /**
     * Weibo sign-in (the "微博登录" button).
     */
    public void loginWithWeibo() {
        authState = "AUTH_START";
        new WeiboAuth(activity).authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                // The access token goes as the key and the uid as the secret.
                startRequest(AuthActivity.WEIBO_AUTH, values.getString("access_token"),
                        values.getString("uid"), null);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onWeiboException(WeiboException e) {
                showMessage(SybedorApi.this, "授权失败");
            }
        });
    }

    /**
     * Xiaomi sign-in (the "小米登录" button); the answer comes back through handleAuthResult.
     */
    public void loginWithXiaomi() {
        authState = "AUTH_START";
        xiaomiHelper = new XiaomiAuthHelper(activity);
        xiaomiHelper.setCallback(new AuthCallback(this));
        xiaomiHelper.startAuthorize();
    }

    public void handleAuthResult(int requestCode, int resultCode, Intent data) {
        // Only the Xiaomi request code is handled. A failure message shows only when the helper
        // exists and does not take the result.
        if (requestCode == AuthorizeHelper.REQUESTCODE_TOKEN && xiaomiHelper != null
                && !xiaomiHelper.handleAuthResult(requestCode, resultCode, data)) {
            showMessage(this, "授权失败");
        }
    }

    /**
     * The QQ sign-in was approved: binds its token and open id.
     */
    static void onAuthComplete(SybedorApi api) {
        // qqAuth is set by loginWithQQ, which has run before this approval.
        QQToken token = api.qqAuth.getQQToken();
        api.startRequest(AuthActivity.QQ_AUTH, token.getAccessToken(), token.getOpenId(), null);
    }

    /**
     * The Xiaomi sign-in was approved and its profile read: binds its token, user id and mac key.
     */
    void onAuthSuccess(String token, String userId, String macKey) {
        startRequest(AuthActivity.XIAOMI_AUTH, token, userId, macKey);
    }

    static void showMessage(SybedorApi api, String message) {
        // Toast must run on the UI thread, and sign-in callbacks may come from other threads.
        api.activity.runOnUiThread(new ShowMessageRunnable(api, message));
    }

    /**
     * Must run on the UI thread. It ends the round.
     */
    static void displayMessage(SybedorApi api, String message) {
        api.authState = "AUTH_END";
        LoginUi.getInstance(api.activity).dismissProgress();
        Toast.makeText(api.activity, message, Toast.LENGTH_LONG).show();
    }

    private void startRequest(int apiType, String key, String secret, String extra) {
        authState = "AUTH_START";
        LoginUi.getInstance(activity).showProgress("正在授权...");
        // The request is started on the UI thread, whatever thread calls this.
        activity.runOnUiThread(new StartRequestRunnable(this, apiType, key, secret, extra));
    }

    /**
     * Hands the result to AuthActivity.onNewIntent, with the nonce it made for this round.
     */
    void authSucceeded(String token, String secret, String uid) {
        // Reset before the hand-over so the next round gets a fresh nonce.
        authState = "AUTH_END";
        LoginUi.getInstance(activity).dismissProgress();
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, token);
        intent.putExtra(AuthActivity.EXTRA_ACCESS_SECRET, secret);
        intent.putExtra(AuthActivity.EXTRA_UID, uid);
        // The nonce lets onNewIntent accept only the result of this round.
        intent.putExtra(AuthActivity.EXTRA_AUTH_STATE, AuthActivity.authStateNonce);
        activity.startActivity(intent);
    }
}
