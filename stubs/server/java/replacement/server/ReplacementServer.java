// Replacement for the app's back ends (not the real service): one small HTTP server on the JDK's
// HttpServer that answers every path the app names. The app reaches it through the system property
// "xsyx.server" (GlobleVar.host keeps the path and swaps scheme and host), so routing is by path.
package replacement.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReplacementServer {

    /** One request: its path, its parameters (query, form, multipart text, path pairs) and files. */
    static final class Req {
        String method, path, action = "";
        final Map<String, String> p = new LinkedHashMap<>();
        final List<String> args = new ArrayList<>();
        final List<byte[]> files = new ArrayList<>();
        byte[] body = new byte[0];
        Store.User user;
        /** Sent by the newer tree's client (OkHttp asks for gzip; the old tree's Volley does not). */
        boolean newClient;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The n-th path argument after the action, as a number. */
        int arg(int n, int def) {
            try {
                return Integer.parseInt(args.get(n));
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    /** A non-JSON answer. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body>" + body + "</body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final ServerSocket front;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final ContentApi content;
    private final UserApi userApi;
    private final ForumApi forumApi;

    private ReplacementServer(int port) throws IOException {
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store = new Store("http://127.0.0.1:" + front.getLocalPort());
        content = new ContentApi(store);
        userApi = new UserApi(store);
        forumApi = new ForumApi(store);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer(port);
        server.http.start();
        server.pool.execute(server::accept);
        return server;
    }

    public int port() {
        return front.getLocalPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;", the value for the system property "xsyx.server". */
    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- front door: the JDK's HttpServer answers 400 to request lines with raw UTF-8 or spaces,
    // which some app URLs carry (comment text in a path), so each connection's request line is
    // percent-encoded here and passed to the HttpServer on an inner port, one request a connection.

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket back = new Socket("127.0.0.1", http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            int ends = 0;
            while (ends < 4 && (b = in.read()) >= 0 && head.size() < 65536) {
                head.write(b);
                ends = b == '\r' || b == '\n' ? ends + 1 : 0;
            }
            if (head.size() == 0) {
                return;
            }
            OutputStream toBack = back.getOutputStream();
            toBack.write(fixHead(new String(head.toByteArray(), StandardCharsets.ISO_8859_1)));
            toBack.flush();
            pool.execute(() -> {
                try {
                    in.transferTo(toBack);
                } catch (IOException ignored) {
                    // the answer is complete and the sockets are closed
                }
            });
            back.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static byte[] fixHead(String head) {
        String[] lines = head.split("\r\n", -1);
        String line = lines[0];
        int a = line.indexOf(' ');
        int z = line.lastIndexOf(' ');
        StringBuilder out = new StringBuilder();
        if (a > 0 && z > a) {
            out.append(line, 0, a + 1);
            for (char ch : line.substring(a + 1, z).toCharArray()) {
                out.append(ch > 0x7F || " \"<>\\^`{|}".indexOf(ch) >= 0 ? String.format("%%%02X", (int) ch) : String.valueOf(ch));
            }
            out.append(line.substring(z));
        } else {
            out.append(line);
        }
        out.append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].isEmpty() && !lines[i].toLowerCase().startsWith("connection:")) {
                out.append(lines[i]).append("\r\n");
            }
        }
        return out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- test hooks: balances change only here, never through HTTP

    /** Sets the coins ("小叮当", user_info.money) of a user. */
    public void setBalance(String uid, int money) {
        synchronized (store) {
            need(uid).money = money;
        }
    }

    public int balance(String uid) {
        synchronized (store) {
            return need(uid).money;
        }
    }

    /** Sets the points (积分, user_info.jinbi) of a user. */
    public void setPoints(String uid, int jinbi) {
        synchronized (store) {
            need(uid).jinbi = jinbi;
        }
    }

    /** Sets the flowers in a user's wallet (user_info data.userWallet.flowerNum). */
    public void setFlowers(String uid, int flowers) {
        synchronized (store) {
            need(uid).flowers = flowers;
        }
    }

    /** Makes a user a VIP ("1") or not ("0"), as a paid VIP plan would. */
    public void setVip(String uid, boolean vip) {
        synchronized (store) {
            need(uid).isvip = vip ? "1" : "0";
        }
    }

    /** The eventIds the SDK collector (/event/sdk/&lt;appId&gt;) received for an appId, oldest first. */
    public List<String> sdkEvents(String appId) {
        synchronized (store) {
            List<String> ids = new ArrayList<>();
            store.sdkEvents.getOrDefault(appId, new ArrayList<>()).forEach(e -> ids.add(Store.str(e, "eventId")));
            return ids;
        }
    }

    private Store.User need(String uid) {
        Store.User u = store.user(uid);
        if (u == null) {
            throw new IllegalArgumentException("no user " + uid);
        }
        return u;
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(server.baseUrl());
    }

    // ---- routing

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = parse(ex);
            synchronized (store) {
                out = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Reply(500, "application/json; charset=utf-8",
                    Store.obj("error", 500, "msg", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
        Reply reply = out instanceof Reply ? (Reply) out
                : new Reply(200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Object route(Req r) {
        String path = r.path;
        r.user = store.userBySid(r.get("sid"));
        if (path.endsWith("/index.php")) {
            return content.api(r);
        } else if (path.startsWith("/pay/") || path.startsWith("/sdk/pay/")) {
            return content.billing(r);
        } else if (path.startsWith("/sdk/")) {
            sdkAction(r);
            Object out = userApi.handle(r);
            return out != null ? out : forumApi.handle(r);
        }
        Object out = content.other(r);
        return out != null ? out : notFound(r.path);
    }

    static Reply notFound(String what) {
        return new Reply(404, "application/json; charset=utf-8",
                Store.obj("error", 404, "msg", "not found: " + what).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /sdk/&lt;action&gt;[/&lt;arg&gt;...][/appinfo/&lt;enc&gt;]: the action and the path arguments. */
    private static void sdkAction(Req r) {
        List<String> segs = segments(r.path.substring(5));
        r.action = segs.isEmpty() ? "" : segs.remove(0);
        r.args.addAll(segs);
    }

    /** Non-empty, decoded path segments with "appinfo/&lt;x&gt;", "index.json" and stray "?" left out. */
    static List<String> segments(String raw) {
        List<String> out = new ArrayList<>();
        String[] parts = raw.split("/");
        for (int i = 0; i < parts.length; i++) {
            String s = decode(parts[i].replace("?", ""));
            if (s.equals("appinfo")) {
                i++;
            } else if (!s.isEmpty() && !s.equals("index.json")) {
                out.add(s);
            }
        }
        return out;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        r.body = ex.getRequestBody().readAllBytes();
        String encoding = ex.getRequestHeaders().getFirst("Accept-Encoding");
        r.newClient = encoding != null && encoding.contains("gzip");
        String query = ex.getRequestURI().getRawQuery();
        if (r.path.endsWith("/index.php") && query != null) {
            // s=/<action>/<k>/<v>.../appinfo/<enc>/index.json[?more]; other pairs may follow.
            int at = query.indexOf("s=");
            String s = at < 0 ? "" : query.substring(at + 2);
            int amp = s.indexOf('&');
            String rest = query.substring(0, Math.max(at, 0)) + (amp < 0 ? "" : s.substring(amp));
            s = amp < 0 ? s : s.substring(0, amp);
            int again = s.lastIndexOf("s=/");
            s = again < 0 ? s : s.substring(again + 2);
            int q = s.indexOf('?');
            if (q >= 0) {
                rest += "&" + s.substring(q + 1);
                s = s.substring(0, q);
            }
            List<String> segs = segments(s);
            segs.remove("index.php");
            r.action = segs.size() >= 2 ? segs.get(0) + "/" + segs.get(1) : String.join("/", segs);
            for (int i = 2; i + 1 < segs.size(); i += 2) {
                r.p.put(segs.get(i), segs.get(i + 1));
            }
            for (int i = 2; i < segs.size(); i++) {
                r.args.add(segs.get(i));
            }
            query = rest;
        }
        pairs(query, r.p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            multipart(r, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
        } else if (!type.contains("json") && r.body.length > 0) {
            pairs(new String(r.body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    /** k=v&amp;... into map; a value runs up to "/appinfo/" (createXiuUrl appends it after the query). */
    private static void pairs(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String v = pair.substring(eq + 1);
            int cut = v.indexOf("/appinfo/");
            into.put(decode(pair.substring(0, eq)), decode(cut < 0 ? v : v.substring(0, cut)));
        }
    }

    /** URL-decodes; raw UTF-8 bytes the server read as Latin-1 are turned back into text. */
    static String decode(String s) {
        String out;
        try {
            out = URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            out = s;
        }
        for (char c : out.toCharArray()) {
            if (c > 0xFF) {
                return out;
            }
        }
        return out.chars().anyMatch(c -> c > 0x7F)
                ? new String(out.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : out;
    }

    /** Text parts go into the parameters, file parts (imgFile, imgFile[]...) into files. */
    private static void multipart(Req r, String boundary) {
        byte[] b = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(b, delim, start);
            if (next < 0 || start >= b.length) {
                break;
            }
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int end = Math.max(headEnd + 4, next - 2);
            byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, end);
            String name = attr(head, "name");
            if (head.contains("filename=")) {
                r.files.add(data);
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
