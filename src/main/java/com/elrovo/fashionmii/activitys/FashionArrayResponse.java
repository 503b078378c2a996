/*
 * Parses list replies for the older pages and counts failures per activity. A non-zero code, an
 * unparsable body or null data counts as a failure; otherwise a typed array goes to
 * onSuccess(data, skip, 200). Every failure goes through loadFailed. It calls onLoadFail while the
 * activity's count of consecutive failures is below MAX_RETRIES, and onFailure(statusCode) after
 * that. The counter map is static, so all instances for the same activity share one count.
 */
package com.elrovo.fashionmii.activitys;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 旧版列表页的接口回调：回答的 data 解析成 T[] 交给 onSuccess(data, skip, statusCode)，
 * skip 是这次请求的 skip；第一页为空时显示空视图。
 * 没加载成（请求失败、服务器没做成或回答解析不了）时调 onLoadFail（默认交给 onFailure），
 * 页面在里面重新加载。同一个页面接连失败 MAX_RETRIES 次后不再调 onLoadFail，只调 onFailure，
 * 免得一个答不了的请求反复重发。
 */
public class FashionArrayResponse<T> extends FashionResponse {

    /**
     * With 2: count 0 becomes 1 and calls onLoadFail, count 1 becomes 2 and calls onLoadFail, and
     * at count 2 the entry is removed and onFailure is called, so a later failure starts the cycle
     * again.
     */
    static final int MAX_RETRIES = 2;

    /**
     * 每个页面接连失败的次数，加载成功时清零
     */
    private static final Map<Activity, Integer> failures = new WeakHashMap<Activity, Integer>();

    private final Class<T> itemClass;
    protected View emptyView;

    public FashionArrayResponse(Activity activity, Class<T> itemClass) {
        this(activity, itemClass, null, null);
    }

    public FashionArrayResponse(Activity activity, Class<T> itemClass, View loadingView) {
        this(activity, itemClass, loadingView, null);
    }

    public FashionArrayResponse(Activity activity, Class<T> itemClass, View loadingView, View emptyView) {
        super(activity, loadingView);
        this.itemClass = itemClass;
        this.emptyView = emptyView;
    }

    public void onSuccess(T[] data, int skip, int statusCode) {
        // A success clears the activity's count, so the retry budget only applies to consecutive
        // failures.
        failures.remove(activity);
        hideLoading();
        if (emptyView != null) {
            // The empty view appears only for an empty first page (skip 0). An empty later page
            // hides it, because earlier items are already on screen.
            emptyView.setVisibility(skip == 0 && data.length == 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected void onLoadFail() {
        onFailure(statusCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String content) {
        T[] data;
        try {
            JsonObject reply = new JsonParser().parse(content).getAsJsonObject();
            // A reply without "code" counts as code 0. A non-zero code is stored in statusCode so
            // that onFailure receives it once the retries run out.
            int code = reply.has("code") ? reply.get("code").getAsInt() : 0;
            if (code != 0) {
                statusCode = code;
                loadFailed();
                return;
            }
            // Generics erase T, so the runtime class of T[] is taken from an empty array of
            // itemClass for Gson to target.
            Class<T[]> arrayClass = (Class<T[]>) java.lang.reflect.Array.newInstance(itemClass, 0).getClass();
            // A missing "data" member or a JSON null makes fromJson return null, which the check
            // below treats as a failure.
            data = new Gson().fromJson(reply.get("data"), arrayClass);
        } catch (RuntimeException e) {
            loadFailed();
            return;
        }
        if (data == null) {
            loadFailed();
            return;
        }
        // skip is the offset that ApiClient.list stored on this handler for the request.
        onSuccess(data, skip, 200);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        loadFailed();
    }

    private void loadFailed() {
        // The loading view is hidden on every failure path, before either callback runs.
        hideLoading();
        Integer count = failures.get(activity);
        count = count == null ? 0 : count;
        if (count < MAX_RETRIES) {
            failures.put(activity, count + 1);
            onLoadFail();
        } else {
            failures.remove(activity);
            onFailure(statusCode);
        }
    }
}
