/*
 * Signs a user in either through a third-party platform or with a phone number and password, using
 * a LoginModel and reporting to a BaseView typed on UserInfo. Both paths share one callback
 * pattern. onStart shows a loading indicator with the model's message, and success or error first
 * hides it and then delivers the user or the failure flag and message. Phone login validates its
 * input locally and stops at the first problem before any model call.
 */
package com.elrovo.fashionmii.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.mvp.model.LoginModel;
import com.elrovo.fashionmii.mvp.view.BaseView;
import com.elrovo.fashionmii.utils.StringUtil;

public class LoginPresenter extends BasePresenter<BaseView<UserInfo>> {
    private LoginModel mLoginModel;

    public LoginPresenter() {
        mLoginModel = new LoginModel();
    }

    /**
     * 请求第三方登录
     *
     * @param plat      社交平台
     * @param activity  上下文
     * @param loginType 登录类型
     */
    public void checkAccessToken(Platform plat, Activity activity, int loginType) {
        // Unlike BaseDataListener, this listener's onStart carries a message and its onError
        // carries a flag, and both are passed on to the view.
        mLoginModel.checkAccessToken(plat, activity, loginType, new LoginModel.BaseLoginListener<UserInfo>() {
            @Override
            public void onStart(String message) {
                if (isViewAttached())
                    getView().showLoading(Load.Type.SHOW, message);
            }

            @Override
            public void onSuccess(UserInfo data) {
                if (isViewAttached()) {
                    getView().showLoading(Load.Type.HIDE, "");
                    getView().showSuccess("", data, false);//showSuccess方法接收data但是同时设置了loadmore参数......
                }
            }

            @Override
            public void onError(String Flag, String msg) {
                if (isViewAttached()) {
                    // Hiding the loader before reporting keeps the indicator from staying on
                    // screen after a failure.
                    getView().showLoading(Load.Type.HIDE, "");
                    getView().showFailure(Flag, msg);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order: empty account, then phone format, then empty password. Each
     * failure shows its string resource and returns, so at most one message appears per call. For
     * example, an empty account never reaches the phone-number check.
     */
    public void LoginToServer(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            if (isViewAttached())
                getView().showFailure("", FashionMiiApp.getContext().getString(R.string.phone_numb_hint));
            return;
        }
        if (!StringUtil.isPhoneNumber(account)) {
            if (isViewAttached())
                getView().showFailure("", FashionMiiApp.getContext().getString(R.string.phone_error));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            if (isViewAttached())
                getView().showFailure("", FashionMiiApp.getContext().getString(R.string.password_null));
            return;
        }
        // The password goes through StringUtil.MD5Encode first, so this call never passes the
        // plain text to the model.
        mLoginModel.loginToServer(account, StringUtil.MD5Encode(password), "", "", "", 1, new LoginModel.BaseLoginListener<UserInfo>() {
            @Override
            public void onStart(String message) {
                if (isViewAttached())
                    getView().showLoading(Load.Type.SHOW, message);
            }

            @Override
            public void onSuccess(UserInfo data) {
                if (isViewAttached()) {
                    getView().showLoading(Load.Type.HIDE, "");
                    getView().showSuccess("", data, false);
                }
            }

            @Override
            public void onError(String Flag, String msg) {
                if (isViewAttached()) {
                    getView().showLoading(Load.Type.HIDE, "");
                    getView().showFailure(Flag, msg);
                }
            }
        });
    }
}
