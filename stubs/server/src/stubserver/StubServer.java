/*
 * Stand-in for the company's driver API server (https://driver-api.example:3000) and its socket.io server
 * (https://socket-server.example:3000), which cannot be had here. Serves the app's Retrofit endpoints (DriverApi,
 * OrderApi, WalletApi) and the /stub/ calls that stand for what a customer or the company does (StubApi) on one
 * loopback port, and socket.io (netty-socketio) on another. The app is pointed at it by the system properties
 * dedriver.api.url and dedriver.socket.url.
 *
 * Alone: java -cp <test class path> stubserver.StubServer [apiPort [socketPort]]   (0 or nothing = a free port)
 */
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private SocketIOServer socket;
    private int socketPort;
    boolean verbose;

    /** A request: path parameters, query and body fields (form, JSON or multipart text parts) in one map. */
    public static final class Req {
        public final String method, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Store.Upload> files = new HashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String get(String key) {
            String v = params.get(key);
            if (v == null || v.trim().isEmpty()) throw new Store.ApiError(400, key + " wajib diisi");
            return v.trim();
        }

        public String opt(String key, String def) {
            String v = params.get(key);
            return v == null || v.trim().isEmpty() ? def : v.trim();
        }

        public long num(String key) {
            try {
                return Long.parseLong(get(key));
            } catch (NumberFormatException e) {
                throw new Store.ApiError(400, key + " harus berupa angka");
            }
        }

        /** A decimal; required when def is null. */
        public double dec(String key, Double def) {
            try {
                return Double.parseDouble(def == null ? get(key) : opt(key, String.valueOf(def)));
            } catch (NumberFormatException e) {
                throw new Store.ApiError(400, key + " harus berupa angka");
            }
        }

        public Store.Upload file(String key) {
            Store.Upload u = files.get(key);
            if (u == null || u.size == 0) throw new Store.ApiError(400, "File " + key + " wajib diunggah");
            return u;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segs;
        final Handler h;

        Route(String method, String path, Handler h) {
            this.method = method;
            this.segs = path.split("/");
            this.h = h;
        }
    }

    void route(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
    }

    /** Starts both servers on free loopback ports. */
    public static StubServer start() throws IOException {
        return start(0, 0);
    }

    public static StubServer start(int apiPort, int socketPort) throws IOException {
        StubServer s = new StubServer();
        DriverApi.routes(s, s.store);
        OrderApi.routes(s, s.store);
        WalletApi.routes(s, s.store);
        StubApi.routes(s, s.store);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", apiPort), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.store.baseUrl = s.apiUrl();
        s.startSocket(socketPort);
        return s;
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort;
    }

    public void stop() {
        http.stop(0);
        socket.stop();
    }

    // ---- socket.io

    private void startSocket(int port) throws IOException {
        for (int attempt = 0; ; attempt++) {
            int p = port;
            if (p == 0) try (ServerSocket probe = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
                p = probe.getLocalPort();
            }
            Configuration c = new Configuration();
            c.setHostname("127.0.0.1");
            c.setPort(p);
            socket = new SocketIOServer(c);
            try {
                socket.start();
                socketPort = p;
                return;
            } catch (Exception e) {
                if (port != 0 || attempt == 4) throw new IOException("socket.io server did not start on port " + p, e);
            }
        }
    }

    /** Sends an event to every connected app. */
    void emit(String event, JsonObject data) {
        socket.getBroadcastOperations().sendEvent(event, Store.GSON.fromJson(data, Map.class));
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        String path = ex.getRequestURI().getPath();
        try {
            Req r = new Req(ex.getRequestMethod(), path);
            query(ex.getRequestURI().getRawQuery(), r.params);
            body(ex, r);
            Handler h = match(r);
            if (h == null) throw new Store.ApiError(404, "Endpoint tidak ditemukan: " + r.method + " " + path);
            synchronized (store) {
                reply = h.handle(r);
            }
        } catch (Store.ApiError e) {
            code = e.code;
            reply = Store.fail(e.code, e.getMessage());
        } catch (Exception e) {
            code = 500;
            reply = Store.fail(500, String.valueOf(e));
        }
        byte[] out;
        if (reply instanceof Store.Upload) {
            Store.Upload u = (Store.Upload) reply;
            out = u.bytes;
            ex.getResponseHeaders().set("Content-Type", u.contentType);
        } else {
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + path + " -> " + code);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The route with the most literal segments that fits (performa/listrating/{id}/{page} before performa/{id}/{a}/{b}). */
    private Handler match(Req r) {
        String[] segs = r.path.split("/");
        Route best = null;
        Map<String, String> bestParams = null;
        for (Route route : routes) {
            if (!route.method.equals(r.method) || route.segs.length != segs.length) continue;
            Map<String, String> found = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                String s = route.segs[i];
                if (s.startsWith("{")) found.put(s.substring(1, s.length() - 1), decode(segs[i]));
                else ok = s.equals(segs[i]);
            }
            if (ok && (best == null || found.size() < bestParams.size())) {
                best = route;
                bestParams = found;
            }
        }
        if (best == null) return null;
        r.params.putAll(bestParams);
        return best.h;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void query(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.putIfAbsent(decode(pair), "");
            else into.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    /** Form, JSON (also when sent as text/plain) and multipart/form-data bodies. */
    private static void body(HttpExchange ex, Req r) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        if (raw.length == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(raw, type, r);
            return;
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            query(text, r.params);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private static void multipart(byte[] raw, String type, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) throw new Store.ApiError(400, "multipart tanpa boundary");
        // ISO-8859-1 keeps one char per byte, so file bytes survive the string handling.
        String all = new String(raw, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
        for (String part : all.split(Pattern.quote(delim))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String disposition = "", contentType = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) disposition = line.substring(20);
                if (lower.startsWith("content-type:")) contentType = line.substring(13).trim();
            }
            Matcher n = NAME.matcher(disposition), f = FILENAME.matcher(disposition);
            if (!n.find()) continue;
            if (f.find()) {
                Store.Upload u = new Store.Upload();
                u.filename = f.group(1);
                u.contentType = contentType;
                u.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                u.size = u.bytes.length;
                r.files.put(n.group(1), u);
            } else {
                r.params.put(n.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        s.verbose = true;
        System.out.println("API    " + s.apiUrl() + "   (-Ddedriver.api.url=" + s.apiUrl() + ")");
        System.out.println("Socket " + s.socketUrl() + "   (-Ddedriver.socket.url=" + s.socketUrl() + ")");
        System.out.println("Seed a driver: curl -d name=Budi -d phone=081234567890 " + s.apiUrl() + "/stub/driver");
    }
}
