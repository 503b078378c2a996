/*
 * Signs a user in to the app's own server, either from a third-party platform authorization
 * through ShareSDK or from a user and password passed in directly. If the platform still holds a
 * valid authorization, checkAccessToken posts it at once; otherwise it reaches showPlatLogin, and
 * the platform answers in onComplete, onError or onCancel. onComplete posts the platform
 * credentials through loginToServer, which maps the server's reply onto a BaseLoginListener and,
 * on success, starts a login to the Easemob chat service. The entry methods store activity,
 * listener and loginType in fields, and every later callback reads them from there, so an entry
 * call must come first.
 */
package com.elrovo.fashionmii.mvp.model;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.im.FashionHXSDKHelper;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.SPUtils;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends BaseModel implements PlatformActionListener {
    private Activity activity;
    private String access_token;//第三方登录access_token
    private String openId;//第三方登录openId
    private String face_book_name;//第三方登录昵称
    private String face_book_avatar;//第三方登录头像
    private String gender;//性别
    private String TAG = "LoginModel";
    /**
     * Sent as auth_type. A value of 1 blanks the access token and is the only value that gets the
     * "开始登陆" start message. A value of 5 also sends name and avatar. The value is saved under
     * "login_way" after a successful login.
     */
    private int loginType;
    /**
     * Each entry call replaces this listener, so every callback and HTTP result goes to the one
     * set most recently.
     */
    private BaseLoginListener<UserInfo> listener;


    /**
     * Null plat returns with no listener callback. A still-valid authorization skips the platform
     * UI and posts the stored credentials. A valid authorization with an empty user id is
     * authorized again.
     */
    public void checkAccessToken(Platform plat, Activity activity, int loginType, BaseLoginListener<UserInfo> listener) {
        // Stored before the null check, because the platform callbacks and the HTTP handler later
        // read these fields instead of taking them as arguments.
        this.activity = activity;
        this.listener = listener;
        this.loginType = loginType;
        if (plat != null) {
            LogUtil.i(TAG, plat.getName() + "登录");
            if (plat.isAuthValid()) {
                String userId = plat.getDb().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    access_token = plat.getDb().getToken();
                    openId = plat.getDb().getUserId();
                    gender = plat.getDb().getUserGender();
                    face_book_name = plat.getDb().getUserName();
                    face_book_avatar = plat.getDb().getUserIcon();
                    LogUtil.e(TAG, "access_token：***");
                    LogUtil.e(TAG, "openId：" + openId);
                    LogUtil.e(TAG, "gender：" + gender);
                    LogUtil.e(TAG, "face_book_name：" + face_book_name);
                    LogUtil.e(TAG, "face_book_avatar：" + face_book_avatar);
                    // A third-party login posts an empty password, and the platform user id goes
                    // in as the user.
                    loginToServer(openId, "", access_token, face_book_name, face_book_avatar);
                } else {
                    showPlatLogin(plat);
                }
            } else {
                //否则重新授权
                showPlatLogin(plat);
            }
        }
    }

    /**
     * listener must already be set, because it is called before anything else. Registering this
     * object as the action listener is what routes the result of showUser to onComplete, onError
     * or onCancel.
     */
    public void showPlatLogin(Platform plat) {
        listener.onStart("登录跳转中...");
        LogUtil.i(TAG, plat.getName() + "获取帐号授权");
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        //获取用户资料
        plat.showUser(null);
    }

    @Override
    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
        // Hops to the activity's UI thread, so listener callbacks run there. activity is set only
        // by checkAccessToken, so the platform path must start there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, platform.getName() + "登录成功");
                // The credentials are read from the platform's stored db, not from the hashMap
                // argument, so both login paths post the same fields.
                access_token = platform.getDb().getToken();
                openId = platform.getDb().getUserId();
                gender = platform.getDb().getUserGender();
                face_book_name = platform.getDb().getUserName();
                face_book_avatar = platform.getDb().getUserIcon();
                LogUtil.e(TAG, "access_token：***");
                LogUtil.e(TAG, "openId：" + openId);
                LogUtil.e(TAG, "gender：" + gender);
                LogUtil.e(TAG, "face_book_name：" + face_book_name);
                LogUtil.e(TAG, "face_book_avatar：" + face_book_avatar);
                loginToServer(openId, "", access_token, face_book_name, face_book_avatar);
            }
        });
    }

    @Override
    public void onError(final Platform platform, int i, final Throwable throwable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG, platform.getName() + "登录失败:" + throwable.toString());
                // The message is parsed as JSON whose "error" field holds a nested JSON string
                // with error_code. For example, {"error":"{\"error_code\":21321}"} reaches
                // onError. Other codes, and messages that fail to parse, make no listener call
                // here.
                String result = throwable.getMessage();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String error = json.getString("error");
                        JSONObject err = new JSONObject(error);
                        int code = err.getInt("error_code");
                        if (code == 21321) {
                            LogUtil.i(TAG, "该账号没有通过审核，验证失败");
                            listener.onError("", "该账号没有通过审核，验证失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Checked apart from the JSON branch, so a missing WeChat client is reported even
                // when the message is empty. Other failures give no listener callback.
                if (throwable instanceof WechatClientNotExistException) {
                    listener.onError("", FashionMiiApp.getContext().getString(R.string.wechat_client_inavailable));
                    LogUtil.i(TAG, FashionMiiApp.getContext().getString(R.string.wechat_client_inavailable));
                }
            }
        });
    }

    @Override
    public void onCancel(final Platform platform, int i) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cancel is reported as an error with an empty code, so the caller handles it
                // like any other failure.
                listener.onError("", "登录取消");
                LogUtil.i(TAG, platform.getName() + "登录取消");
            }
        });
    }

    /**
     * Callback contract for a login. onError's code is an empty string, except for
     * "ERROR_FOR_MOBILE", which comes with the user name as msg.
     */
    public interface BaseLoginListener<T> {
        void onStart(String msg);

        void onSuccess(T t);

        void onError(String code, String msg);
    }


    /**
     * Entry point for a direct login. It sets loginType and listener, then delegates. It leaves
     * activity alone, which the HTTP path never reads.
     */
    public void loginToServer(String user, String pwd, String access_token, String name, String avatar, int loginType, BaseLoginListener<UserInfo> listener) {
        this.loginType = loginType;
        this.listener = listener;
        loginToServer(user, pwd, access_token, name, avatar);
    }

    /**
     * 登陆到自己的服务器
     */
    public void loginToServer(final String userName, String pwd, String access_token, String face_name, String face_avatar) {
        RequestParams params = new RequestParams();
        params.put("user", userName);
        params.put("pwd", pwd);
        params.put("auth_type", loginType);
        // Type 1 posts an empty token whatever token is passed in.
        if (loginType == 1) {
            params.put("access_token", "");
        } else {
            params.put("access_token", access_token);
        }
        if ((loginType == 5)) {
            params.put("name", face_name);
            params.put("avatar", face_avatar);
        }
        LogUtil.i(TAG, "user = " + userName);
        LogUtil.i(TAG, "pwd = ***");
        LogUtil.i(TAG, "auth_type = " + loginType);
        LogUtil.i(TAG, "access_token = ***");
        LogUtil.i(TAG, "name = " + face_name);
        LogUtil.i(TAG, "avatar = " + face_avatar);
        AsyncHttpClient client = new AsyncHttpClient();
        // A new AsyncHttpClient is made for each call. The result comes back through the handler
        // methods below, not as a return value.
        client.post(FashionMiiApp.getContext(), RetrofitHelper.SERVER_HOST + "v1/user/login", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (loginType == 1) {
                    listener.onStart("开始登陆...");
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);
                LogUtil.i(TAG, "json = " + json.toString());
                try {
                    // Code -1 with type 1 gives onError("ERROR_FOR_MOBILE", userName). Code -1
                    // with any other type, or code -2 or -3, passes the server's "msg" to onError.
                    // Code 0 is success. Any other code makes no listener call.
                    int code = json.getInt("code");
                    if (code == -1) {
                        if (loginType == 1) {
                            listener.onError("ERROR_FOR_MOBILE", userName);
                        } else {
                            listener.onError("", json.getString("msg"));
                        }
                    } else if (code == -2) {
                        listener.onError("", json.getString("msg"));
                    } else if (code == -3) {
                        listener.onError("", json.getString("msg"));
                    } else if (code == 0) {
                        json.getJSONObject("data").getInt("newbie");
                        // The user object is read from data.user. It is saved and the login flag
                        // is set before onSuccess, so the listener can read it from UserHelper.
                        UserInfo userInfo = new GsonBuilder().create().fromJson(json.getJSONObject("data").getJSONObject("user").toString(), UserInfo.class);
                        UserHelper.getInstance().saveUserInfo(FashionMiiApp.getContext(), userInfo);
                        UserHelper.getInstance().setLogin(FashionMiiApp.getContext(), true);
                        LogUtil.i("LoginActivity", "userInfo = " + userInfo.toString());
                        SPUtils.put(mContext, "login_way", loginType);
                        // The chat login runs asynchronously and is not awaited, so onSuccess
                        // fires whatever the chat result is.
                        LoginToEMChat(String.valueOf(userInfo.getId()), userInfo.getEpwd());
                        listener.onSuccess(userInfo);
                    }


                } catch (Exception e) {
                    // Any exception, such as a missing "code", "msg" or "data.user", reaches
                    // onError with the exception text as msg.
                    listener.onError("", e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError("", mContext.getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Both failure overloads report the same request_error text, whichever body form
                // the failure arrives in.
                listener.onError("", mContext.getString(R.string.request_error));
            }
        });
    }


    /**
     * 登录到聊天服务器
     */
    public void LoginToEMChat(final String currentUsername, final String currentPassword) {
        // If either value is empty, the chat login is skipped and only a log line is written. The
        // listener is never told.
        if (!TextUtils.isEmpty(currentUsername) && !TextUtils.isEmpty(currentPassword)) {
            EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "登录聊天服务器成功！");
                    // The chat flag is set before groups and conversations load. If loading
                    // throws, the helper's logout runs and the nick update is skipped.
                    UserHelper.getInstance().setLoginEMChat(FashionMiiApp.getContext(), true);
                    try {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FashionHXSDKHelper.getInstance().logout(true, null);
                        Log.d(TAG, "取好友或者群聊失败！");
                        return;
                    }
                    // A failed nick update only logs, and the chat login still counts as done.
                    boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(FashionMiiApp.currentUserNick.trim());
                    if (!updatenick) {
                        Log.e("LoginActivity", "update current user nick fail");
                    }
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    // A chat login failure only logs, because the server login has already
                    // reported success to the listener.
                    Log.d(TAG, "登录聊天服务器失败！");
                }
            });
        } else {
            LogUtil.e(TAG, "用户名或密码为空,无法登录聊天服务器");
        }
    }


}
