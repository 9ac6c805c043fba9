/*
 * Stand-in for the app's backend (the API host in core/api/ApiClient.kt and the H5 pages the web
 * views open). It is not the real service: a small working replacement that keeps its state in
 * memory for one run, built from the requests it gets, plus the seed catalogues in stubs/server/seed.
 *
 * - Every API answer is the envelope BaseResult reads: {"code","msg","encode":false,"data"}.
 * - Query parameters the app appends to every call (version, platform, channel, deviceType,
 *   deviceName, sid) are read where needed and otherwise ignored. Routes that act for a user take
 *   that user from the sid; a missing or unknown sid answers 1005.
 * - SMS codes: no SMS can be sent, so api/message/sendcode makes a 6-digit code for the phone, valid
 *   for 5 minutes, and prints "[stub-server] SMS code for <phone>: <code>" on stdout, where the SMS
 *   would go. No API answer carries it; tests read it with lastSmsCode(phone).
 * - Upload secretKey = MD5(salt + time + userId), lower or upper hex, for any salt in the system
 *   property stubserver.signSalts (comma separated); by default the two salts the app's code uses.
 * - Files received are saved under dataDir/files and served back at files/...; generated
 *   placeholder art, resource zips and silent mp3s live there too.
 * - H5 pages are served at the paths the app names on its web hosts: security/..., h5/..., share/...
 *
 * Run alone: java -cp <test-classes>:<jackson jars> stubserver.StubServer PORT SEED_DIR DATA_DIR
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final String baseUrl;
    private final File filesDir;
    private final Api api;

    private StubServer(HttpServer http, File seedDir, File dataDir) throws IOException {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.filesDir = new File(dataDir, "files");
        if (!filesDir.isDirectory() && !filesDir.mkdirs()) throw new IOException("cannot create " + filesDir);
        this.api = new Api(baseUrl, seedDir, filesDir);
    }

    public static StubServer start(int port, File seedDir, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final StubServer server = new StubServer(http, seedDir, dataDir);
        http.createContext("/", ex -> server.handle(ex));
        http.setExecutor(server.executor);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The code last issued to this phone by sendcode, or null. For tests: no SMS is sent. */
    public String lastSmsCode(String phone) {
        return api.lastSmsCode(phone);
    }

    /** The device last registered under this uuid by report/device/add, or null. For tests. */
    public com.fasterxml.jackson.databind.JsonNode device(String uuid) {
        return api.device(uuid);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed");
        File data = new File(args.length > 2 ? args[2] : "target/stub-server-data");
        StubServer server = start(port, seed, data);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            while (path.startsWith("/")) path = path.substring(1);
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            String lower = path.toLowerCase();
            if (lower.startsWith("files/")) {
                serveFile(ex, urlDecode(path.substring(6)));
            } else if (lower.startsWith("upload/section/")) {
                String[] seg = path.substring(15).split("/");
                JsonNode data = api.sectionUpload(urlDecode(seg[0]), seg.length > 1 ? seg[1] : null,
                        query.get("sign"), ex.getRequestHeaders().getFirst("Range"), readAll(ex.getRequestBody()));
                sendJson(ex, data == null ? 403 : 200, envelope(data == null ? 1441 : 0, data == null ? "bad sign" : "success", data));
            } else if (lower.startsWith("security/") || lower.startsWith("h5/") || lower.startsWith("share/")) {
                String html = Pages.page(api, lower, query);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>Not found</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                Api.Req req = new Api.Req(method, query);
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase().startsWith("multipart/")) {
                    req.parts = parseMultipart(body, type);
                } else if (body.length > 0) {
                    try {
                        req.body = JSON.readTree(body);
                    } catch (IOException e) {
                        req.body = null;
                    }
                }
                if (req.body == null) req.body = JSON.createObjectNode();
                Api.Result r = api.call(lower, req);
                if (r == null) {
                    sendJson(ex, 404, envelope(404, "no route " + path, null));
                } else {
                    sendJson(ex, 200, envelope(r.code, r.msg, r.data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private static ObjectNode envelope(int code, String msg, Object data) {
        ObjectNode env = JSON.createObjectNode();
        env.put("code", code);
        env.put("msg", msg);
        env.put("encode", false);
        env.set("data", data == null ? null : JSON.valueToTree(data));
        return env;
    }

    private static void sendJson(HttpExchange ex, int status, JsonNode node) throws IOException {
        send(ex, status, "application/json; charset=utf-8", JSON.writeValueAsBytes(node));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** GET (or HEAD) of a stored file, with "Range: bytes=N-" / "bytes=N-M" answered by 206. */
    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File f = new File(filesDir, rel);
        if (rel.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long len = f.length();
        long from = 0;
        long to = len - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ft = range.substring(6).split("-", -1);
            from = ft[0].isEmpty() ? 0 : Long.parseLong(ft[0].trim());
            if (ft.length > 1 && !ft[1].trim().isEmpty()) to = Math.min(len - 1, Long.parseLong(ft[1].trim()));
            if (from >= len && len > 0) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        long count = Math.max(0, to - from + 1);
        ex.getResponseHeaders().set("Content-Type", Api.contentType(f.getName()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || count == 0 ? -1 : count);
        if (head || count == 0) return;
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[65536];
            long left = count;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    // ---- parsing

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = urlDecode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : urlDecode(pair.substring(eq + 1));
            if (!k.isEmpty() && !q.containsKey(k)) q.put(k, v);
        }
        return q;
    }

    static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static byte[] readFile(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            return readAll(in);
        }
    }

    /** multipart/form-data: each part's name, file name (null for plain fields) and bytes, in order. */
    static List<Api.Part> parseMultipart(byte[] body, String contentType) {
        List<Api.Part> parts = new ArrayList<>();
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return parts;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Api.Part part = new Api.Part();
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.fileName = headerParam(line, "filename");
                } else if (line.toLowerCase().startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, part.data, 0, part.data.length);
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
