/*
 * Parses one HTTP request into its path, the route after "/app/", and a map of parameters gathered
 * from the query string and then from either a urlencoded or a multipart body, with file parts
 * kept apart in files. The constructor first strips any scheme and host from an absolute target,
 * so a route is found whatever host the request named. Handlers then read values through str,
 * need, num and file.
 */
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the stand-in: path, route (the part after "/app/"), params (query, form, multipart), files. */
public class Req {
    /** A file part of a multipart body. */
    public static class Part {
        public final String fileName;
        public final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    public final String path, route;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new HashMap<>();

    Req(String target, Map<String, String> headers, byte[] body) throws UnsupportedEncodingException {
        int i = target.indexOf("://");
        if (i >= 0) target = (i = target.indexOf('/', i + 3)) < 0 ? "/" : target.substring(i);
        int q = target.indexOf('?');
        path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) form(target.substring(q + 1));
        i = path.indexOf("/app/");
        route = i < 0 ? null : path.substring(i + 5);
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8));
    }

    /** The param, or "" when absent. */
    public String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The param; a failure envelope ("missing parameter") when absent or empty. */
    public String need(String name) {
        String v = str(name);
        if (v.isEmpty()) throw new StubServer.Fail("missing parameter: " + name);
        return v;
    }

    /** The param as an int, def when absent or not a number. */
    public int num(String name, int def) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The uploaded file of that part name, or null. */
    public Part file(String name) {
        return files.get(name);
    }

    private void form(String s) throws UnsupportedEncodingException {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            params.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, sep, 0), next; at >= 0; at = next) {
            int start = at + sep.length + 2; // past the boundary and its CRLF
            next = indexOf(body, sep, start);
            if (next < 0) break;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, split + 4, next - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file == null) params.put(name, new String(data, StandardCharsets.UTF_8));
            else files.put(name, new Part(file, data));
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        i += key.length() + 3;
        return head.substring(i, head.indexOf('"', i));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
