/*
 * Loads a collocation's detail page with two independent GET requests on the shared client.
 * queryCollDetail returns the collocation itself. requsetDetailList returns one page of its goods
 * plus related items, and splits the reply into two lists whose items are flagged with setOnly by
 * position. Both requests add uid when the user is logged in, and any HTTP failure reports the
 * request_error string.
 */
package com.elrovo.fashionmii.mvp.model;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.collocation.JoinInfo;
import com.elrovo.fashionmii.bean.collocation.JoinSku;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollocationDetailModel extends BaseModel {

    /**
     * Receives the two lists parsed from one v1/sets/sku reply. onJoinSkuSuccess always runs
     * first, so a parse error in the join part reaches onError after the goods list has already
     * been delivered.
     */
    public interface DetailListListener {
        public void onStart();

        public void onJoinInfoSuccess(List<JoinInfo> joinInfos);

        public void onJoinSkuSuccess(List<JoinSku> joinSkus);

        public void onError(String err);
    }

    public void queryCollDetail(String collId, final BaseDataListener<CollocationInfo> listener) {
        RequestParams params = new RequestParams();
        // uid is sent only for a logged-in user; anonymous requests omit it.
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("id", collId);
        client.get(mContext, RetrofitHelper.SERVER_HOST + "v1/sets/detail", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only the data object is mapped onto CollocationInfo. A missing data key or a
                    // Gson failure is caught and passed to onError as the exception text.
                    CollocationInfo info = new GsonBuilder().create().fromJson(response.getJSONObject("data").toString(),
                            CollocationInfo.class);
                    listener.onSuccess(info);
                } catch (Exception e) {
                    listener.onError(e.toString());
                }
            }

            // Both failure overloads report the same localized request_error text, whatever the
            // status code or body.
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

    public void requsetDetailList(String setId, int skip, final DetailListListener listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("sets", setId);
        // skip and limit page through the collocation's goods, LIMIT items at a time.
        params.put("skip", skip);
        params.put("limit", LIMIT);
        client.get(mContext, RetrofitHelper.SERVER_HOST + "v1/sets/sku", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    List<JoinSku> skuInfoList = new ArrayList<>();
                    JSONObject data = response.getJSONObject("data");
                    JSONArray skuArray = data.getJSONArray("sku");
                    for (int i = 0; i < skuArray.length(); i++) {
                        JoinSku joinSku = new JoinSku();
                        SingleProInfo skuInfo = new GsonBuilder().create().fromJson(skuArray.getJSONObject(i).toString(),
                                SingleProInfo.class);
                        joinSku.setSkuInfo(skuInfo);
                        // Only the last item of an odd-length list is flagged as only. With 5
                        // items, index 4 gets true and indexes 0 to 3 get false. With an even
                        // count, every item is false, so the list divides into pairs.
                        if (skuArray.length() % 2 == 1) {
                            if (i == skuArray.length() - 1) {
                                joinSku.setOnly(true);
                            } else {
                                joinSku.setOnly(false);
                            }
                        } else {
                            joinSku.setOnly(false);
                        }
                        skuInfoList.add(joinSku);
                    }
                    listener.onJoinSkuSuccess(skuInfoList);

                    List<JoinInfo> joinInfos = new ArrayList<>();
                    JSONArray joinArray = data.getJSONArray("join");
                    for ( int i = 0 ; i < joinArray.length(); i++ ) {
                        JoinInfo joinInfo = new JoinInfo();
                        // t selects how d is parsed: 0 as a SingleProInfo, 1 as a CollocationInfo.
                        // Any other type keeps only the type, with no payload.
                        int type = joinArray.getJSONObject(i).getInt("t");
                        JSONObject d = joinArray.getJSONObject(i).getJSONObject("d");
                        joinInfo.setType(type);
                        if (type == 0) {// 单品
                            SingleProInfo singlePro = new GsonBuilder().create().fromJson(d.toString(),SingleProInfo.class);
                            joinInfo.setSinglePro(singlePro);
                        } else if (type == 1) {// 搭配
                            CollocationInfo collocationInfo = new GsonBuilder().create().fromJson(d.toString(),
                                    CollocationInfo.class);
                            joinInfo.setCollocationInfo(collocationInfo);
                        }
                        // index is i + 1, clamped to the last element. For every item but the
                        // last, only is true exactly when the next item's type differs. The last
                        // item is compared with the one before it, and a single-element array
                        // gives false. Types [0,0,1,1,1,0] give false, true, false, false, true,
                        // true.
                        int index = i + 1;
                        if ( index > joinArray.length() - 1 ) index = joinArray.length() - 1;
                        if ( type != joinArray.getJSONObject(index).getInt("t")) {
                            joinInfo.setOnly(true);
                        } else {
                            if ( joinArray.getJSONObject(index).getInt("t") == joinArray.getJSONObject(Math.max(index-1, 0)).getInt("t")) {
                                joinInfo.setOnly(false);
                            } else {
                                joinInfo.setOnly(true);
                            }
                        }
                        joinInfos.add(joinInfo);
                    }
                    // The join list is delivered only after the whole array parses. An exception
                    // anywhere is logged and passed to onError.
                    listener.onJoinInfoSuccess(joinInfos);
                } catch (Exception e) {
                    LogUtil.i("CollocationDetailActivity", "Exception = "+e.toString());
                    listener.onError(e.toString());
                }
            }

            // Same request_error report as the detail query, for either failure overload.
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

}
