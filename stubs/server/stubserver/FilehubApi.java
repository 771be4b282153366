package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for www.filehub.example, the site the SDK's LoginRequests bind a third-party sign-in
 * with (GET or POST; parameters from the query, the form body, or as headers):
 * <ul>
 * <li>/api.php op=bind ac=qq (openid) or ac=sina (uid), and /accounts/androidopenlogin op=bind
 * t=xiaomi (openid), each with the provider's access token "at": the identity
 * "&lt;qq|sina|xiaomi&gt;:&lt;id&gt;" becomes a cloud account (CloudStore.addAccount(identity, null)
 * when new) and gets a fresh cloud token: {"_r_": 64 hex characters of a filehub session followed by
 * "token:secret:uid"}. The providers' servers are not rebuilt, so the provider token is taken as the
 * sign-in stand-in handed it out. No "at" or no id: 400 {"msg":"invalid param"}.</li>
 * <li>/api.php op=swaptoken ac=open oauth_token=(the "_r_" after its first 64 characters) token=appId:
 * {"msg":"ok"} for a token issued here, otherwise 401 {"msg":"invalid token"}.</li>
 * </ul>
 */
public final class FilehubApi implements HttpHandler {

    private final CloudStore store;
    private final Set<String> issued = Collections.synchronizedSet(new HashSet<String>());

    public FilehubApi(CloudStore store) {
        this.store = store;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange);
        String op = params.get("op");
        if ("/api.php".equals(path) && "bind".equals(op)
                && ("qq".equals(params.get("ac")) || "sina".equals(params.get("ac")))) {
            bind(exchange, params.get("ac"), params.get("at"),
                    params.get("qq".equals(params.get("ac")) ? "openid" : "uid"));
        } else if ("/accounts/androidopenlogin".equals(path) && "bind".equals(op)
                && "xiaomi".equals(params.get("t"))) {
            bind(exchange, "xiaomi", params.get("at"), params.get("openid"));
        } else if ("/api.php".equals(path) && "swaptoken".equals(op) && "open".equals(params.get("ac"))) {
            String token = params.get("oauth_token");
            if (token != null && issued.contains(token.split(":")[0])) {
                reply(exchange, 200, "{\"msg\":\"ok\"}");
            } else {
                reply(exchange, 401, "{\"msg\":\"invalid token\"}");
            }
        } else {
            reply(exchange, 404, "{\"msg\":\"not found\"}");
        }
    }

    private void bind(HttpExchange exchange, String provider, String accessToken, String id) throws IOException {
        if (accessToken == null || accessToken.isEmpty() || id == null || id.isEmpty()) {
            reply(exchange, 400, "{\"msg\":\"invalid param\"}");
            return;
        }
        String identity = provider + ":" + id;
        store.addAccount(identity, null);
        String[] token = store.issueToken(identity);
        issued.add(token[0]);
        byte[] session = new byte[32];
        new SecureRandom().nextBytes(session);
        StringBuilder r = new StringBuilder();
        for (byte b : session) r.append(String.format("%02x", b & 0xff));
        r.append(token[0]).append(':').append(token[1]).append(':').append(token[2]);
        reply(exchange, 200, "{\"_r_\":\"" + r + "\"}");
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String name : new String[] {"op", "ac", "t"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null) params.put(name, value);
        }
        parse(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
        parse(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
