/*
 * Runs the authorization screen. onCreate reads the app key and secret from the launching intent,
 * shows the login chooser and presets a CANCELED result. onResume creates a fresh random state
 * nonce once the shared API reports the auth state "AUTH_END". onNewIntent accepts a callback only
 * when its token, secret, uid and state are all non-empty and the state equals that nonce. The
 * outcome lives in the static fields sAuthResult and authStateNonce, which AuthSession reads after
 * the activity finishes, so they are shared across instances and cleared on a first creation.
 */
package cn.sybedor.android.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.sybedor.android.openapi.login.LoginUi;

import java.security.SecureRandom;

public final class AuthActivity extends AuthBaseActivity {

    /**
     * Default request code that AuthSession.startAuthForResult(Context) passes when no code is
     * given.
     */
    public static final int AUTH_REQUEST_CODE = 100001;

    /**
     * Result codes for setResult: SUCCESSED for a validated callback, FAILED for a missing or
     * rejected one, and CANCELED, which is preset in onCreate and set again on an unhandled back
     * press.
     */
    public static final int SUCCESSED = 1000;
    public static final int FAILED = 1001;
    public static final int CANCELED = 1002;
    public static final int WEIBO_AUTH = 10000;
    public static final int QQ_AUTH = 10001;
    public static final int XIAOMI_AUTH = 10002;
    public static final int SYBEDOR_AUTH = 10003;
    /**
     * Extra keys of the incoming callback intent; token, secret and uid are copied to the result,
     * while AUTH_STATE is only compared with the nonce.
     */
    public static final String EXTRA_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String EXTRA_ACCESS_SECRET = "ACCESS_SECRET";
    public static final String EXTRA_UID = "UID";
    public static final String EXTRA_AUTH_TYPE = "EXTRA_AUTH_TYPE";
    public static final String EXTRA_AUTH_STATE = "AUTH_STATE";
    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

    public static final String EXTRA_CONSUMER_KEY = "CONSUMER_KEY";
    

    public static final String AUTH_PATH_CONNECT = "/connect";
    public static final String AUTH_VERSION = "v1.0";

    /**
     * Bundle key for the saved nonce, plus the extras that AuthSession.startAuthForResult fills
     * and onCreate reads.
     */
    static final String AUTH_STATE_NONCE = "AUTH_STATE_NONCE";
    static final String EXTRA_INTERNAL_APP_KEY = "EXTRA_INTERNAL_APP_KEY";
    static final String EXTRA_INTERNAL_APP_SECRET = "EXTRA_INTERNAL_APP_SECRET";    


    private static final String TAG = AuthActivity.class.getName();
    /**
     * Null sAuthResult means there is no successful result for AuthSession to read; null
     * authStateNonce means no auth is pending, so onNewIntent fails any callback.
     */
    static Intent sAuthResult = null;
    static int sAuthResultCode = FAILED;
    static String authStateNonce = null;

    String appKey;
    String appSecret;

    /**
     * Produces 32 lowercase hex characters, two per random byte; for example, byte 0x0a becomes
     * "0a" because %02x zero-pads, and the mask widens each byte to 0..255.
     */
    private static String createStateNonce() {
        // 16 bytes = 128 bits
        SecureRandom sr = new SecureRandom();
        byte[] nonceBytes = new byte[16];
        sr.nextBytes(nonceBytes);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nonceBytes.length; ++i) {
            sb.append(String.format("%02x", nonceBytes[i] & 0xFF));
        }

