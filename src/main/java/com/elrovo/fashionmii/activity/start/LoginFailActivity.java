/*
 * Shows the screen reached when a username login comes back with code -1. It displays the username
 * passed in the "username" extra and lets the user go back, open registration, or sign in through
 * a third-party platform using ShareSDK. A platform tap stores the auth type in loginType and
 * calls checkAccessToken. That method either reuses a stored authorization or starts the
 * platform's own authorization, whose callbacks are moved onto the UI thread. Both paths end in
 * loginToServer, which posts the platform user id and token to the login endpoint. On code 0 it
 * stores the user, opens the main screen and broadcasts login_success.
 */
package com.elrovo.fashionmii.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.SPUtils;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the PlatformActionListener in showPlatLogin, so ShareSDK
 * authorization results come back through onComplete, onError and onCancel below.
 */
public class LoginFailActivity extends BaseActivity implements PlatformActionListener {
    private String username;
    private FashionMiiTextView mobile_phone_tv;
    private FashionMiiTextView return_tv;
    private RelativeLayout wechat_login_touch;
    private RelativeLayout qq_login_touch;
    private RelativeLayout sina_login_touch;
    private Button register_btn;
    /**
     * Set in onClick before any platform request; loginToServer and its response handler read this
     * field rather than a parameter to choose auth_type and the dialog and error behaviour.
     */
    private int loginType;//1:用户名登录 2:qq登录  3:微信登录  4：新浪登录  5：facebook
    private String access_token;
    private Platform currentPlat;
    private String openId;
    private String gender;
    /**
     * Holds the user name from whichever platform database was read last; loginToServer only sends
     * it, with the avatar, when loginType is 5.
     */
    private String face_book_name;
    private String face_book_avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_fail);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("登陆");
        mobile_phone_tv = (FashionMiiTextView) findViewById(R.id.mobile_phone_tv);
        return_tv = (FashionMiiTextView) findViewById(R.id.return_tv);
        wechat_login_touch = (RelativeLayout) findViewById(R.id.wechat_login_touch);
        qq_login_touch = (RelativeLayout) findViewById(R.id.qq_login_touch);
        sina_login_touch = (RelativeLayout) findViewById(R.id.sina_login_touch);
        register_btn = (Button) findViewById(R.id.register_btn);
    }

    @Override
    protected void initData() {
        username = getIntent().getStringExtra("username");
        mobile_phone_tv.setText(username);
    }

    @Override
    protected void initAction() {
        // Listeners all point at this activity, so every registered click is routed through the
        // onClick switch below.
        toolbar_left.setOnClickListener(this);
        return_tv.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        wechat_login_touch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
            // The toolbar back button and the return text share one branch and both simply close
            // this screen.
            case R.id.return_tv:
                finish();
                break;
            case R.id.register_btn:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.wechat_login_touch:
                // loginType must be assigned before checkAccessToken, because the server request
                // made later reads it to fill auth_type.
                loginType = 3;
                checkAccessToken(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.qq_login_touch:
                loginType = 2;
                checkAccessToken(ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.sina_login_touch:
                loginType = 4;
                checkAccessToken(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
        }
    }

    private void checkAccessToken(Platform plat) {
        LogUtil.i(TAG, plat.getName() + "登录");
        currentPlat = plat;
        // A stored authorization is reused only when it is valid and the platform database also
        // has a user id; otherwise the platform's authorization flow is shown.
        if (plat.isAuthValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                access_token = plat.getDb().getToken();
                openId = plat.getDb().getUserId();
                gender = plat.getDb().getUserGender();
                face_book_name = plat.getDb().getUserName();
                face_book_avatar = plat.getDb().getUserIcon();
                LogUtil.e(TAG, "名称：" + face_book_name);
                // An empty password is sent because a platform login is identified by the platform
                // user id and access token instead.
                loginToServer(openId, "", access_token, face_book_name, face_book_avatar);
            } else {
                showPlatLogin(plat, loginType);
            }
        } else {
            showPlatLogin(plat, loginType);
        }
    }

    /**
     * Opens a progress dialog that stays up until onError or onCancel dismisses it, or until the
     * login request's handlers do after onComplete; the profile request's result arrives through
     * the listener set here.
     */
    private void showPlatLogin(Platform plat, final int loginType) {
        DialogUtils.createProgressDialog(mContext, "登录跳转中...");
        LogUtil.i(TAG, plat.getName() + "获取帐号授权");
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    @Override
    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, platform.getName() + "登录成功");
                access_token = platform.getDb().getToken();
                openId = platform.getDb().getUserId();
                gender = platform.getDb().getUserGender();
                face_book_name = platform.getDb().getUserName();
                face_book_avatar = platform.getDb().getUserIcon();
                LogUtil.e(TAG, "名称：" + face_book_name);
                loginToServer(openId, "", access_token, face_book_name, face_book_avatar);
            }
        });
    }

    @Override
    public void onError(final Platform plat, int arg1, final Throwable arg2) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissProgressDialog();
                LogUtil.e(TAG, plat.getName() + "登录失败:" + arg2.toString());

                // The throwable message is parsed as JSON whose "error" field is itself a JSON
                // string holding error_code. For example, a message
                // {"error":"{\"error_code\":21321}"} gives errorCode 21321 and the toast below. A
                // message in any other shape throws JSONException, which is only printed, so no
                // toast appears.
                String result = arg2.getMessage();

                int errorCode = 0;

                if (!TextUtils.isEmpty(result)) {
                    try {
                        //根据返回的result，获取error码值
                        JSONObject object = new JSONObject(result);
                        String json = object.getString("error");

                        JSONObject o = new JSONObject(json);
                        errorCode = o.getInt("error_code");
                        if (errorCode == 21321) {
                            ToastUtil.showToast("该账号没有通过审核，验证失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Checked separately from the JSON parsing, so a missing WeChat client gets its
                // own toast even when the message is not JSON.
                if (arg2 instanceof WechatClientNotExistException) {
                    ToastUtil.showToast(getString(R.string.wechat_client_inavailable));
                }
            }
        });
    }

    @Override
    public void onCancel(final Platform platform, int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, platform.getName() + "登录取消");
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast("登录取消");
            }
        });
    }

    /**
     * userName goes into the user field; for platform logins it is the openId. It is final so the
     * response handler can pass it on when reopening this screen.
     */
    public void loginToServer(final String userName, String pwd, String access_token, String face_name, String face_avatar) {
        RequestParams params = new RequestParams();
        params.put("user", userName);
        params.put("pwd", pwd);
        params.put("auth_type", loginType);
        params.put("access_token", access_token);
        if (loginType == 5) {
            params.put("name", face_name);
            params.put("avatar", face_avatar);
        }

        // A new client is created on every call.
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(mContext, RetrofitHelper.SERVER_HOST + "v1/user/login", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                //如果是用户名登陆，那么需要提示
                if (loginType == 1) {
                    DialogUtils.createProgressDialog(mContext, "开始登陆...");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DialogUtils.dismissProgressDialog();
                try {
                    int code = response.getInt("code");
                    // Code -1 reopens this screen with the name for a username login; for any
                    // other login type it only shows the server's msg. Codes other than -1, -2 and
                    // 0 just close the dialog.
                    if (code == -1) {
                        if (loginType == 1) {
                            Intent intent = new Intent(mContext, LoginFailActivity.class);
                            intent.putExtra("username", userName);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(response.getString("msg"));
                        }
                    } else if (code == -2) {
                        ToastUtil.showToast(response.getString("msg"));
                    } else if (code == 0) {//登录成功
                        // The value is not kept, but getInt throws if data lacks a numeric newbie,
                        // which sends control to the catch and its failure toast.
                        response.getJSONObject("data").getInt("newbie");
                        Gson gson = new GsonBuilder().create();
                        UserInfo userInfo = gson.fromJson(response.getJSONObject("data").getJSONObject("user").toString(), UserInfo.class);
                        UserHelper.getInstance().saveUserInfo(mContext, userInfo);
                        UserHelper.getInstance().setLogin(mContext, true);
                        // Records which way the user logged in, using the same numbering as
                        // loginType.
                        SPUtils.put(mContext, "login_way", loginType);
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                        // finish() only schedules closing, so the broadcast below is still sent
                        // with the parsed UserInfo for any receiver listening for login_success.
                        finish();
                        sendBroadcast(new Intent().setAction("login_success").putExtra("user_info", userInfo));
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "登录失败:" + e.toString());
                    ToastUtil.showToast("登录失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                DialogUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                DialogUtils.dismissProgressDialog();
            }
        });
    }
}
