/*
 * Loads one moment by id and gives the caller both the moment and a flat list of every sku shown
 * on its pictures. The JSON data object is read twice. Gson maps all of it into TimeInfo, and the
 * pic array is walked by hand to build SimpleSku entries. Any parse error or network failure ends
 * in a single onError call.
 */
package com.elrovo.fashionmii.mvp.model;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.collocation.SimpleSku;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 时刻的详情model
 */

public class TimeDetailModel extends BaseModel {

    /**
     * uid is added only for a logged-in user; id selects the moment.
     */
    public void queryTimeDetail(String id, final TimeDetailListener listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("id", id);
        client.get(mContext, RetrofitHelper.SERVER_HOST + "v1/moment/detail",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // A missing "data" object throws here, and the catch reports it before
                            // any sku is read.
                            TimeInfo timeInfo = new GsonBuilder().create().fromJson(response.getJSONObject("data").toString(), TimeInfo.class);
                            List<SimpleSku> simpleSkus = new ArrayList<>();
                            // Skus are collected across pictures in order, so the first picture's
                            // skus come first. Example: two pictures with 2 and 3 skus yield one
                            // list of 5.
                            JSONArray jsonArray = response.getJSONObject("data").getJSONArray("pic");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONArray sckArray = jsonArray.getJSONObject(i).getJSONArray("sku");
                                for (int j = 0; j < sckArray.length(); j++) {
                                    JSONObject jsonObject = sckArray.getJSONObject(j);
                                    SimpleSku simpleSku = new SimpleSku();
                                    // Each sku entry needs a "data" object with a nested "fav"
                                    // object; if either key is missing, JSONException replaces the
                                    // whole result with onError.
                                    simpleSku.resolveJson(jsonObject.getJSONObject("data"), jsonObject.getJSONObject("data").getJSONObject("fav"));
                                    simpleSkus.add(simpleSku);
                                }
                            }
                            // Reached only after every picture parses, so a partial sku list is
                            // never delivered.
                            listener.onSuccess(timeInfo, simpleSkus);
                        } catch (Exception e) {
                            LogUtil.i("initSingleGoods", "Exception = " + e.toString());
                            listener.onError(e.toString());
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
                });
    }

    /**
     * Callback for queryTimeDetail. onSuccess gets the parsed moment and its flattened sku list,
     * and onError gets either the exception text or the generic request_error string.
     */
    public interface TimeDetailListener {
        void onStart();

        void onSuccess(TimeInfo timeInfo, List<SimpleSku> simpleSkus);

        void onError(String error);
    }
}
