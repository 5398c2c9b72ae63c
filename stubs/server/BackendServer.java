/*
 * BackendServer: a local, in-memory stand-in for the app's real backends, which can't be reached
 * (http://backend.example/api/... used by studio.solnelix.utils.AppBackendClient, and
 * http://push.backend.example/Api/save_token used by studio.solnelix.MyFirebaseInstanceIDService).
 * For tests and manual runs only; it is not part of the app.
 *
 * It is meant to be used as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>),
 * so clients send absolute-form request lines ("POST http://backend.example/api/x HTTP/1.1") and
 * no URL in the app changes. Requests are routed on the URI path only; both hosts share handlers.
 * Content comes from stubs/server/data.json (override: -Dbackend.data=<path>), media from the
 * "files" directory beside it (override: -Dbackend.files=<dir>). Every API call's fields (query
 * string + multipart or url-encoded body) are recorded, readable with records(call).
 *
 * Run: javac -d /tmp/srv stubs/server/*.java && java -cp /tmp/srv server.BackendServer [port]
 * Plain JDK only (com.sun.net.httpserver + a tiny JSON reader/writer below).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    /** Server-side update time of each Category/Collection item in data.json; never sent out. */
    static final String UPDATED = "updated_at";
    /** Fields a call must have (non-empty) to answer {"success":true}. */
    static final Map<String, List<String>> REQUIRED = Map.of(
            "new_install", List.of("package_name"),
            "referrer_from_user", List.of("package_name", "install_referrer"),
            "content_from_user", List.of("package_name", "email"),
            "save_token", List.of("package_name", "token"));
    static final List<String> READS = List.of("get_app_data", "total_new_contents",
            "get_category_sort_order", "get_upvote_downvote_count", "get_app_settings");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Object> data;
    private final Path files;
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        Path dataFile = Paths.get(System.getProperty("backend.data", "stubs/server/data.json"));
        data = Json.object(Json.parse(Files.readString(dataFile, StandardCharsets.UTF_8)));
        Path parent = dataFile.toAbsolutePath().getParent();
        files = Paths.get(System.getProperty("backend.files", parent.resolve("files").toString()));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Fields of each request made so far to a call ("new_install", "save_token", "get_app_data", ...), oldest first. */
    public List<Map<String, String>> records(String call) {
        return Collections.unmodifiableList(new ArrayList<>(records.getOrDefault(call, List.of())));
    }

    public void clearRecords() { records.clear(); }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.port());
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path == null ? "" : path.toLowerCase();
            if (lower.startsWith("/files/")) { serveFile(ex, path.substring(7)); return; }
            String call = lower.startsWith("/api/") ? path.substring(5) : "";
            if (!REQUIRED.containsKey(call) && !READS.contains(call)) { send(ex, 404, "text/plain", "Not found".getBytes()); return; }
            Map<String, String> f = fields(ex);
            records.computeIfAbsent(call, k -> new CopyOnWriteArrayList<>()).add(Collections.unmodifiableMap(f));
            Object answer = REQUIRED.containsKey(call) ? Map.of("success", REQUIRED.get(call).stream()
                    .allMatch(k -> !f.getOrDefault(k, "").isEmpty())) : read(call, f);
            send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) { // a bug here should show, not just drop the connection
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object read(String call, Map<String, String> f) {
        String since = f.getOrDefault("app_data_date_time", "");
        List<Map<String, Object>> cats = items("Category"), cols = items("Collection");
        Map<String, Object> out = new LinkedHashMap<>();
        switch (call) {
            case "get_app_data": {
                out.put("success", true);
                out.put("Category", newer(cats, since));
                out.put("Collection", newer(cols, since));
                String newest = "";
                for (Map<String, Object> i : concat(cats, cols)) newest = max(newest, str(i.get(UPDATED)));
                out.put("app_data_date_time", newest);
                return out;
            }
            case "total_new_contents":
                out.put("success", true);
                out.put("message", String.valueOf(newer(concat(cats, cols), since).size()));
                return out;
            case "get_category_sort_order":
                out.put("success", true);
                out.put("Category", pick(cats, "id", "sort_weight"));
                return out;
            case "get_upvote_downvote_count":
                out.put("success", true);
                out.put("Collection", pick(cols, "id", "total_up_vote", "total_down_vote"));
                return out;
            default: // get_app_settings
                out.put("message", data.getOrDefault("message", List.of()));
                out.put("app_settings", data.getOrDefault("app_settings", List.of()));
                return out;
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> items(String key) {
        return (List<Map<String, Object>>) data.getOrDefault(key, List.of());
    }

    /** Items updated after {@code since} (all when empty), without the server-only update time. */
    private static List<Map<String, Object>> newer(List<Map<String, Object>> items, String since) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : items) {
            if (since.isEmpty() || str(i.get(UPDATED)).compareTo(since) > 0) {
                Map<String, Object> copy = new LinkedHashMap<>(i);
                copy.remove(UPDATED);
                out.add(copy);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> pick(List<Map<String, Object>> items, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : items) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : keys) m.put(k, i.get(k));
            out.add(m);
        }
        return out;
    }

    private static <T> List<T> concat(List<T> a, List<T> b) { List<T> l = new ArrayList<>(a); l.addAll(b); return l; }
    private static String max(String a, String b) { return a.compareTo(b) >= 0 ? a : b; }
    private static String str(Object o) { return o == null ? "" : o.toString(); }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path p = files.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || !p.startsWith(files.normalize()) || !Files.isRegularFile(p)) {
            send(ex, 404, "text/plain", "Not found".getBytes());
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif",
                "mp3", "audio/mpeg", "ogg", "audio/ogg", "mp4", "video/mp4", "html", "text/html; charset=utf-8",
                "json", "application/json; charset=utf-8", "txt", "text/plain; charset=utf-8")
                .getOrDefault(ext, "application/octet-stream");
        send(ex, 200, type, Files.readAllBytes(p));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // ---------------------------------------------------------------- form parsing

    /** Query-string fields, then body fields (multipart/form-data or x-www-form-urlencoded). */
    static Map<String, String> fields(HttpExchange ex) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        urlEncoded(ex.getRequestURI().getRawQuery(), f);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && b.find()) multipart(body, b.group(1), f);
        else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) urlEncoded(new String(body, StandardCharsets.UTF_8), f);
        return f;
    }

    static void urlEncoded(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits on the boundary in ISO-8859-1 (one char per byte), then decodes names and values as UTF-8. */
    static void multipart(byte[] body, String boundary, Map<String, String> f) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"");
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue; // preamble or the closing "--"
            Matcher m = name.matcher(part.substring(0, split));
            if (!m.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            f.put(utf8(m.group(1)).replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r"), utf8(value));
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- JSON

    /** Minimal JSON: objects -> LinkedHashMap, arrays -> ArrayList, integers -> Long, other numbers -> Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            if (j.skip() < text.length()) throw j.error("trailing data");
            return v;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(Object o) {
            if (!(o instanceof Map)) throw new IllegalArgumentException("JSON object expected");
            return (Map<String, Object>) o;
        }

        private int skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; return i; }

        private IllegalArgumentException error(String what) { return new IllegalArgumentException("JSON: " + what + " at " + i); }

        private void expect(char c) { if (skip() >= s.length() || s.charAt(i) != c) throw error("'" + c + "' expected"); i++; }

        private Object value() {
            if (skip() >= s.length()) throw error("value expected");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (skip() < s.length() && s.charAt(i) == '}') { i++; return m; }
                do { skip(); String k = string(); expect(':'); m.put(k, value()); } while (more('}'));
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (skip() < s.length() && s.charAt(i) == ']') { i++; return l; }
                do l.add(value()); while (more(']'));
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error("unexpected '" + c + "'");
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        /** After an element: true on ',', false on the closing bracket. */
        private boolean more(char close) {
            if (skip() < s.length() && s.charAt(i) == ',') { i++; return true; }
            expect(close);
            return false;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw error("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e); // " \ /
                }
            }
        }

        static String write(Object o) { StringBuilder b = new StringBuilder(); write(o, b); return b.toString(); }

        private static void write(Object o, StringBuilder b) {
            if (o == null || o instanceof Boolean || o instanceof Number) { b.append(o); return; }
            if (o instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(sep); sep = ",";
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
                return;
            }
            if (o instanceof Iterable) {
                b.append('[');
                String sep = "";
                for (Object v : (Iterable<?>) o) { b.append(sep); sep = ","; write(v, b); }
                b.append(']');
                return;
            }
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c == '\r') b.append("\\r");
                else if (c == '\t') b.append("\\t");
                else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
