package com.elrovo.fashionmii;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;

/**
 * Password reset in two steps. Step 1 takes the mobile number and the SMS code. Step 2 shows the
 * new password field.
 */
public class ForgetPassWordActivity extends BaseActivity {
    EditText mobileEdit, newPwdEdit, checkCodeEdit;

    TextView getCodeText;

    private TextView titleText;
    private Button nextButton;
    private View passwordView;

    Runnable countdownTask;
    /**
     * Starting value of the code countdown, in seconds.
     */
    int countdownSeconds = 60;
    int step = 1;
    private EventHandler smsEventHandler;
    String mobileNumber = "";

    @Override
    protected int getContentLayout() {
        return R.layout.forget_pwd_mobile_code_layout;
    }

    @Override
    protected void initData() {
        smsEventHandler = new SmsEventHandler(this);

        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.title_back_iv).setOnClickListener(new BaseActivity.OnActivityBackListener(this));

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
        // A single CountdownTask is reused for every countdown and is posted through mHandler.
        if (countdownTask == null) {
            countdownTask = new CountdownTask(this);
        }

        mHandler.post(countdownTask);
    }

    /**
     * step becomes 2, and getting another code is disabled in this step.
     */
    final void switchToResetStep() {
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
}
