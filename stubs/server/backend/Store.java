package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The stand-in's data: tables of JSON rows loaded from every stubs/server/seed/*.json ({"table": [rows], ...}; rows of
 * the same table in several files concatenate), and the files uploaded to it. Rows are live: change one with put().
 * Handlers run one at a time (the server holds this class's lock around each).
 */
public class Store {
    private static final Map<String, List<JSONObject>> tables = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static int nextId;

    static {
        reset();
    }

    /** Forgets every change and upload and loads the seed again (tests call it before each test). */
    public static synchronized void reset() {
        tables.clear();
        files.clear();
        nextId = 900000;
        File[] seeds = new File(System.getProperty("stub.seed", "stubs/server/seed")).listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) throw new IllegalStateException("no seed directory stubs/server/seed");
        Arrays.sort(seeds);
        for (File f : seeds) {
            try {
                JSONObject o = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
                for (String t : o.keySet()) table(t).addAll(o.getJSONArray(t).toJavaList(JSONObject.class));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The live rows of a table (created empty when unknown). */
    public static synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows whose fields equal the given values (compared as strings): where("users", "telephone", phone). */
    public static synchronized List<JSONObject> where(String table, Object... kv) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table)) if (matches(row, kv)) out.add(row);
        return out;
    }

    /** The first row matching, or null. */
    public static synchronized JSONObject first(String table, Object... kv) {
        for (JSONObject row : table(table)) if (matches(row, kv)) return row;
        return null;
    }

    public static JSONObject byId(String table, Object id) {
        return first(table, "id", id);
    }

    /** The row of table with id; fails the request with missing when there is none. */
    public static JSONObject need(String table, Object id, String missing) {
        JSONObject row = byId(table, id);
        if (row == null) throw new StubServer.Fail(missing);
        return row;
    }

    /** Adds the row, giving it a fresh "id" (a numeric string) unless it has one; returns it. */
    public static synchronized JSONObject insert(String table, JSONObject row) {
        if (row.getString("id") == null) row.put("id", String.valueOf(++nextId));
        table(table).add(row);
        return row;
    }

    /** Sets fields of the row with that id; returns it, or null when there is none. */
    public static synchronized JSONObject update(String table, Object id, Object... kv) {
        JSONObject row = byId(table, id);
        for (int i = 0; row != null && i < kv.length; i += 2) row.put((String) kv[i], kv[i + 1]);
        return row;
    }

    /** Removes the rows matching; returns how many. */
    public static synchronized int delete(String table, Object... kv) {
        List<JSONObject> gone = where(table, kv);
        table(table).removeAll(gone);
        return gone.size();
    }

    /** Stores an uploaded file; returns the path it is served at (GET of that path on any host). */
    public static synchronized String putFile(String name, byte[] data) {
        String path = "/upload/" + (++nextId) + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, data);
        return path;
    }

    public static synchronized byte[] file(String path) {
        return files.get(path);
    }

    private static boolean matches(JSONObject row, Object[] kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = row.get(kv[i]);
            if (!Objects.equals(v == null ? null : v.toString(), kv[i + 1] == null ? null : kv[i + 1].toString())) return false;
        }
        return true;
    }
}
