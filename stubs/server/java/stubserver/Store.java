/*
 * Part of the stand-in server (see StubServer): the one in-memory store. Rows are JSON objects in
 * tables by kind; every row of every kind gets an id from one sequence, so a content id alone
 * names its kind (likes, favourites and comments are keyed by it). The seed data file
 * (seed.json beside the server) fills what the app's users do not create.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    /** Like / notice type of each content kind (Constant.TYPE_*). */
    static final Map<String, Integer> TYPE = new HashMap<>();

    static {
        TYPE.put("topic", 1);
        TYPE.put("sets", 3);
        TYPE.put("sku", 4);
        TYPE.put("moment", 6);
        TYPE.put("uset", 7);
        TYPE.put("mat", 9);
    }

    final JsonObject seed;
    /** "http://<host>/" as the current request addressed this server: the base of links back to it. */
    String base = "";
    private final Map<String, LinkedHashMap<Integer, JsonObject>> tables = new HashMap<>();
    private final Map<Integer, String> kindOf = new HashMap<>();
    private int nextId = 10000;
    /** content id -> (uid -> time), insertion order = oldest first. */
    final Map<Integer, LinkedHashMap<Integer, Long>> likes = new HashMap<>();
    final Map<Integer, LinkedHashMap<Integer, Long>> favs = new HashMap<>();
    /** uid -> (followed uid -> time). */
    final Map<Integer, LinkedHashMap<Integer, Long>> follows = new HashMap<>();
    /** uid -> system message ids read. */
    final Map<Integer, Set<Integer>> readSys = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
        load("users", "user");
        load("brands", "brand");
        load("colors", "color");
        load("goods", "sku");
        load("templates", "template");
        load("topics", "topic");
        load("materials", "mat");
        load("sysmsgs", "sysmsg");
        for (JsonElement root : list("categories")) {
            loadCategory(root.getAsJsonObject(), 0);
        }
        for (JsonElement g : list("tag_groups")) {
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("children")) {
                JsonObject tag = t.getAsJsonObject().deepCopy();
                tag.addProperty("group", g.getAsJsonObject().get("name").getAsString());
                put("tag", tag);
            }
        }
    }

    private void load(String key, String table) {
        for (JsonElement e : list(key)) {
            put(table, e.getAsJsonObject().deepCopy());
        }
    }

    /** A list of the seed file, empty when it has none. */
    JsonArray list(String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    private void loadCategory(JsonObject c, int parent) {
        JsonObject row = new JsonObject();
        row.add("id", c.get("id"));
        row.add("name", c.get("name"));
        row.addProperty("parent", parent);
        put("category", row);
        if (c.has("children")) {
            for (JsonElement child : c.getAsJsonArray("children")) {
                loadCategory(child.getAsJsonObject(), id(c));
            }
        }
    }

    private void put(String table, JsonObject row) {
        int id = id(row);
        if (kindOf.containsKey(id)) {
            throw new IllegalStateException("seed id used twice: " + id);
        }
        tables.computeIfAbsent(table, k -> new LinkedHashMap<>()).put(id, row);
        kindOf.put(id, table);
        nextId = Math.max(nextId, id + 1);
    }

    /** Stores a new row with a fresh id and, when it has none, the current time. */
    JsonObject add(String table, JsonObject row) {
        row.addProperty("id", nextId);
        if (!row.has("time")) {
            row.addProperty("time", now());
        }
        put(table, row);
        return row;
    }

    void remove(String table, int id) {
        if (tables.getOrDefault(table, new LinkedHashMap<>()).remove(id) != null) {
            kindOf.remove(id);
        }
    }

    JsonObject get(String table, int id) {
        return tables.getOrDefault(table, new LinkedHashMap<>()).get(id);
    }

    /** The row with this id in any table, or null. */
    JsonObject find(int id) {
        String k = kindOf.get(id);
        return k == null ? null : get(k, id);
    }

    String kind(int id) {
        return kindOf.get(id);
    }

    /** The rows of a table, oldest first. */
    List<JsonObject> all(String table) {
        return new ArrayList<>(tables.getOrDefault(table, new LinkedHashMap<>()).values());
    }

    /** The rows of a table, newest first. */
    List<JsonObject> newest(String table) {
        List<JsonObject> rows = all(table);
        Collections.reverse(rows);
        return rows;
    }

    // ---- relations: likes, favourites, follows ----

    static boolean has(Map<Integer, LinkedHashMap<Integer, Long>> rel, int a, int b) {
        return rel.containsKey(a) && rel.get(a).containsKey(b);
    }

    /** Sets or clears the edge a -> b; true when that changed something. */
    static boolean set(Map<Integer, LinkedHashMap<Integer, Long>> rel, int a, int b, boolean on) {
        LinkedHashMap<Integer, Long> m = rel.computeIfAbsent(a, k -> new LinkedHashMap<>());
        if (on == m.containsKey(b)) {
            return false;
        }
        if (on) {
            m.put(b, now());
        } else {
            m.remove(b);
        }
        return true;
    }

    static int count(Map<Integer, LinkedHashMap<Integer, Long>> rel, int a) {
        return rel.containsKey(a) ? rel.get(a).size() : 0;
    }

    /** The targets of a's edges, newest first. */
    static List<Integer> targets(Map<Integer, LinkedHashMap<Integer, Long>> rel, int a) {
        List<Integer> out = new ArrayList<>(rel.getOrDefault(a, new LinkedHashMap<>()).keySet());
        Collections.reverse(out);
        return out;
    }

    /** The sources with an edge to b, newest edge first. */
    static List<Integer> sources(Map<Integer, LinkedHashMap<Integer, Long>> rel, int b) {
        List<Integer> out = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (Map.Entry<Integer, LinkedHashMap<Integer, Long>> e : rel.entrySet()) {
            Long t = e.getValue().get(b);
            if (t != null) {
                int i = 0;
                while (i < times.size() && times.get(i) >= t) {
                    i++;
                }
                out.add(i, e.getKey());
                times.add(i, t);
            }
        }
        return out;
    }

    /** The ids a user has favourited in one kind, newest first. */
    List<JsonObject> favourites(int uid, String table) {
        List<JsonObject> out = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (Map.Entry<Integer, LinkedHashMap<Integer, Long>> e : favs.entrySet()) {
            Long t = e.getValue().get(uid);
            JsonObject row = get(table, e.getKey());
            if (t != null && row != null) {
                int i = 0;
                while (i < times.size() && times.get(i) >= t) {
                    i++;
                }
                out.add(i, row);
                times.add(i, t);
            }
        }
        return out;
    }

    // ---- users ----

    JsonObject user(int id) {
        return get("user", id);
    }

    JsonObject userBy(String field, String value, int authType) {
        for (JsonObject u : all("user")) {
            if (value.equals(str(u, field)) && num(u, "auth_type") == authType) {
                return u;
            }
        }
        return null;
    }

    /** Gives the points of a mission (seed "missions") once per user. */
    void award(int uid, int type) {
        JsonObject u = user(uid);
        if (u == null) {
            return;
        }
        for (JsonObject log : all("points")) {
            if (num(log, "uid") == uid && num(log, "type") == type) {
                return;
            }
        }
        for (JsonElement e : list("missions")) {
            JsonObject m = e.getAsJsonObject();
            if (num(m, "type") == type) {
                JsonObject log = new JsonObject();
                log.addProperty("uid", uid);
                log.addProperty("type", type);
                log.addProperty("name", str(m, "name"));
                log.addProperty("e_val", num(m, "val"));
                add("points", log);
                u.addProperty("points_n", num(u, "points_n") + num(m, "val"));
            }
        }
    }

    // ---- pictures ----

    void putFile(String key, byte[] bytes) {
        synchronized (files) {
            files.put(key, bytes);
        }
    }

    /** An uploaded picture, or a seed placeholder picture, by key; null when unknown. */
    byte[] picture(String key) {
        synchronized (files) {
            if (files.containsKey(key)) {
                return files.get(key);
            }
        }
        if (!key.matches("[A-Za-z0-9_.-]+")) {
            return null;
        }
        try (InputStream in = Store.class.getResourceAsStream("pics/" + key)) {
            return in == null ? null : StubServer.readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    // ---- row field access ----

    /** A link as stored (absolute, or relative to this server) made absolute. */
    String link(String url) {
        return url.isEmpty() || url.startsWith("http") ? url : base + url;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int id(JsonObject row) {
        return row.get("id").getAsInt();
    }

    static String str(JsonObject row, String k) {
        JsonElement e = row == null ? null : row.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject row, String k) {
        try {
            return Integer.parseInt(str(row, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<Integer> ints(JsonObject row, String k) {
        List<Integer> out = new ArrayList<>();
        if (row != null && row.has(k) && row.get(k).isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray(k)) {
                out.add(e.getAsInt());
            }
        }
        return out;
    }

    static JsonArray array(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int i : ids) {
            a.add(i);
        }
        return a;
    }

    /** True when the category id is c itself or one of its ancestors. */
    boolean inCategory(int c, int id) {
        Set<Integer> seen = new HashSet<>();
        while (c != 0 && seen.add(c)) {
            if (c == id) {
                return true;
            }
            c = num(get("category", c), "parent");
        }
        return false;
    }
}
