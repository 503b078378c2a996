/*
 * Base callback that turns the HTTP text reply into a JSONObject and a status. Code 0 or a missing
 * code becomes 200, and any other code is passed on as is. A body that is not a JSON object and a
 * transport failure both end in onFailure(statusCode), which shows a toast by default. The loading
 * view is hidden first on every path.
 */
package com.elrovo.fashionmii.activitys;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版页面的接口回调：onSuccess(obj, statusCode) 收到回答（obj 是整个回答的 JSONObject，
 * 服务器做成了 statusCode 为 200，否则是服务器回答的 code），onFailure(httpCode) 是请求失败。
 * 有加载中的视图时，回答到了就把它藏起来。
 */
public class FashionResponse extends ApiResponseHandler {

    protected Activity activity;
    protected View loadingView;

    public FashionResponse(Activity activity) {
        this(activity, null);
    }

    public FashionResponse(Activity activity, View loadingView) {
        this.activity = activity;
        this.loadingView = loadingView;
    }

    /**
     * Does nothing by default, so a page that does not override this ignores the reply.
     */
    public void onSuccess(Object obj, int statusCode) {
    }

    /**
     * 请求失败：提示一下
     */
    public void onFailure(int httpCode) {
        Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String content) {
        hideLoading();
        JSONObject obj;
        try {
            obj = new JSONObject(content);
        } catch (JSONException | NullPointerException e) {
            onFailure(statusCode);
            return;
        }
        // optInt gives 0 when "code" is missing or not numeric. For example, {"code":3} goes to
        // onSuccess(obj, 3) and {"data":[]} goes to onSuccess(obj, 200).
        int code = obj.optInt("code");
        onSuccess(obj, code == 0 ? 200 : code);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        hideLoading();
        // Only the inherited statusCode reaches the page; the error and body are dropped.
        onFailure(statusCode);
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
