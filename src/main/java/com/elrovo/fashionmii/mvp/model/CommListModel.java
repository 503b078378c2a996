/*
 * Fetches one page of a tag's feed from v3/home/list and turns each entry into a HomeHotInfo
 * tagged with its type. Entries of type 3, 6 and 7 have their d object parsed into a
 * CollocationInfo, TimeInfo or UGSInfo. Other types are kept with only the type set. The whole
 * page reaches the listener in one onSuccess, or in a single onError if any entry fails to parse
 * or the request fails.
 */
package com.elrovo.fashionmii.mvp.model;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommListModel extends BaseModel {

    public void requestTagsDetailList(int skip, String tagId, final BaseDataListener<List<HomeHotInfo>> listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("skip", skip);
        params.put("limit", LIMIT);
        // The tag id selects the feed; skip and LIMIT select the page within it.
        params.put("tag", tagId);
        client.get(mContext, RetrofitHelper.SERVER_HOST + "v3/home/list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // data must be an array here. A missing key, or an entry without an integer t,
                    // throws, and the whole page is reported as an error rather than as a partial
                    // list.
                    JSONArray jsonArray = response.getJSONArray("data");
                    List<HomeHotInfo> homeHotInfos = new ArrayList<HomeHotInfo>();
                    for (int i = 0; i < jsonArray.length() ; i++) {
                        JSONObject ob = jsonArray.getJSONObject(i);
                        HomeHotInfo homeHotInfo = new HomeHotInfo();
                        int type = ob.getInt("t");
                        homeHotInfo.setType(type);
                        // Unlisted types still add an entry with no payload, so the list keeps the
                        // server's order and length.
                        if ( type == 3) {
                            CollocationInfo collocationInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("d").toString(),
                                    CollocationInfo.class);
                            homeHotInfo.setCollocationInfo(collocationInfo);
                        } else if ( type == 6 ) { //首页时间
                            TimeInfo timeInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("d").toString(),
                                    TimeInfo.class);
                            homeHotInfo.setTimeInfo(timeInfo);
                        } else if ( type == 7 ) { //一整张图片
                            UGSInfo ugsInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("d").toString(),
                                    UGSInfo.class);
                            homeHotInfo.setUgsInfo(ugsInfo);
                        }
                        homeHotInfos.add(homeHotInfo);
                    }
                    // The listener gets the list only after every entry has been converted.
                    listener.onSuccess(homeHotInfos);
                }catch (Exception e){
                    LogUtil.i("CommListModel","Exception = "+e.toString());
                    listener.onError(e.toString());
                }
            }
            // All three failure overloads report the same request_error text. This one covers a
            // body that could not be parsed as JSON.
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
            // This overload covers an error body that parses as a JSON array.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }

}
