/*
 * Two-step password reset by phone. In step 1, GetCodeClickListener checks the number and asks
 * SMSSDK to send a code; SmsEventHandler receives the SDK's answers, starts CountdownTask once the
 * code is sent and calls switchToResetStep once the entered code is verified. In step 2,
 * NextStepClickListener checks the new password and resetPassword sends it, with ResetCallback
 * handling the reply. The field step decides what the next button does and whether the get-code
 * view may be enabled again, while mobileNumber carries the number from the last code request into
 * both steps.
 */
package com.elrovo.fashionmii;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.api.ApiResponseHandler;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordActivity extends BaseActivity {
    EditText mobileEdit, newPwdEdit, checkCodeEdit;

    TextView getCodeText;

    private TextView titleText;
    private Button nextButton;
    private View passwordView;

    Runnable countdownTask;
    /**
     * Starts one above the first value shown, because CountdownTask decrements before displaying;
     * the first tick shows 59.
     */
    int countdownSeconds = 60;
    int step = 1;
    private EventHandler smsEventHandler;
    /**
     * Set only by a code request, then reused by both the code submission and the reset request.
     */
    String mobileNumber = "";

    @Override
    protected int getContentLayout() {
        return R.layout.forget_pwd_mobile_code_layout;
    }

    @Override
    protected void initData() {
        smsEventHandler = new SmsEventHandler(this);

        // Registered here and unregistered in onDestroy, so the handler lives exactly as long as
        // this activity.
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.title_back_iv).setOnClickListener(new BaseActivity.OnActivityBackListener(this));
        titleText = (TextView) findViewById(R.id.title_tv);

        passwordView = findViewById(R.id.rl_forgetpwd_password_view);

        mobileEdit = (EditText) findViewById(R.id.mobile_phone_et);
        newPwdEdit = (EditText) findViewById(R.id.new_pwd_et);
        checkCodeEdit = (EditText) findViewById(R.id.check_code_et);
        getCodeText = (TextView) findViewById(R.id.get_check_code_tv);

        getCodeText.setOnClickListener(new GetCodeClickListener(this));

        nextButton = (Button) findViewById(R.id.next_step_btn);
        nextButton.setOnClickListener(new NextStepClickListener(this));

        findViewById(R.id.show_password_iv).setOnClickListener(new ShowPasswordClickListener(this));
    }

    final void startCountdown() {
        // The same task object is reused, so onDestroy can remove it by reference.
        if (countdownTask == null) {
            countdownTask = new CountdownTask(this);
        }

        mHandler.post(countdownTask);
    }

    final void switchToResetStep() {
        // From here on, the next button sends the password, and the countdown's end no longer
        // enables the get-code view.
        step = 2;

        passwordView.setVisibility(View.VISIBLE);

        titleText.setText("重置密码");
        nextButton.setText("立即重置");
        getCodeText.setEnabled(false);
    }

    final void resetPassword(String mobile, String password) {
        showLoadingDialog();

        ApiClient.resetPassword(mobile, password, new ResetCallback(this));
    }

    @Override
    protected void onDestroy() {
        // The handler is unregistered and pending ticks are removed before super.onDestroy, so no
        // SDK answer or countdown tick reaches the views after this point.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        mHandler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    /**
     * The SDK's answers (on its own thread): a code sent starts the countdown, a code verified
     * opens step 2.
     */
    static class SmsEventHandler extends EventHandler {
        private final ForgetPassWordActivity owner;

        SmsEventHandler(ForgetPassWordActivity owner) {
            this.owner = owner;
        }

        @Override
        public void afterEvent(final int event, final int result, Object data) {
            // afterEvent is called off the UI thread, so all dialog, toast and view work is posted
            // to the UI thread.
            owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.dismissLoaddingDialog();
                    // Any result other than RESULT_COMPLETE counts as failure; other event types
                    // only dismiss the dialog.
                    boolean done = result == SMSSDK.RESULT_COMPLETE;
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        if (done) {
                            owner.showToast("验证码已发送");
                            owner.startCountdown();
                        } else {
                            owner.showToast("获取验证码失败");
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (done) {
                            owner.switchToResetStep();
                        } else {
                            owner.showToast("验证码错误");
                        }
                    }
                }
            });
        }
    }

    static class GetCodeClickListener implements View.OnClickListener {
        private final ForgetPassWordActivity owner;

        GetCodeClickListener(ForgetPassWordActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The number is trimmed; an empty value and a value that StringUtil.isPhoneNumber
            // rejects each stop here with their own toast.
            String phone = owner.mobileEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                owner.showToast(R.string.phone_numb_hint);
                return;
            }
            if (!StringUtil.isPhoneNumber(phone)) {
                owner.showToast(R.string.phone_error);
                return;
            }
            owner.mobileNumber = phone;
            owner.showLoadingDialog("获取验证码中...");
            // "86" is the country code sent with the number; the answer arrives at
            // SmsEventHandler.
            SMSSDK.getVerificationCode("86", phone);
        }
    }

    /**
     * One tick a second: the seconds left on the get-code view; at 0 the view is free again
     * (in step 1) and the next countdown starts from 60.
     */
    static class CountdownTask implements Runnable {
        private final ForgetPassWordActivity owner;

        CountdownTask(ForgetPassWordActivity owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.countdownSeconds--;
            // Example: from 60 the ticks show 59, 58 and so on down to 1, one a second; the tick
            // that reaches 0 resets the count to 60 and restores the label.
            if (owner.countdownSeconds > 0) {
                owner.getCodeText.setEnabled(false);
                owner.getCodeText.setText("剩余" + owner.countdownSeconds + "秒");
                owner.mHandler.postDelayed(this, 1000);
            } else {
                owner.countdownSeconds = 60;
                // After the switch to step 2 the view stays disabled.
                owner.getCodeText.setEnabled(owner.step == 1);
                owner.getCodeText.setText("获取验证码");
            }
        }
    }

    /**
     * Step 1 submits the SMS code, step 2 the new password (6 to 16 characters).
     */
    static class NextStepClickListener implements View.OnClickListener {
        private final ForgetPassWordActivity owner;

        NextStepClickListener(ForgetPassWordActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            if (owner.step == 1) {
                // The code is checked against the number stored by the last code request, not
                // against what the field now holds; the answer arrives at SmsEventHandler.
                SMSSDK.submitVerificationCode("86", owner.mobileNumber, owner.checkCodeEdit.getText().toString().trim());
                return;
            }
            String password = owner.newPwdEdit.getText().toString().trim();
            // Length is counted after trimming, so 6 to 16 characters without leading or trailing
            // spaces pass.
            if (password.length() < 6 || password.length() > 16) {
                owner.showToast(R.string.password_length_error);
                return;
            }
            owner.resetPassword(owner.mobileNumber, password);
        }
    }

    static class ShowPasswordClickListener implements View.OnClickListener {
        private final ForgetPassWordActivity owner;

        ShowPasswordClickListener(ForgetPassWordActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
            // Selected shows the password as typed; unselected masks it again.
            owner.newPwdEdit.setTransformationMethod(v.isSelected()
                    ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * The server's answer to the new password: done closes the screen, otherwise its message.
     */
    static class ResetCallback extends ApiResponseHandler {
        private final ForgetPassWordActivity owner;

        ResetCallback(ForgetPassWordActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(String content) {
            owner.dismissLoaddingDialog();
            try {
                JSONObject reply = new JSONObject(content);
                // A non-null "error" field means failure, and its text is shown; a reply without
                // one counts as success.
                if (!reply.isNull("error")) {
                    owner.showToast(reply.getString("error"));
                    return;
                }
            } catch (JSONException e) {
                // A reply that is not a JSON object is handled like a failed request.
                owner.showToast(R.string.request_error);
                return;
            }
            owner.showToast("密码重置成功");
            owner.finish();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            owner.dismissLoaddingDialog();
            owner.showToast(R.string.request_error);
        }
    }
}
