/*
 * Shows which phone number and which QQ, WeChat and Weibo accounts are tied to the logged-in user,
 * and lets the user bind more. initData asks the server for the bind list through Retrofit, and
 * handlerBindList sets each row's label, selection and clickability from the result. Tapping a
 * platform button runs a ShareSDK authorization for that platform. On success, the returned token
 * and platform user id are posted with AsyncHttpClient to "v1/user/bind/add", and a success reply
 * triggers a fresh bind-list query so the rows update. The phone row instead opens
 * BindPhoneActivity.
 */
package com.elrovo.fashionmii.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.mine.BindList;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SafetyActivity extends BaseActivity {

    /**
     * The change-password row, shown only while a phone number is bound.
     */
    private RelativeLayout rl_change_pwd;

    /**
     * Each platform has a name label, filled as "(name)" once bound, and a button that turns
     * selected, unclickable and labelled "已绑定" when bound.
     */
    private FashionMiiTextView ftv_phone_number, bind_phone, bind_wechat_name, bind_wechat, bind_qq_name, bind_qq, bind_weibo_name, bind_weibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("账号与安全");

        ftv_phone_number = (FashionMiiTextView) findViewById(R.id.ftv_phone_number);
        bind_phone = (FashionMiiTextView) findViewById(R.id.bind_phone);
        bind_wechat_name = (FashionMiiTextView) findViewById(R.id.bind_wechat_name);
        bind_wechat = (FashionMiiTextView) findViewById(R.id.bind_wechat);
        bind_qq_name = (FashionMiiTextView) findViewById(R.id.bind_qq_name);
        bind_qq = (FashionMiiTextView) findViewById(R.id.bind_qq);
        bind_weibo_name = (FashionMiiTextView) findViewById(R.id.bind_weibo_name);
        bind_weibo = (FashionMiiTextView) findViewById(R.id.bind_weibo);
        rl_change_pwd = (RelativeLayout) findViewById(R.id.rl_change_pwd);

    }

    @Override
    protected void initData() {
        // Nothing is queried when no user is logged in, so the rows keep the values they have in
        // the layout.
        if (UserHelper.getInstance().isLogin(mContext)) {
            String uid;
            uid = UserHelper.getInstance().getUserId(mContext);
            queryBindList(uid);
        }
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        bind_phone.setOnClickListener(this);
        bind_wechat.setOnClickListener(this);
        bind_qq.setOnClickListener(this);
        bind_weibo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        String uid;
        switch (v.getId()) {
            case R.id.toolbar_left:
                this.finish();
                break;
            case R.id.bind_phone:
                // The button's current text chooses the title passed on. "绑定号码" is what
                // handlerBindList sets when no phone is bound, so that label opens the page as a
                // first binding, and any other label, such as "更换手机", opens it as a replacement.
                String mPhoneStatus = bind_phone.getText().toString().trim();
                Intent intent = new Intent(mContext, BindPhoneActivity.class);
                if ("绑定号码".equals(mPhoneStatus)) {
                    intent.putExtra("title", "绑定手机");
                } else {
                    intent.putExtra("title", "绑定新手机");
                }
                // Type 1 is the same value that marks the phone entry in the bind list.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.bind_wechat:
                // The platform cases do nothing when logged out, because binding needs the user
                // id.
                if (UserHelper.getInstance().isLogin(mContext)) {
                    uid = UserHelper.getInstance().getUserId(mContext);
                    bindWeChat(uid);
                }
                break;
            case R.id.bind_qq:
                if (UserHelper.getInstance().isLogin(mContext)) {
                    uid = UserHelper.getInstance().getUserId(mContext);
                    bindQQ(uid);
                }
                break;
            case R.id.bind_weibo:
                if (UserHelper.getInstance().isLogin(mContext)) {
                    uid = UserHelper.getInstance().getUserId(mContext);
                    bindWeiBo(uid);
                }
                break;
        }
    }

    /**
     * The number passed here becomes auth_type in the bind request and matches the type values
     * handlerBindList reads: 2 for QQ, 3 for WeChat and 4 for Weibo.
     */
    private void bindQQ(String uid) {
        authorize(uid, QQ.NAME, 2);
    }

    private void bindWeChat(String uid) {
        authorize(uid, Wechat.NAME, 3);
    }

    private void bindWeiBo(String uid) {
        authorize(uid, SinaWeibo.NAME, 4);
    }


    /**
     * Starts ShareSDK authorization for one platform. Results arrive on the listener, which moves
     * to the UI thread because it changes dialogs and toasts; uid and type are carried through to
     * bindAddAccount.
     */
    private void authorize(final String uid, String platform_name, final int type) {
        final Platform plat = ShareSDK.getPlatform(SafetyActivity.this, platform_name);
        // A stored authorization for this platform is removed first, so an earlier login is not
        // reused and a newly obtained token reaches the server.
        if (plat.isAuthValid()) {
            plat.removeAccount();
        }
        // This dialog stays open through onComplete, is relabelled by bindAddAccount, and is
        // closed by onError, onCancel or the bind request's callbacks.
        DialogUtils.createProgressDialog(mContext, "授权跳转中...");
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                SafetyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token and platform user id are read from the platform's stored data
                        // after authorization, then sent as access_token and user.
                        String access_token = platform.getDb().getToken();
                        String user = platform.getDb().getUserId();
                        LogUtil.e(TAG, user + "授权成功");
                        bindAddAccount(uid, user, type, access_token);
                    }
                });
            }

            @Override
            public void onError(final Platform platform, int i, final Throwable throwable) {
                SafetyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissProgressDialog();
                        LogUtil.e(TAG, platform.getName() + "授权失败:" + throwable.toString());
                        String result = throwable.getMessage();
                        // Records whether the message parsed as a JSON error carrying the
                        // review-failure code, so the toast chain below can skip its later
                        // messages.
                        boolean reviewFailed = false;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                // The message is tried as JSON whose "error" field is itself a
                                // JSON string holding error_code. Any other message form throws
                                // JSONException, which is only printed, and the instanceof checks
                                // below still pick a toast.
                                JSONObject jsonObject = new JSONObject(result);
                                String error = (String) jsonObject.getString("error");
                                JSONObject error_object = new JSONObject(error);
                                int error_code = error_object.getInt("error_code");
                                // Only this code gets its own toast, and it is not followed by
                                // the platform toast below.
                                if (error_code == 21321) {
                                    ToastUtil.showToast("该账号没有通过审核，验证失败");
                                    reviewFailed = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A missing WeChat or QQ client is checked before the review flag, so its
                        // toast shows even after the review toast. Other Weibo errors get the
                        // install-or-upgrade message, and anything else gets the generic request
                        // error.
                        if (throwable instanceof WechatClientNotExistException) {
                            ToastUtil.showToast(SafetyActivity.this.getString(R.string.wechat_client_inavailable));
                        } else if (throwable instanceof QQClientNotExistException) {
                            ToastUtil.showToast(SafetyActivity.this.getString(R.string.qq_client_inavailable));
                        } else if (reviewFailed) {
                            // The review-failure toast above already explains the error.
                        } else if (SinaWeibo.NAME.equals(platform.getName())) {
                            ToastUtil.showToast("微博 版本过低或者没有安装，需要升级或安装微博才能使用！");
                        } else {
                            ToastUtil.showToast(getString(R.string.request_error));
                        }
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, int i) {
                SafetyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e(TAG, platform.getName() + "授权取消");
                        DialogUtils.dismissProgressDialog();
                    }
                });
            }
        });
        // The listener and the SSO setting are applied before authorize(), which starts the flow.
        plat.SSOSetting(false);
        plat.authorize();
    }

    // 绑定第三方账号
    private void bindAddAccount(final String uid, String user, int auth_type, String access_token) {
        // Reuses the dialog opened in authorize, now labelled as binding.
        DialogUtils.updateProgressDialog("绑定中...");
        final RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("user", user);
        params.put("auth_type", auth_type);
        params.put("access_token", access_token);
        AsyncHttpClient client = new AsyncHttpClient();
        // The URL is built from RetrofitHelper.SERVER_HOST, although this request is sent through
        // AsyncHttpClient.
        client.post(mContext, RetrofitHelper.SERVER_HOST + "v1/user/bind/add", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DialogUtils.dismissProgressDialog();
                try {
                    // A code of 0 means the bind succeeded, and other codes show the server's
                    // "msg". A missing field throws, is caught below, and its text is shown as a
                    // toast.
                    int code = response.getInt("code");
                    if (code == 0) {
                        ToastUtil.showToast("绑定成功");
                        // Re-querying updates the rows, so the new binding shows as bound and its
                        // button stops being clickable.
                        queryBindList(uid);
                    } else {
                        ToastUtil.showToast(response.getString("msg"));
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                DialogUtils.dismissProgressDialog();
                // Both failure overloads do the same thing: close the dialog and show the generic
                // error. Which one runs depends on whether the error body parsed as JSON.
                ToastUtil.showToast(getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast(getString(R.string.request_error));
            }
        });
    }


    // 查询绑定列表
    private void queryBindList(String uid) {
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requestBindList(uid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<BindList> lists = new ArrayList<>();
                    // The body is read as raw text, and each entry of its "data" array is parsed
                    // into a BindList with Gson. A null body, a missing "data" or a bad entry
                    // lands in the catch, which logs the error and shows the generic toast.
                    Object object = response.body().string();
                    JSONArray jsonArray = new JSONObject(object.toString()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        BindList bindList = gson.fromJson(object1.toString(), BindList.class);
                        lists.add(bindList);
                    }
                    // The list is applied only after every entry has parsed, so a parse failure
                    // leaves all rows unchanged.
                    handlerBindList(lists);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                    ToastUtil.showToast(getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    // 处理绑定列表
    private void handlerBindList(List<BindList> lists) {

        // Only types present in the list update a row, so a type missing from the response, or any
        // type outside 1 to 4, leaves its row as it was. A nonzero status counts as bound.
        for (BindList data : lists) {
            switch (data.getType()) {
                case 1:
                    // When bound, the number is shown masked by returnPhoneNum, and the
                    // change-password row appears.
                    if (data.getStatus() != 0) {
                        ftv_phone_number.setText("(" + returnPhoneNum(data.getName()) + ")");
                        rl_change_pwd.setVisibility(View.VISIBLE);
                        bind_phone.setText("更换手机");
                    } else {
                        ftv_phone_number.setText("");
                        rl_change_pwd.setVisibility(View.GONE);
                        bind_phone.setText("绑定号码");
                    }
                    break;
                case 2:
                    if (data.getStatus() != 0) {
                        bind_qq_name.setText("(" + data.getName() + ")");
                        bind_qq.setSelected(true);
                        bind_qq.setClickable(false);
                        bind_qq.setText("已绑定");
                        bind_qq.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        // The unbound branch resets selection, clickability and button text, but
                        // not the name label or the text colour set by the bound branch.
                        bind_qq.setSelected(false);
                        bind_qq.setClickable(true);
                        bind_qq.setText("绑定");
                    }
                    break;
                case 3:
                    if (data.getStatus() != 0) {
                        bind_wechat_name.setText("(" + data.getName() + ")");
                        bind_wechat.setSelected(true);
                        bind_wechat.setClickable(false);
                        bind_wechat.setText("已绑定");
                        bind_wechat.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        bind_wechat.setSelected(false);
                        bind_wechat.setClickable(true);
                        bind_wechat.setText("绑定");
                    }
                    break;
                case 4:
                    if (data.getStatus() != 0) {
                        bind_weibo_name.setText("(" + data.getName() + ")");
                        bind_weibo.setSelected(true);
                        bind_weibo.setClickable(false);
                        bind_weibo.setText("已绑定");
                        bind_weibo.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        bind_weibo.setSelected(false);
                        bind_weibo.setClickable(true);
                        bind_weibo.setText("绑定");
                    }
                    break;
            }
        }
    }

    /**
     * 手机号部分隐藏
     */
    protected String returnPhoneNum(String phoneNo) {
        // The phone must be at least 7 characters, or substring throws. For "13812345678",
        // characters 3 to 6 are "1234", giving "138****5678".
        String phone = phoneNo;
        phone = phone.substring(3, 7);   // 获取下标为3-6的字符
        return phoneNo.substring(0, 3) + phone.replaceAll(".", "*") + phoneNo.substring(7);
    }
}
