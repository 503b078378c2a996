/*
 * Fetches the discovery feeds (banner, headlines, talent recommendations, shared posts and posts
 * of followed users) and passes parsed bean lists to a BaseDataListener. The banner and headline
 * calls go through the Retrofit API from RetrofitHelper and read the raw body. The three paged
 * calls use the inherited async client, getUrl and LIMIT, and send the caller's skip plus the user
 * id when logged in. The share and follow lists decode the same item shape, where field t picks
 * whether the "d" object becomes a CollocationInfo (3), TimeInfo (6) or UGSInfo (7). Results
 * arrive asynchronously through the listener, so no data exists when a method returns.
 */
package com.elrovo.fashionmii.mvp.model;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.bean.home.BannerInfo;
import com.elrovo.fashionmii.bean.home.DarenRecommendInfo;
import com.elrovo.fashionmii.bean.home.FashionTopInfo;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.JsonUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Declares no fields of its own; mContext, client, getUrl and LIMIT used below are inherited
 * members.
 */
public class FindModel extends BaseModel {

    /**
     * 发现页 banner
     */
    public void requestBannerInfo(final BaseDataListener<List<BannerInfo>> listener) {
        // The call is enqueued rather than executed, so this method returns at once and the
        // listener is invoked later from the Retrofit callback.
        final Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requestFindBanner();
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<BannerInfo> bannerInfos = new ArrayList<>();
                    // Retrofit leaves body() null for a non-2xx response, so such a reply throws
                    // here and ends in the catch with the generic error; string() consumes the
                    // body, so it can be read only once.
                    JSONObject object = new JSONObject(response.body().string());
                    // The reply must be an object holding a "data" array; a missing or non-array
                    // field throws JSONException and yields onError instead of an empty list.
                    JSONArray jsonArray = object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject ob = jsonArray.getJSONObject(i);
                        // Each banner sits inside the element's "d" object and only that inner
                        // object is mapped, e.g. {"d":{...},"x":1} becomes one BannerInfo and "x"
                        // is dropped.
                        JSONObject d = ob.getJSONObject("d");
                        BannerInfo info = new GsonBuilder().create().fromJson(d.toString(), BannerInfo.class);
                        bannerInfos.add(info);

                    }
                    // An empty "data" array still counts as success and delivers an empty list.
                    listener.onSuccess(bannerInfos);
                } catch (Exception e) {
                    // Any exception inside the try, including one thrown by the listener's own
                    // onSuccess, is turned into the localized request_error message.
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP response was obtained, such as on a network error; it uses
                // the same message as a parse failure, so callers cannot tell the two apart.
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));

            }
        });
    }

    /**
     * 潮流头条
     */
    public void requestFashionTop(final BaseDataListener<List<FashionTopInfo>> listener) {
        final Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requestFashionTop();
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<FashionTopInfo> fashionTopInfos = new ArrayList<>();
                    JSONObject object = new JSONObject(response.body().string());
                    // Unlike the banner reply, each array element is the headline itself, with no
                    // "d" wrapper.
                    JSONArray jsonArray = object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A fresh Gson with default settings maps each element by field name into
                        // FashionTopInfo.
                        FashionTopInfo info = new GsonBuilder().create().fromJson(jsonArray.getJSONObject(i).toString(),
                                FashionTopInfo.class);
                        fashionTopInfos.add(info);
                    }
                    listener.onSuccess(fashionTopInfos);
                } catch (Exception e) {
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));

            }
        });
    }

    /**
     * 达人推荐
     *
     * @param listener
     */
    public void requestDarenRecommended(int skip, final BaseDataListener<List<DarenRecommendInfo>> listener) {
        RequestParams params = new RequestParams();
        // The uid is optional here: anonymous users still get the list, only without a uid
        // parameter.
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        // skip is forwarded unchanged and limit is always the shared LIMIT, so the caller controls
        // paging only through skip.
        params.put("skip", skip);
        params.put("limit", LIMIT);
        client.get(mContext, getUrl("v1/explore/talent/list"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Parsing is left entirely to JsonUtil.resolveJson; whatever list it returns goes
                // straight to onSuccess, and this method checks no code field.
                List<DarenRecommendInfo> recommendInfos = JsonUtil.resolveJson("达人推荐", response, DarenRecommendInfo.class);
                listener.onSuccess(recommendInfos);

            }

            // The async client calls this overload when the failure body is not valid JSON and the
            // next one when it is; both report the same localized error.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 精彩分享
     *
     * @param listener
     */

    public void requestShareList(int skip, final BaseDataListener<List<HomeHotInfo>> listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("skip", skip);
        params.put("limit", LIMIT);
        client.get(mContext, getUrl("v1/home/share"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    List<HomeHotInfo> homeHotInfos = new ArrayList<>();
                    // Only code 0 is treated as success; any other code yields request_error, and
                    // a missing code throws and goes to the catch.
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject ob = jsonArray.getJSONObject(i);
                            HomeHotInfo homeHotInfo = new HomeHotInfo();
                            // t selects the detail type: 3 maps "d" to CollocationInfo, 6 to
                            // TimeInfo and 7 to UGSInfo, while any other value keeps only type,
                            // time and user with no detail object set.
                            int type = ob.getInt("t");
                            homeHotInfo.setType(type);
                            // time and user are read for every item regardless of t; if either is
                            // missing in one item, the whole page fails, not just that item.
                            homeHotInfo.setTime(ob.getLong("time"));
                            UserInfo userInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("user").toString(),
                                    UserInfo.class);
                            homeHotInfo.setUser(userInfo);
                            if (type == 3) {
                                CollocationInfo collocationInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("d").toString(),
                                        CollocationInfo.class);
                                homeHotInfo.setCollocationInfo(collocationInfo);
                            } else if (type == 6) {
                                TimeInfo timeInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("d").toString(),
                                        TimeInfo.class);
                                homeHotInfo.setTimeInfo(timeInfo);
                            } else if (type == 7) {
                                UGSInfo ugsInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("d").toString(),
                                        UGSInfo.class);
                                homeHotInfo.setUgsInfo(ugsInfo);
                            }
                            // Items of unknown type are still added, so on success the list length
                            // always equals the length of the "data" array.
                            homeHotInfos.add(homeHotInfo);

                        }
                        listener.onSuccess(homeHotInfos);
                    } else {
                        listener.onError(mContext.getString(R.string.request_error));
                    }

                } catch (Exception e) {
                    // Here the message is the exception text rather than the localized
                    // request_error used by the other error paths.
                    listener.onError(e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 请求关注
     *
     * @param mContext
     * @param skip
     * @param listener
     */

    public void requestFollowList(final Context mContext, int skip, final BaseDataListener<List<HomeHotInfo>> listener) {
        // The Context parameter shadows the inherited mContext, so the login check, the request
        // and the error strings all use the caller's context.
        if (UserHelper.getInstance().isLogin(mContext)) {
            RequestParams params = new RequestParams();
            LogUtil.i("requestFollowList", "uid = " + UserHelper.getInstance().getUserId(mContext));
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
            params.put("skip", skip);
            params.put("limit", LIMIT);
            // This v2 reply is not checked for a code field; only the "data" array is read.
            client.get(mContext, getUrl("v2/home/follow/list"), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only JSONException is caught, so an exception of another type raised while
                    // mapping "d" is not turned into an onError call.
                    try {
                        List<HomeHotInfo> list = new ArrayList<>();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Unlike the share list, only the type and the detail object are
                            // filled; time and user are not read from the item.
                            HomeHotInfo homeHotInfo = new HomeHotInfo();
                            JSONObject ob = jsonArray.getJSONObject(i);
                            int type = ob.getInt("t");
                            homeHotInfo.setType(type);
                            // Logs the type and the full raw item once per element of the page.
                            LogUtil.i("requestFollowList", "type = " + type);
                            LogUtil.i("requestFollowList", "ob = " + ob);
                            LogUtil.i("requestFollowList", "===================================");
                            if (type == 3) {
                                CollocationInfo collocationInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("d").toString(),
                                        CollocationInfo.class);
                                homeHotInfo.setCollocationInfo(collocationInfo);
                            } else if (type == 6) {
                                TimeInfo timeInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("d").toString(),
                                        TimeInfo.class);
                                homeHotInfo.setTimeInfo(timeInfo);
                            } else if (type == 7) {
                                UGSInfo ugsInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("d").toString(),
                                        UGSInfo.class);
                                homeHotInfo.setUgsInfo(ugsInfo);
                            }
                            list.add(homeHotInfo);
                        }
                        listener.onSuccess(list);

                    } catch (JSONException e) {
                        listener.onError(e.toString());
                        LogUtil.i("requestFollowList", "Exception = " + e.toString());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    listener.onError(mContext.getString(R.string.request_error));

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    listener.onError(mContext.getString(R.string.request_error));

                }
            });
        } else {
            // Reported synchronously, before any request, with the fixed text "NOT_LOGIN" rather
            // than a localized message, so callers can compare against that literal.
            listener.onError("NOT_LOGIN");
        }
    }


}
