/*
 * Fetches one UGS record and pages through its products over HTTP, then hands the parsed beans to
 * a BaseDataListener. Both methods follow the same path. They build RequestParams, adding the uid
 * only for a logged-in user, then issue an asynchronous GET with the inherited client and
 * mContext. They finish with either onSuccess carrying the parsed data or onError carrying a
 * message. Neither method calls the listener's onStart.
 */
package com.elrovo.fashionmii.mvp.model;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.JsonUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class UGSDetailModel extends BaseModel {

    /**
     * Parses the object under "data" with Gson into a UGSInfo. A missing "data" key or malformed
     * JSON is caught and sent to onError as the exception text, not as the localized request
     * error.
     */
    public void queryUGSDetail(String ugsId, final BaseDataListener<UGSInfo> listener) {
        RequestParams params = new RequestParams();
        // An anonymous user gets no uid parameter at all, not an empty one, so the request then
        // carries only the id.
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("id", ugsId);
        client.get(mContext, RetrofitHelper.SERVER_HOST + "v1/uset/detail", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    UGSInfo mUGSInfo = new GsonBuilder().create().fromJson(response.getJSONObject("data").toString(), UGSInfo.class);
                    listener.onSuccess(mUGSInfo);
                } catch (Exception e) {
                    LogUtil.i("UGSDetail", "Exception = " + e.toString());
                    listener.onError(e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both onFailure overloads report the same localized request_error text, whether
                // the failing body came back as a plain string or as JSON.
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
     * Paged variant. skip is the offset supplied by the caller and is sent unchanged, while the
     * page size is always the inherited LIMIT. The caller therefore chooses which window is
     * fetched, for example skip 0 for the first page.
     */
    public void queryUGSDetailList(String ugsId, final int skip, final BaseDataListener<List<SingleProInfo>> listener){
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("id", ugsId);
        params.put("skip", skip);
        params.put("limit", LIMIT);
        client.get(mContext, getUrl("v1/uset/sku/list"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                LogUtil.i("queryUGSDetailList","response = "+response);
                // There is no try/catch here, unlike queryUGSDetail. Whatever JsonUtil.resolveJson
                // returns for the reply goes straight to onSuccess, and the raw response and the
                // resulting list are both logged.
                List<SingleProInfo> list = JsonUtil.resolveJson("优集列表", response, SingleProInfo.class);
                LogUtil.i("queryUGSDetailList","list = "+list);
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
    
}
