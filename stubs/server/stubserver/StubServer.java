package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The replacement server for the servers the app talks to (stubs/hosts points their names at this
 * machine). HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (certificate stubs/server.p12). One root
 * context per server hands each request to the handler for its Host header: CloudApi (the cloud
 * API), FilehubApi (the bind calls of the third-party sign-ins), SiteApi (draw.example,
 * stats.example and the update check of the Umeng stand-in). Unknown hosts get 404.
 * Settings: stubs/server/settings.properties; data: the folder given to start().
 */
public final class StubServer {

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor;
    private final CloudStore store;
    private final Properties settings;
    private final Map<String, String> schemes;

    private StubServer(HttpServer http, HttpsServer https, ExecutorService executor, CloudStore store,
            Properties settings, Map<String, String> schemes) {
        this.http = http;
        this.https = https;
        this.executor = executor;
        this.store = store;
        this.settings = settings;
        this.schemes = schemes;
    }

    static File stubsDir() {
        return new File(System.getProperty("stubs.dir", "stubs"));
    }

    /** Loads the settings, binds both ports and starts serving. */
    public static StubServer start(File dataDir) throws IOException {
        dataDir.mkdirs();
        Properties settings = new Properties();
        try (Reader in = new InputStreamReader(
                new FileInputStream(new File(stubsDir(), "server/settings.properties")), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        CloudStore store = new CloudStore(dataDir, settings);
        HttpHandler cloud = new CloudApi(store, settings);
        HttpHandler filehub = new FilehubApi(store);
        HttpHandler site = new SiteApi(dataDir, settings);
        final Map<String, HttpHandler> hosts = new HashMap<>();
        hosts.put("openapi.storage.example", cloud);
        hosts.put("api-content.dfs.storage.example", cloud);
        hosts.put("conv.storage.example", cloud);
        hosts.put("www.filehub.example", filehub);
        hosts.put("draw.example", site);
        hosts.put("stats.example", site);
        hosts.put("update.umeng.example", site);
        final Map<String, String> schemes = new ConcurrentHashMap<>();
        HttpHandler root = new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String host = host(exchange);
                HttpHandler handler = hosts.get(host);
                schemes.put(host + exchange.getRequestURI().getPath(),
                        exchange instanceof HttpsExchange ? "https" : "http");
                try {
                    if (handler == null) {
                        exchange.sendResponseHeaders(404, -1);
                    } else {
                        handler.handle(exchange);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            }
        };

        InetAddress local = InetAddress.getByName("127.0.0.1");
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            http.stop(0);
            if (e instanceof IOException) throw (IOException) e;
            throw new IOException(e);
        }
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", root);
            server.setExecutor(executor);
            server.start();
        }
        return new StubServer(http, https, executor, store, settings, schemes);
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(stubsDir(), "server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** The request's Host header without its port, lower case ("" when absent). */
    static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) return "";
        int colon = host.lastIndexOf(':');
        if (colon >= 0 && host.indexOf(']') < colon) host = host.substring(0, colon);
        return host.trim().toLowerCase(Locale.ROOT);
    }

    /** Stops both servers at once and releases the ports. */
    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    /** The cloud accounts and files, for tests to seed and inspect. */
    public CloudStore store() {
        return store;
    }

    /** The scheme ("http" or "https") of the last request to a host and path, e.g. "stats.example/a". */
    public String scheme(String hostAndPath) {
        return schemes.get(hostAndPath);
    }

    /** The loaded settings; a test may change an entry (e.g. latest.versionCode) while the server runs. */
    public Properties settings() {
        return settings;
    }

    /** Runs the server until the process is stopped (Ctrl-C). Argument: the data folder, default stubs/data. */
    public static void main(String[] args) throws Exception {
        File dataDir = args.length > 0 ? new File(args[0]) : new File(stubsDir(), "data");
        final StubServer server = start(dataDir);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stub server on http://127.0.0.1:80 and https://127.0.0.1:443, data in "
                + dataDir.getAbsolutePath() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }
}
