/*
 * Loads a user's profile and statistics and changes the profile cover image, reporting each result
 * through the model listeners. The two reads go through the Retrofit API from RetrofitHelper and
 * parse the body's "data" object with Gson. The cover change is a two-step chain:
 * uploadImageToQiNiu uploads the file and, on success, passes the returned key into
 * updateUserCoverInfo, which sends a PUT with async-http. For the reads, the viewer's own id comes
 * from UserHelper when logged in, and an empty string is sent otherwise.
 */
package com.elrovo.fashionmii.mvp.model;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.StatInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UploadImageUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserCenterModel extends BaseModel {

    /**
     * Looks up the profile of uid on behalf of the current viewer (myUid) and parses it into a
     * UserInfo.
     */
    public void requestUserInfo(String uid, final BaseDataListener<UserInfo> listener) {
        // An empty or null uid returns without sending a request and without calling the listener,
        // so the caller gets no callback at all in that case.
        if (!TextUtils.isEmpty(uid)) {
            String myUid = "";
            if (UserHelper.getInstance().isLogin(FashionMiiApp.getContext())) {
                myUid = UserHelper.getInstance().getUserId(FashionMiiApp.getContext());
            }
            Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryUserInfoById(myUid, uid);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Retrofit calls onResponse for every HTTP status. For a non-2xx reply body()
                    // is null, so the resulting exception is caught here and its text goes to
                    // onError. A missing "data" key is handled the same way.
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        UserInfo userInfo = new GsonBuilder().create().fromJson(jsonObject.getJSONObject("data").toString(), UserInfo.class);
                        listener.onSuccess(userInfo);
                    } catch (Exception e) {
                        LogUtil.i("UserCenter", "requestUserInfo Exception = " + e.toString());
                        listener.onError(e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Only failures with no HTTP response at all land here, and they get the
                    // localized request_error message.
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }
            });
        }

    }

    /**
     * Same flow as requestUserInfo but through queryUserInfo, parsing into a StatInfo. There is no
     * empty-uid guard here, so the request is always sent.
     */
    public void requestUserStats(String uid, final BaseDataListener<StatInfo> listener) {
        String myUid = "";
        if (UserHelper.getInstance().isLogin(FashionMiiApp.getContext())) {
            myUid = UserHelper.getInstance().getUserId(FashionMiiApp.getContext());
        }
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryUserInfo(myUid, uid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    StatInfo statInfo = new GsonBuilder().create().fromJson(jsonObject.getJSONObject("data").toString(), StatInfo.class);
                    listener.onSuccess(statInfo);
                } catch (Exception e) {
                    LogUtil.i("UserCenter", "requestUserStats Exception = " + e.toString());
                    listener.onError(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });

    }

    /**
     * Upload start and progress events are relayed to the listener as they arrive. The listener's
     * onSuccess fires only after the second request in updateUserCoverInfo completes. An upload
     * failure ends the chain with onError, and no profile update is sent.
     */
    public void uploadImageToQiNiu(final String uid, String path, final BaseDataProListener<UserInfo> listener) {
        UploadImageUtil uploadImageUtil = new UploadImageUtil();
        uploadImageUtil.uploadImageToQiNiu(path, new UploadImageUtil.OnUploadImageListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(String key, double percent) {
                listener.onProgress(key, percent);
            }

            @Override
            public void onSuccess(String key) {
                // The key returned by the upload, not the local path, becomes the new cover value.
                updateUserCoverInfo(uid, key, listener);
            }


            @Override
            public void onFail(String msg) {
                listener.onError(msg);
            }
        });
    }

    /**
     * Sends more than the cover. Name, avatar key and gender are read from the values UserHelper
     * stores, and province and city go out as empty strings, so the request repeats whatever is
     * stored locally for those fields.
     */
    public void updateUserCoverInfo(String uid, String cover, final BaseDataProListener<UserInfo> listener) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("name", UserHelper.getInstance().getUserName(FashionMiiApp.getContext()));
        params.put("avatar", UserHelper.getInstance().getUserAvatarKey(FashionMiiApp.getContext()));
        params.put("gender", UserHelper.getInstance().getSex(FashionMiiApp.getContext()));
        params.put("province", "");
        params.put("city", "");
        params.put("cover", cover);
        LogUtil.i("UserCenter", "uid = "+uid);
        LogUtil.i("UserCenter", "cover = "+cover);
        LogUtil.i("UserCenter", "name = "+UserHelper.getInstance().getUserName(FashionMiiApp.getContext()));
        LogUtil.i("UserCenter", "avatar = "+UserHelper.getInstance().getUserAvatarKey(FashionMiiApp.getContext()));
        LogUtil.i("UserCenter", "gender = "+UserHelper.getInstance().getSex(FashionMiiApp.getContext()));
        // A new AsyncHttpClient is created for each call instead of using the inherited client
        // field.
        AsyncHttpClient client = new AsyncHttpClient();
        client.put(FashionMiiApp.getContext(), RetrofitHelper.SERVER_HOST + "v1/user/update/info", params, new JsonHttpResponseHandler() {

           // Does not call listener.onStart. When this method is reached through
           // uploadImageToQiNiu, onStart was already reported when the upload began.
           @Override
           public void onStart() {
               super.onStart();
           }

           @Override
           public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
               super.onSuccess(statusCode, headers, response);

               try {
                   LogUtil.i("UserCenter", "json = " + response.toString());
                   // The "data" object in the reply is parsed as the updated UserInfo. Parse
                   // failures go to onError with the exception text.
                   UserInfo info = new GsonBuilder().create().fromJson(response.getJSONObject("data").toString(), UserInfo.class);
                   listener.onSuccess(info);
               } catch (Exception e) {
                   LogUtil.i("UserCenter", "requestUserStats Exception = " + e.toString());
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
}
