/*
 * Fetches pages of single-product items, either for a brand or for a topic, and hands them to a
 * BaseDataListener. The brand query goes through the Retrofit API from RetrofitHelper. The topic
 * query uses the inherited async client, so the two differ in how replies are parsed and how
 * failures arrive. Both page with a caller-supplied skip and the fixed LIMIT. Both report failures
 * as the localized request_error text from the application context.
 */
package com.elrovo.fashionmii.mvp.model;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.JsonUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class NewGoodsModel extends BaseModel {

    /**
     * 按品牌请求单品列表
     */

    public void requestSingleProDetailsList(String BrandInfoId, int skip, final BaseDataListener<List<SingleProInfo>> listener) {
        LogUtil.i("requestSingleProDetailsList","brandInfo.getId() = "+BrandInfoId);
        // Unused filters are put as null and category1 as 0; only the brand, skip and limit come
        // from the caller.
        Map<String,Object> map = new HashMap<>();
        map.put("category1",0);
        map.put("sale_category",null);
        map.put("brand",BrandInfoId);
        map.put("color",null);
        map.put("min_price",null);
        map.put("max_price",null);
        map.put("skip",skip);
        map.put("limit",LIMIT);
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi()
                .requestSingleProDetailsList(map);

        // enqueue runs the call asynchronously. Retrofit calls onResponse for any completed HTTP
        // exchange, whatever its status code, and calls onFailure only when no response was
        // obtained, such as on a network error.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Parsing, including of an unsuccessful response, is left to JsonUtil.resolveJson,
                // whose result is forwarded unchecked.
                List<SingleProInfo> listInfos = JsonUtil.resolveJson(response, SingleProInfo.class);
                listener.onSuccess(listInfos);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }


    /**
     * 请求专题下的单品列表
     */

    public void requestCurrentCommodities(String topic_id, int skip, final BaseDataListener<List<SingleProInfo>> listener) {
        // Requests a page of single products belonging to one topic via GET; the uid is added only
        // when a user is logged in.
        RequestParams params = new RequestParams();
        if(UserHelper.getInstance().isLogin(mContext)){
            params.put("uid",UserHelper.getInstance().getUserId(mContext));
        }
        params.put("topic_id",topic_id);
        params.put("skip", skip);
        params.put("limit", LIMIT);

        client.get(mContext, getUrl("v1/topic/sku"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    List<SingleProInfo> list = new ArrayList<SingleProInfo>();
                    // The items sit under data.list. If data or list is missing, the exception is
                    // caught below and reported as its toString.
                    JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
                    for(int i=0;i<jsonArray.length();i++){
                        // Each element is turned back into a JSON string and mapped by Gson onto
                        // SingleProInfo; fields Gson cannot match are left at their defaults.
                        SingleProInfo singleProInfo = new GsonBuilder().create().fromJson(jsonArray.getJSONObject(i).toString(), SingleProInfo.class);
                        list.add(singleProInfo);
                    }
                    listener.onSuccess(list);
                } catch (Exception e) {
                    listener.onError(e.toString());
                }

            }

            // Each failure overload, whether the error body is a string, JSON object or JSON
            // array, calls super and reports request_error.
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

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }

        });

    }

}
