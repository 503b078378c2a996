/*
 * Stand-in for the app's own server, which is not part of the project: a small HTTP server on
 * 127.0.0.1 that keeps everything in memory. It answers the API paths of
 * /work/shared/ref/endpoints.md under "/v1/...", takes the QiNiu SDK's form upload (a multipart
 * POST to the upload host) and serves stored and seed pictures back at "/<key>".
 * Only the start and the tests use it; the app's classes never see it.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: takes the merged query and form parameters, returns an envelope or HTML. */
    interface Route {
        Object handle(Params p);
    }

    private final int port;
    private HttpServer server;
    private ExecutorService executor;
    final Store store = new Store();
    final Uploads uploads = new Uploads(store);
    private final Map<String, Route> routes = new HashMap<>();

    public StubServer(int port) {
        this.port = port;
        new UserApi(store).register(routes);
        new ContentApi(store).register(routes);
        routes.put("v1/sys/qn/token", p -> ok(uploads.token(p.str("bucket"))));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Starts the server alone; the port comes from the first argument (default 8080). */
    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("stub server on http://127.0.0.1:" + s.getPort() + "/");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                JsonObject r = uploads.form(Uploads.multipart(type, body));
                send(ex, r.has("error") ? 401 : 200, "application/json", r);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                byte[] pic = path.isEmpty() ? null : store.picture(path);
                if (pic == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, pic[0] == (byte) 0x89 ? "image/png" : "image/jpeg", pic);
                }
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Object reply;
            synchronized (store) {
                store.base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/";
                reply = route.handle(new Params(params, store.base));
            }
            if (reply instanceof String) {
                send(ex, 200, "text/html", reply);
            } else {
                send(ex, 200, "application/json", reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json", err(-500, "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type.startsWith("image/") ? type : type + "; charset=utf-8");
        // The QiNiu SDK counts a response as its own only when it carries a request id.
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        // One exchange a connection: no client then reuses a connection that the server has let go.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        o.add("data", json(data));
        return o;
    }

    static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        return new JsonPrimitive(v.toString());
    }

    /** The merged parameters of one request, with the readings the endpoints share. */
    static final class Params {
        final Map<String, String> map;
        /** "http://<host the app used>/": the base for links back to this server. */
        final String base;

        Params(Map<String, String> map, String base) {
            this.map = map;
            this.base = base;
        }

        String str(String k) {
            String v = map.get(k);
            return v == null ? "" : v.trim();
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(str(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double dec(String k, double def) {
            try {
                return Double.parseDouble(str(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The viewer (uid), 0 when not logged in. */
        int viewer() {
            return num("uid", 0);
        }

        /** The owner of a user list: vuid if present, else uid. */
        int owner() {
            return str("vuid").isEmpty() ? num("uid", 0) : num("vuid", 0);
        }

        int skip() {
            return Math.max(0, num("skip", 0));
        }

        int limit() {
            int l = num("limit", 10);
            return l <= 0 ? 10 : l;
        }

        /** An id list sent as Java List.toString() text: "[12, 34]", entries ""/"null" dropped. */
        List<Integer> ids(String k) {
            List<Integer> out = new java.util.ArrayList<>();
            for (String s : str(k).replace("[", "").replace("]", "").split(",")) {
                try {
                    out.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException ignored) {
                    // "" and "null" entries carry no id
                }
            }
            return out;
        }
    }
}
