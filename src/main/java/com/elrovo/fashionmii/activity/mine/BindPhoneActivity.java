/*
 * Binds a phone number to the current user in two steps, using SMSSDK. The get-code button checks
 * the number and asks SMSSDK to send a code to it with country code 86. The bind button checks the
 * number and that a code was typed, stores the number in mobile and submits the code. Both results
 * come to eventHandler, which is registered in initData and unregistered in onDestroy. It posts to
 * the main thread, closes the progress dialog and, after a passed code check, calls bindPhone.
 * bindPhone posts uid, number and auth_type to v1/user/bind/add and closes the screen when the
 * server answers with code 0.
 */
package com.elrovo.fashionmii.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.StringUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiEditText;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cz.msebera.android.httpclient.Header;

/**
 * 绑定手机: 短信验证码验证通过后, 以 "type" 给出的绑定类型 (1 手机) 提交 v1/user/bind/add
 */
public class BindPhoneActivity extends BaseActivity {
    private FashionMiiEditText mMobilePhoneEt;
    private FashionMiiEditText mCheckCodeEt;
    private FashionMiiTextView mGetCheckCodeTv;
    private FashionMiiTextView mBindBtn;
    /**
     * Created when the activity is built on the main thread, so the Runnables posted from SMSSDK
     * callbacks run on the main thread.
     */
    private Handler mHandler = new Handler();
    private EventHandler eventHandler;
    /**
     * The number as it was when the code was submitted. bindPhone uses this value, so editing the
     * box while the check is running does not change which number gets bound.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText(getIntent().getStringExtra("title"));
        mMobilePhoneEt = (FashionMiiEditText) findViewById(R.id.mobile_phone_et);
        mCheckCodeEt = (FashionMiiEditText) findViewById(R.id.check_code_et);
        mGetCheckCodeTv = (FashionMiiTextView) findViewById(R.id.get_check_code_tv);
        mBindBtn = (FashionMiiTextView) findViewById(R.id.bind_btn);
    }

    @Override
    protected void initData() {
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, Object data) {
                super.afterEvent(event, result, data);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissProgressDialog();
                        // The failure text depends on the step: a failed code check says the code
                        // is wrong, and any other failed event says getting the code failed.
                        if (result != SMSSDK.RESULT_COMPLETE) {
                            ToastUtil.showToast(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误" : "获取验证码失败");
                        } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            // Only a passed code check leads on to the server bind.
                            bindPhone(mobile);
                        } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            ToastUtil.showToast("验证码已成功发送到您的手机,请及时查收");
                        }
                    }
                });
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMSSDK from calling into this activity after it is destroyed.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    private void bindPhone(String phone) {
        // This dialog is closed in every response path below: success and both failure overloads.
        DialogUtils.createProgressDialog(mContext, "绑定中...");
        RequestParams params = new RequestParams();
        params.put("uid", UserHelper.getInstance().getUserId(mContext));
        params.put("user", phone);
        // Without a "type" extra the bind type is 1.
        params.put("auth_type", getIntent().getIntExtra("type", 1));
        params.put("access_token", "");
        new AsyncHttpClient().post(mContext, RetrofitHelper.SERVER_HOST + "v1/user/bind/add", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                DialogUtils.dismissProgressDialog();
                // optInt defaults to -1, so a reply without "code" counts as failure and shows the
                // reply's "msg".
                if (response.optInt("code", -1) == 0) {
                    ToastUtil.showToast("绑定成功");
                    finish();
                } else {
                    ToastUtil.showToast(response.optString("msg"));
                }
            }

            // The library calls this overload when the error body is not JSON. The next overload
            // handles a JSON error body. Both show the same generic message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast(getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast(getString(R.string.request_error));
            }
        });
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        mGetCheckCodeTv.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once, because both code buttons need it and the back button ignores it.
        String phone = mMobilePhoneEt.getText().toString().trim();
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.get_check_code_tv:
            case R.id.bind_btn:
                // The same phone-format check guards both the get-code and the bind buttons.
                if (!StringUtil.isPhoneNumber(phone)) {
                    ToastUtil.showToast(getString(R.string.phone_error));
                } else if (v.getId() == R.id.get_check_code_tv) {
                    DialogUtils.createProgressDialog(mContext, "获取验证码中...");
                    SMSSDK.getVerificationCode("86", phone);
                } else if (TextUtils.isEmpty(mCheckCodeEt.getText().toString().trim())) {
                    ToastUtil.showToast(getString(R.string.check_code_null));
                } else {
                    // Stored just before submitting, so the eventHandler callback binds exactly
                    // this number.
                    mobile = phone;
                    DialogUtils.createProgressDialog(mContext, "请稍后...");
                    SMSSDK.submitVerificationCode("86", phone, mCheckCodeEt.getText().toString().trim());
                }
                break;
        }
    }
}
