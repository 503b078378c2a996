/*
 * Part of the stand-in server (see StubServer): collocations, templates and drafts; goods and
 * their filters; tags and topics; materials; UGS sets; moments; the home and explore feeds;
 * search; the startup ad, share records and the version.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.StubServer.err;
import static stubserver.StubServer.ok;
import static stubserver.Store.id;
import static stubserver.Store.ints;
import static stubserver.Store.num;
import static stubserver.Store.str;

final class ContentApi {

    private final Store st;
    private final Views v;

    ContentApi(Store st) {
        this.st = st;
        // Views reads the same Store, so a row changed by a handler (a visit count, a new draft)
        // shows at once in what later renders.
        this.v = new Views(st);
    }

    /**
     * Routes are keyed by the request path; a handler's lambda reads its own Params each call, so
     * nothing here is shared between requests except the Store.
     */
    void register(Map<String, StubServer.Route> r) {
        // sets / collocations
        r.put("v1/sets/create", p -> createSets(p, false));
        r.put("v1/sets/create/quick", p -> createSets(p, true));
        r.put("v1/sets/detail", p -> detail("sets", p, row -> v.sets(row, p.viewer())));
        r.put("v1/sets/sku", this::setsSku);
        // Recommended collocations are every published one, ordered by like count rather than by
        // age.
        r.put("v1/sets/recommend", p -> ok(setsPage(byLikes(published(s -> true)), p)));
        // A tag of 0 (or none given) lists every published collocation; any other tag keeps only
        // collocations whose "tags" array holds it.
        r.put("v1/sets/list", p -> ok(setsPage(published(s -> p.num("tag", 0) == 0 || ints(s, "tags").contains(p.num("tag", 0))), p)));
        r.put("v1/sets/remove", p -> remove("sets", p));
        r.put("v1/sets/mine", this::setsMine);
        // The list belongs to p.owner(), while each item is rendered for p.viewer(), so favourite
        // and like flags are the viewer's own.
        r.put("v1/user/sets/fav", p -> ok(setsPage(st.favourites(p.owner(), "sets"), p)));
        r.put("v1/user/sets/create", p -> ok(setsPage(v.setsOf(p.owner()), p)));
        // Returns the same list as v1/user/sets/create.
        r.put("v1/user/sets/all", p -> ok(setsPage(v.setsOf(p.owner()), p)));
        r.put("v1/sets/templates", p -> ok(templates()));
        r.put("v1/sets/draft/list", this::drafts);
        r.put("v1/sets/draft/update", this::draftUpdate);
        r.put("v1/sets/draft/remove", this::draftRemove);
        r.put("v1/sets/category/all", p -> ok(sorts()));
        // sku / goods
        r.put("v1/sku/fresh/list", p -> ok(skuPage(goods(p, true), p)));
        r.put("v1/sku/list/filter", p -> ok(skuPage(goods(p, false), p)));
        // Counts the whole filtered list, not a page of it, with the same filters as
        // v1/sku/list/filter.
        r.put("v1/sku/list/filter/count", p -> ok(goods(p, false).size()));
        r.put("v1/sku/list/filter/price", this::prices);
        r.put("v1/sku/list/filter/color", p -> ok(colours(p.num("category", 0))));
        r.put("v1/sku/list/filter/brand", p -> ok(brands(p.num("category", 0), false)));
        r.put("v1/sku/brand/top", p -> ok(brands(0, true)));
        r.put("v1/sku/category/all", p -> ok(st.list("categories")));
        r.put("v1/sku/category/spec", this::categoriesByType);
        r.put("v1/sku/category", this::categoryChildren);
        // Goods detail takes its id from "sku", not "id", so it uses detailOf directly; a visit is
        // still counted as in detail().
        r.put("v1/sku/detail", p -> detailOf(st.get("sku", p.num("sku", 0)), p, row -> v.sku(row, p.viewer())));
        r.put("v1/sku/sets/list", p -> ok(setsPage(published(s -> ints(s, "sku").contains(p.num("sku", 0))), p)));
        r.put("v1/sku/page", this::skuPage);
        r.put("v2/sku/buy", this::buy);
        r.put("v1/user/sku/fav", p -> ok(skuPage(st.favourites(p.owner(), "sku"), p)));
        // Returns the same favourites list as v1/user/sku/fav.
        r.put("v1/user/sku/all", p -> ok(skuPage(st.favourites(p.owner(), "sku"), p)));
        // tags
        r.put("v1/tag/list", p -> ok(st.list("tag_groups")));
        r.put("v1/tag/hot", this::hotTags);
        // Unlike v1/sets/list, a missing tag is not read as "all": the default 0 is looked up like
        // any tag, so only rows whose tags hold 0 pass.
        r.put("v3/home/list", p -> ok(v.feedOf(content(c -> ints(c, "tags").contains(p.num("tag", 0))), p)));
        // topics
        r.put("v1/topic/fetch", p -> detailOf(st.get("topic", p.num(p.str("id").isEmpty() ? "subjectId" : "id", 0)), p,
                row -> v.topic(row, p.viewer())));
        r.put("v1/topic/detail", this::topicPage);
        r.put("v1/topic/sku", this::topicSku);
        // The topic is looked up once to test for it and again to list its collocations.
        r.put("v1/topic/sets", p -> st.get("topic", p.num("topic_id", 0)) == null ? err(-1, "专题不存在")
                : ok(setsPage(v.topicSets(st.get("topic", p.num("topic_id", 0))), p)));
        // Chosen topics come back wrapped as {"d": banner}, while the explore header below gets
        // the banners bare.
        r.put("v2/topic/choice/list", p -> ok(banners("choice", true, p.viewer())));
        r.put("v1/explore/header", p -> ok(banners("banner", false, p.viewer())));
        r.put("v2/topic/type", p -> ok(st.list("topic_types")));
        r.put("v3/topic/list", this::topics);
        r.put("v1/user/album/all", p -> ok(topicPage(st.favourites(p.owner(), "topic"), p)));
        // Returns the same list as v1/user/album/all.
        r.put("v1/user/album/fav", p -> ok(topicPage(st.favourites(p.owner(), "topic"), p)));
        // materials
        r.put("v2/mat/list", this::materials);
        r.put("v1/mat/create", this::matCreate);
        r.put("v1/mat/pic/fav/status", this::matFavStatus);
        // This route lists the owner's uploaded materials, not goods.
        r.put("v1/user/sku/create", p -> ok(matPage(ownMats(p.owner()), p)));
        // UGS sets
        r.put("v1/uset/list", p -> ok(usetPage(st.newest("uset"), p)));
        r.put("v1/uset/create", this::usetCreate);
        r.put("v1/uset/detail", p -> detail("uset", p, row -> v.uset(row, p.viewer(), false)));
        // Unlike the other lists, the goods of a UGS set are rendered in full by v.skus first and
        // paged afterwards by Views.page.
        r.put("v1/uset/sku/list", p -> st.get("uset", p.num("id", 0)) == null ? err(-1, "优集不存在")
                : ok(Views.page(v.skus(ints(st.get("uset", p.num("id", 0)), "sku"), p.viewer()), p)));
        r.put("v1/uset/fav/list", p -> ok(usetPage(st.favourites(p.owner(), "uset"), p)));
        // moments
        r.put("v1/moment/create", this::momentCreate);
        r.put("v1/moment/detail", p -> detail("moment", p, row -> v.moment(row, p.viewer())));
        r.put("v1/moment/mine", p -> ok(momentPage(owned("moment", p.owner()), p)));
        r.put("v1/moment/fav/list", p -> ok(momentPage(st.favourites(p.owner(), "moment"), p)));
        r.put("v1/moment/remove", p -> remove("moment", p));
        // feeds
        r.put("v2/home/hot", this::hot);
        r.put("v1/home/share", p -> ok(v.feedOf(content(c -> true), p)));
        // Keeps content whose author the viewer follows, per Store.has on the follows table.
        r.put("v2/home/follow/list", p -> ok(v.feedOf(content(c -> Store.has(st.follows, p.viewer(), num(c, "uid"))), p)));
        r.put("v1/explore/talent/list", this::talents);
        // search
        r.put("v1/explore/search/tag", p -> ok(search("tag", p)));
        r.put("v1/explore/search/brand", p -> ok(search("brand", p)));
        r.put("v1/explore/search/user", this::searchUsers);
        // sys
        r.put("v1/sys/startup", this::startup);
        r.put("v1/system/share", this::share);
        // The version object is sent exactly as the seed holds it.
        r.put("v1/sys/version", p -> ok(st.seed.get("version")));
    }

    // ---- shared helpers ----

    private interface Render {
        /**
         * Turns one stored row into its response object; each lambda captures the viewer it
         * renders for.
         */
        JsonObject of(JsonObject row);
    }

    /** The detail of one row: counts a visit by anyone but its owner. */
    private Object detail(String table, StubServer.Params p, Render render) {
        // The row id comes from the "id" value, 0 when absent.
        return detailOf(st.get(table, p.num("id", 0)), p, render);
    }

    private Object detailOf(JsonObject row, StubServer.Params p, Render render) {
        if (row == null) {
            return err(-1, "内容不存在");
        }
        // The visit is counted unless the viewer is the row's owner; viewer 0 always counts. The
        // count is stored on the row itself and raised before rendering, so the response already
        // shows it: a row with visit_n 4 seen by a stranger answers and keeps 5.
        if (p.viewer() == 0 || p.viewer() != UserApi.ownerOf(row)) {
            row.addProperty("visit_n", num(row, "visit_n") + 1);
        }
        return ok(render.of(row));
    }

    /** Removes one's own collocation or moment. */
    private Object remove(String table, StubServer.Params p) {
        JsonObject row = st.get(table, p.num("id", 0));
        // Drafts count as missing here; they are removed through draftRemove instead.
        if (row == null || num(row, "draft") == 1) {
            return err(-1, "内容不存在");
        }
        // Ownership is checked against the viewer, not against any uid sent with the request.
        if (num(row, "uid") != p.viewer()) {
            return err(-1, "只能删除自己发布的内容");
        }
        st.remove(table, id(row));
        return ok(1);
    }

    private JsonObject author(StubServer.Params p) {
        return st.user(p.viewer());
    }

    /**
     * Keeps the ids that exist in the table, in first-seen order and without repeats: [3, 9, 3]
     * with 9 missing gives [3].
     */
    private List<Integer> existing(List<Integer> ids, String table) {
        List<Integer> out = new ArrayList<>();
        for (int id : ids) {
            if (st.get(table, id) != null && !out.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    /** Published content (collocations, moments, UGS sets) that passes the test, newest first. */
    private List<JsonObject> content(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (String table : new String[]{"sets", "moment", "uset"}) {
            for (JsonObject r : st.all(table)) {
                if (num(r, "draft") == 0 && test.test(r)) {
                    out.add(r);
                }
            }
        }
        out.sort(Comparator.comparingInt(Store::id).reversed());
        return out;
    }

    /**
     * Keeps the store's newest-first order and skips drafts.
     */
    private List<JsonObject> owned(String table, int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.newest(table)) {
            if (num(r, "uid") == uid && num(r, "draft") == 0) {
                out.add(r);
            }
        }
        return out;
    }

    /** Most liked first, newest first among equals. */
    private List<JsonObject> byLikes(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        // Ties on like count fall back to higher id first: A (id 4, 2 likes), B (id 7, 2 likes)
        // and C (id 9, 0 likes) come out B, A, C.
        out.sort(Comparator.<JsonObject>comparingInt(r -> Store.count(st.likes, id(r))).reversed()
                .thenComparing(Comparator.comparingInt(Store::id).reversed()));
        return out;
    }

    /** A page of rows, each rendered. */
    private static JsonArray render(List<JsonObject> rows, StubServer.Params p, Render render) {
        JsonArray a = new JsonArray();
        for (JsonObject r : slice(rows, p)) {
            a.add(render.of(r));
        }
        return a;
    }

    private JsonArray setsPage(List<JsonObject> rows, StubServer.Params p) {
        return render(rows, p, r -> v.sets(r, p.viewer()));
    }

    private JsonArray skuPage(List<JsonObject> rows, StubServer.Params p) {
        return render(rows, p, r -> v.sku(r, p.viewer()));
    }

    private JsonArray usetPage(List<JsonObject> rows, StubServer.Params p) {
        return render(rows, p, r -> v.uset(r, p.viewer(), true));
    }

    private JsonArray momentPage(List<JsonObject> rows, StubServer.Params p) {
        return render(rows, p, r -> v.moment(r, p.viewer()));
    }

    private JsonArray topicPage(List<JsonObject> rows, StubServer.Params p) {
        return render(rows, p, r -> v.topic(r, p.viewer()));
    }

    private JsonArray matPage(List<JsonObject> rows, StubServer.Params p) {
        return render(rows, p, r -> v.mat(r, p.viewer()));
    }

    private static List<JsonObject> slice(List<JsonObject> rows, StubServer.Params p) {
        // Both ends are clamped to the list size, so a page past the end is empty rather than an
        // error: with 25 rows, skip 20 and limit 10 give rows 20 to 24, and skip 30 gives none.
        return rows.subList(Math.min(p.skip(), rows.size()), Math.min(p.skip() + p.limit(), rows.size()));
    }

    // ---- sets / collocations ----

    /** Published collocations that pass the test, newest first. */
    private List<JsonObject> published(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : st.newest("sets")) {
            if (num(s, "draft") == 0 && test.test(s)) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * A template is required only for a quick create; an ordinary create ignores "tmpl". Unknown
     * tag, goods and material ids are dropped rather than rejected.
     */
    private Object createSets(StubServer.Params p, boolean quick) {
        JsonObject u = author(p);
        JsonObject tmpl = st.get("template", p.num("tmpl", 0));
        if (u == null) {
            return err(-1, "请先登录");
        }
        if (p.str("pic").isEmpty()) {
            return err(-1, "图片不能为空");
        }
        if (quick && tmpl == null) {
            return err(-1, "模板不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", id(u));
        row.addProperty("title", p.str("title"));
        row.addProperty("pic", p.str("pic"));
        row.add("tags", Store.array(existing(p.ids("tags"), "tag")));
        row.add("sku", Store.array(existing(p.ids("sku"), "sku")));
        row.add("mat", Store.array(existing(p.ids("mat"), "mat")));
        // create_t marks how the collocation was made: 1 for quick (from a template), 0 otherwise.
        row.addProperty("create_t", quick ? 1 : 0);
        if (quick) {
            row.addProperty("tmpl", id(tmpl));
            // Finishing a quick collocation deletes this author's drafts on the same template, so
            // the published row takes the draft's place.
            for (JsonObject d : st.all("sets")) {
                if (num(d, "draft") == 1 && num(d, "uid") == id(u) && num(d, "tmpl") == id(tmpl)) {
                    st.remove("sets", id(d));
                }
            }
        }
        st.add("sets", row);
        // The author is credited through st.award once the row is stored.
        st.award(id(u), 6);
        return ok(v.sets(row, id(u)));
    }

    /** The collocation's goods (first page only) and related goods and collocations. */
    private Object setsSku(StubServer.Params p) {
        // The collocation id comes from the "sets" value.
        JsonObject sets = st.get("sets", p.num("sets", 0));
        if (sets == null) {
            return err(-1, "搭配不存在");
        }
        List<Integer> own = ints(sets, "sku");
        // The categories of the collocation's own goods, used below to pick related goods.
        Set<Integer> cats = new LinkedHashSet<>();
        for (int id : own) {
            cats.add(num(st.get("sku", id), "category"));
        }
        List<JsonObject> join = new ArrayList<>();
        // Another published collocation is related when it shares any goods or any tag with this
        // one; the reference test leaves this collocation itself out.
        for (JsonObject other : published(s -> s != sets)) {
            boolean related = false;
            for (int id : ints(other, "sku")) {
                related |= own.contains(id);
            }
            for (int id : ints(other, "tags")) {
                related |= ints(sets, "tags").contains(id);
            }
            if (related) {
                join.add(joinItem(1, v.sets(other, p.viewer())));
            }
        }
        // Related goods are those in any of the same categories that the collocation does not
        // already hold. They follow the related collocations in "join", and the two kinds are
        // paged together.
        for (JsonObject g : st.all("sku")) {
            if (!own.contains(id(g)) && cats.contains(num(g, "category"))) {
                join.add(joinItem(0, v.sku(g, p.viewer())));
            }
        }
        JsonObject data = new JsonObject();
        // The collocation's own goods are sent only with the first page (skip 0), so later pages
        // do not repeat them.
        data.add("sku", p.skip() == 0 ? v.skus(own, p.viewer()) : new JsonArray());
        data.add("join", Views.page(join, p));
        return ok(data);
    }

    private static JsonObject joinItem(int t, JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("t", t);
        o.add("d", d);
        return o;
    }

    /** The viewer's favourite goods (t 0) and own materials (t 1), newest first. */
    private Object setsMine(StubServer.Params p) {
        // Favourite goods come first, then the owner's own materials, and the two are paged
        // together.
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : st.favourites(p.owner(), "sku")) {
            items.add(mineItem(0, g, p.viewer()));
        }
        for (JsonObject m : ownMats(p.owner())) {
            items.add(mineItem(1, m, p.viewer()));
        }
        return ok(Views.page(items, p));
    }

    private JsonObject mineItem(int t, JsonObject row, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("t", t);
        o.addProperty("id", id(row));
        o.addProperty("pic", str(row, "pic"));
        // Favourite status is looked up by row id for the viewer.
        o.add("fav", v.fav(id(row), viewer));
        return o;
    }

    private JsonArray templates() {
        JsonArray a = new JsonArray();
        for (JsonObject t : st.all("template")) {
            a.add(v.template(t, null));
        }
        return a;
    }

    /**
     * Lists only the owner's drafts, each reduced to its id and picture.
     */
    private Object drafts(StubServer.Params p) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject d : st.newest("sets")) {
            if (num(d, "draft") == 1 && num(d, "uid") == p.owner()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id(d));
                o.addProperty("pic", str(d, "pic"));
                items.add(o);
            }
        }
        return ok(Views.page(items, p));
    }

    /** Saves a template draft: id 0 is new; sku and mat are JSON [{"id","block"}]. */
    private Object draftUpdate(StubServer.Params p) {
        JsonObject u = author(p);
        JsonObject tmpl = st.get("template", p.num("tmpl", 0));
        if (u == null) {
            return err(-1, "请先登录");
        }
        if (tmpl == null) {
            return err(-1, "模板不存在");
        }
        // An id of 0 starts a new row; any other id must name an existing row.
        JsonObject row = p.num("id", 0) == 0 ? new JsonObject() : st.get("sets", p.num("id", 0));
        // A new row has no uid yet and passes; an existing row must be a draft (draft 1) of this
        // author, so a published collocation or another user's draft reports "not found".
        if (row == null || (row.has("uid") && (num(row, "draft") != 1 || num(row, "uid") != id(u)))) {
            return err(-1, "草稿不存在");
        }
        JsonArray blocks = new JsonArray();
        try {
            // Chosen goods are read before chosen materials into one "blocks" array, and an entry
            // is kept only when its id exists in the matching table.
            for (String k : new String[]{"sku", "mat"}) {
                if (!p.str(k).isEmpty()) {
                    for (JsonElement e : new JsonParser().parse(p.str(k)).getAsJsonArray()) {
                        JsonObject chosen = e.getAsJsonObject();
                        if (st.get(k, num(chosen, "id")) != null) {
                            blocks.add(chosen);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            return err(-1, "草稿内容格式错误");
        }
        // These fields overwrite the draft's, so each save replaces the blocks wholesale rather
        // than adding to them.
        row.addProperty("uid", id(u));
        row.addProperty("draft", 1);
        row.addProperty("pic", p.str("pic"));
        row.addProperty("tmpl", id(tmpl));
        row.add("blocks", blocks);
        row.addProperty("time", Store.now());
        // Only a new row, which has no id yet, is added; st.add is relied on to give it the id
        // read just below. An existing draft is edited in place.
        if (!row.has("id")) {
            st.add("sets", row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id(row));
        o.addProperty("pic", str(row, "pic"));
        return ok(o);
    }

    private Object draftRemove(StubServer.Params p) {
        JsonObject d = st.get("sets", p.num("id", 0));
        // Only a draft of the viewer can be removed; a published collocation or a missing id
        // reports "draft not found".
        if (d == null || num(d, "draft") != 1 || num(d, "uid") != p.viewer()) {
            return err(-1, "草稿不存在");
        }
        st.remove("sets", id(d));
        return ok(1);
    }

    /** The free-create pickers: the material lists, then one group of goods categories per root. */
    private JsonArray sorts() {
        // The seed's list is copied first so that the groups added below do not change the stored
        // "sorts".
        JsonArray a = st.list("sorts").deepCopy();
        for (JsonElement e : st.list("categories")) {
            JsonObject root = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement c : root.getAsJsonArray("children")) {
                JsonObject item = new JsonObject();
                // Category ids are sent as strings, each item with the same fixed icon.
                item.addProperty("id", str(c.getAsJsonObject(), "id"));
                item.addProperty("name", str(c.getAsJsonObject(), "name"));
                item.addProperty("ico", "ico_goods.png");
                list.add(item);
            }
            JsonObject group = new JsonObject();
            group.addProperty("name", str(root, "name"));
            group.add("list", list);
            a.add(group);
        }
        return a;
    }

    // ---- sku / goods ----

    /** Goods that pass the filters (a missing or empty filter passes all); newest first when fresh. */
    private List<JsonObject> goods(StubServer.Params p, boolean fresh) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st.all("sku")) {
            if (passes(g, p)) {
                out.add(g);
            }
        }
        if (fresh) {
            // Fresh goods are sorted by their "time" value, latest first.
            out.sort(Comparator.<JsonObject>comparingLong(g -> g.get("time").getAsLong()).reversed());
        }
        return out;
    }

    /**
     * Each of the three category values that is non-zero must contain the goods' category per
     * st.inCategory; brand and colour must match exactly when non-zero.
     */
    private boolean passes(JsonObject g, StubServer.Params p) {
        for (String k : new String[]{"category1", "category2", "category"}) {
            if (p.num(k, 0) != 0 && !st.inCategory(num(g, "category"), p.num(k, 0))) {
                return false;
            }
        }
        for (String k : new String[]{"brand", "color"}) {
            if (p.num(k, 0) != 0 && num(g, k) != p.num(k, 0)) {
                return false;
            }
        }
        // The price is stored as a string and must parse as a number. With min_price 100 and
        // max_price 200, "150.00" passes and "99.9" fails; with no bounds every price passes.
        double price = Double.parseDouble(str(g, "price"));
        return price >= p.dec("min_price", 0) && price <= p.dec("max_price", Double.MAX_VALUE);
    }

    /** Goods of a category (0 = all). */
    private List<JsonObject> inCategory(int category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st.all("sku")) {
            if (category == 0 || st.inCategory(num(g, "category"), category)) {
                out.add(g);
            }
        }
        return out;
    }

    /** The price ticks up to the first one at or above the category's dearest goods. */
    private Object prices(StubServer.Params p) {
        // With no goods in the category the maximum stays 0.
        double max = 0;
        for (JsonObject g : inCategory(p.num("category", 0))) {
            max = Math.max(max, Double.parseDouble(str(g, "price")));
        }
        JsonArray a = new JsonArray();
        for (JsonElement tick : st.list("prices")) {
            JsonObject o = new JsonObject();
            o.add("val", tick);
            a.add(o);
            // A tick is added before the test, and the loop never stops before two ticks. Ticks
            // [0, 100, 200, 500] with a dearest price of 150 give [0, 100, 200]; a maximum of 0
            // gives [0, 100]; if no tick reaches the maximum, all ticks are sent.
            if (a.size() >= 2 && tick.getAsDouble() >= max) {
                break;
            }
        }
        return ok(a);
    }

    /** The colours (or brands) that the category's goods come in; all of them when it has none. */
    private JsonArray colours(int category) {
        // Insertion order is kept, though the output follows the store's colour order.
        Set<Integer> used = new LinkedHashSet<>();
        for (JsonObject g : inCategory(category)) {
            used.add(num(g, "color"));
        }
        JsonArray a = new JsonArray();
        for (JsonObject c : st.all("color")) {
            if (used.isEmpty() || used.contains(id(c))) {
                a.add(c);
            }
        }
        return a;
    }

    /**
     * With top set the category is ignored and only brands flagged top 1 are listed; otherwise
     * brands are chosen as colours are.
     */
    private JsonArray brands(int category, boolean top) {
        Set<Integer> used = new LinkedHashSet<>();
        for (JsonObject g : inCategory(category)) {
            used.add(num(g, "brand"));
        }
        JsonArray a = new JsonArray();
        for (JsonObject b : st.all("brand")) {
            // The ternary binds looser than ||, so the false branch reads as used.isEmpty() ||
            // used.contains(id(b)).
            if (top ? num(b, "top") == 1 : used.isEmpty() || used.contains(id(b))) {
                a.add(v.brand(id(b)));
            }
        }
        return a;
    }

    /** The category roots of one type (1 women, 2 men, 3 children); all of them for another t. */
    private Object categoriesByType(StubServer.Params p) {
        JsonArray a = new JsonArray();
        for (JsonElement root : st.list("categories")) {
            if (num(root.getAsJsonObject(), "type") == p.num("t", 0)) {
                a.add(root);
            }
        }
        // When no root has the requested type (including a missing t, read as 0), the whole
        // category tree is sent.
        return ok(a.size() == 0 ? st.list("categories") : a);
    }

    private Object categoryChildren(StubServer.Params p) {
        // The id is read from "category", falling back to "id"; an unknown id sends the whole
        // tree.
        JsonObject node = findCategory(st.list("categories"), p.num("category", p.num("id", 0)));
        return ok(node == null ? st.list("categories") : node.getAsJsonArray("children"));
    }

    /**
     * Depth-first search that tests a node before its children and returns the first match.
     */
    private static JsonObject findCategory(JsonArray nodes, int id) {
        for (JsonElement e : nodes) {
            JsonObject c = e.getAsJsonObject();
            JsonObject hit = id(c) == id ? c : c.has("children") ? findCategory(c.getAsJsonArray("children"), id) : null;
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The shop page a goods url leads to. */
    private Object skuPage(StubServer.Params p) {
        JsonObject g = st.get("sku", p.num("sku", 0));
        if (g == null) {
            return "<html><body>商品不存在</body></html>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(str(g, "name")) + "</title></head><body>"
                + "<img style=\"width:100%\" src=\"" + st.link(str(g, "pic")) + "\"><h2>" + esc(str(g, "name")) + "</h2>"
                + "<p>" + esc(v.brand(num(g, "brand")).get("name").getAsString()) + " ￥" + esc(str(g, "price")) + "</p></body></html>";
    }

    /**
     * Only the goods id is checked; every listed value is recorded as the raw string sent.
     */
    private Object buy(StubServer.Params p) {
        if (st.get("sku", p.num("sku_id", 0)) == null) {
            return err(-1, "商品不存在");
        }
        JsonObject row = new JsonObject();
        for (String k : new String[]{"sku_id", "sets_id", "platform", "buid", "origin_id", "origin_type", "uid"}) {
            row.addProperty(k, p.str(k));
        }
        st.add("buy", row);
        return ok(1);
    }

    // ---- tags ----

    /** Tags by how often published content uses them, then the seed's hot ones. */
    private Object hotTags(StubServer.Params p) {
        // Each use of a tag by published content counts once, so a tag used by three rows scores
        // 3.
        List<JsonObject> tags = st.all("tag");
        Map<Integer, Integer> uses = new java.util.HashMap<>();
        for (JsonObject c : content(c -> true)) {
            for (int t : ints(c, "tags")) {
                uses.merge(t, 1, Integer::sum);
            }
        }
        // Ties on use fall back to the tag's "hot" value: tag 8 (4 uses, hot 1), tag 3 (4 uses,
        // hot 0) and tag 5 (0 uses, hot 1) come out 8, 3, 5.
        tags.sort(Comparator.<JsonObject>comparingInt(t -> uses.getOrDefault(id(t), 0)).reversed()
                .thenComparing(Comparator.<JsonObject>comparingInt(t -> num(t, "hot")).reversed()));
        JsonArray a = new JsonArray();
        // At most ten tags are sent.
        for (int i = 0; i < tags.size() && i < 10; i++) {
            a.add(v.tag(id(tags.get(i))));
        }
        return ok(a);
    }

    // ---- topics ----

    private JsonArray banners(String flag, boolean wrapped, int viewer) {
        // Topics are chosen by a flag field equal to 1, in the store's newest-first order.
        JsonArray a = new JsonArray();
        for (JsonObject t : st.newest("topic")) {
            if (num(t, flag) == 1) {
                if (wrapped) {
                    JsonObject o = new JsonObject();
                    o.add("d", v.banner(t, viewer));
                    a.add(o);
                } else {
                    a.add(v.banner(t, viewer));
                }
            }
        }
        return a;
    }

    private Object topics(StubServer.Params p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : st.newest("topic")) {
            // An empty type_id lists every topic; otherwise the topic's "type" must equal it.
            if (p.str("type_id").isEmpty() || num(t, "type") == p.num("type_id", -1)) {
                rows.add(t);
            }
        }
        return ok(topicPage(rows, p));
    }

    private Object topicSku(StubServer.Params p) {
        JsonObject t = st.get("topic", p.num("topic_id", 0));
        if (t == null) {
            return err(-1, "专题不存在");
        }
        JsonObject data = new JsonObject();
        // The topic's goods are rendered in full and paged afterwards by Views.page.
        data.add("list", Views.page(v.skus(ints(t, "sku"), p.viewer()), p));
        return ok(data);
    }

    /** The topic's web page; its links use the app's fashionmii:// scheme (an "&" follows each id). */
    private Object topicPage(StubServer.Params p) {
        JsonObject t = st.get("topic", p.num("id", 0));
        if (t == null) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>专题不存在</p></body></html>";
        }
        JsonObject author = st.user(num(t, "user"));
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(str(t, "name"))
                + "</title><style>body{font-family:sans-serif;margin:0;padding:12px;color:#333}img{width:100%}"
                + "a{color:#ff0066;text-decoration:none}.item{display:inline-block;width:48%;margin:1%;vertical-align:top}"
                + "</style></head><body>");
        h.append("<h2>").append(esc(str(t, "name"))).append("</h2><p>").append(esc(str(t, "s"))).append("</p>");
        // Ids are appended as numbers, so only the visible texts need escaping.
        h.append("<p><a href=\"fashionmii://showUser?id=").append(num(t, "user")).append("&from=topic\">")
                .append(esc(str(author, "name"))).append("</a></p>");
        // The big-image link carries the raw picture key, while the img source goes through
        // st.link.
        h.append("<a href=\"fashionmii://showBigImage/").append(str(t, "pic")).append("\"><img src=\"")
                .append(st.link(str(t, "pic"))).append("\"></a>");
        for (JsonElement para : t.has("body") ? t.getAsJsonArray("body") : new JsonArray()) {
            h.append("<p>").append(esc(para.getAsString())).append("</p>");
        }
        if (!ints(t, "sku").isEmpty()) {
            h.append("<h3>相关单品</h3>");
            for (int id : ints(t, "sku")) {
                JsonObject g = st.get("sku", id);
                // Goods ids that no longer exist are skipped.
                if (g != null) {
                    h.append("<a class=\"item\" href=\"fashionmii://showSKU?id=").append(id).append("&from=topic\"><img src=\"")
                            .append(st.link(str(g, "pic"))).append("\">").append(esc(str(g, "name")))
                            .append(" ￥").append(esc(str(g, "price"))).append("</a>");
                }
            }
        }
        List<JsonObject> sets = v.topicSets(t);
        if (!sets.isEmpty()) {
            h.append("<h3>相关搭配</h3>");
            // At most six collocations are shown.
            for (int i = 0; i < sets.size() && i < 6; i++) {
                h.append("<a class=\"item\" href=\"fashionmii://showFash?id=").append(id(sets.get(i)))
                        .append("&from=topic\"><img src=\"").append(st.link(str(sets.get(i), "pic"))).append("\"></a>");
            }
        }
        return h.append("</body></html>").toString();
    }

    private static String esc(String s) {
        // "&" is replaced first so the entities produced by the later replacements are not escaped
        // again: a<b&c becomes a&lt;b&amp;c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- materials ----

    private Object materials(StubServer.Params p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : st.all("mat")) {
            // Library materials are the rows with no uid; user uploads carry one. Category and tag
            // are compared as strings, and an empty value passes all.
            if (!m.has("uid") && (p.str("category").isEmpty() || p.str("category").equals(str(m, "category")))
                    && (p.str("tag").isEmpty() || p.str("tag").equals(str(m, "tag")))) {
                rows.add(m);
            }
        }
        return ok(matPage(rows, p));
    }

    private List<JsonObject> ownMats(int uid) {
        List<JsonObject> out = new ArrayList<>();
        // Keeps only uploads of the given user, in the store's newest-first order.
        for (JsonObject m : st.newest("mat")) {
            if (m.has("uid") && num(m, "uid") == uid) {
                out.add(m);
            }
        }
        return out;
    }

    private Object matCreate(StubServer.Params p) {
        JsonObject u = author(p);
        if (u == null) {
            return err(-1, "请先登录");
        }
        if (p.str("pic").isEmpty()) {
            return err(-1, "图片不能为空");
        }
        JsonObject m = new JsonObject();
        m.addProperty("uid", id(u));
        // Every upload gets the same fixed name.
        m.addProperty("name", "我的图片");
        m.addProperty("pic", p.str("pic"));
        st.add("mat", m);
        return ok(v.mat(m, id(u)));
    }

    private Object matFavStatus(StubServer.Params p) {
        // The first material with the same picture decides; no match answers 0.
        for (JsonObject m : st.all("mat")) {
            if (str(m, "pic").equals(p.str("pic"))) {
                // Store.has is called with the material id first and the viewer second.
                return ok(Store.has(st.favs, id(m), p.viewer()) ? 1 : 0);
            }
        }
        return ok(0);
    }

    // ---- UGS sets ----

    private Object usetCreate(StubServer.Params p) {
        JsonObject u = author(p);
        if (u == null) {
            return err(-1, "请先登录");
        }
        if (p.str("pic").isEmpty()) {
            return err(-1, "图片不能为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", id(u));
        row.addProperty("pic", p.str("pic"));
        row.addProperty("name", p.str("name"));
        row.addProperty("desc", p.str("desc"));
        // Tags are read from "tag" here, not "tags" as in createSets; unknown tag and goods ids
        // are dropped.
        row.add("tags", Store.array(existing(p.ids("tag"), "tag")));
        row.add("sku", Store.array(existing(p.ids("sku"), "sku")));
        st.add("uset", row);
        st.award(id(u), 7);
        return ok(v.uset(row, id(u), true));
    }

    // ---- moments ----

    /** pic is JSON [{"key","brand":[{x,y,d,id}],"sku":[…]}]. */
    private Object momentCreate(StubServer.Params p) {
        JsonObject u = author(p);
        if (u == null) {
            return err(-1, "请先登录");
        }
        JsonArray pics;
        try {
            // Each element must be an object with a non-empty key; anything else, or input that is
            // not a JSON array, ends in an error before a row is made.
            pics = new JsonParser().parse(p.str("pic")).getAsJsonArray();
            for (JsonElement e : pics) {
                if (str(e.getAsJsonObject(), "key").isEmpty()) {
                    return err(-1, "图片不能为空");
                }
            }
        } catch (RuntimeException e) {
            return err(-1, "图片格式错误");
        }
        // An empty array parses fine, so it is rejected separately after the loop.
        if (pics.size() == 0) {
            return err(-1, "图片不能为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", id(u));
        row.addProperty("text", p.str("text"));
        row.add("tags", Store.array(existing(p.ids("tag"), "tag")));
        // The parsed pictures, with their brand and goods markers, are stored as sent.
        row.add("pic", pics);
        st.add("moment", row);
        st.award(id(u), 5);
        return ok(v.moment(row, id(u)));
    }

    // ---- feeds ----

    /** The hot feed: most liked first; each item names its latest liker, or its author (time -1). */
    private Object hot(StubServer.Params p) {
        List<JsonObject> rows = byLikes(content(c -> true));
        JsonArray a = new JsonArray();
        for (JsonObject r : slice(rows, p)) {
            // Without likers the item names its author with time -1; otherwise the first liker
            // Store.targets gives and the time stored for that liker.
            List<Integer> likers = Store.targets(st.likes, id(r));
            if (likers.isEmpty()) {
                a.add(v.feed(r, num(r, "uid"), -1, p.viewer()));
            } else {
                a.add(v.feed(r, likers.get(0), st.likes.get(id(r)).get(likers.get(0)), p.viewer()));
            }
        }
        return ok(a);
    }

    /** Recommended users: editors first, then by likes received and collocations published. */
    private Object talents(StubServer.Params p) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : st.all("user")) {
            // The viewer is left out; users qualify as editors (su 1) or by having at least one
            // published collocation.
            if (id(u) != p.viewer() && (num(u, "su") == 1 || !v.setsOf(id(u)).isEmpty())) {
                users.add(u);
            }
        }
        // Order is editors first, then by like_n from v.stat, then by number of collocations, each
        // descending; these values are recomputed on every comparison.
        users.sort(Comparator.<JsonObject>comparingInt(u -> num(u, "su")).reversed()
                .thenComparing(Comparator.<JsonObject>comparingInt(u -> num(v.stat(id(u)), "like_n")).reversed())
                .thenComparing(Comparator.<JsonObject>comparingInt(u -> v.setsOf(id(u)).size()).reversed()));
        JsonArray a = new JsonArray();
        for (JsonObject u : slice(users, p)) {
            JsonObject o = new JsonObject();
            o.add("user", v.user(id(u), p.viewer()));
            o.add("stat", v.stat(id(u)));
            List<JsonObject> sets = v.setsOf(id(u));
            // The preview passes at most four collocations and a Params with no request values, so
            // this request's skip and limit do not cut them.
            o.add("sets", setsPage(sets.subList(0, Math.min(4, sets.size())), new StubServer.Params(new java.util.HashMap<>(), p.base)));
            a.add(o);
        }
        return ok(a);
    }

    // ---- search ----

    private JsonArray search(String table, StubServer.Params p) {
        // Matching is a case-insensitive substring test on "name"; an empty key finds nothing
        // rather than everything.
        String key = p.str("key").toLowerCase();
        List<JsonElement> hits = new ArrayList<>();
        if (!key.isEmpty()) {
            for (JsonObject r : st.all(table)) {
                if (str(r, "name").toLowerCase().contains(key)) {
                    JsonObject o = new JsonObject();
                    // Ids are sent as strings here.
                    o.addProperty("id", String.valueOf(id(r)));
                    o.addProperty("name", str(r, "name"));
                    hits.add(o);
                }
            }
        }
        return Views.page(hits, p);
    }

    private Object searchUsers(StubServer.Params p) {
        String key = p.str("key").toLowerCase();
        List<Integer> hits = new ArrayList<>();
        if (!key.isEmpty()) {
            for (JsonObject u : st.all("user")) {
                if (str(u, "name").toLowerCase().contains(key)) {
                    hits.add(id(u));
                }
            }
        }
        // Matching users are rendered in full first and paged afterwards.
        return ok(Views.page(v.users(hits, p.viewer()), p));
    }

    // ---- sys ----

    private Object startup(StubServer.Params p) {
        JsonObject ad = st.seed.getAsJsonObject("startup");
        JsonObject o = new JsonObject();
        // The picture key is sent as stored, while the URL goes through st.link.
        o.addProperty("pic", str(ad, "pic"));
        o.addProperty("url", st.link(str(ad, "url")));
        return ok(o);
    }

    private Object share(StubServer.Params p) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"uid", "t", "status"}) {
            row.addProperty(k, p.str(k));
        }
        // The shared content's id arrives as "id" and is stored as "cid"; the other values are
        // kept as the raw strings sent.
        row.addProperty("cid", p.str("id"));
        st.add("share", row);
        // Only a share with status 1 is credited, and the credit goes to the viewer, not to the
        // "uid" value sent.
        if (p.num("status", 0) == 1) {
            st.award(p.viewer(), 9);
        }
        return ok(1);
    }
}
