/*
 * Registers a new account by phone number, using SMSSDK verification codes before calling the
 * server. Tapping the get-code text checks the phone number and requests a code. Tapping register
 * checks every field, saves the phone and password in registerAccount and registerPwd, then
 * submits the code. The EventHandler created in initData receives SMSSDK results and posts them to
 * mHandler. A verified code calls doRegister with the saved values, and any code request result
 * starts the countdown in seekCheckTime. onDestroy stops the countdown and unregisters the
 * handler.
 */
package com.elrovo.fashionmii.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.WebBrowserActivity;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.StringUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.FashionMiiCheckBox;
import com.elrovo.fashionmii.widget.FashionMiiEditText;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {

    private String TAG = "RegisterActivity";

    FashionMiiEditText mMobilePhoneEt;
    FashionMiiTextView mGetCheckCodeTv;
    FashionMiiEditText mCheckCodeEt;
    FashionMiiEditText mPassWordEt;
    ImageView mShowPasswordIv;
    FashionMiiCheckBox mUserRightCb;
    FashionMiiTextView mRegisterBtn;
    FashionMiiTextView mLoginBtn;
    /**
     * Shared by the login and agreement branches of onClick; each branch builds a fresh Intent
     * before using it.
     */
    Intent intent;
    /**
     * Created in initData, so it is bound to the looper of the thread that calls initData; SMSSDK
     * results and countdown ticks both run through it.
     */
    protected Handler mHandler;
    private EventHandler eventHandler;
    /**
     * Filled only after every check in the register branch passes, and read by the event handler
     * once SMSSDK confirms the code, since afterEvent does not receive the typed inputs.
     */
    private String registerAccount;
    private String registerPwd;

    FashionMiiTextView mProtocolTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

    }

    @Override
    protected void initView() {
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("注册");
        mMobilePhoneEt = (FashionMiiEditText) findViewById(R.id.mobile_phone_et);
        mGetCheckCodeTv = (FashionMiiTextView) findViewById(R.id.get_check_code_tv);
        mCheckCodeEt = (FashionMiiEditText) findViewById(R.id.check_code_et);
        mPassWordEt = (FashionMiiEditText) findViewById(R.id.pass_word_et);
        mShowPasswordIv = (ImageView) findViewById(R.id.show_password_iv);
        mUserRightCb = (FashionMiiCheckBox) findViewById(R.id.user_right_cb);
        mRegisterBtn = (FashionMiiTextView) findViewById(R.id.register_btn);
        mLoginBtn = (FashionMiiTextView) findViewById(R.id.login_btn);
        mProtocolTv = (FashionMiiTextView) findViewById(R.id.user_agreement_tv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops a running countdown from reposting itself after the views
        // are gone. mHandler exists whenever the runnable does, because only seekCheckTime creates
        // it.
        if (seekTimeRunnable != null) {
            mHandler.removeCallbacks(seekTimeRunnable);
        }
        if (eventHandler != null) {
            // Unregistering stops SMSSDK from delivering further results into this destroyed
            // activity.
            SMSSDK.unregisterEventHandler(eventHandler);
        }
    }

    @Override
    protected void initData() {
        mHandler = new Handler();
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, final int result, final Object data) {
                super.afterEvent(event, result, data);
                LogUtil.i(TAG, data == null ? "" : data.toString());
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.createProgressDialog(mContext, "正在注册...");
                                // The verification is complete here, so registration proceeds with
                                // the values saved when the register button was tapped.
                                doRegister(registerAccount, registerPwd);
                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissProgressDialog();
                                ToastUtil.showToast("验证码已成功发送到您的手机,请及时查收");
                                seekCheckTime();
                            }
                        });
                    }
                } else if (result == SMSSDK.RESULT_ERROR) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissProgressDialog();
                                ToastUtil.showToast("验证码错误");
                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissProgressDialog();
                                ToastUtil.showToast("获取验证码失败: " + data.toString());
                                // The countdown also starts after a failed request, so the
                                // get-code text is locked for the same period either way.
                                seekCheckTime();
                            }
                        });
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    private Runnable seekTimeRunnable;
    /**
     * Counts down from 60 and is reset to 60 when it reaches zero, ready for the next request.
     */
    private int seekTime = 60;

    /**
     * The runnable is built once and reused. Each tick shows seekTime, decrements it, then
     * disables the text and reposts itself after 1000 ms. For example, the first tick shows 60 and
     * leaves 59. The tick that shows 1 reaches 0, resets to 60, re-enables the text and restores
     * its label. That gives 60 ticks, about a minute.
     */
    private void seekCheckTime() {
        if (seekTimeRunnable == null) {
            seekTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mGetCheckCodeTv != null) {
                        mGetCheckCodeTv.setText(String.valueOf(seekTime));
                    }
                    seekTime--;
                    if (seekTime == 0) {
                        seekTime = 60;
                        mGetCheckCodeTv.setEnabled(true);
                        if (mGetCheckCodeTv != null) {
                            mGetCheckCodeTv.setText("获取验证码");
                        }
                        // Clears any queued copies of the runnable so the count cannot continue
                        // past zero.
                        mHandler.removeCallbacks(seekTimeRunnable);
                    } else {
                        mGetCheckCodeTv.setEnabled(false);
                        mHandler.postDelayed(seekTimeRunnable, 1000);
                    }
                }
            };
        }
        mHandler.post(seekTimeRunnable);
    }

    private void doRegister(String user, String pwd) {

        // The phone number is passed twice, and the password goes through StringUtil.MD5Encode
        // rather than being sent as typed.
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().userRegister(user, user, StringUtil.MD5Encode(pwd));
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    DialogUtils.dismissProgressDialog();
                    // A non-successful HTTP status or an empty body counts as a failure; the
                    // progress dialog has already been dismissed above.
                    if (!response.isSuccess() || response.body() == null) {
                        ToastUtil.showToast("注册失败");
                        return;
                    }
                    // On success the body is only logged; reading it with string() can throw
                    // IOException, which the catch below prints.
                    LogUtil.i(TAG, response.body().string());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.i(TAG, "Throwable = " + t.toString());
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast("注册失败,请检查网络");
            }
        });
    }

    @Override
    protected void initAction() {
        mGetCheckCodeTv.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mShowPasswordIv.setOnClickListener(this);
        mProtocolTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_check_code_tv:
                String phone = mMobilePhoneEt.getText().toString().trim();
                // The phone is trimmed, then checked for emptiness and format before the dialog
                // opens. A failed check breaks out with a toast and no code is requested.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(getString(R.string.phone_numb_hint));
                    break;
                }
                if (!StringUtil.isPhoneNumber(phone)) {
                    ToastUtil.showToast(getString(R.string.phone_error));
                    break;
                }
                DialogUtils.createProgressDialog(mContext, "获取验证码中...");
                // The result arrives in afterEvent as EVENT_GET_VERIFICATION_CODE, where the
                // dialog is dismissed and the countdown starts.
                SMSSDK.getVerificationCode("86", phone);
                break;
            case R.id.show_password_iv:
                // The image's selected state is the only record of whether the password is
                // visible; it is flipped first, so the check below reads the new state.
                v.setSelected(!v.isSelected());
                //显示和隐藏密码
                if (v.isSelected()) {
                    //显示密码
                    mPassWordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    mPassWordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.register_btn:
                String mobile = mMobilePhoneEt.getText().toString().trim();
                String checkCode = mCheckCodeEt.getText().toString().trim();
                String password = mPassWordEt.getText().toString().trim();
                // The checks run in order: phone empty, phone format, code empty, password empty,
                // password length, agreement box. The first one that fails shows its toast and
                // returns.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showToast(getString(R.string.phone_numb_hint));
                    return;
                }
                if (!StringUtil.isPhoneNumber(mobile)) {
                    ToastUtil.showToast(getString(R.string.phone_error));
                    return;
                }
                if (TextUtils.isEmpty(checkCode)) {
                    ToastUtil.showToast(getString(R.string.check_code_null));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(getString(R.string.password_null));
                    return;
                }
                // Length is measured after trimming, so only 6 to 16 characters pass. For example,
                // "abc12" (5 characters) and a 17-character password both fail.
                if (password.length() > 16 || password.length() < 6) {
                    ToastUtil.showToast(getString(R.string.password_length_error));
                    return;
                }
                if (!mUserRightCb.isChecked()) {
                    ToastUtil.showToast(getString(R.string.user_right_uncheck));
                    return;
                }
                registerAccount = mobile;
                registerPwd = password;

                DialogUtils.createProgressDialog(mContext, "请稍后...");
                // Uses the same country argument as the code request; the outcome arrives in
                // afterEvent as EVENT_SUBMIT_VERIFICATION_CODE, which triggers doRegister on
                // success.
                SMSSDK.submitVerificationCode("86", mobile, checkCode);
                break;
            case R.id.login_btn:
                intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                // Closing this screen keeps it from staying behind the login screen.
                finish();
                break;
            case R.id.user_agreement_tv:
                // Opens the user agreement page in WebBrowserActivity, passing the page address
                // and the title as extras.
                intent = new Intent(mContext, WebBrowserActivity.class);
                intent.putExtra("url", "http://www.app.example/signup/protocol.html");
                intent.putExtra("title", "示例应用用户协议");
                startActivity(intent);
                break;
        }
    }
}
