/*
 * Keeps a consumer pair fixed for the session's life and a token pair that can be set or cleared,
 * and signs requests with HMAC-SHA1 in the OAuth 1.0 style. sign copies the token pair under the
 * lock, builds the oauth_* parameters, merges them with the request's own to form the base string
 * through baseString, and adds the signature computed by hmacSha1. encode and decode give the
 * percent-encoding both steps share. Timestamps come from OAuthTimeUtils's corrected clock, so an
 * offset learnt from the server shifts every later signature.
 */
package cn.sybedor.android.sdk.oauth;

import android.util.Base64;

import cn.sybedor.android.sdk.exception.ErrorCode;
import cn.sybedor.android.sdk.exception.KscRuntimeException;
import cn.sybedor.android.utils.OAuthTimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The OAuth 1.0 state of a client: the consumer pair and the token pair, and the HMAC-SHA1
 * signing of requests with them.
 */
public final class OAuthSession {

    /**
     * NONE: unsigned; CONSUMER: signed with the consumer pair only; TOKEN: consumer pair and
     * token pair.
     */
    public enum SignType {
        NONE, CONSUMER, TOKEN
    }

    /**
     * Shared by all sessions for the random half of each nonce.
     */
    private static final SecureRandom random = new SecureRandom();

    private final String consumerKey;
    private final String consumerSecret;
    /**
     * Both halves are null until setAuthToken, and are read and written only under this object's
     * lock.
     */
    private String tokenKey;
    private String tokenSecret;

    public OAuthSession(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public synchronized void setAuthToken(String key, String secret) {
        this.tokenKey = key;
        this.tokenSecret = secret;
    }

    public synchronized boolean isAuth() {
        // Both halves must be set; a pair with only a key counts as not authorised.
        return tokenKey != null && tokenSecret != null;
    }

    public synchronized void unAuth() {
        tokenKey = null;
        tokenSecret = null;
    }

    public synchronized String getTokenKey() {
        return tokenKey;
    }

    /**
     * Returns the oauth_* parameters (signature included) for a request with the given method,
     * url (its query is part of the signed parameters) and parameters.
     */
    public List<NameValuePair> sign(String method, String url,
            List<? extends NameValuePair> params, SignType type) {
        String key;
        String secret;
        // Copies both halves under the lock, so a concurrent setAuthToken or unAuth can't yield a
        // key from one pair and a secret from another.
        synchronized (this) {
            key = tokenKey;
            secret = tokenSecret;
        }
        // Only TOKEN needs the pair; CONSUMER and NONE go on and are signed with the consumer
        // secret alone.
        if (type == SignType.TOKEN && (key == null || secret == null))
            throw new KscRuntimeException(ErrorCode.MISS_USER_TOKEN, "No token for " + url);
        List<NameValuePair> oauth = new ArrayList<NameValuePair>();
        oauth.add(new BasicNameValuePair("oauth_consumer_key", consumerKey));
        // The hex of a random long followed by the hex of the nano clock, so two requests in the
        // same second still get different nonces.
        oauth.add(new BasicNameValuePair("oauth_nonce", Long.toHexString(random.nextLong())
                + Long.toHexString(System.nanoTime())));
        oauth.add(new BasicNameValuePair("oauth_signature_method", "HMAC-SHA1"));
        // Whole seconds of the server-corrected clock, e.g. 12345678 ms gives "12345".
        oauth.add(new BasicNameValuePair("oauth_timestamp",
                String.valueOf(OAuthTimeUtils.currentTimeMillis() / 1000)));
        oauth.add(new BasicNameValuePair("oauth_version", "1.0"));
        if (type == SignType.TOKEN)
            oauth.add(new BasicNameValuePair("oauth_token", key));
        // The signature covers the request's parameters and the oauth_* ones together, but only
        // the oauth_* list is returned, so the caller still sends its own parameters alongside.
        List<NameValuePair> all = new ArrayList<NameValuePair>(params);
        all.addAll(oauth);
        String base = baseString(method, url, all);
        // Added only after the base string is built, so the signature is never part of what it
        // signs.
        oauth.add(new BasicNameValuePair("oauth_signature",
                hmacSha1(base, consumerSecret, type == SignType.TOKEN ? secret : null)));
        return oauth;
    }

    /**
     * METHOD&amp;enc(scheme://host/path)&amp;enc(sorted name=value pairs of params and the url's query).
     */
    public static String baseString(String method, String url, List<? extends NameValuePair> params) {
        // URI.create throws IllegalArgumentException on a malformed url.
        URI uri = URI.create(url);
        List<String[]> pairs = new ArrayList<String[]>();
        for (NameValuePair p : params)
            pairs.add(new String[] {encode(p.getName()), encode(p.getValue())});
        // Query parts are decoded and then encoded again, so "?q=a+b" and "?q=a%20b" both sign as
        // q=a%20b; a part without '=' counts as a name with an empty value.
        String query = uri.getRawQuery();
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.length() == 0)
                    continue;
                int eq = part.indexOf('=');
                String n = eq < 0 ? part : part.substring(0, eq);
                String v = eq < 0 ? "" : part.substring(eq + 1);
                pairs.add(new String[] {encode(decode(n)), encode(decode(v))});
            }
        }
        // Sorted by encoded name, then encoded value, so a repeated name such as a=2&a=1 is signed
        // as a=1&a=2.
        Collections.sort(pairs, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                int c = a[0].compareTo(b[0]);
                return c != 0 ? c : a[1].compareTo(b[1]);
            }
        });
        StringBuilder normalized = new StringBuilder();
        for (String[] p : pairs) {
            if (normalized.length() > 0)
                normalized.append('&');
            normalized.append(p[0]).append('=').append(p[1]);
        }
        String scheme = uri.getScheme().toLowerCase(Locale.US);
        int port = uri.getPort();
        boolean defaultPort = port == -1 || ("http".equals(scheme) && port == 80)
                || ("https".equals(scheme) && port == 443);
        String baseUri = scheme + "://" + uri.getHost().toLowerCase(Locale.US)
                + (defaultPort ? "" : ":" + port) + uri.getRawPath();
        return method.toUpperCase(Locale.US) + "&" + encode(baseUri) + "&"
                + encode(normalized.toString());
    }

    public static String hmacSha1(String base, String consumerSecret, String tokenSecret) {
        try {
            // A null token secret encodes to empty, so CONSUMER and NONE signing uses the consumer
            // secret followed by a bare '&'.
            String key = encode(consumerSecret) + "&" + encode(tokenSecret);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure in getting or using the Mac, or in the UTF-8 bytes, comes out as a
            // KscRuntimeException with FRAMEWORK_UNSUPPORT.
            throw new KscRuntimeException(ErrorCode.FRAMEWORK_UNSUPPORT, e.toString());
        }
    }

    /** RFC 3986 percent-encoding as OAuth 1.0 asks. */
    public static String encode(String s) {
        // Null encodes to empty, which hmacSha1 relies on when there is no token secret.
        if (s == null)
            return "";
        try {
            // URLEncoder does form encoding; the replaces turn it into percent-encoding: a space
            // becomes %20 rather than +, * becomes %2A, and ~ is left bare.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            // URLDecoder also turns + into a space, so form-style queries decode as expected.
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
