/*
 * Sends the user's actions on feed items to the server (collect or uncollect, like, follow or
 * unfollow, report, and delete a collection set or a moment), plus one Retrofit lookup of a
 * special topic's detail. Each action first checks login through UserHelper and, when logged out,
 * reports "请先登录" without sending anything. Otherwise it posts or deletes the uid and target id
 * through the inherited client at a getUrl path. Success requires the JSON reply's code to be 0,
 * and the result reaches the caller only through the listener, asynchronously.
 */
package com.elrovo.fashionmii.mvp.model;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.home.SpecialTopicInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ListOperatingModel extends BaseModel {
    /**
     * Tag used only by the logging in doLike; the other methods log under literal tags.
     */
    private String TAG = "ListOperatingModel";

    /**
     * 收藏 / 取消收藏
     *
     * @param id
     * @param status    当前收藏状态，1=已收藏
     * @param collectType    0=话题，1=收藏集，2=商品，3=搭配，5=时光，6=自带图片的卡片
     */
    public void doCollectInfo(String id, int status, int collectType, final BaseDataListener<Integer> listener) {
        // collectType 4, or any value not listed, matches no case, so nothing is sent and the
        // listener is never called.
        switch (collectType) {
            case 0:
                doCollectByType(id, status, "v1/topic/fav/do", listener);//话题
                break;
            case 1:
                doCollectByType(id, status, "v1/sets/fav/do", listener);//收藏集
                break;
            case 2:
                doCollectByType(id, status, "v1/sku/fav/do", listener);//商品
                break;
            case 3:
                doCollectByType(id, status, "v1/uset/fav/do", listener);//搭配
                break;
            case 5:
                doCollectByType(id, status, "v1/moment/fav/do", listener);//时光
                break;
            case 6:
                doCollectByType(id, status, "v1/mat/fav/do", listener);//自带图片的卡片
                break;
        }

    }

    //收藏接口统一调用
    private void doCollectByType(String id, int status, String collect_url, final BaseDataListener<Integer> listener) {
        // fav is the state being requested, the inverse of status: status 1 sends fav=0 (remove),
        // while 0 or any other value sends fav=1.
        int fav = 1;
        if (UserHelper.getInstance().isLogin(mContext)) {
            String uid = UserHelper.getInstance().getUserId(mContext);
            if (status == 1) {//已收藏，想取消收藏
                fav = 0;
            }
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("id", id);
            params.put("fav", fav);
            LogUtil.i("doCollectInfo", "collect_url = " + collect_url);
            LogUtil.i("doCollectInfo", "uid = " + uid);
            LogUtil.i("doCollectInfo", "id = " + id);
            LogUtil.i("doCollectInfo", "fav = " + fav);

            client.post(mContext, getUrl(collect_url), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    LogUtil.i("doCollectInfo", "收藏 = " + response.toString());
                    try {
                        // optInt yields 0 when code is absent, so a reply such as {"data":1} with
                        // no code still passes as success and delivers 1.
                        int code = response.optInt("code");
                        if (code == 0) {
                            // data must be an integer; if it is missing, getInt throws and the
                            // exception text becomes the error message.
                            int data = response.getInt("data");
                            listener.onSuccess(data);
                        } else {
                            // A non-zero code gives a fixed text; no other field of the reply is
                            // read on this path.
                            listener.onError("操作失败");
                        }
                    } catch (Exception e) {
                        listener.onError(e.toString());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Both failure overloads give the localized request_error, distinct from the
                    // fixed texts used for a rejected reply.
                    listener.onError(mContext.getString(R.string.request_error));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    listener.onError(mContext.getString(R.string.request_error));
                }
            });

        } else {
            listener.onError("请先登录");
        }
    }


    /**
     * 点赞 喜欢
     *
     * @param id
     * @param t  类型
     */
    public void doLike(String id, int t, final BaseListener listener) {
        // Login is checked and uid read with the application context, while the request and the
        // error strings use the inherited mContext.
        if (UserHelper.getInstance().isLogin(FashionMiiApp.getContext())) {
            String uid = UserHelper.getInstance().getUserId(FashionMiiApp.getContext());
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("id", id);
            // t is forwarded unchanged; this method gives it no meaning.
            params.put("t", t);
            client.post(mContext, getUrl("v1/sys/like"), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    LogUtil.i(TAG, "喜欢 = " + response.toString());
                    try {
                        int code = response.optInt("code");
                        if (code == 0) {
                            int data = response.getInt("data");
                            // Success needs both code 0 (or absent, via optInt) and data equal to
                            // 1; e.g. {"code":0,"data":0} is reported as "操作失败".
                            if (data == 1) {
                                listener.onSuccess();
                            } else {
                                listener.onError("操作失败");
                            }
                        } else {
                            listener.onError("操作失败");
                        }
                    } catch (Exception e) {
                        // The exception is only logged; the caller receives the same generic
                        // failure text as for a rejected reply.
                        LogUtil.i(TAG, "喜欢 = " + "Exception" + "   " + e.toString());
                        listener.onError("操作失败");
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
            listener.onError("请先登录");
        }

    }

    /**
     * 关注 取关
     *
     * @param fuid     关注人 的 id
     * @param follow_s 当前的关注状态 0 = 否，1 = 是
     * @param listener
     */
    public void doFollow(String fuid, int follow_s, final BaseDataListener<Integer> listener) {
        if (UserHelper.getInstance().isLogin(mContext)) {
            // follow_s is the current state and i the requested one: 0 becomes 1 (follow) and any
            // other value becomes 0 (unfollow), e.g. follow_s=1 sends 0.
            int i = follow_s == 0 ? 1 : 0;
            String uid = UserHelper.getInstance().getUserId(mContext);

            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("fuid", fuid);
            params.put("follow_s", i);
            client.post(mContext, getUrl("v1/user/follow"), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        LogUtil.i("doFollow", "关注 = " + response.toString());
                        // Unlike the collect and like replies, code is read with getInt, so a
                        // reply without code throws and is reported as "关注失败".
                        int code = response.getInt("code");
                        if (code == 0) {
                            int data = response.getInt("data");
                            // The integer data is passed back as is; this method does not
                            // interpret it.
                            listener.onSuccess(data);
                        } else {
                            listener.onError("关注失败");
                        }
                    } catch (Exception e) {
                        LogUtil.i("doFollow", "Exception = " + e.toString());
                        listener.onError("关注失败");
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
            listener.onError("请先登录");
        }
    }


    /**
     * 取专题详情
     *
     * @param subjectId
     * @param listener
     */
    public void querySubectDetail(String subjectId, final BaseDataListener<SpecialTopicInfo> listener) {
        LogUtil.i("querySubectDetail", "subjectId = " + subjectId);
        // No login check and no uid are involved; the subject id goes to the Retrofit API method
        // unchanged.
        final Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().querySubectDetail(subjectId);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx reply leaves body() null and a reply without a "data" object
                    // throws; both end in the catch with request_error, and the reply's code is
                    // never checked.
                    JSONObject object = new JSONObject(response.body().string());
                    JSONObject data = object.getJSONObject("data");
                    // Gson with default settings maps by field name, so the keys in "data" must
                    // match SpecialTopicInfo's fields.
                    SpecialTopicInfo info = new GsonBuilder().create().fromJson(data.toString(), SpecialTopicInfo.class);
                    listener.onSuccess(info);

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
     * 用户 举报
     *
     * @param id ID
     * @param t  类型
     * @param listener
     */
    public void ReportAction(String id, int t, final BaseListener listener) {
        if (UserHelper.getInstance().isLogin(mContext)) {
            RequestParams params = new RequestParams();
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
            params.put("id", id);
            params.put("t", t);
            client.post(mContext, getUrl("v2/sys/report"), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only JSONException is caught, so a reply without code is reported as "举报失败".
                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onError("举报失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError("举报失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // The error strings here come from the application context instead of
                    // mContext.
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }
            });
        } else {
            listener.onError("请先登录");
        }
    }

    /**
     * 收藏集删除
     *
     * @param collId
     * @param listener
     */
    public void deleteCollDetail(String collId, final BaseListener listener) {
        if (UserHelper.getInstance().isLogin(mContext)) {
            RequestParams params = new RequestParams();
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
            params.put("id", collId);
            // This client.delete overload takes no Context, unlike the post and get calls above;
            // uid and id go out as the DELETE request's parameters.
            client.delete(getUrl("v1/sets/remove"), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // code 0 counts as removed; any other code, or a reply without code,
                        // yields "删除失败".
                        int code = response.getInt("code");
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onError("删除失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError("删除失败");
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
            listener.onError("请先登录");
        }
    }

    /**
     * 时光删除
     *
     * @param timeId
     * @param listener
     */
    public void deleteTimeDetail(String timeId, final BaseListener listener) {
        if (UserHelper.getInstance().isLogin(mContext)) {
            RequestParams params = new RequestParams();
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
            params.put("id", timeId);
            client.delete(getUrl("v1/moment/remove"), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onError("删除失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError("删除失败");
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
            listener.onError("请先登录");
        }
    }

}
