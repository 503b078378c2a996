/*
 * Builds form-encoded requests for the older pages against v1 and v3 endpoints, each sent on a
 * fresh AsyncHttpClient. params pairs keys with values, withUid also adds the logged-in user's
 * uid, and list records the page offset on the handler. Some methods set handler.reshape or
 * handler.bare before sending, giving the handler a function that rewrites the reply's data for
 * the old pages; these fields must be set before the request goes out. getIdearDetail chains two
 * requests and merges their data.
 */
package com.elrovo.fashionmii.api;

import android.content.Context;
import android.text.TextUtils;

import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.utils.StringUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 旧版页面的接口，请求新版的地址（RetrofitHelper.SERVER_HOST + "v1/..."），参数和新版一样：
 * 新版带 uid 的地方，登录后带上当前用户的 id。回答的 data 在需要时换成旧版页面读的形状。
 * 所有方法在主线程调用，回调也在主线程。
 */
public class ApiClient {

    /**
     * 每个请求一个 AsyncHttpClient：同一个 client 的请求共用一个 HttpContext，同时发出的两个请求会互相拿错连接
     */
    private static AsyncHttpClient client() {
        return new AsyncHttpClient();
    }

    private static Context context() {
        return FashionApplication.getInstance();
    }

    private static String url(String path) {
        return RetrofitHelper.SERVER_HOST + path;
    }

