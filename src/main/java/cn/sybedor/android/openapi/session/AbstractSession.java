package cn.sybedor.android.openapi.session;

import android.content.Context;

import cn.sybedor.android.sdk.oauth.Session;

/**
 * Keeps the consumer pair, the user's access token pair (in memory only) and the root the calls
 * work in. Subclasses decide how authorization is started.
 */
public abstract class AbstractSession implements Session {
    protected final AppKeyPair mConsumer;
    private AccessTokenPair mAccessToken;
    private final Root mRoot;

    public AbstractSession(AppKeyPair consumer) {
        this(consumer, null, Root.SYBEDOR);
    }

    public AbstractSession(AppKeyPair consumer, AccessTokenPair accessToken) {
        this(consumer, accessToken, Root.SYBEDOR);
    }

    public AbstractSession(AppKeyPair consumer, Root root) {
        this(consumer, null, root);
    }

    public AbstractSession(AppKeyPair consumer, AccessTokenPair accessToken, Root root) {
        // Only the consumer pair is required; a null access token just means the session starts
        // unauthorized.
        if (consumer == null)
            throw new IllegalArgumentException("'consumer' must be non-null");
        mConsumer = consumer;
        mAccessToken = accessToken;
        // A null root falls back to SYBEDOR, so getRoot never returns null.
        mRoot = root == null ? Root.SYBEDOR : root;
    }

    /**
     * The consumer pair is final, so it is read without the lock.
     */
    public AppKeyPair getAppKeyPair() {
        return mConsumer;
    }

    /**
     * Reads and writes of the access token pair share the session's lock, so isAuthorized sees the
     * latest set or unAuthorize.
     */
    public synchronized AccessTokenPair getAccessTokenPair() {
        return mAccessToken;
    }

    public synchronized void setAccessTokenPair(AccessTokenPair accessToken) {
        mAccessToken = accessToken;
    }

    public Root getRoot() {
        return mRoot;
    }

    public synchronized boolean isAuthorized() {
        return mAccessToken != null;
    }

    public abstract void startAuthForResult(Context ctx);

    public abstract void startAuthForResult(Context ctx, int requestCode);

    /**
     * Drops the access token pair; the consumer pair stays.
     */
    public synchronized void unAuthorize() {
        mAccessToken = null;
    }
}
