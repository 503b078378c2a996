/*
 * Part of the stand-in server (see StubServer): accounts, follows, bindings and points; likes,
 * favourites and reports; comments; notices and system messages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.err;
import static stubserver.StubServer.ok;
import static stubserver.Store.id;
import static stubserver.Store.num;
import static stubserver.Store.str;

final class UserApi {

    private static final Pattern MENTION = Pattern.compile("@<(\\d+)>@");
    private final Store st;
    private final Views v;
    private final SecureRandom random = new SecureRandom();

    UserApi(Store st) {
        this.st = st;
        this.v = new Views(st);
    }

    void register(Map<String, StubServer.Route> r) {
        r.put("v1/user/signup", this::signup);
        r.put("v1/user/login", this::login);
        r.put("v1/user/pwd/reset", this::resetPassword);
        r.put("v1/sys/contact", p -> ok(v.user(id(st.list("users").get(0).getAsJsonObject()), p.viewer())));
        r.put("v1/user/info", p -> st.user(p.num("vuid", 0)) == null ? err(-1, "用户不存在") : ok(info(p)));
        r.put("v1/user/stat", p -> st.user(p.owner()) == null ? err(-1, "用户不存在") : ok(v.stat(p.owner())));
        r.put("v1/user/update/info", this::updateInfo);
        r.put("v1/user/follow", this::follow);
        r.put("v1/user/following/list", p -> ok(Views.page(v.users(Store.targets(st.follows, p.owner()), p.owner()), p)));
        r.put("v1/user/follower/list", p -> ok(Views.page(v.users(Store.sources(st.follows, p.owner()), p.owner()), p)));
        r.put("v1/user/contacts", this::contacts);
        r.put("v1/user/bind/list", p -> st.user(p.viewer()) == null ? err(-1, "请先登录") : ok(binds(st.user(p.viewer()))));
        r.put("v1/user/bind/add", this::bindAdd);
        r.put("v1/user/mission", this::missions);
        r.put("v1/user/points/log", this::pointsLog);
        r.put("v1/sys/like", this::like);
        for (String kind : new String[]{"topic", "sets", "sku", "uset", "moment", "mat"}) {
            r.put("v1/" + kind + "/fav/do", p -> fav(kind, p));
        }
        r.put("v2/sys/report", this::report);
        r.put("v1/comment/list", p -> ok(commentList(p)));
        r.put("v1/sets/comment/list", p -> ok(commentList(p)));
        r.put("v1/comment/create", this::commentCreate);
        r.put("v1/comment/remove", this::commentRemove);
        r.put("v3/message/notice/list", this::notices);
        r.put("v1/message/system/list", p -> ok(Views.page(systemMessages(p.viewer()), p)));
        r.put("v1/message/read", this::read);
        r.put("v1/message/badge", this::badge);
    }

    // ---- accounts ----

    private JsonObject newUser(String account, String name, int authType) {
        JsonObject u = new JsonObject();
        u.addProperty("account", account);
        u.addProperty("name", name);
        u.addProperty("auth_type", authType);
        u.addProperty("avatar", "");
        u.addProperty("cover", "");
        u.addProperty("gender", 0);
        u.addProperty("su", 0);
        u.addProperty("epwd", Long.toHexString(random.nextLong()));
        st.add("user", u);
        st.award(id(u), 1);
        return u;
    }

    private Object signup(StubServer.Params p) {
        String account = p.str("user");
        if (account.isEmpty() || p.str("pwd").isEmpty()) {
            return err(-1, "账号和密码不能为空");
        }
        if (st.userBy("account", account, 1) != null) {
            return err(-1, "该手机号已注册");
        }
        JsonObject u = newUser(account, p.str("name").isEmpty() ? account : p.str("name"), 1);
        u.addProperty("phone", account);
        u.addProperty("pwd", p.str("pwd"));
        return ok(v.user(id(u), id(u)));
    }

    private Object login(StubServer.Params p) {
        String account = p.str("user");
        int type = p.num("auth_type", 1);
        JsonObject u;
        int newbie = 0;
        if (account.isEmpty()) {
            return err(-1, "账号不能为空");
        }
        if (type == 1) {
            u = st.userBy("account", account, 1);
            if (u == null) {
                return err(-1, "该账号未注册");
            }
            if (num(u, "disabled") == 1) {
                return err(-3, "该账号已被禁用");
            }
            if (!str(u, "pwd").equals(p.str("pwd"))) {
                return err(-2, "密码错误");
            }
        } else if (type >= 2 && type <= 5) {
            u = byOpenId(type, account);
            if (u == null) {
                u = newUser(account, p.str("name").isEmpty() ? "蜜友" + account.substring(0, Math.min(6, account.length())) : p.str("name"), type);
                u.addProperty("avatar", p.str("avatar"));
                newbie = 1;
            } else if (num(u, "disabled") == 1) {
                return err(-3, "该账号已被禁用");
            }
            u.addProperty("access_token", p.str("access_token"));
        } else {
            return err(-1, "不支持的登录方式");
        }
        st.award(id(u), 15);
        JsonObject data = new JsonObject();
        data.addProperty("newbie", newbie);
        data.add("user", v.user(id(u), id(u)));
        return ok(data);
    }

    /** A new password for a phone account (the app has checked the SMS code); the old one stops working. */
    private Object resetPassword(StubServer.Params p) {
        JsonObject u = st.userBy("account", p.str("user"), 1);
        if (u == null) {
            return err(-1, "该手机号未注册");
        }
        if (p.str("pwd").isEmpty()) {
            return err(-1, "密码不能为空");
        }
        u.addProperty("pwd", p.str("pwd"));
        return ok(1);
    }

    /** The account that logs in with this third-party open id: its own, or one that bound it. */
    private JsonObject byOpenId(int type, String openId) {
        JsonObject u = st.userBy("account", openId, type);
        if (u != null) {
            return u;
        }
        for (JsonObject x : st.all("user")) {
            if (x.has("binds") && openId.equals(str(x.getAsJsonObject("binds"), String.valueOf(type)))) {
                return x;
            }
        }
        return null;
    }

    private JsonObject info(StubServer.Params p) {
        int vuid = p.num("vuid", 0);
        if (p.viewer() != vuid) {
            JsonObject u = st.user(vuid);
            u.addProperty("visit_n", num(u, "visit_n") + 1);
        }
        return v.user(vuid, p.viewer());
    }

    private Object updateInfo(StubServer.Params p) {
        JsonObject u = st.user(p.viewer());
        if (u == null) {
            return err(-1, "请先登录");
        }
        if (!p.str("name").isEmpty()) {
            u.addProperty("name", p.str("name"));
        }
        if (p.num("gender", 0) > 0) {
            u.addProperty("gender", p.num("gender", 0));
        }
        String avatar = p.str("avatar");
        if (avatar.startsWith(p.base)) {
            avatar = avatar.substring(p.base.length());
        }
        if (!avatar.isEmpty() && !avatar.equals(str(u, "avatar"))) {
            u.addProperty("avatar", avatar);
            st.award(id(u), 2);
        }
        for (String k : new String[]{"cover", "province", "city"}) {
            if (!p.str(k).isEmpty() && !p.str(k).equals("0")) {
                u.addProperty(k, p.str(k));
            }
        }
        return ok(v.user(id(u), id(u)));
    }

    private Object follow(StubServer.Params p) {
        int uid = p.viewer();
        int fuid = p.num("fuid", 0);
        if (st.user(uid) == null) {
            return err(-1, "请先登录");
        }
        if (st.user(fuid) == null || fuid == uid) {
            return err(-1, "不能关注该用户");
        }
        boolean on = p.num("follow_s", 1) == 1;
        if (Store.set(st.follows, uid, fuid, on) && on) {
            notice(fuid, uid, 2, 0, 0);
            st.award(uid, 4);
        }
        return ok(on ? 1 : 0);
    }

    /** The users who follow the owner and whom the owner follows back. */
    private Object contacts(StubServer.Params p) {
        List<Integer> both = new ArrayList<>();
        for (int f : Store.targets(st.follows, p.owner())) {
            if (Store.has(st.follows, f, p.owner())) {
                both.add(f);
            }
        }
        return ok(Views.page(v.users(both, p.owner()), p));
    }

    private JsonArray binds(JsonObject u) {
        JsonArray a = new JsonArray();
        for (int type = 1; type <= 4; type++) {
            String name = type == 1 ? str(u, "phone")
                    : num(u, "auth_type") == type ? str(u, "account")
                    : u.has("binds") ? str(u.getAsJsonObject("binds"), String.valueOf(type)) : "";
            JsonObject b = new JsonObject();
            b.addProperty("type", type);
            b.addProperty("status", name.isEmpty() ? 0 : 1);
            b.addProperty("name", name);
            a.add(b);
        }
        return a;
    }

    private Object bindAdd(StubServer.Params p) {
        JsonObject u = st.user(p.viewer());
        int type = p.num("auth_type", 0);
        String openId = p.str("user");
        if (u == null) {
            return err(-1, "请先登录");
        }
        if (type < 1 || type > 5 || openId.isEmpty()) {
            return err(-1, "绑定参数错误");
        }
        if (type == 1) {
            u.addProperty("phone", openId);
            return ok(binds(u));
        }
        JsonObject other = byOpenId(type, openId);
        if (other != null && other != u) {
            return err(-1, "该账号已绑定其他用户");
        }
        if (!u.has("binds")) {
            u.add("binds", new JsonObject());
        }
        u.getAsJsonObject("binds").addProperty(String.valueOf(type), openId);
        return ok(binds(u));
    }

    private Object missions(StubServer.Params p) {
        JsonArray a = new JsonArray();
        for (com.google.gson.JsonElement e : st.list("missions")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject done = null;
            for (JsonObject log : st.all("points")) {
                if (num(log, "uid") == p.viewer() && num(log, "type") == num(m, "type")) {
                    done = log;
                }
            }
            a.add(bill(num(m, "type"), str(m, "name"), num(m, "val"), done == null ? 0 : 1,
                    done == null ? 0 : done.get("time").getAsLong()));
        }
        return ok(a);
    }

    private Object pointsLog(StubServer.Params p) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject log : st.newest("points")) {
            if (num(log, "uid") == p.owner()) {
                items.add(bill(num(log, "type"), str(log, "name"), num(log, "e_val"), 1, log.get("time").getAsLong()));
            }
        }
        return ok(Views.page(items, p));
    }

    private static JsonObject bill(int type, String name, int val, int status, long time) {
        JsonObject b = new JsonObject();
        b.addProperty("type", type);
        b.addProperty("status", status);
        b.addProperty("name", name);
        b.addProperty("s_val", "+" + val);
        b.addProperty("e_val", val);
        b.addProperty("time", time);
        return b;
    }

    // ---- likes, favourites, reports ----

    static int ownerOf(JsonObject row) {
        return row.has("uid") ? num(row, "uid") : num(row, "user");
    }

    private Object like(StubServer.Params p) {
        int uid = p.viewer();
        JsonObject row = st.find(p.num("id", 0));
        if (st.user(uid) == null) {
            return err(-1, "请先登录");
        }
        if (row == null || !Store.TYPE.containsKey(st.kind(id(row)))) {
            return err(-1, "内容不存在");
        }
        if (Store.set(st.likes, id(row), uid, true)) {
            notice(ownerOf(row), uid, 3, Store.TYPE.get(st.kind(id(row))), id(row));
        }
        return ok(1);
    }

    private Object fav(String kind, StubServer.Params p) {
        int uid = p.viewer();
        JsonObject row = st.get(kind, p.num("id", 0));
        if (st.user(uid) == null) {
            return err(-1, "请先登录");
        }
        if (row == null) {
            return err(-1, "内容不存在");
        }
        int want = p.num("fav", -1);
        boolean on = want == 1 || (want != 0 && !Store.has(st.favs, id(row), uid));
        Store.set(st.favs, id(row), uid, on);
        if (on && kind.equals("topic")) {
            st.award(uid, 8);
        }
        return ok(on ? 1 : 0);
    }

    private Object report(StubServer.Params p) {
        JsonObject row = st.find(p.num("id", 0));
        if (st.user(p.viewer()) == null) {
            return err(-1, "请先登录");
        }
        if (row == null || !Store.TYPE.containsKey(st.kind(id(row)))) {
            return err(-1, "内容不存在");
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("uid", p.viewer());
        rep.addProperty("cid", id(row));
        rep.addProperty("t", p.num("t", 0));
        st.add("report", rep);
        JsonObject msg = new JsonObject();
        msg.addProperty("uid", p.viewer());
        msg.addProperty("title", "举报已收到");
        msg.addProperty("desc", "我们已收到你对这条内容的举报，会尽快处理。");
        st.add("sysmsg", msg);
        return ok(1);
    }

    // ---- comments ----

    private JsonArray commentList(StubServer.Params p) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : v.commentsOn(p.num("id", 0))) {
            items.add(v.comment(c));
        }
        return Views.page(items, p);
    }

    private Object commentCreate(StubServer.Params p) {
        int uid = p.viewer();
        JsonObject row = st.find(p.num("id", 0));
        if (st.user(uid) == null) {
            return err(-1, "请先登录");
        }
        if (row == null || !Store.TYPE.containsKey(st.kind(id(row)))) {
            return err(-1, "内容不存在");
        }
        if (p.str("text").isEmpty()) {
            return err(-1, "评论内容不能为空");
        }
        JsonArray at = new JsonArray();
        StringBuffer text = new StringBuffer();
        Matcher m = MENTION.matcher(p.str("text"));
        while (m.find()) {
            JsonObject who = st.user(Integer.parseInt(m.group(1)));
            if (who == null) {
                m.appendReplacement(text, Matcher.quoteReplacement(m.group()));
            } else {
                m.appendReplacement(text, Matcher.quoteReplacement("@" + str(who, "name")));
                JsonObject a = new JsonObject();
                a.addProperty("id", id(who));
                a.addProperty("name", str(who, "name"));
                at.add(a);
            }
        }
        m.appendTail(text);
        JsonObject c = new JsonObject();
        c.addProperty("uid", uid);
        c.addProperty("cid", id(row));
        c.addProperty("t", p.num("t", 0));
        c.addProperty("text", text.toString());
        c.add("at", at);
        st.add("comment", c);
        notice(ownerOf(row), uid, 3, 8, id(row));
        return ok(v.comment(c));
    }

    private Object commentRemove(StubServer.Params p) {
        JsonObject c = st.get("comment", p.num("id", 0));
        if (c == null) {
            return err(-1, "评论不存在");
        }
        JsonObject row = st.find(num(c, "cid"));
        if (p.viewer() != num(c, "uid") && (row == null || p.viewer() != ownerOf(row))) {
            return err(-1, "无权删除该评论");
        }
        st.remove("comment", id(c));
        return ok(1);
    }

    // ---- messages ----

    /** A notice for uid: t 2 = a follow, t 3 = a like (obj t = content type) or a comment (obj t 8). */
    private void notice(int uid, int from, int t, int objType, int contentId) {
        if (uid == from || st.user(uid) == null) {
            return;
        }
        JsonObject n = new JsonObject();
        n.addProperty("uid", uid);
        n.addProperty("from", from);
        n.addProperty("t", t);
        n.addProperty("ot", objType);
        n.addProperty("oid", contentId);
        n.addProperty("read", 0);
        st.add("notice", n);
    }

    private List<JsonObject> noticesOf(int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : st.newest("notice")) {
            if (num(n, "uid") == uid && (num(n, "t") != 3 || st.find(num(n, "oid")) != null)) {
                out.add(n);
            }
        }
        return out;
    }

    /** A page of notices, newest first; the ones sent are read from then on. */
    private Object notices(StubServer.Params p) {
        int uid = p.viewer();
        List<JsonObject> all = noticesOf(uid);
        JsonArray a = new JsonArray();
        for (int i = p.skip(); i < all.size() && i < p.skip() + p.limit(); i++) {
            JsonObject n = all.get(i);
            JsonObject o = new JsonObject();
            o.add("id", n.get("id"));
            o.add("t", n.get("t"));
            o.add("user", v.user(num(n, "from"), uid));
            o.add("time", n.get("time"));
            o.add("read", n.get("read"));
            if (num(n, "t") == 3) {
                JsonObject obj = new JsonObject();
                obj.add("t", n.get("ot"));
                obj.add("d", num(n, "ot") == 8 ? v.commentSummary(num(n, "oid")) : v.any(st.find(num(n, "oid")), uid));
                o.add("obj", obj);
            }
            a.add(o);
            n.addProperty("read", 1);
        }
        return ok(a);
    }

    private List<JsonObject> systemMessages(int uid) {
        Set<Integer> read = st.readSys.getOrDefault(uid, new java.util.HashSet<>());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : st.newest("sysmsg")) {
            if (!m.has("uid") || num(m, "uid") == uid) {
                JsonObject obj = new JsonObject();
                obj.add("title", m.get("title"));
                obj.add("desc", m.get("desc"));
                JsonObject o = new JsonObject();
                o.add("id", m.get("id"));
                o.addProperty("read", read.contains(id(m)) ? 1 : 0);
                o.add("time", m.get("time"));
                o.add("obj", obj);
                out.add(o);
            }
        }
        return out;
    }

    private Object read(StubServer.Params p) {
        JsonObject m = st.get("sysmsg", p.num("id", 0));
        if (st.user(p.viewer()) == null) {
            return err(-1, "请先登录");
        }
        if (m == null || (m.has("uid") && num(m, "uid") != p.viewer())) {
            return err(-1, "消息不存在");
        }
        st.readSys.computeIfAbsent(p.viewer(), k -> new java.util.HashSet<>()).add(id(m));
        return ok(1);
    }

    /** The number of unread notices and system messages. */
    private Object badge(StubServer.Params p) {
        int n = 0;
        for (JsonObject x : noticesOf(p.viewer())) {
            n += num(x, "read") == 0 ? 1 : 0;
        }
        for (JsonObject x : systemMessages(p.viewer())) {
            n += num(x, "read") == 0 ? 1 : 0;
        }
        return ok(n);
    }
}
