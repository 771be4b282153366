package cn.sybedor.android.sdk;

import android.content.Context;

import cn.sybedor.android.AccountPrefs;
import cn.sybedor.android.http.IKscTransferListener;
import cn.sybedor.android.http.KscHttpRequest;
import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.log.KscReport;
import cn.sybedor.android.log.ReportFactory;
import cn.sybedor.android.sdk.exception.ErrorCode;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.exception.KscRuntimeException;
import cn.sybedor.android.sdk.exception.ServerMsgException;
import cn.sybedor.android.sdk.handler.ApiMethod;
import cn.sybedor.android.sdk.handler.RequestHeaderConfigurator;
import cn.sybedor.android.sdk.handler.ResponseVerifier;
import cn.sybedor.android.sdk.oauth.OAuthSession;
import cn.sybedor.android.sdk.oauth.OAuthSession.SignType;
import cn.sybedor.android.utils.IObtainable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * The HTTP side of the SDK: builds a request for an ApiMethod, signs it with the OAuth pairs
 * (unless its SignType is NONE), adds the kp-* headers, runs it through the method's verifier and
 * reads the JSON reply into a model class.
 */
public class PublicApi {

    /** The form documentView asks for. */
    public enum DocType {
        HTML, PDF
    }

    /** The order of a sorted folder listing. */
    public enum SortType {
        ASC, DESC
    }

    /** Tokens the bind calls got, by the url that gave them. */
    private static final Map<String, String> savedTokens = new HashMap<String, String>();

    protected final Context context;
    protected final OAuthSession authPair;
    protected final RequestHeaderConfigurator configurator;
    private final DefaultHttpClient client;

    /**
     * One client serves every call of this instance, so it is built once here.
     */
    public PublicApi(Context context, OAuthSession authPair) {
        this.context = context;
        this.authPair = authPair;
        this.configurator = new RequestHeaderConfigurator(context);
        // The thread-safe connection manager lets calls from several threads share the client:
        // plain http on port 80, https on port 443.
        HttpParams params = new BasicHttpParams();
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
        this.client = new DefaultHttpClient(manager, params);
    }

