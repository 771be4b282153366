package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's own small servers and the Umeng update server:
 * <ul>
 * <li>draw.example: POST /draw_mobile/suggestion!saveSuggestion.do keeps the feedback (one JSON line
 * per post in dataDir/suggestions.jsonl) and answers {"ret":0}, or {"ret":1} for a post without
 * suggestion text; GET or POST /draw_mobile/common!getDrawVersionOfMobile.do answers
 * {"version":latest.versionCode}.</li>
 * <li>stats.example: POST /receiver/infosimple/fmandroid (fields infovo.*) and
 * /receiver/infomulti/fmandroid (fields infovoList[i].*) keep one JSON line per device record in
 * dataDir/stats-infosimple.jsonl and dataDir/stats-infomulti.jsonl and answer {"ret":1}, or
 * {"ret":0} for a post with no record.</li>
 * <li>update.umeng.example: GET /update/latest?package=... answers
 * {"package":..,"versionCode":latest.versionCode,"versionName":latest.versionName} for the Umeng
 * stand-in, which compares it with the installed versionCode.</li>
 * </ul>
 * latest.* are read from the settings on every request.
 */
public final class SiteApi implements HttpHandler {

    private static final Pattern RECORD_KEY = Pattern.compile("infovo(?:List\\[(\\d+)\\])?\\.(.+)");

    private final File dataDir;
    private final Properties settings;

    public SiteApi(File dataDir, Properties settings) {
        this.dataDir = dataDir;
        this.settings = settings;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String host = StubServer.host(exchange);
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        boolean post = "POST".equals(method);
        if (!post && !"GET".equals(method)) {
            reply(exchange, 405, null);
            return;
        }
        Map<String, String> form = form(exchange);
        if ("draw.example".equals(host) && post && "/draw_mobile/suggestion!saveSuggestion.do".equals(path)) {
            String text = form.get("suggestion.suggestion");
            if (text == null || text.isEmpty()) {
                reply(exchange, 200, "{\"ret\":1}");
                return;
            }
            append("suggestions.jsonl", json(form));
            reply(exchange, 200, "{\"ret\":0}");
        } else if ("draw.example".equals(host) && "/draw_mobile/common!getDrawVersionOfMobile.do".equals(path)) {
            reply(exchange, 200, "{\"version\":" + latestVersionCode() + "}");
        } else if ("stats.example".equals(host) && post
                && ("/receiver/infosimple/fmandroid".equals(path) || "/receiver/infomulti/fmandroid".equals(path))) {
            Map<Integer, Map<String, String>> records = records(form);
            if (records.isEmpty()) {
                reply(exchange, 200, "{\"ret\":0}");
                return;
            }
            StringBuilder lines = new StringBuilder();
            for (Map<String, String> record : records.values()) {
                lines.append(json(record));
            }
            append(path.contains("infosimple") ? "stats-infosimple.jsonl" : "stats-infomulti.jsonl", lines.toString());
            reply(exchange, 200, "{\"ret\":1}");
        } else if ("update.umeng.example".equals(host) && "/update/latest".equals(path)) {
            String pkg = form.get("package");
            if (pkg == null || pkg.isEmpty()) {
                reply(exchange, 400, null);
                return;
            }
            reply(exchange, 200, "{\"package\":" + quote(pkg) + ",\"versionCode\":" + latestVersionCode()
                    + ",\"versionName\":" + quote(settings.getProperty("latest.versionName", "")) + "}");
        } else {
            reply(exchange, 404, null);
        }
    }

    private int latestVersionCode() {
        return Integer.parseInt(settings.getProperty("latest.versionCode").trim());
    }

    /** The query's and the url-encoded body's fields, in the order sent. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parse(body, form);
        return form;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Groups infovo.x (record 0) and infovoList[i].x (record i) into records keyed by index. */
    private static Map<Integer, Map<String, String>> records(Map<String, String> form) {
        Map<Integer, Map<String, String>> records = new TreeMap<>();
        for (Map.Entry<String, String> field : form.entrySet()) {
            Matcher m = RECORD_KEY.matcher(field.getKey());
            if (!m.matches()) continue;
            int index = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
            records.computeIfAbsent(index, i -> new LinkedHashMap<>()).put(m.group(2), field.getValue());
        }
        return records;
    }

    private synchronized void append(String name, String lines) throws IOException {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dataDir, name), true),
                StandardCharsets.UTF_8)) {
            out.write(lines);
        }
    }

    /** One JSON object and a newline. */
    private static String json(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(field.getKey())).append(':').append(quote(field.getValue()));
        }
        return sb.append("}\n").toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
