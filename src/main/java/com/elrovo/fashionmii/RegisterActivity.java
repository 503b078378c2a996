/*
 * Registers an account by phone number in two steps through SMSSDK. A tap on the code button
 * checks the number and requests an SMS code, and the register button checks every field and then
 * submits that code. A SmsEventListener is registered in initData to receive the SDK's results and
 * is unregistered in onDestroy, so those two calls must stay paired. The number and password that
 * pass the checks are kept in fields. register, startCountdown and openUpdateUserInfo are
 * package-visible and are not called within this class; the countdown reuses one Runnable on
 * mHandler.
 */
package com.elrovo.fashionmii;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.activitys.UpdateUserInfoActivity;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.utils.DateUtils;

public class RegisterActivity extends BaseActivity {

    private EditText mobilePhoneEt
            , passwordEt
            , checkCodeEt;

    TextView getCheckCodeTv;

    private CheckBox userRightCb;

    /**
     * Held so the very instance registered in initData can be unregistered in onDestroy.
     */
    private EventHandler smsEventHandler;

    @Override
    protected int getContentLayout() {
        return R.layout.register_layout;
    }

    @Override
    protected void initData() {
        smsEventHandler = new SmsEventListener(this);
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Override
    protected void initViews() {
        initCommonTitleView("注册");
        mobilePhoneEt = (EditText) findViewById(R.id.mobile_phone_et);
        passwordEt = (EditText) findViewById(R.id.pass_word_et);
        checkCodeEt = (EditText) findViewById(R.id.check_code_et);
        userRightCb = (CheckBox) findViewById(R.id.user_right_cb);
        getCheckCodeTv = (TextView) findViewById(R.id.get_check_code_tv);
        getCheckCodeTv.setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.show_password_iv).setOnClickListener(this);
        findViewById(R.id.to_login_touch_view).setOnClickListener(this);
        findViewById(R.id.user_agreement_tv).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_agreement_tv:
                showWebsiteAct("http://www.example-shop.example/signup/protocol.html", "花生米用户协议");
                break;
            case R.id.to_login_touch_view:
                finish();
                break;
            case R.id.show_password_iv:
                // The eye icon's selected state decides the mode: selected shows plain text
                // through HideReturnsTransformationMethod, and unselected masks it again.
                v.setSelected(!v.isSelected());
                passwordEt.setTransformationMethod(v.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                break;
            case R.id.get_check_code_tv:
                // The number is trimmed first so surrounding spaces are ignored; an empty or
                // malformed number stops with a toast before any SMS request.
                String phone = mobilePhoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_numb_hint);
                    return;
                }
                if (!DateUtils.isPhoneNumber(phone)) {
                    showToast(R.string.phone_error);
                    return;
                }
                showLoadingDialog("获取验证码中...");
                // The result comes back asynchronously through the registered event handler rather
                // than from this call.
                SMSSDK.getVerificationCode("86", phone);
                break;
            case R.id.register_btn:
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // shows: number empty, number format, code empty, password empty, password length,
                // agreement box.
                String mobilePhone = mobilePhoneEt.getText().toString().trim();
                String checkCode = checkCodeEt.getText().toString().trim();
                String password = passwordEt.getText().toString().trim();
                if (TextUtils.isEmpty(mobilePhone)) {
                    showToast(R.string.phone_numb_hint);
                    return;
                }
                if (!DateUtils.isPhoneNumber(mobilePhone)) {
                    showToast(R.string.phone_error);
                    return;
                }
                if (TextUtils.isEmpty(checkCode)) {
                    showToast(R.string.check_code_null);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast(R.string.password_null);
                    return;
                }
                // Length is checked on the trimmed password, and 6 to 16 characters inclusive
                // pass; a 5-character or a 17-character password gets the length toast.
                if (password.length() > 16 || password.length() < 6) {
                    showToast(R.string.password_length_error);
                    return;
                }
                if (!userRightCb.isChecked()) {
                    showToast(R.string.user_right_uncheck);
                    return;
                }
                // Kept in fields because the code submission below completes asynchronously, after
                // this click's locals are gone.
                phoneNumber = mobilePhone;
                this.password = password;
                showLoadingDialog();
                SMSSDK.submitVerificationCode("86", mobilePhone, checkCode);
                break;
        }
    }

    /**
     * Set only after every register check has passed.
     */
    String phoneNumber
            , password;

    /**
     * Seconds left before the code button is enabled again; it is reset to 60 when the countdown
     * ends.
     */
    int countdownSeconds = 60;

    Runnable countdownRunnable;

    /**
     * The first run is posted at once and each later one a second after the last. From 60 the
     * button shows 59 immediately and reaches 00 after 59 more seconds; the next run a second
     * later resets the count to 60 and enables the button. The Runnable is created once and
     * reused, which lets onDestroy remove it by reference.
     */
    final void startCountdown() {
        if (countdownRunnable == null)
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    if (countdownSeconds <= 0) {
                        countdownSeconds = 60;
                        getCheckCodeTv.setEnabled(true);
                        getCheckCodeTv.setText("获取验证码");
                        getCheckCodeTv.setBackgroundColor(getResources().getColor(R.color.home_red));
                    } else {
                        countdownSeconds--;
                        getCheckCodeTv.setEnabled(false);
                        getCheckCodeTv.setText(String.format("剩余%02d秒", countdownSeconds));
                        getCheckCodeTv.setBackgroundColor(getResources().getColor(R.color.register_inuse));
                        mHandler.postDelayed(this, 1000);
                    }
                }
            };
        mHandler.post(countdownRunnable);
    }

     /**
      * The phone number is passed as both of the first two arguments, and the password is sent
      * only after DateUtils.encodePassword; RegisterCallback receives the outcome.
      */
     final void register(String mobilePhone, String password) {
        ApiClient.register(mobilePhone, mobilePhone, DateUtils.encodePassword(password), new RegisterCallback(this));
    }

    /**
     * IsRegister true marks this as the registration flow, and CLEAR_TOP closes any activities
     * above an existing instance of that screen.
     */
    final void openUpdateUserInfo(){
        startActivity(new Intent(this, UpdateUserInfoActivity.class)
                .putExtra("IsRegister",true)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the handler and removing the pending countdown keeps SDK events and ticks
        // from reaching a destroyed activity's views.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        if (countdownRunnable != null)
            mHandler.removeCallbacks(countdownRunnable);
    }
}
