/*
 * Lists, creates and deletes comments on an item identified by a type t and an id, using the
 * shared client. Listing works without login and adds uid only when logged in. Creating and
 * deleting check login first; when not logged in, they report a fixed message through onError
 * without sending anything. Replies are read from the data or code field, and each HTTP failure
 * reports the request_error string.
 */
package com.elrovo.fashionmii.mvp.model;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.CommentInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel extends BaseModel {

    /**
     * t and id pick the item whose comments are listed; skip and LIMIT page through them.
     */
    public void requestCommentList(int t,String id,int skip, final BaseDataListener<List<CommentInfo>> listener){
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("t", t);
        params.put("id", id);
        params.put("skip", skip);
        params.put("limit", LIMIT);
        LogUtil.i("CommentModel","uid = "+UserHelper.getInstance().getUserId(mContext));
        LogUtil.i("CommentModel","t = "+t);
        LogUtil.i("CommentModel","id = "+id);
        LogUtil.i("CommentModel","skip = "+skip);
        LogUtil.i("CommentModel","limit = "+LIMIT);
        // The logged link is built by hand only for the log and always includes uid. The request
        // itself carries uid only when logged in, and loopj assembles its query from params.
        LogUtil.i("CommentModel","link = "+RetrofitHelper.SERVER_HOST + "v1/comment/list"+
                "?uid="+UserHelper.getInstance().getUserId(mContext)+
                "&t="+t+"&id="+id+"&skip="+skip+"&limit="+LIMIT);
        client.get(mContext, getUrl("v1/comment/list"), params, new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    List<CommentInfo> list = new ArrayList<CommentInfo>();

                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Each array element is mapped on its own. One malformed element fails the
                        // whole page through onError.
                        CommentInfo commentInfo = new GsonBuilder().create().fromJson(jsonArray.getJSONObject(i).toString(), CommentInfo.class);
                        list.add(commentInfo);

                    }

                    listener.onSuccess(list);

                }catch (Exception e){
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
     * Posts a new comment for the item given by t and sets_id. On success, the list passed to the
     * listener holds exactly one comment, the created one taken from data.
     */
    public void createComment(int t, String sets_id, String text, final BaseDataListener<List<CommentInfo>> listener){
        if (UserHelper.getInstance().isLogin(mContext)) {
            String uid = UserHelper.getInstance().getUserId(mContext);
            RequestParams params = new RequestParams();
            params.put("uid",uid);
            params.put("t", t);
            params.put("id", sets_id);
            params.put("text",text);
            LogUtil.i("CommentModel","uid = "+uid);
            LogUtil.i("CommentModel","sets_id = "+sets_id);
            LogUtil.i("CommentModel","text = "+text);
            client.post(mContext, getUrl("v1/comment/create"), params, new JsonHttpResponseHandler(){
                @Override
                public void onStart() {
                    super.onStart();
                    // Forwarded so the caller can show progress before the post completes.
                    listener.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {

                        LogUtil.i("CommentModel","评论成功 = "+response.toString());

                        List<CommentInfo> list = new ArrayList<CommentInfo>();
                        // Here data is the created comment as a single object, not an array as in
                        // the list reply.
                        JSONObject data = response.getJSONObject("data");

                        CommentInfo commentInfo = new GsonBuilder().create().fromJson(data.toString(),CommentInfo.class);
                        list.add(commentInfo);
                        listener.onSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError(e.toString());
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Either failure overload reports the same request_error text.
                    listener.onError(mContext.getString(R.string.request_error));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    listener.onError(mContext.getString(R.string.request_error));
                }
            });
        } else {
            // With no login, no request is made and onStart is not called; only onError runs, with
            // this fixed text.
            listener.onError("请先登录");
        }
    }

    /**
     * Deletes the comment with this id on behalf of the logged-in user, reporting through a
     * payload-free BaseListener.
     */
    public void deleteComment(String id,final BaseListener listener){
        if (UserHelper.getInstance().isLogin(mContext)) {
            String uid = UserHelper.getInstance().getUserId(mContext);
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("id",id);
            // Sent as an HTTP DELETE. Unlike the other requests here, it passes no Context to the
            // client.
            client.delete(getUrl("v1/comment/remove"), params, new JsonHttpResponseHandler(){
                @Override
                public void onStart() {
                    super.onStart();
                    listener.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // Success is judged by the reply's code field, not by the HTTP status. A
                        // reply without an integer code throws and goes to onError with the
                        // exception text.
                        int code = response.getInt("code");
                        // Only code 0 reaches onSuccess. Any other code reports onError.
                        if (code == 0){
                            listener.onSuccess();
                        } else {
                            listener.onError(mContext.getString(R.string.request_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError(e.toString());
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Either failure overload reports the same request_error text.
                    listener.onError(mContext.getString(R.string.request_error));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    listener.onError(mContext.getString(R.string.request_error));
                }
            });
        } else {
            // As in createComment, no request is made without login.
            listener.onError("请先登录");
        }

    }


}
