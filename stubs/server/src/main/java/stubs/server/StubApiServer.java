// Replacement for the app's web APIs (languages, main data, IAP ids, music feeds, premium splash, images, music files), answering from stubs/server/data.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Answers the app's web API requests from the JSON files in the data folder, and media from data/media/<host>/<path>. */
public final class StubApiServer {

    /**
     * Set only after both servers have started. A failed or skipped start leaves it null, so the
     * next call tries again.
     */
    private static HttpsServer https;
    private static Path data;

    private StubApiServer() {
    }

    public static synchronized void start() {
        if (https != null) {
            return;
        }
        HttpsServer s = null;
        try {
            // Without the property, the data folder is relative to the working directory.
            data = Paths.get(System.getProperty("stub.server.data", "stubs/server/data"));
            SSLContext ssl = sslContext();
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            HttpServer p;
            try {
                // If 443 binds but 80 does not, s already holds 443 and is released below.
                s = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
                p = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            } catch (BindException e) {
                if (s != null) {
                    // A bound server only lets its port go once its dispatcher has run.
                    s.start();
                    s.stop(0);
                }
                // Another copy of this class (each Robolectric sandbox loads its own) or a standalone run already serves.
                if (listening(loopback, 443) && listening(loopback, 80)) {
                    return;
                }
                // A port that is taken but not answering on loopback is a real failure.
                throw e;
            }
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer[] servers = {s, p};
            for (HttpServer server : servers) {
                server.createContext("/", StubApiServer::handle);
                // Each server gets its own cached pool of daemon threads, so idle threads never
                // hold the JVM open.
                server.setExecutor(Executors.newCachedThreadPool(StubApiServer::daemon));
            }
            // Servers started from a daemon thread get daemon dispatcher threads, so they never keep the JVM alive.
            Thread starter = daemon(() -> {
                for (HttpServer server : servers) {
                    server.start();
                }
            });
            starter.start();
            // Joining means both servers have started before start returns.
            starter.join();
            https = s;
        } catch (Exception e) {
            throw new IllegalStateException("stub API server did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub API server on 127.0.0.1:443 (https) and :80 (http), data " + data.toAbsolutePath());
        // All server threads are daemons, so a standalone run must block here to keep serving.
        Thread.currentThread().join();
    }

    /**
     * Any process that accepts the connection counts. What answers is not checked.
     */
    private static boolean listening(InetAddress address, int port) {
        try (Socket ignored = new Socket(address, port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-api-server");
        t.setDaemon(true);
        return t;
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("stub.server.keystore");
        // There is no default keystore, so a missing property fails start.
        if (file == null) {
            throw new IllegalStateException("system property stub.server.keystore is not set");
        }
        char[] password = System.getProperty("stub.server.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(file))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Only a server key is needed. Null trust managers and a null random take the JSSE
        // defaults.
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Closed in finally, so a throw from routing or reading still ends the request.
     */
    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            // The Host port is dropped, so host:8080 and host map to the same media folder. A
            // missing Host gives an empty host.
            String file = route(host == null ? "" : host.split(":")[0], path, q);
            // An unknown route and a routed file that does not exist both give 404.
            if (file == null || !Files.isRegularFile(data.resolve(file))) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, contentType(file), Files.readAllBytes(data.resolve(file)));
            }
        } finally {
            ex.close();
        }
    }

    private static String route(String host, String path, Map<String, String> q) {
        String appname = q.getOrDefault("appname", "");
        switch (path) {
            case "/RIA/grid.php":
                // API paths answer only when their required query values are present. Otherwise
                // null leads to 404.
                return "isLang".equals(q.get("type")) ? "languages.json" : null;
            case "/app/grid.php":
                return "isLang".equals(q.get("type")) && !q.getOrDefault("app", "").isEmpty() ? "iap.json" : null;
            case "/get-colours-api.php":
                if (appname.isEmpty()) {
                    return null;
                }
                String lang = q.getOrDefault("lang", "en");
                String byLang = "colours-" + lang + ".json";
                // lang=de uses colours-de.json if that file exists. A missing file, or any lang
                // other than two or three lower-case letters, falls back to colours-en.json.
                return lang.matches("[a-z]{2,3}") && Files.isRegularFile(data.resolve(byLang)) ? byLang : "colours-en.json";
            case "/RIA/iOS/music.php":
            case "/app/music.php":
                if (appname.isEmpty()) {
                    return null;
                }
                // appname=x_focus gets the focus feed. Any other non-empty appname gets the plain
                // one.
                return appname.endsWith("_focus") ? "music-focus.json" : "music.json";
            case "/splash.php":
                return "splash.json";
            case "/subscription-terms.html":
                return "subscription-terms.html";
            default:
                // media as a file host serves it: the file at the request's host and path
                return "media/" + host + path;
        }
    }

    private static String contentType(String file) {
        if (file.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (file.endsWith(".png")) {
            return "image/png";
        }
        if (file.endsWith(".wav")) {
            return "audio/wav";
        }
        // Any other extension, including media other than PNG or WAV, is labelled as HTML.
        return "text/html; charset=utf-8";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            // A HEAD reply gives the body length only as a header. The -1 tells the server that no
            // body follows.
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        // Duplicate keys keep the first value, and a part without '=' maps to an empty value:
        // a=1&a=2&b gives a=1 and b empty.
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }
}