    /**
     * Calls the method with the given parameters (and extra request headers) and reads the reply
     * into resultType. Progress of the reply goes to listener.
     */
    public <T> T request(ApiMethod method, Map<String, String> headers, Map<String, ?> params,
            IKscTransferListener listener, Class<T> resultType) {
        // Extra headers go on first; a header param with the same name is added later in the loop.
        KscHttpRequest request = new KscHttpRequest(method.method, method.url);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet())
                request.header(h.getKey(), h.getValue());
        }
        // Names in this list are sent as query params or headers rather than as ordinary params.
        List<String> headerParams = Arrays.asList(method.getHeaderParams());
        if (params != null) {
            // Required params are checked only when a params map is given; a null map skips the
            // check and sends no params.
            for (String name : method.getRequiredParams()) {
                if (params.get(name) == null)
                    throw new KscRuntimeException(ErrorCode.NULL_PARAM, method.name + ": " + name);
            }
            // A header param goes into the query when isHeaderParamsInQuery is set. Otherwise it
            // becomes a header, and a null value is dropped.
            for (Map.Entry<String, ?> p : params.entrySet()) {
                if (!headerParams.contains(p.getKey()))
                    request.param(p.getKey(), p.getValue());
                else if (method.isHeaderParamsInQuery())
                    request.queryParam(p.getKey(), p.getValue());
                else if (p.getValue() != null)
                    request.header(p.getKey(), String.valueOf(p.getValue()));
            }
        }
        // Ranges are never asked for here, so the verifier handles a whole reply.
        KscHttpResponse response = execute(request, method.signType, method.newVerifier(), false);
        try {
            // The whole body is read into memory. The listener gets the total and then one
            // received call for all of it, so its progress jumps straight to the end.
            byte[] content = response.getContent();
            if (listener != null) {
                listener.setReceiveTotal(content.length);
                listener.received(content.length);
            }
            Map<String, Object> map = AccountPrefs.toMap(response);
            try {
                String resultKey = method.getResultKey();
                // When the method names a result key, a reply without it, or one that is not a
                // map, fails with DATA_IS_EMPTY before anything is parsed.
                if (resultKey != null && (map == null || !map.containsKey(resultKey)))
                    throw new KscException(ErrorCode.DATA_IS_EMPTY, response.dump());
                return AccountPrefs.toObject(response, map, resultType);
            } finally {
                // The map is recycled once toObject returns or throws.
                if (map instanceof IObtainable)
                    ((IObtainable) map).recycle();
            }
        } catch (IOException e) {
            // The code comes from the kind of IO failure; the url is kept as the detail.
            throw KscException.newException(e, method.url);
        } catch (InterruptedException e) {
            // Interruption goes back unwrapped, so the caller still sees an InterruptedException.
            throw rethrow(e);
        } finally {
            // The response is closed on every path, including a parse failure.
            response.close();
        }
    }

    /**
     * Signs and sends the request, applies the kp-* headers, and runs the reply through the
     * verifier. The caller reads the reply and closes it. A failure is saved in the local log.
     */
    public KscHttpResponse execute(KscHttpRequest request, SignType signType,
            ResponseVerifier verifier, boolean hasRanges) {
        // The request is signed first, and build uses the result of sign.
        HttpRequestBase httpRequest = request.build(request.sign(authPair, signType));
        configurator.setupRequest(client, httpRequest);
        // Default headers under "ksc.default-headers" are copied onto the request. A value that is
        // not a Collection is ignored, and each element must be a Header.
        Object defaults = httpRequest.getParams().getParameter("ksc.default-headers");
        if (defaults instanceof Collection) {
            for (Object h : (Collection<?>) defaults)
                httpRequest.addHeader((Header) h);
        }
        KscHttpResponse response;
        try {
            // A send failure has no response to close; it is logged and wrapped by the kind of IO
            // failure.
            HttpResponse httpResponse = client.execute(httpRequest);
            response = new KscHttpResponse(httpResponse);
        } catch (IOException e) {
            throw report(request.getUrl(), KscException.newException(e, request.getUrl()));
        }
        try {
            // The response is closed before any verifier exception is thrown. On success the
            // caller owns it and must close it.
            verifier.handleResponse(response, hasRanges);
        } catch (InterruptedException e) {
            // Interruption is not logged as a failed call.
            response.close();
            throw rethrow(e);
        } catch (RuntimeException e) {
            response.close();
            throw report(request.getUrl(), e);
        }
        return response;
    }

    /** Saves the failed call as a line of the SDK's local log and hands the error back. */
    private RuntimeException report(String url, RuntimeException error) {
        // The application context is passed, not the one this instance was given.
        ReportFactory.getInstance(context.getApplicationContext())
                .saveReport(new KscReport(url, error));
        return error;
    }

    /**
     * Streams the reply's body into file (appended to, or replaced), reporting each chunk.
     */
    public static void save(KscHttpResponse response, File file, boolean append,
            IKscTransferListener listener) {
        try {
            // With no entity the length counts as 0. An unknown length (-1) leaves the listener's
            // total unset.
            long length = response.getResponse().getEntity() == null ? 0
                    : response.getResponse().getEntity().getContentLength();
            if (listener != null && length >= 0)
                listener.setReceiveTotal(length);
            // A null stream skips the loop, so the file is only created, or left as it was when
            // appending.
            InputStream in = response.getStream();
            // Opening the file before the loop creates it, or truncates it when append is false,
            // even if the body turns out empty.
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                while (in != null && (n = in.read(buf)) != -1) {
                    // Checked once per 8 KB chunk. Interrupted() clears the flag, and the bytes
                    // already written stay in the file.
                    if (Thread.interrupted())
                        throw new InterruptedException();
                    out.write(buf, 0, n);
                    if (listener != null)
                        listener.received(n);
                }
            } finally {
                out.close();
                if (in != null)
                    in.close();
            }
        } catch (IOException e) {
            throw KscException.newException(e, file.getPath());
        } catch (InterruptedException e) {
            throw rethrow(e);
        } finally {
            // The response is closed on every path, so callers pass it here and do not close it
            // themselves.
            response.close();
        }
    }

    /**
     * Reads a verified reply into resultType.
     */
    protected static <T> T parse(KscHttpResponse response, Class<T> resultType) {
        // Starts null so the finally block can tell whether toMap failed.
        Map<String, Object> map = null;
        try {
            map = AccountPrefs.toMap(response);
            // Unlike request, there is no result-key check here.
            return AccountPrefs.toObject(response, map, resultType);
        } catch (InterruptedException e) {
            throw rethrow(e);
        } finally {
            if (map instanceof IObtainable)
                ((IObtainable) map).recycle();
            response.close();
        }
    }

    /**
     * A later token for the same url replaces the earlier one.
     */
    public static void saveToken(String url, String token) {
        // The map is shared by all instances, so every access locks it.
        synchronized (savedTokens) {
            savedTokens.put(url, token);
        }
    }

    public static String getToken(String url) {
        synchronized (savedTokens) {
            return savedTokens.get(url);
        }
    }

    /**
     * A reply's msg other than "ok" fails the named call.
     */
    public static void checkResponse(String name, String msg) {
        // Comparison ignores case, and a null msg fails too. The status given is 200, and
        // ServerMsgException's table has no 200 entries, so the code is always
        // UNKNOW_ERR_SERV_MSG.
        if (!"ok".equalsIgnoreCase(msg))
            throw new ServerMsgException(200, msg, name);
    }

    /**
     * Throws an InterruptedException (or any other) from a method that declares none, so a
     * cancelled transfer reaches the caller as the interruption it is.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // At call sites T is inferred as RuntimeException, so a checked exception passes
        // undeclared. The return type only lets callers write "throw rethrow(e)"; the method never
        // returns.
        throw (T) t;
    }
}
