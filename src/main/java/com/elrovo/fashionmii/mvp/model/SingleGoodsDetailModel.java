/*
 * Requests data about a single product: its detail, a paged list of sets that use it, and a
 * purchase statistic. The first two use the inherited async client and context, adding the user id
 * only when someone is logged in. The statistic goes through the Retrofit API from RetrofitHelper.
 * Each method reports back through its listener and maps network failures to the generic
 * request_error string.
 */
package com.elrovo.fashionmii.mvp.model;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.home.NewGoods;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.JsonUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Model 单品详情相关接口
 */

public class SingleGoodsDetailModel extends BaseModel {
    /**
     * 查询单品详情
     * sku	12
     * uid	12
     * {
     * "code": 0,
     * "data": {//同单品列表
     * "id": 1,
     * "title": "这是一件好衣服！",
     * "pic": "xaxasx",
     * "desc": "sdfsdf",
     * "link": "http://www.taobao.com",
     * "cbid": "15",
     * "clid": 0,
     * "price": 12,
     * "sales": "2323",
     * "fav": 12,    //收藏数
     * "cmid": 23121222,    //系统后台的商品id
     * "snid": "asd",    //卖家id 公司为code
     * "dsc": 25    //对应搭配品赞的数量
     * },
     * "fav": 0
     * }
     */
    public void querySingleGoodsDetail(String sku, final BaseModel.BaseDataListener<NewGoods> listener) {
        // uid is optional; a guest sends the same request without it.
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("sku", sku);
        // GET request whose JSON object response JsonUtil turns into a NewGoods.
        client.get(mContext, RetrofitHelper.SERVER_HOST + "v1/sku/detail", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NewGoods goods = JsonUtil.resolveJsonObject("单品详情", response, NewGoods.class);
                // When parsing yields null, the listener gets onError.
                if (goods != null) {
                    listener.onSuccess(goods);
                } else {
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }

            // Covers error bodies that are JSON arrays; all three failure overloads send the same
            // generic message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }

    /**
     * 查询单品更多搭配
     * limit	12
     * skip	0
     * sku	12
     */
    public void querySingleMatchList(String sku, int skip,
                                     final BaseModel.BaseDataListener<List<CollocationInfo>> listener) {
        // skip is sent exactly as the caller passes it and limit is the inherited LIMIT, so each
        // call returns at most one page starting at that offset.
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("sku", sku);
        params.put("skip", skip);
        params.put("limit", LIMIT);
        client.get(mContext, RetrofitHelper.SERVER_HOST + "v1/sku/sets/list", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        List<CollocationInfo> list = JsonUtil.resolveJson("单品详情-更多搭配", response, CollocationInfo.class);
                        // The parsed list is passed on without a null check, unlike the detail
                        // query, which reports onError for a null result.
                        listener.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                    }
                });
    }

    /**
     * 购买统计{在去商品的时候调用}
     *
     * @param uuid
     * @param singleId
     * @param matchId
     * @param listener
     */
    public void purchaseStatistics(final String uuid, String singleId, String matchId, final BaseModel.BaseListener listener) {
        // The fields go as a map to toBuyGoods; matchId fills both sets_id and origin_id, and uuid
        // is sent as buid.
        Map<String, Object> map = new HashMap<>();
        map.put("sku_id", singleId);
        map.put("sets_id", matchId);
        map.put("platform", "2");
        map.put("buid", uuid);
        map.put("origin_id", matchId);
        map.put("origin_type", "0");
        // enqueue runs the call asynchronously and delivers the result to the callback below.
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().toBuyGoods(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves body() null for a non-successful HTTP status, so such a response
                // throws here and the catch reports it with the exception text.
                try {
                    // 响应体只能读取一次
                    String json = response.body().string();
                    LogUtil.i("purchaseStatistics", "json = " + json);
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // Only code 0 counts as success; any other code gives a fixed error text
                    // without the server's message.
                    if (code == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onError("购买统计请求失败");
                    }
                } catch (Exception e) {
                    listener.onError(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures arrive here and are reported with the generic message.
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }
}
