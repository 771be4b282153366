/*
 * Collects a request's parts through chained setters and turns them into an Apache HttpClient
 * request in build. Ordinary params go in the query for a GET or for a request that has its own
 * body; otherwise they become a UTF-8 form body. queryParams always go in the query. sign gives
 * the ordinary and query params to the OAuthSession, and build expects its result as the oauth
 * list.
 */
package cn.sybedor.android.http;

import cn.sybedor.android.sdk.oauth.OAuthSession;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * One request to the server: method, url, parameters and optionally a body. The parameters
 * travel in the query, or as a form body for a POST that has no body of its own.
 */
public final class KscHttpRequest {

    public enum HttpMethod {
        GET, POST, PUT
    }

    final HttpMethod method;
    final String url;
    /**
     * Kept in the order they were added, and a name may appear more than once.
     */
    final List<NameValuePair> params = new ArrayList<NameValuePair>();
    final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    final List<NameValuePair> headers = new ArrayList<NameValuePair>();
    HttpEntity body;

    public KscHttpRequest(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    public KscHttpRequest param(String name, Object value) {
        // A null value is dropped, not sent as the text "null".
        if (value != null)
            params.add(new BasicNameValuePair(name, String.valueOf(value)));
        return this;
    }

    /** A parameter that travels in the url's query even when the others form the body. */
    public KscHttpRequest queryParam(String name, Object value) {
        if (value != null)
            queryParams.add(new BasicNameValuePair(name, String.valueOf(value)));
        return this;
    }

    public KscHttpRequest header(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
        return this;
    }

    public KscHttpRequest body(HttpEntity entity) {
        this.body = entity;
        return this;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    /**
     * Builds the HttpClient request, with the OAuth parameters (may be empty) added to the
     * others.
     */
    public HttpRequestBase build(List<NameValuePair> oauth) {
        // Works on copies, so build leaves the request's own lists unchanged and can be called
        // again, for example with new OAuth values.
        List<NameValuePair> all = new ArrayList<NameValuePair>(params);
        all.addAll(oauth);
        // A POST or PUT without a body sends its parameters as a form body; a GET, or a request
        // with its own body, sends them in the query.
        boolean formBody = method != HttpMethod.GET && body == null;
        List<NameValuePair> query = new ArrayList<NameValuePair>(queryParams);
        if (!formBody)
            query.addAll(all);
        String target = url;
        if (!query.isEmpty())
            target += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(query, "UTF-8");
        HttpRequestBase request;
        switch (method) {
            case POST:
                request = new HttpPost(target);
                break;
            case PUT:
                request = new HttpPut(target);
                break;
            default:
                request = new HttpGet(target);
        }
        // Only POST and PUT carry an entity. Their form body is set even when there are no
        // parameters, and it is then empty.
        if (request instanceof HttpEntityEnclosingRequestBase) {
            HttpEntity entity = body;
            if (formBody) {
                try {
                    entity = new UrlEncodedFormEntity(all, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform supports UTF-8, so this branch is not expected to run.
                    throw new IllegalStateException(e);
                }
            }
            ((HttpEntityEnclosingRequestBase) request).setEntity(entity);
        }
        for (NameValuePair h : headers)
            request.addHeader(h.getName(), h.getValue());
        return request;
    }

    /** The OAuth parameters this request is signed with. */
    public List<NameValuePair> sign(OAuthSession session, OAuthSession.SignType type) {
        // NONE or null means no signing: an empty list, from which build adds nothing.
        if (type == null || type == OAuthSession.SignType.NONE)
            return new ArrayList<NameValuePair>();
        // Only the ordinary and query parameters go to the session; headers and the body are not
        // passed.
        List<NameValuePair> signed = new ArrayList<NameValuePair>(params);
        signed.addAll(queryParams);
        return session.sign(method.name(), url, signed, type);
    }
}