    /**
     * 参数：键、值交替；null 值发空串
     */
    private static RequestParams params(Object... keysAndValues) {
        RequestParams params = new RequestParams();
        // Keys sit at even indices and values at odd ones. For example, params("skip", 0, "limit",
        // 20) gives skip=0 and limit=20. An odd-length array fails on its last key, and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            params.put((String) keysAndValues[i], value == null ? "" : String.valueOf(value));
        }
        return params;
    }

    /**
     * 同 params，登录后另带 uid
     */
    private static RequestParams withUid(Object... keysAndValues) {
        RequestParams params = params(keysAndValues);
        // When not logged in, the uid parameter is left out entirely rather than sent empty.
        if (UserHelper.getInstance().isLogin(context())) {
            params.put("uid", UserHelper.getInstance().getUserId(context()));
        }
        return params;
    }

    private static String myId() {
        // Unlike withUid, callers of myId send uid without checking the login state.
        return UserHelper.getInstance().getUserId(context());
    }

    private static ApiResponseHandler list(ApiResponseHandler handler, int skip) {
        // Stores skip on the handler and returns the same handler so it can be passed inline.
        // FashionArrayResponse later reads skip to decide whether this was the first page.
        handler.skip = skip;
        return handler;
    }

    // ---- 账号 ----

    /**
     * 重设密码（短信验证码已在页面上验过）；密码和新版登录一样以 MD5 发送
     */
    public static void resetPassword(String mobile, String pwd, ApiResponseHandler handler) {
        // Only the MD5 digest of pwd is sent, not the plain password.
        client().post(url("v1/user/pwd/reset"), params("user", mobile, "pwd", StringUtil.MD5Encode(pwd)), handler);
    }

    /**
     * 第三方登录，data 是登录的用户
     */
    public static void loginByThirdParty(String openId, String unionId, int type, String token, ApiResponseHandler handler) {
        // Keeps only the "user" member of the data object; this requires data to be a JSON object.
        handler.reshape = data -> data.getAsJsonObject().get("user");
        client().post(url("v1/user/login"),
                params("user", openId, "pwd", "", "auth_type", type, "access_token", token), handler);
    }

    /**
     * 新版的退出登录只在本机（清掉登录状态），服务器没有对应的地址：不发请求
     */
    public static void logout(String jpushRegId, ApiResponseHandler handler) {
    }

    public static void updateUserInfo(String nick, String avatarUrl, int sex, String prefecture, String city,
                                      ApiResponseHandler handler) {
        // cover is always sent empty, and sex is sent under the key gender.
        client().put(url("v1/user/update/info"), params("uid", myId(), "name", nick, "avatar", avatarUrl,
                "gender", sex, "province", prefecture, "city", city, "cover", ""), handler);
    }

    // ---- 用户 ----

    public static void getUserInfo(String uid, ApiResponseHandler handler) {
        // uid is the viewer (the current user) and vuid is the profile being viewed.
        client().get(url("v1/user/info"), params("uid", myId(), "vuid", uid), handler);
    }

    /**
     * state 是关注后的状态：1 关注，0 取消
     */
    public static void follow(String uid, int state, ApiResponseHandler handler) {
        client().post(url("v1/user/follow"), params("uid", myId(), "fuid", uid, "follow_s", state), handler);
    }

    public static void getFollowedUsers(String uid, int skip, int limit, ApiResponseHandler handler) {
        // Here uid is the user whose list is shown, not necessarily the current user.
        client().get(url("v1/user/following/list"), params("uid", uid, "skip", skip, "limit", limit), list(handler, skip));
    }

    public static void getFansList(String uid, int skip, int limit, ApiResponseHandler handler) {
        client().get(url("v1/user/follower/list"), params("uid", uid, "skip", skip, "limit", limit), list(handler, skip));
    }

    /**
     * 可以私信的人（互相关注的用户）。回答是一个数组 [{"user": 用户}, ...]，不是整个回答
     */
    public static void getUserList(String uid, int skip, int limit, ApiResponseHandler handler) {
        handler.bare = true;
        // Wraps each element, for example [{A},{B}] becomes [{"user":{A}},{"user":{B}}], to match
        // the rows the old page reads.
        handler.reshape = data -> {
            JsonArray users = new JsonArray();
            for (JsonElement user : data.getAsJsonArray()) {
                JsonObject item = new JsonObject();
                item.add("user", user);
                users.add(item);
            }
            return users;
        };
        // Both uid and vuid carry the same user id.
        client().get(url("v1/user/contacts"), params("uid", uid, "vuid", uid, "skip", skip, "limit", limit),
                list(handler, skip));
    }

    public static void searchUsers(String keyword, int skip, int limit, ApiResponseHandler handler) {
        client().get(url("v1/explore/search/user"), params("key", keyword, "skip", skip, "limit", limit), list(handler, skip));
    }

    /**
     * 联系我们：编辑部的账号
     */
    public static void getContactUser(ApiResponseHandler handler) {
        // withUid() with no pairs sends only uid when logged in, and no parameters otherwise.
        client().get(url("v1/sys/contact"), withUid(), handler);
    }

    // ---- 标签、单品 ----

    public static void getTagList(ApiResponseHandler handler) {
        client().get(url("v1/tag/list"), withUid(), handler);
    }

    /**
     * 灵感：单品的各个分类（大类下的每个分类），按 skip、limit 取一页
     */
    public static void getAfflatusList(final int skip, final int limit, ApiResponseHandler handler) {
        // The endpoint returns every category at once, so this flattens the children of each
        // top-level category into {id, name} items and slices [skip, skip+limit) locally. With 5
        // children, skip 3 and limit 20, items 3 and 4 come back, and skip 5 gives an empty page.
        // Top-level categories are not included themselves.
        handler.reshape = data -> {
            JsonArray all = new JsonArray();
            for (JsonElement root : data.getAsJsonArray()) {
                for (JsonElement child : root.getAsJsonObject().getAsJsonArray("children")) {
                    JsonObject tag = new JsonObject();
                    tag.add("id", child.getAsJsonObject().get("id"));
                    tag.add("name", child.getAsJsonObject().get("name"));
                    all.add(tag);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = skip; i < all.size() && i < skip + limit; i++) {
                page.add(all.get(i));
            }
            return page;
        };
        // No skip or limit parameters are sent because paging happens in reshape; list still
        // records skip for the handler.
        client().get(url("v1/sku/category/all"), withUid(), list(handler, skip));
    }

    /**
     * 一个灵感（分类）下的单品
     */
    public static void getTagSingles(String tagId, int skip, int limit, ApiResponseHandler handler) {
        getCategoryGoods(tagId, skip, limit, handler);
    }

    public static void getCategoryGoods(String categoryId, int skip, int limit, ApiResponseHandler handler) {
        getFilteredGoods(categoryId, null, null, null, skip, limit, handler);
    }

    /**
     * 选了子分类时按子分类筛
     */
    public static void getFilteredGoods(String categoryId, String childCategoryId, String brandId, String colorId,
                                        int skip, int limit, ApiResponseHandler handler) {
        // TextUtils.isEmpty treats null and "" alike. categoryId "12" with childCategoryId null
        // sends category1=12, and with childCategoryId "34" it sends 34.
        String category = TextUtils.isEmpty(childCategoryId) ? categoryId : childCategoryId;
        // A null brandId or colorId is sent as "" by params; sale_category and both price bounds
        // are always empty.
        client().get(url("v1/sku/list/filter"), withUid("category1", category, "sale_category", "", "brand", brandId,
                "color", colorId, "min_price", "", "max_price", "", "skip", skip, "limit", limit), list(handler, skip));
    }

    /**
     * isCancel 为 1 时取消收藏
     */
    public static void favoriteSingle(String singleId, int isCancel, ApiResponseHandler handler) {
        // isCancel 0 sends fav 1 (add to favourites) and isCancel 1 sends fav 0 (remove).
        client().post(url("v1/sku/fav/do"), withUid("id", singleId, "fav", 1 - isCancel), handler);
    }

    // ---- 搭配 ----

    public static void getIdearList(int skip, int limit, ApiResponseHandler handler) {
        client().get(url("v1/sets/list"), withUid("skip", skip, "limit", limit), list(handler, skip));
    }

    /**
     * 搭配详情，data 里另有 sku（搭配的单品）和 join（关联推荐，t 为 0 单品、1 搭配）：
     * 先取详情，再取它的单品和推荐，合成一个回答
     */
    public static void getIdearDetail(final String id, final ApiResponseHandler handler) {
        // The two inner requests use plain TextHttpResponseHandlers, so the caller's handler gets
        // exactly one callback: the merged reply, an unmerged reply, or the failure.
        client().get(url("v1/sets/detail"), withUid("id", id), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final String detail) {
                final JsonObject reply = parse(detail);
                // If the detail reply is not an object whose data is an object, it is passed on
                // unchanged so the handler can report it, and the sku request is skipped.
                if (reply == null || !reply.has("data") || !reply.get("data").isJsonObject()) {
                    handler.onSuccess(statusCode, headers, detail);
                    return;
                }
                // reply is captured so the second callback can add to the same data object. Only
                // the first BaseModel.LIMIT items are requested.
                client().get(url("v1/sets/sku"), withUid("sets", id, "skip", 0, "limit", BaseModel.LIMIT), new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String goods) {
                        JsonObject more = parse(goods);
                        // If the sku reply is unusable, the handler receives that reply instead of
                        // the detail, so the page sees the sku request's code.
                        if (more == null || !more.has("data") || !more.get("data").isJsonObject()) {
                            handler.onSuccess(statusCode, headers, goods);
                            return;
                        }
                        JsonObject data = reply.getAsJsonObject("data");
                        data.add("sku", more.getAsJsonObject("data").get("sku"));
                        data.add("join", more.getAsJsonObject("data").get("join"));
                        // The status code passed on is the one from the sku request.
                        handler.onSuccess(statusCode, headers, reply.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                        handler.onFailure(statusCode, headers, body, error);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                handler.onFailure(statusCode, headers, body, error);
            }
        });
    }

    /**
     * Returns null for a null or unparsable body, and for a top-level JSON value that is not an
     * object.
     */
    private static JsonObject parse(String body) {
        try {
            return new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void getIdearComments(String id, int skip, int limit, ApiResponseHandler handler) {
        client().get(url("v1/comment/list"), withUid("t", 3, "id", id, "skip", skip, "limit", limit), list(handler, skip));
    }

    /**
     * 喜欢一个搭配：新版的收藏开关（v1/sets/fav/do），newState 为 1 喜欢、0 取消
     */
    public static void likeIdear(String id, int newState, ApiResponseHandler handler) {
        client().post(url("v1/sets/fav/do"), withUid("id", id, "fav", newState), handler);
    }

    /**
     * 取消喜欢：同一个开关关上；position 只留给回调
     */
    public static void cancelLikeIdear(String id, int position, ApiResponseHandler handler) {
        likeIdear(id, 0, handler);
    }

    // ---- 专题 ----

    /**
     * 专题列表，data 是各专题的 d
     */
    public static void getSubjectList(int skip, int limit, ApiResponseHandler handler) {
        // Replaces each topic with its "d" member. A topic without "d" adds a JSON null, for
        // example [{"d":{A}},{}] becomes [{A}, null].
        handler.reshape = data -> {
            JsonArray subjects = new JsonArray();
            for (JsonElement topic : data.getAsJsonArray()) {
                subjects.add(topic.getAsJsonObject().get("d"));
            }
            return subjects;
        };
        // Unlike the other endpoints here, this one uses the v3 path.
        client().get(url("v3/topic/list"), withUid("skip", skip, "limit", limit), list(handler, skip));
    }

    /**
     * s 为 0 时收藏（新的状态是已收藏），1 时取消
     */
    public static void likeSubject(String id, int s, ApiResponseHandler handler) {
        // s 0 sends fav 1 and s 1 sends fav 0.
        client().post(url("v1/topic/fav/do"), withUid("id", id, "fav", 1 - s), handler);
    }
}
