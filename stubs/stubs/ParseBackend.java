package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Parse backend the app's Parse SDK talks to, which can't be had here: a small
 * HTTP server on 127.0.0.1 serving the queries the app makes. "Providers" lists the SIP providers
 * the run gives it, each with its logo file; the white-label "Operators" licence query is always
 * refused. The SDK is pointed at it through its server setting.
 */
public final class ParseBackend {

    private static ParseBackend current;

    private final HttpServer server;
    private final Map<String, JSONObject> providers = new LinkedHashMap<String, JSONObject>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    private ParseBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The backend for a fresh app process: the SDK starts uninitialized and points here. */
    static ParseBackend start() {
        try {
            if (current == null) {
                current = new ParseBackend();
            }
            current.providers.clear();
            current.files.clear();
            Field queue = Class.forName("com.parse.Parse").getDeclaredField("eventuallyQueue");
            queue.setAccessible(true);
            queue.set(null, null);
            Method core = Class.forName("com.parse.ParseCorePlugins").getDeclaredMethod("getInstance");
            core.setAccessible(true);
            invoke(core.invoke(null), "reset");
            invoke(null, "reset");
            Field url = Class.forName("com.parse.ParseObject").getDeclaredField("server");
            url.setAccessible(true);
            url.set(null, current.url());
            return current;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void invoke(Object target, String name) throws Exception {
        Class<?> type = target != null ? target.getClass() : Class.forName("com.parse.ParsePlugins");
        Method method = type.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(target);
    }

    public static ParseBackend get() {
        return current;
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a provider the "generic or provider" account screen lists. */
    public void addProvider(String name, String domain, byte[] logo) throws Exception {
        String id = "p" + (providers.size() + 1);
        files.put(id + ".png", logo);
        providers.put(id, new JSONObject().put("objectId", id).put("Name", name).put("Domain", domain)
                .put("createdAt", "2026-01-01T00:00:00.000Z").put("updatedAt", "2026-01-01T00:00:00.000Z")
                .put("logo", new JSONObject().put("__type", "File").put("name", id + ".png")
                        .put("url", url() + "/files/" + id + ".png")));
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Only the path is read, so the method, query parameters, body and Parse headers are all
        // ignored; a Parse Server instead rejects a request whose application id does not match
        // its own.
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        String type = "application/json";
        try {
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                body = files.get(path.substring(7));
                type = "image/png";
            } else if (path.equals("/1/classes/Providers")) {
                // Every added provider is returned whatever where, order or limit the query sends,
                // unlike a Parse Server, which applies them.
                body = new JSONObject().put("results", new JSONArray(providers.values())).toString()
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/1/classes/Operators")) {
                status = 403;
                body = "{\"code\":119,\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = "{\"code\":101,\"error\":\"object not found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"code\":1,\"error\":\"internal\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
