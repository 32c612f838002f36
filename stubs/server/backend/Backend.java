/*
 * Stand-in for the app's backend, which is not here: a small HTTP server on 127.0.0.1 that serves the feeds,
 * logos and photos of a folder (GET, 404 when absent) and answers the messaging endpoint's form actions (POST)
 * with state kept while it runs. Started by the tests and by the start (Launch).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Backend {

    /** The host that the app's Constants name; the feeds' full URLs on it are served from here. */
    private static final String HOST = "http://app.example/";

    private final File root;
    private final HttpServer server;
    private final Map<String, String> appIds = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Map<String, String>> subscriptions = new HashMap<String, Map<String, String>>();
    private final Set<String> refused = new HashSet<String>();
    private final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private int lastUtknid;

    /** Serves the files under root; the messaging backend knows the apps given to addApp. */
    public Backend(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if ("POST".equals(exchange.getRequestMethod()))
                        send(exchange, 200, "application/json", message(form(exchange.getRequestBody())).getBytes("UTF-8"));
                    else
                        serveFile(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers an app with the messaging backend and returns its app_id. */
    public synchronized String addApp(String bundleId) {
        if (!appIds.containsKey(bundleId))
            appIds.put(bundleId, String.valueOf(appIds.size() + 1));
        return appIds.get(bundleId);
    }

    /** From now on answers action with the error form, as a backend that can't serve it does. */
    public synchronized void refuse(String action) {
        refused.add(action);
    }

    /** "app_id/utknid" -> the push token held for that device. */
    public synchronized Map<String, String> tokens() {
        return new HashMap<String, String>(tokens);
    }

    /** "token/team_id" -> the for_news and for_gol flags last sent for that team. */
    public synchronized Map<String, Map<String, String>> subscriptions() {
        return new HashMap<String, Map<String, String>>(subscriptions);
    }

    /** Every form posted, in order, each field with its last value. */
    public List<Map<String, String>> posts() {
        synchronized (posts) {
            return new ArrayList<Map<String, String>>(posts);
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(root, URLDecoder.decode(exchange.getRequestURI().getPath(), "UTF-8"));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String type = Files.probeContentType(file.toPath());
        if (file.getName().endsWith(".json")) {
            // Feeds name their pictures by full URL on the app's own host: this server.
            body = new String(body, "UTF-8").replace(HOST, url() + "/").getBytes("UTF-8");
            type = "application/json";
        }
        send(exchange, 200, type == null ? "application/octet-stream" : type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** Reads a url-encoded form; a field sent more than once keeps its last value. */
    private Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        posts.add(fields);
        return fields;
    }

    private synchronized String message(Map<String, String> f) {
        String action = f.get("action");
        if (refused.contains(action)) return error(action + " refused");
        if ("getAppID".equals(action)) {
            if (!has(f, "bundle_id")) return error("bundle_id missing");
            String appId = appIds.get(f.get("bundle_id"));
            return appId == null ? error("unknown app " + f.get("bundle_id")) : data("app_id", appId);
        }
        if ("getUtknid".equals(action))
            return data("utknid", String.valueOf(++lastUtknid));
        if (!has(f, "app_id") || !has(f, "utknid")) return error("app_id or utknid missing");
        if (!appIds.containsValue(f.get("app_id"))) return error("unknown app_id " + f.get("app_id"));
        String device = f.get("app_id") + "/" + f.get("utknid");
        if ("storePhoneToken".equals(action)) {
            if (!has(f, "token")) return error("token missing");
            tokens.put(device, f.get("token"));
            return data("token", f.get("token"));
        }
        if ("removePhoneToken".equals(action)) {
            String removed = tokens.remove(device);
            return removed == null ? error("no token for " + device) : data("token", removed);
        }
        if ("updateToken".equals(action)) {
            if (!has(f, "token") || !has(f, "team_id") || !(has(f, "for_news") || has(f, "for_gol")))
                return error("token, team_id and for_news or for_gol needed");
            String key = f.get("token") + "/" + f.get("team_id");
            if (!subscriptions.containsKey(key)) subscriptions.put(key, new HashMap<String, String>());
            for (String flag : new String[]{"for_news", "for_gol"})
                if (has(f, flag)) subscriptions.get(key).put(flag, f.get(flag));
            return data("team_id", f.get("team_id"));
        }
        return error(action == null ? "action missing" : "unknown action " + action);
    }

    private static boolean has(Map<String, String> f, String key) {
        return f.get(key) != null && !f.get(key).isEmpty();
    }

    private static String data(String key, String value) {
        return "{\"status\":1,\"data\":{\"" + key + "\":\"" + value.replace("\"", "\\\"") + "\"}}";
    }

    private static String error(String description) {
        return "{\"status\":0,\"errors\":{\"description\":\"" + description.replace("\"", "\\\"") + "\"}}";
    }
}
