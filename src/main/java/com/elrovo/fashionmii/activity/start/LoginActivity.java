/*
 * Account login screen: the user signs in with a phone number and password, or through one of four
 * social platforms, and can jump to registration or password recovery. onCreate sets the layout
 * and registers a receiver. initView looks up the views, and initAction routes their clicks to
 * onClick, which dispatches by view id to LoginPresenter calls or other screens. The presenter
 * reports back through showLoading, showFailure and showSuccess. On success the activity
 * broadcasts "login_success" with the user info, opens MainActivity and finishes itself; a
 * "finish_login_activity" broadcast received while it is open also finishes it.
 */
package com.elrovo.fashionmii.activity.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.elrovo.fashionmii.ForgetPassWordActivity;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseBarActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.mvp.presenter.LoginPresenter;
import com.elrovo.fashionmii.mvp.view.BaseView;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.FashionMiiEditText;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

/**
 * 登录Activity
 */
public class LoginActivity extends MVPBaseBarActivity<BaseView<UserInfo>, LoginPresenter> implements BaseView<UserInfo> {

    private FashionMiiEditText mMobilePhoneEt;//手机号
    private FashionMiiEditText mPassWordEt;//密码
    private ImageView mShowPasswordIv;//显示密码
    private FashionMiiTextView mForgetPasswordTv;//忘记密码
    private Button mLoginBtn;//登陆
    private ImageView mWechatLoginIv;//微信登录
    private ImageView mQQLoginIv;//QQ登录
    private ImageView mSinaLoginIv;//sina登录
    private ImageView mFacebookLoginIv;//facebook登录
    private FashionMiiTextView mRegisterTouchBtn;
    private String TAG=LoginActivity.class.getSimpleName();
    private int loginType;//登录方式
    /**
     * Listens for "finish_login_activity"; registered in onCreate and released in onDestroy.
     */
    private LoginReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The registration is paired with unregisterReceiver in onDestroy; a matching broadcast
        // finishes this screen.
        mReceiver=new LoginReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("finish_login_activity");
        registerReceiver(mReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void initView() {
        // The base toolbar's centre title is hidden unless made visible here.
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("登陆");
        mMobilePhoneEt = (FashionMiiEditText) findViewById(R.id.mobile_phone_et);
        mPassWordEt = (FashionMiiEditText) findViewById(R.id.pass_word_et);
        mShowPasswordIv = (ImageView) findViewById(R.id.show_password_iv);
        mForgetPasswordTv = (FashionMiiTextView) findViewById(R.id.forget_password_tv);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mWechatLoginIv = (ImageView) findViewById(R.id.wechat_login_iv);
        mQQLoginIv = (ImageView) findViewById(R.id.qq_login_iv);
        mSinaLoginIv = (ImageView) findViewById(R.id.sina_login_iv);
        mFacebookLoginIv = (ImageView) findViewById(R.id.facebook_login_iv);
        mRegisterTouchBtn = (FashionMiiTextView) findViewById(R.id.register_touch_view);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        // Each listener is this activity, so every tap goes to onClick and is dispatched there by
        // view id.
        mLoginBtn.setOnClickListener(this);
        mRegisterTouchBtn.setOnClickListener(this);
        mWechatLoginIv.setOnClickListener(this);
        mQQLoginIv.setOnClickListener(this);
        mSinaLoginIv.setOnClickListener(this);
        mFacebookLoginIv.setOnClickListener(this);
        mShowPasswordIv.setOnClickListener(this);
        mForgetPasswordTv.setOnClickListener(this);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                LoginAction();
                break;
            case R.id.wechat_login_iv:
                weiChatUserLogin();
                break;
            case R.id.qq_login_iv:
                qqUserLogin();
                break;
            case R.id.sina_login_iv:
                sinaUserLogin();
                break;
            case R.id.facebook_login_iv:
                facebookUserLogin();
                break;
            case R.id.register_touch_view:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.forget_password_tv:
                startActivity(new Intent(mContext, ForgetPassWordActivity.class));
                break;
        }
    }

    //点击登陆
    public void LoginAction() {
        // Both fields are only trimmed before going to LoginToServer; nothing is checked here, so
        // empty strings reach the presenter as they are.
        String account = mMobilePhoneEt.getText().toString().trim();
        String password = mPassWordEt.getText().toString().trim();


        mPresenter.LoginToServer(account, password);
    }

    //微信登录
    public void weiChatUserLogin() {
        // The number passed along identifies the platform to the presenter: 3 here, 2 for QQ, 4
        // for Sina Weibo and 5 for Facebook.
        loginType = 3;
        mPresenter.checkAccessToken(ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME), this, loginType);
    }

    //qq登录
    public void qqUserLogin() {
        loginType = 2;
        mPresenter.checkAccessToken(ShareSDK.getPlatform(LoginActivity.this, QQ.NAME), this, loginType);
    }

    //新浪微博登录
    public void sinaUserLogin() {
        loginType = 4;
        mPresenter.checkAccessToken(ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME), this, loginType);
    }

    //facebook登录
    public void facebookUserLogin() {
        loginType = 5;
        mPresenter.checkAccessToken(ShareSDK.getPlatform(LoginActivity.this, Facebook.NAME), this, loginType);
    }

    @Override
    public void showLoading(Load.Type type, String msg) {
        // Load.Type values other than SHOW and HIDE are ignored.
        if (type == Load.Type.SHOW) {
            DialogUtils.createProgressDialog(LoginActivity.this, msg);
        } else if (type == Load.Type.HIDE) {
            DialogUtils.dismissProgressDialog();
        }
    }

    @Override
    public void showFailure(String flag, String msg) {
        // The "ERROR_FOR_MOBILE" flag opens LoginFailActivity with msg under "username"; any other
        // flag shows msg as a toast.
        if (flag.equals("ERROR_FOR_MOBILE")) {
            Intent intent = new Intent(mContext, LoginFailActivity.class);
            intent.putExtra("username", msg);
            startActivity(intent);
        } else {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void showSuccess(String flag, UserInfo data, boolean isLoadMore) {
        // FashionGuideActivity's receiver finishes on this action, so a guide still on the back
        // stack is closed along with this screen.
        sendBroadcast(new Intent().setAction("login_success").setPackage(getPackageName()).putExtra("user_info", data));
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Finishes this screen when an in-app "finish_login_activity" broadcast arrives while it is
     * open.
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("finish_login_activity")){
                LoginActivity.this.finish();
            }
        }
    }
}
