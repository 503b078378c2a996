/*
 * Adapts each text reply of the async HTTP client for the 旧版 callbacks. The four-argument hooks
 * record the HTTP status and then forward to the two-argument ones. A success body passes through
 * adapt first; a failure body goes on unchanged. The reshape and bare fields must be set before
 * the reply arrives, because adapt reads them.
 */
package com.elrovo.fashionmii.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 旧版接口的回调：onSuccess(String) 收到服务器的回答，onFailure(Throwable, String) 收到请求失败。
 * 服务器回答 {"code","msg","data"}；code 不为 0 时回答里另加 "error"（即 msg），
 * 旧版页面看 "error" 是否为空判断成败。本身什么也不做，可以直接 new 一个不关心结果的。
 */
public class ApiResponseHandler extends TextHttpResponseHandler {

    /**
     * 回答的 HTTP 状态，没有回答时为 0
     */
    protected int statusCode;

    /**
     * 列表请求的 skip（这一页从第几项起）
     */
    protected int skip;

    /**
     * ApiClient 设置：把服务器的 data 换成这个调用的旧版形状
     */
    Reshape reshape;

    /**
     * ApiClient 设置：调用方读的是 data 本身（一个数组），不是整个回答
     */
    boolean bare;

    /**
     * Gets the server's data element, which may be null, and returns what replaces it.
     */
    interface Reshape {
        JsonElement data(JsonElement data);
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Set before the callback so that onSuccess(String) overrides can read the status.
        this.statusCode = statusCode;
        onSuccess(adapt(responseString));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Failure bodies skip adapt, so they carry no added "error".
        this.statusCode = statusCode;
        onFailure(throwable, responseString);
    }

    /**
     * Example: {"code":3,"msg":"full"} comes back with "error":"full" added; {"code":0,"data":[1]}
     * with bare set comes back as "[1]". A body that is not a JSON object is returned as it is.
     */
    private String adapt(String body) {
        JsonObject reply;
        try {
            reply = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return body;
        }
        // A reply without "code" counts as success. A refused reply skips reshape and bare, so the
        // caller gets the whole object.
        if (reply.has("code") && reply.get("code").getAsInt() != 0) {
            reply.addProperty("error", reply.has("msg") ? reply.get("msg").getAsString() : "");
            return reply.toString();
        }
        if (reshape != null) {
            reply.add("data", reshape.data(reply.get("data")));
        }
        // With bare set and no data, the result is the string "null".
        return bare ? String.valueOf(reply.get("data")) : reply.toString();
    }
}
