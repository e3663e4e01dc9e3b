/*
 * Serves every request on a loopback socket after start() has registered each area's routes,
 * answering one request per connection and then closing it. serve() reads the request line and
 * headers; for CONNECT it replies 200, wraps the socket in server-side TLS keyed from the
 * keystore, and reads the inner request instead. exchange() prefers a file from Store, then a
 * registered route handler run while holding the Store class lock (a Fail becomes a status 0
 * envelope, any other exception a 500), then the grey PNG for image paths, and otherwise a 404
 * envelope. The inFlight count and lastActive time that serve() keeps are what idleMillis()
 * reports.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The backend stand-in: a small HTTP/1.1 server on 127.0.0.1:${stub.port}. The JVM's proxy properties point every
 * host of the app at it, so requests arrive with absolute URIs (and CONNECT for https). Routes are the path part
 * after "/app/" whatever the host or prefix; each area class registers its own with {@link #on}.
 */
public class StubServer {
    /** One endpoint: computes the response (usually an envelope from ok/fail) from the request and the Store. */
    public interface Handler { Object handle(Req r) throws Exception; }

    /** Thrown by a handler (or Req.need) to answer the failure envelope with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) { super(msg); }
    }

    private static StubServer server;
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static volatile long lastActive;
    /** A 1x1 grey PNG, served for any image path that holds no stored file. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    private final Map<String, Handler> routes = new HashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private SSLSocketFactory tls;

    /** Starts the server once per JVM (class loader); later calls do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        StubServer s = new StubServer();
        AccountEndpoints.register(s);
        HomeEndpoints.register(s);
        OrderEndpoints.register(s);
        LiveEndpoints.register(s);
        MessageEndpoints.register(s);
        MineEndpoints.register(s);
        FindEndpoints.register(s);
        try {
            ServerSocket ss = new ServerSocket(Integer.getInteger("stub.port", 18321), 50, InetAddress.getByName("127.0.0.1"));
            s.pool.execute(() -> {
                while (true) {
                    try {
                        Socket c = ss.accept();
                        inFlight.incrementAndGet();
                        s.pool.execute(() -> s.serve(c));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
        server = s;
    }

    /** Registers the handler for a route such as "hwjSysMember/memberLogin". */
    public void on(String route, Handler h) {
        routes.put(route, h);
    }

    /** Milliseconds since the server last finished a connection; 0 while one is open. */
    public static long idleMillis() {
        return inFlight.get() > 0 ? 0 : System.currentTimeMillis() - lastActive;
    }

    // ---- the envelope: {"status":1,"msg":"...","data":[...]}, data always an array ----

    public static JSONObject ok(Object... rows) {
        return okMsg("success", rows);
    }

    public static JSONObject ok(List<?> rows) {
        return envelope(1, "success", rows);
    }

    public static JSONObject okMsg(String msg, Object... rows) {
        return envelope(1, msg, Arrays.asList(rows));
    }

    public static JSONObject fail(String msg) {
        return envelope(0, msg, new ArrayList<>());
    }

    private static JSONObject envelope(int status, String msg, List<?> data) {
        return obj("status", status, "msg", msg, "data", data);
    }

    /** A JSON object from key, value pairs. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** Rows of page pageNo (1-based) of pageSize rows. */
    public static <T> List<T> page(List<T> rows, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size())));
    }

    /** The page that the request's pageNo (default 1) and pageSize (default 10) ask for. */
    public static <T> List<T> page(Req r, List<T> rows) {
        return page(rows, r.num("pageNo", 1), r.num("pageSize", 10));
    }

    // ---- HTTP ----

    private void serve(Socket c) {
        try (Socket s = c) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            Map<String, String> head = readHeaders(in);
            if (line.startsWith("CONNECT ")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().flush();
                SSLSocket t = (SSLSocket) tls().createSocket(s, s.getInetAddress().getHostAddress(), s.getPort(), true);
                t.setUseClientMode(false);
                in = new BufferedInputStream(t.getInputStream());
                line = readLine(in);
                exchange(line, readHeaders(in), in, t.getOutputStream());
                t.close();
            } else {
                exchange(line, head, in, s.getOutputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lastActive = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private void exchange(String line, Map<String, String> head, InputStream in, OutputStream out) throws IOException {
        String[] rl = line.split(" ");
        Req r = new Req(rl[1], head, readBody(in, head));
        int code = 200;
        String type = "application/json;charset=utf-8";
        Object res;
        byte[] file = Store.file(r.path);
        Handler h = r.route == null ? null : routes.get(r.route);
        if (file != null) {
            res = file;
            type = URLConnection.guessContentTypeFromName(r.path);
        } else if (h != null) {
            try {
                synchronized (Store.class) {
                    res = h.handle(r);
                }
            } catch (Fail f) {
                res = fail(f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                res = fail(r.route + ": " + e);
            }
        } else if (r.path.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif)")) {
            res = PNG;
            type = "image/png";
        } else {
            code = 404;
            res = fail("no such endpoint: " + r.path);
        }
        byte[] body = res instanceof byte[] ? (byte[]) res
                : (res instanceof String ? (String) res : JSON.toJSONString(res)).getBytes(StandardCharsets.UTF_8);
        String top = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: "
                + (type == null ? "application/octet-stream" : type) + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(top.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Default providers on purpose: in Robolectric's sandbox Conscrypt comes first and SunJSSE fails to initialise. */
    private synchronized SSLSocketFactory tls() throws Exception {
        if (tls == null) {
            char[] pw = "stubpass".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.jks"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            tls = ctx.getSocketFactory();
        }
        return tls;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("connection closed");
            if (c != '\r') b.write(c);
        }
        return b.toString("UTF-8");
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new HashMap<>();
        for (String l; !(l = readLine(in)).isEmpty(); ) {
            int i = l.indexOf(':');
            if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
        }
        return h;
    }

    private static byte[] readBody(InputStream in, Map<String, String> h) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(readN(in, n));
            while (!readLine(in).isEmpty()) ;
            return b.toByteArray();
        }
        return readN(in, Integer.parseInt(h.getOrDefault("content-length", "0")));
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0, k; off < n; off += k) {
            if ((k = in.read(b, off, n - off)) < 0) throw new IOException("body cut short");
        }
        return b;
    }
}
