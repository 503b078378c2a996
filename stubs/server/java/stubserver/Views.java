/*
 * Part of the stand-in server (see StubServer): turns stored rows into the JSON shapes the app
 * reads (section 2 of endpoints.md), with the viewer's own like / favourite / follow flags and
 * the counts computed from the store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.id;
import static stubserver.Store.ints;
import static stubserver.Store.num;
import static stubserver.Store.str;

final class Views {

    private final Store st;

    Views(Store st) {
        this.st = st;
    }

    /** A page (skip, limit) of the rendered list. */
    static JsonArray page(Iterable<? extends JsonElement> items, StubServer.Params p) {
        JsonArray a = new JsonArray();
        int i = 0;
        for (JsonElement e : items) {
            if (i >= p.skip() && i < p.skip() + p.limit()) {
                a.add(e);
            }
            i++;
        }
        return a;
    }

    // ---- users ----

    JsonObject user(int id, int viewer) {
        JsonObject u = st.user(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(u, "name"));
        o.addProperty("avatar", str(u, "avatar"));
        o.addProperty("cover", str(u, "cover"));
        o.addProperty("gender", num(u, "gender"));
        o.addProperty("su", num(u, "su"));
        o.addProperty("follow_s", Store.has(st.follows, viewer, id) ? 1 : 0);
        o.addProperty("auth_type", num(u, "auth_type"));
        if (viewer == id) {
            o.addProperty("epwd", str(u, "epwd"));
            o.addProperty("phone", str(u, "phone"));
            o.addProperty("account", str(u, "account"));
            o.addProperty("access_token", str(u, "access_token"));
        }
        return o;
    }

    JsonArray users(List<Integer> ids, int viewer) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            if (st.user(id) != null) {
                a.add(user(id, viewer));
            }
        }
        return a;
    }

    /** The user's published content: collocations, moments and UGS sets. */
    List<JsonObject> contentOf(int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (String table : new String[]{"sets", "moment", "uset"}) {
            for (JsonObject r : st.all(table)) {
                if (num(r, "uid") == uid && num(r, "draft") == 0) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    List<JsonObject> setsOf(int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.newest("sets")) {
            if (num(r, "uid") == uid && num(r, "draft") == 0) {
                out.add(r);
            }
        }
        return out;
    }

    JsonObject stat(int uid) {
        int like = 0;
        int fav = 0;
        for (JsonObject r : contentOf(uid)) {
            like += Store.count(st.likes, id(r));
            fav += Store.count(st.favs, id(r));
        }
        JsonObject o = new JsonObject();
        o.addProperty("fans_n", Store.sources(st.follows, uid).size());
        o.addProperty("fav_n", fav);
        o.addProperty("follow_n", Store.count(st.follows, uid));
        o.addProperty("like_n", like);
        o.addProperty("points_n", num(st.user(uid), "points_n"));
        o.addProperty("sets_n", setsOf(uid).size());
        o.addProperty("visit_n", num(st.user(uid), "visit_n"));
        return o;
    }

    // ---- shared parts ----

    JsonObject like(int id, int viewer) {
        return flag(Store.count(st.likes, id), Store.has(st.likes, id, viewer));
    }

    JsonObject fav(int id, int viewer) {
        return flag(Store.count(st.favs, id), Store.has(st.favs, id, viewer));
    }

    private static JsonObject flag(int n, boolean s) {
        JsonObject o = new JsonObject();
        o.addProperty("n", n);
        o.addProperty("s", s ? 1 : 0);
        return o;
    }

    /** The comments on one content item, newest first. */
    List<JsonObject> commentsOn(int id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.newest("comment")) {
            if (num(c, "cid") == id) {
                out.add(c);
            }
        }
        return out;
    }

    /** The comment summary {num, list} with the latest three comments. */
    JsonObject commentSummary(int id) {
        List<JsonObject> all = commentsOn(id);
        JsonArray list = new JsonArray();
        for (int i = 0; i < all.size() && i < 3; i++) {
            JsonObject c = all.get(i);
            JsonObject b = new JsonObject();
            b.add("user", user(num(c, "uid"), 0));
            b.add("text", c.get("text"));
            b.add("at", c.get("at"));
            list.add(b);
        }
        JsonObject o = new JsonObject();
        o.addProperty("num", all.size());
        o.addProperty("n", all.size());
        o.add("list", list);
        return o;
    }

    JsonObject comment(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("user", user(num(c, "uid"), 0));
        o.add("time", c.get("time"));
        o.add("text", c.get("text"));
        o.add("at", c.get("at"));
        return o;
    }

    JsonObject tag(int id) {
        return named("tag", id);
    }

    JsonArray tags(JsonObject row, String field) {
        JsonArray a = new JsonArray();
        for (int id : ints(row, field)) {
            if (st.get("tag", id) != null) {
                a.add(tag(id));
            }
        }
        return a;
    }

    JsonObject brand(int id) {
        return named("brand", id);
    }

    /** A tag or a brand: {id, name, pic}, with an empty id when the row is unknown. */
    private JsonObject named(String kind, int id) {
        JsonObject row = st.get(kind, id);
        JsonObject o = new JsonObject();
        o.addProperty("id", row == null ? "" : String.valueOf(id));
        o.addProperty("name", str(row, "name"));
        o.addProperty("pic", str(row, "pic"));
        return o;
    }

    // ---- content ----

    /** A goods item (Sku / NewGoods). */
    JsonObject sku(JsonObject r, int viewer) {
        int id = id(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("name", r.get("name"));
        o.add("pic", r.get("pic"));
        o.add("price", r.get("price"));
        o.addProperty("url", st.link(str(r, "url")));
        o.addProperty("code", str(r, "code"));
        o.add("brand", brand(num(r, "brand")));
        JsonObject baichuan = new JsonObject();
        baichuan.addProperty("id", str(r, "baichuan"));
        o.add("baichuan", baichuan);
        JsonObject color = st.get("color", num(r, "color"));
        o.add("color", color == null ? new JsonObject() : color);
        o.add("fav", fav(id, viewer));
        o.add("like", like(id, viewer));
        o.addProperty("full", 0);
        o.addProperty("ratio", "1");
        o.addProperty("t", 0);
        int used = 0;
        for (JsonObject s : st.all("sets")) {
            if (num(s, "draft") == 0 && ints(s, "sku").contains(id)) {
                used++;
            }
        }
        o.addProperty("use_n", used);
        return o;
    }

    JsonArray skus(List<Integer> ids, int viewer) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            JsonObject r = st.get("sku", id);
            if (r != null) {
                a.add(sku(r, viewer));
            }
        }
        return a;
    }

    /** A collocation (Collocation / Sets); drafts and template work also carry "template". */
    JsonObject sets(JsonObject r, int viewer) {
        int id = id(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("pic", str(r, "pic"));
        o.addProperty("desc", str(r, "title"));
        o.addProperty("title", str(r, "title"));
        o.add("time", r.get("time"));
        o.addProperty("ptime", num(r, "time"));
        o.addProperty("create_t", num(r, "create_t"));
        o.addProperty("visit_n", num(r, "visit_n"));
        o.add("user", user(num(r, "uid"), viewer));
        o.add("like", like(id, viewer));
        o.add("fav", fav(id, viewer));
        o.add("comment", commentSummary(id));
        o.add("tags", tags(r, "tags"));
        o.add("at", new JsonArray());
        if (r.has("tmpl")) {
            o.add("template", template(st.get("template", num(r, "tmpl")), r));
        }
        return o;
    }

    /** A template, each block's "d" filled from the draft's chosen goods and materials. */
    JsonObject template(JsonObject t, JsonObject draft) {
        if (t == null) {
            return new JsonObject();
        }
        JsonObject o = t.deepCopy();
        for (JsonElement e : o.getAsJsonArray("blocks")) {
            JsonObject block = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("id", "");
            d.addProperty("pic", "");
            if (draft != null && draft.has("blocks")) {
                for (JsonElement c : draft.getAsJsonArray("blocks")) {
                    JsonObject chosen = c.getAsJsonObject();
                    JsonObject item = st.find(num(chosen, "id"));
                    if (str(chosen, "block").equals(str(block, "id")) && item != null) {
                        d.addProperty("id", str(chosen, "id"));
                        d.addProperty("pic", str(item, "pic"));
                    }
                }
            }
            block.add("d", d);
        }
        return o;
    }

    /** A UGS set; withSku false gives "sku":[] (the detail screen pages its goods separately). */
    JsonObject uset(JsonObject r, int viewer, boolean withSku) {
        int id = id(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(r, "name"));
        o.addProperty("desc", str(r, "desc"));
        o.addProperty("pic", str(r, "pic"));
        o.add("time", r.get("time"));
        o.addProperty("visit_n", num(r, "visit_n"));
        o.add("user", user(num(r, "uid"), viewer));
        o.add("like", like(id, viewer));
        o.add("fav", fav(id, viewer));
        o.add("comment", commentSummary(id));
        o.add("tags", tags(r, "tags"));
        o.add("sku", withSku ? skus(ints(r, "sku"), viewer) : new JsonArray());
        return o;
    }

    /** A moment, its pictures' goods and brand tags resolved to objects. */
    JsonObject moment(JsonObject r, int viewer) {
        int id = id(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("time", r.get("time"));
        o.addProperty("visit_n", num(r, "visit_n"));
        o.addProperty("desc", str(r, "text"));
        o.addProperty("text", str(r, "text"));
        o.add("user", user(num(r, "uid"), viewer));
        o.add("like", like(id, viewer));
        o.add("fav", fav(id, viewer));
        o.add("comment", commentSummary(id));
        o.add("tags", tags(r, "tags"));
        JsonArray pics = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("pic")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject pic = new JsonObject();
            pic.addProperty("key", str(in, "key"));
            pic.addProperty("ratio", 1.0);
            JsonArray sku = new JsonArray();
            JsonArray brand = new JsonArray();
            for (JsonObject tagPos : positions(in, "sku")) {
                JsonObject item = st.get("sku", num(tagPos, "id"));
                if (item != null) {
                    JsonObject data = new JsonObject();
                    data.addProperty("id", id(item));
                    data.add("name", item.get("name"));
                    data.add("pic", item.get("pic"));
                    data.add("price", item.get("price"));
                    data.add("fav", fav(id(item), viewer));
                    sku.add(tagged(tagPos, data));
                }
            }
            for (JsonObject tagPos : positions(in, "brand")) {
                if (st.get("brand", num(tagPos, "id")) != null) {
                    brand.add(tagged(tagPos, brand(num(tagPos, "id"))));
                }
            }
            pic.add("sku", sku);
            pic.add("brand", brand);
            pics.add(pic);
        }
        o.add("pic", pics);
        return o;
    }

    private static List<JsonObject> positions(JsonObject pic, String k) {
        List<JsonObject> out = new ArrayList<>();
        if (pic.has(k) && pic.get(k).isJsonArray()) {
            for (JsonElement e : pic.getAsJsonArray(k)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject tagged(JsonObject pos, JsonObject data) {
        JsonObject t = new JsonObject();
        t.add("x", pos.get("x"));
        t.add("y", pos.get("y"));
        t.addProperty("d", num(pos, "d"));
        t.add("data", data);
        return t;
    }

    /** Collocations that carry the topic's tag (its "related collocations"), newest first. */
    List<JsonObject> topicSets(JsonObject topic) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : st.newest("sets")) {
            if (num(s, "draft") == 0 && ints(s, "tags").contains(num(topic, "tag"))) {
                out.add(s);
            }
        }
        return out;
    }

    /** A topic {t, s, d}; d also carries the keys of UserCenterSpecialD (ptime, tag_id). */
    JsonObject topic(JsonObject r, int viewer) {
        int id = id(r);
        JsonObject type = null;
        for (JsonElement e : st.list("topic_types")) {
            if (num(e.getAsJsonObject(), "id") == num(r, "type")) {
                type = e.getAsJsonObject();
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("name", str(r, "name"));
        d.addProperty("pic", str(r, "pic"));
        d.addProperty("visit_n", num(r, "visit_n"));
        d.add("time", r.get("time"));
        d.add("ptime", r.get("time"));
        d.addProperty("tag_id", num(r, "tag"));
        d.add("user", user(num(r, "user"), viewer));
        d.add("like", like(id, viewer));
        d.add("fav", fav(id, viewer));
        d.add("comment", commentSummary(id));
        d.add("tag", st.get("tag", num(r, "tag")) == null ? null : tag(num(r, "tag")));
        List<JsonObject> sets = topicSets(r);
        JsonObject rel = new JsonObject();
        rel.addProperty("sets_n", sets.size());
        rel.addProperty("sku_n", ints(r, "sku").size());
        d.add("rel", rel);
        List<Integer> firstSku = ints(r, "sku");
        d.add("sku", skus(firstSku.subList(0, Math.min(4, firstSku.size())), viewer));
        JsonArray setsArr = new JsonArray();
        for (int i = 0; i < sets.size() && i < 4; i++) {
            setsArr.add(sets(sets.get(i), viewer));
        }
        d.add("sets", setsArr);
        JsonObject o = new JsonObject();
        o.add("t", type == null ? new JsonObject() : type);
        o.addProperty("s", str(r, "s"));
        o.add("d", d);
        return o;
    }

    JsonObject banner(JsonObject r, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(r));
        o.addProperty("pic", str(r, "pic"));
        o.addProperty("name", str(r, "name"));
        o.addProperty("visit_n", num(r, "visit_n"));
        o.add("like", like(id(r), viewer));
        return o;
    }

    /** A material (MinePic). */
    JsonObject mat(JsonObject r, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(r));
        o.addProperty("name", str(r, "name"));
        o.addProperty("pic", str(r, "pic"));
        o.add("fav", fav(id(r), viewer));
        return o;
    }

    /** Any content row in its own shape. */
    JsonObject any(JsonObject r, int viewer) {
        switch (st.kind(id(r))) {
            case "topic":
                return topic(r, viewer);
            case "sets":
                return sets(r, viewer);
            case "sku":
                return sku(r, viewer);
            case "moment":
                return moment(r, viewer);
            case "uset":
                return uset(r, viewer, true);
            default:
                return mat(r, viewer);
        }
    }

    /** A feed item {t, time, user, d} (t 3, 6 or 7). */
    JsonObject feed(JsonObject r, int actor, long time, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("t", Store.TYPE.get(st.kind(id(r))));
        o.addProperty("time", time);
        o.add("user", user(actor, viewer));
        o.add("d", any(r, viewer));
        return o;
    }

    /** A page of feed items by the content's authors. */
    JsonArray feedOf(List<JsonObject> rows, StubServer.Params p) {
        JsonArray a = new JsonArray();
        for (int i = p.skip(); i < rows.size() && i < p.skip() + p.limit(); i++) {
            JsonObject r = rows.get(i);
            a.add(feed(r, num(r, "uid"), r.get("time").getAsLong(), p.viewer()));
        }
        return a;
    }
}
