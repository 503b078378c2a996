/*
 * Loads the user's system and notice messages and marks one message as read, each by an
 * asynchronous HTTP call through the client and URL helper inherited from BaseModel. Each method
 * builds its request parameters and sends the request. It reports the outcome only through the
 * listener it was given, from inside the response handler. Paging uses a caller-supplied skip
 * offset with the fixed LIMIT page size. The notice and mark-read calls need a logged-in user and
 * otherwise fail at once with USER_NOT_LOGIN, while the system list adds the uid only when there
 * is one.
 */
package com.elrovo.fashionmii.mvp.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.CommentInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.bean.home.SpecialTopicInfo;
import com.elrovo.fashionmii.bean.mine.DynamicDataInfo;
import com.elrovo.fashionmii.bean.mine.DynamicInfo;
import com.elrovo.fashionmii.bean.mine.SysMsg;
import com.elrovo.fashionmii.utils.JsonUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */

public class MessageModel extends BaseModel {

    /**
     * 查询系统消息
     */
    public void querySystemMessage(int skip, final BaseDataListener<List<SysMsg>> listener) {
        RequestParams params = new RequestParams();
        // Without a login the request is still sent, only without the uid parameter.
        if(UserHelper.getInstance().isLogin(mContext)){
            params.put("uid",UserHelper.getInstance().getUserId(mContext));
        }
        // skip is passed through as given, so callers page by advancing it themselves, for example
        // 0 for the first page and LIMIT for the second.
        params.put("skip", skip);
        params.put("limit", LIMIT);
        LogUtil.i("querySystemMessage", "uid = "+UserHelper.getInstance().getUserId(mContext));
        LogUtil.i("querySystemMessage", "skip = "+skip);
        LogUtil.i("querySystemMessage", "limit = "+LIMIT);

        client.get(mContext, getUrl("v1/message/system/list"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The list produced by JsonUtil.resolveJson goes to the listener as returned, with
                // no check here for null or empty.
                List<SysMsg> list = JsonUtil.resolveJson("系统消息", response, SysMsg.class);
                listener.onSuccess(list);
            }

            // Each failure overload, for a plain-text, JSON-object or JSON-array error body, calls
            // super and then reports the same localized request_error text, so the caller sees one
            // message whatever the cause.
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

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }


    /**
     * Requests a page of notice messages for the logged-in user and builds each DynamicInfo by
     * hand, because the payload of an entry depends on its type fields.
     */
    public void queryNoticMessage(int skip, final BaseDataListener<List<DynamicInfo>> listener) {

        if (UserHelper.getInstance().isLogin(mContext)) {
            String uid = UserHelper.getInstance().getUserId(mContext);
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("skip", skip);
            params.put("limit", LIMIT);

            client.get(mContext, getUrl("v3/message/notice/list"), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);



                    try {
                        // The reply must hold a data array; a missing or non-array data throws and
                        // ends in onError rather than in an empty list.
                        JSONArray jsonArray = response.getJSONArray("data");
                        Gson gson = new GsonBuilder().create();
                        List<DynamicInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            DynamicInfo info = new DynamicInfo();
                            DynamicDataInfo dynamicDataInfo = new DynamicDataInfo();
                            // getInt, getLong and getJSONObject throw if a field is absent or of
                            // the wrong kind, so one malformed entry makes the whole page fail.
                            info.setId(jsonObject.getInt("id"));
                            info.setType(jsonObject.getInt("t"));
                            info.setUser(new GsonBuilder().create().fromJson(jsonObject.getJSONObject("user").toString(), UserInfo.class));
                            info.setTime(jsonObject.getLong("time"));
                            info.setRead(jsonObject.getInt("read"));
                            // Only entries whose outer type is 3 have their obj payload read;
                            // other entries keep an empty DynamicDataInfo with no bean and no type
                            // set.
                            if(info.getType() == 3){
                                JSONObject obj = jsonObject.getJSONObject("obj");
                                // The inner t picks the bean class that parses obj.d: 1 topic, 3
                                // collocation, 4 single product, 6 time, 7 UGS, 8 comment. Any
                                // other value leaves every bean unset but t is still recorded.
                                int t = obj.getInt("t");
                                if (t == 1) {
                                    SpecialTopicInfo specialTopicInfo = gson.fromJson(obj.getJSONObject("d").toString(), SpecialTopicInfo.class);
                                    dynamicDataInfo.setSpecialTopicInfo(specialTopicInfo);
                                } else if (t == 3) {
                                    CollocationInfo collocationInfo = gson.fromJson(obj.getJSONObject("d").toString(), CollocationInfo.class);
                                    dynamicDataInfo.setCollocationInfo(collocationInfo);
                                } else if (t == 4) {
                                    SingleProInfo singleProInfo = gson.fromJson(obj.getJSONObject("d").toString(), SingleProInfo.class);
                                    dynamicDataInfo.setSingleProInfo(singleProInfo);
                                } else if (t == 6) {
                                    TimeInfo timeInfo = gson.fromJson(obj.getJSONObject("d").toString(), TimeInfo.class);
                                    dynamicDataInfo.setTimeInfo(timeInfo);
                                }else if(t == 7){
                                    UGSInfo ugsInfo = gson.fromJson(obj.getJSONObject("d").toString(), UGSInfo.class);
                                    dynamicDataInfo.setUgsInfo(ugsInfo);
                                }else if(t == 8){
                                    CommentInfo commentInfo = gson.fromJson(obj.getJSONObject("d").toString(),CommentInfo.class);
                                    dynamicDataInfo.setCommentInfo(commentInfo);
                                }
                                dynamicDataInfo.setType(t);
                            }
                            // Attached even when nothing was filled in, so every DynamicInfo in
                            // the list carries a DynamicDataInfo.
                            info.setDynamicDataInfo(dynamicDataInfo);
                            list.add(info);
                        }
                        listener.onSuccess(list);
                    } catch (Exception e) {
                        listener.onError(e.toString());
                    }
                }

                // Failures with a plain-text or JSON-object error body report the localized
                // request_error text.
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
            // A literal code rather than a resource string, sent without any network call.
            listener.onError("USER_NOT_LOGIN");
        }
    }

    /**
     * Marks one message as read with a PUT that carries the uid and the message id. Success is
     * decided by the code field of the reply, not only by the HTTP status.
     */
    public void setMsgReaded(String msgId, final BaseListener listener) {
        if (UserHelper.getInstance().isLogin(mContext)) {

            String uid = UserHelper.getInstance().getUserId(mContext);
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("id", msgId);

            client.put(mContext, getUrl("v1/message/read"), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int code = response.getInt("code");
                        // Only code 0 counts as success. Any other code becomes the generic
                        // request_error text, so the server's own value is not passed on.
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onError(mContext.getString(R.string.request_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError(e.toString());
                    }
                }

                // Transport or HTTP failures with a string or JSON-object body both end in
                // request_error.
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
            listener.onError("USER_NOT_LOGIN");
        }
    }

}
