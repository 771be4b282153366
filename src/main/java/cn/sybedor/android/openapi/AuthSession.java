/*
 * Session that authorizes through AuthActivity; the four constructors pass straight through to
 * AbstractSession. startAuthForResult verifies setup with AuthActivity.checkAppBeforeAuth and
 * launches the activity with the app key and secret. Afterwards authResult and completeAuth read
 * the static AuthActivity.sAuthResult, and unAuthorize clears it.
 */
package cn.sybedor.android.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sybedor.android.openapi.session.AbstractSession;
import cn.sybedor.android.openapi.session.AccessTokenPair;
import cn.sybedor.android.openapi.session.AppKeyPair;
import cn.sybedor.android.sdk.oauth.Session;

/**
 * Session that authorizes through {@link AuthActivity} and takes the access
 * token from its result. You must be using a session to create a
 * {@link SybedorAPI} object.
 */
public class AuthSession extends AbstractSession {

    public AuthSession(AppKeyPair consumer) {
        super(consumer);
    }
    
    public AuthSession(AppKeyPair consumer, AccessTokenPair accessToken) {
        super(consumer, accessToken);
    }
    
    public AuthSession(AppKeyPair consumer, Session.Root root) {
        super(consumer, root);
    }
    
    public AuthSession(AppKeyPair consumer, AccessTokenPair accessToken, Session.Root root) {
        super(consumer, accessToken, root);
    }

    /**
     * Read-only check: false when there is no result or when any of token, secret or uid is null
     * or empty.
     */
    public boolean authResult() {
        boolean success = false;
        if (AuthActivity.sAuthResult != null) {
            Intent result = AuthActivity.sAuthResult;
            String token = result.getStringExtra(AuthActivity.EXTRA_ACCESS_TOKEN);
            String secret = result.getStringExtra(AuthActivity.EXTRA_ACCESS_SECRET);
            String uid = result.getStringExtra(AuthActivity.EXTRA_UID);
            if (token != null && !token.equals("") && secret != null && !secret.equals("") && uid != null && !uid.equals("")) {
                success = true;
            }
        }
        return success;
    }
    
    /**
     * Applies the same checks as authResult, but on success it stores a new token pair on the
     * session and returns the uid; otherwise it throws IllegalStateException, so call authResult
     * first.
     */
    public String completeAuth() {
        if (AuthActivity.sAuthResult != null) {
            Intent result = AuthActivity.sAuthResult;
            String token = result.getStringExtra(AuthActivity.EXTRA_ACCESS_TOKEN);
            String secret = result.getStringExtra(AuthActivity.EXTRA_ACCESS_SECRET);
            String uid = result.getStringExtra(AuthActivity.EXTRA_UID);
            if (token != null && !token.equals("") && secret != null && !secret.equals("") && uid != null && !uid.equals("")) {
                setAccessTokenPair(new AccessTokenPair(token, secret));
                return uid;
            }
        }
        throw new IllegalStateException();
    }
    
    @Override
    public AppKeyPair getAppKeyPair() {
        // Builds a new AppKeyPair from the consumer's key and secret on each call.
        return new AppKeyPair(mConsumer.getKey(), mConsumer.getSecret());
    }
    
    @Override
    public void startAuthForResult(Context ctx) {
        // Uses AuthActivity.AUTH_REQUEST_CODE, 100001.
        startAuthForResult(ctx, AuthActivity.AUTH_REQUEST_CODE);
    }
    
    @Override
    public void startAuthForResult(Context ctx, int requestCode) {
        AppKeyPair keypair = getAppKeyPair();
        // checkAppBeforeAuth throws rather than returning false, so reaching the body means setup
        // passed.
        if (AuthActivity.checkAppBeforeAuth(ctx, keypair.key, true)) {
            Intent intent = new Intent(ctx, AuthActivity.class);
            intent.putExtra(AuthActivity.EXTRA_INTERNAL_APP_KEY, keypair.key);
            intent.putExtra(AuthActivity.EXTRA_INTERNAL_APP_SECRET, keypair.secret);
            // startActivityForResult needs an Activity; with any other Context, nothing is
            // launched.
            if (ctx instanceof Activity) {
                ((Activity) ctx).startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Clears login and state information, including the last auth result.
     */
    @Override
    public void unAuthorize() {
        super.unAuthorize();
        // With the static result cleared, authResult returns false until a new auth completes.
        AuthActivity.sAuthResult = null;
    }
}