        return sb.toString();
    }

    private void initViews() {
        // LoginUi is obtained per activity through getInstance and opens on the chooser page.
        LoginUi loginUi = LoginUi.getInstance(this);
        loginUi.showLoginChooserPage();

    }

    /**
     * Builds the scheme "appkey-" + appKey and throws IllegalStateException when LoginUi reports
     * it is not set up, or when the login flags are 0; otherwise it returns true, so callers never
     * see false.
     */
    public static boolean checkAppBeforeAuth(Context ctx, String appKey, boolean alertUser) {
    	String thirdPartyAuthScheme = "appkey-" + appKey;
        if (!LoginUi.isAppInstalled(ctx, SYBEDOR_AUTH, thirdPartyAuthScheme)) {
            throw new IllegalStateException("URI scheme in your app's "
                    + "manifest is not set up correctly. You should have a "
                    + AuthActivity.class.getName() + " with the "
                    + "scheme: " + thirdPartyAuthScheme);
        }

        if (LoginUi.getThirdPartyLoginFlags(ctx) == 0) {
            throw new IllegalStateException(
                    "Be sure to have those granted permission:" 
                            + "android.permission.INTERNET |" 
                            + "android.permission.ACCESS_NETWORK_STATE |"
                            + "android.permission.READ_PHONE_STATE");

        }
        return true;
    }

    /**
     * Both branches store the intent in sAuthResult, so a null result also clears any earlier
     * success, and both drop the nonce so a replayed callback fails.
     */
    private void authFinished(Intent result) {
        if (result == null) {
            setResult(FAILED, result);

            sAuthResult = result;
            authStateNonce = null;
            finish();
        } else {
            setResult(SUCCESSED, result);

            sAuthResult = result;
            authStateNonce = null;
            finish();
        }
    }
    
    private void authFinished(Intent result, int resultCode) {
        sAuthResult = result;
        authStateNonce = null;
        finish();
    }
    
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the nonce across recreation; onCreate restores it, so a callback arriving after a
        // restart can still match.
        outState.putString(AUTH_STATE_NONCE, authStateNonce);
    }

    @Override
    protected final void onNewIntent(Intent data) {

        // No pending nonce means this callback was not requested, so it fails.
        if (authStateNonce == null) {
            authFinished(null);
        } else {
            String token = null;
            String secret = null;
            String uid = null;
            String authState = null;

            // The other fields are read only when a token is present; otherwise all stay null and
            // the check below fails.
            if (data.hasExtra(EXTRA_ACCESS_TOKEN)) {
                token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
                secret = data.getStringExtra(EXTRA_ACCESS_SECRET);
                uid = data.getStringExtra(EXTRA_UID);
                authState = data.getStringExtra(EXTRA_AUTH_STATE);
            }

            if (token != null && !token.equals("") &&
                    secret != null && !secret.equals("") &&
                    uid != null && !uid.equals("") &&
                    authState != null && !authState.equals("")) {
                // Binds the callback to the nonce generated in onResume; a different state value
                // fails the whole auth.
                if (!authStateNonce.equals(authState)) {
                    authFinished(null);
                    return;
                }
                // The result carries the token, secret and uid, but not the state.
                Intent result = new Intent();

                result.putExtra(EXTRA_ACCESS_TOKEN, token);
                result.putExtra(EXTRA_ACCESS_SECRET, secret);
                result.putExtra(EXTRA_UID, uid);

                authFinished(result);
            } else {
                authFinished(null);
            }

        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // A first creation clears the results of any earlier run; a restored one reads the nonce
        // back, which may be null.
        if (savedInstanceState == null) {
            // First creation of this activity.
            sAuthResult = null;
            authStateNonce = null;
        } else {
            // Restored from a saved state.
            authStateNonce = savedInstanceState.getString(AUTH_STATE_NONCE);
        }

        Intent data = getIntent();

        appKey = data.getStringExtra(EXTRA_INTERNAL_APP_KEY);
        appSecret = data.getStringExtra(EXTRA_INTERNAL_APP_SECRET);
        
        // The theme must be set before super.onCreate for it to apply.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        
        initViews();
        // If the activity is left without a valid callback, the caller sees CANCELED with the
        // original intent.
        setResult(CANCELED, getIntent());

    }

    @Override
    public final boolean onKeyDown(int code, KeyEvent event) {

        if (code == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // LoginUi gets the first chance at back; true means it handled it, and the event is
            // swallowed.
            if (LoginUi.getInstance(this).onBackPressed()) {
                return true;
            } else {
                setResult(CANCELED);
            }
        }
        return super.onKeyDown(code, event);
    }


    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result, including the openauth token result, is forwarded to SybedorApi
        // before default handling.
        SybedorApi.getInstance(this).handleAuthResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onResume() {
        // Portrait is forced on every resume, and the setter runs only when the orientation
        // differs.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        if (!isFinishing() && SybedorApi.getInstance(this).getAuthState() == "AUTH_END") {
            // A new nonce is made only when both app key and secret arrived; if either is missing,
            // the auth fails at once.
            if (appKey != null && appSecret != null) {

                sAuthResult = null;
                authStateNonce = createStateNonce();

            } else {
            	authFinished(null);
            }
        }
    }
}
