/*
 * First-run guide screen: a ViewPager pages through five full-screen images, while buttons lead to
 * social login, account login, registration, or browsing as a visitor. Each social button sets
 * loginType and passes the matching ShareSDK platform to LoginPresenter.checkAccessToken. The
 * presenter reports back through showLoading, showFailure and showSuccess. On success the activity
 * broadcasts "login_success" and opens MainActivity. It also listens for that same broadcast, so a
 * login finished in LoginActivity closes this guide as well; the receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.elrovo.fashionmii.activity.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.mvp.presenter.LoginPresenter;
import com.elrovo.fashionmii.mvp.view.BaseView;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

import java.util.ArrayList;
import java.util.List;

public class FashionGuideActivity extends MVPBaseActivity<BaseView<UserInfo>, LoginPresenter> implements BaseView<UserInfo>, View.OnClickListener {
    private String TAG = FashionGuideActivity.class.getSimpleName();
    /**
     * Set to this in onCreate and used as the Context for intents started from the presenter
     * callbacks.
     */
    private Context mContext;
    ViewPager mVpLogin;
    ImageView mIvWechat;
    ImageView mIvQq;
    ImageView mIvMicroBlog;
    ImageView mIvFacebook;
    LinearLayout mActionAreaLayout;
    FashionMiiTextView mLoginBtn;
    FashionMiiTextView mRegisterBtn;
    FashionMiiTextView mVisitBtn;
    /**
     * Filled once in onCreate; GuidAdapter reads its pages and page count from this list.
     */
    private List<ImageView> mImageViewList;
    /**
     * Code for the chosen social platform, set just before checkAccessToken: 3, 2, 4 or 5
     * depending on which button was tapped.
     */
    private int loginType;
    private FashionGuideReceiver mReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
        mContext = this;
        // Any "login_success" broadcast, including the one LoginActivity.showSuccess sends,
        // finishes this activity; the registration here is paired with unregisterReceiver in
        // onDestroy.
        mReceiver = new FashionGuideReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        registerReceiver(mReceiver, intentFilter);
        mVpLogin = (ViewPager) findViewById(R.id.vp_login);

        mIvWechat = (ImageView) findViewById(R.id.iv_wechat);
        mIvQq = (ImageView) findViewById(R.id.iv_qq);
        mIvMicroBlog = (ImageView) findViewById(R.id.iv_micro_blog);
        mIvFacebook = (ImageView) findViewById(R.id.iv_facebook);
        mLoginBtn = (FashionMiiTextView) findViewById(R.id.login_btn);
        mRegisterBtn = (FashionMiiTextView) findViewById(R.id.register_btn);
        mVisitBtn = (FashionMiiTextView) findViewById(R.id.visit_btn);
        mActionAreaLayout = (LinearLayout) findViewById(R.id.action_area_layout);

        mImageViewList = new ArrayList<>();
        // One page is made per drawable, and getCount uses the list size, so adding an entry here
        // adds a page.
        int[] mImages = new int[]{R.drawable.view1, R.drawable.view2, R.drawable.view3, R.drawable.view4, R.drawable.view5};
        for (int i = 0; i < mImages.length; i++) {
            ImageView mItemImageView = new ImageView(this);
            // MATCH_PARENT with CENTER_CROP makes each image fill the whole page, cropping
            // whatever does not fit the aspect ratio.
            mItemImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mItemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mItemImageView.setImageResource(mImages[i]);
            mImageViewList.add(mItemImageView);
        }

        mVpLogin.setAdapter(new GuidAdapter());
        mIvWechat.setOnClickListener(this);
        mIvQq.setOnClickListener(this);
        mIvMicroBlog.setOnClickListener(this);
        mIvFacebook.setOnClickListener(this);
        mVisitBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);

    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wechat:
                weiChatUserLogin();
                break;
            case R.id.iv_qq:
                qqUserLogin();
                break;
            case R.id.iv_micro_blog:
                sinaUserLogin();
                break;
            case R.id.iv_facebook:
                facebookUserLogin();
                break;
            case R.id.login_btn:
                // Login and register keep the guide on the back stack; it is closed later by the
                // "login_success" broadcast.
                startActivity(new Intent(FashionGuideActivity.this, LoginActivity.class));
                break;
            case R.id.register_btn:
                startActivity(new Intent(FashionGuideActivity.this, RegisterActivity.class));
                break;
            case R.id.visit_btn:
                // The visitor path finishes the guide right away, so Back from MainActivity does
                // not return here.
                startActivity(new Intent(FashionGuideActivity.this, MainActivity.class));
                finish();
                break;
        }
    }

    //微信登录
    private void weiChatUserLogin() {
        loginType = 3;
        // The activity passes itself as the view, so the presenter's results arrive in the
        // BaseView callbacks below.
        mPresenter.checkAccessToken(ShareSDK.getPlatform(FashionGuideActivity.this, Wechat.NAME), this, loginType);
    }

    //qq登录
    public void qqUserLogin() {
        loginType = 2;
        mPresenter.checkAccessToken(ShareSDK.getPlatform(FashionGuideActivity.this, QQ.NAME), this, loginType);
    }

    //新浪微博登录
    public void sinaUserLogin() {
        loginType = 4;
        mPresenter.checkAccessToken(ShareSDK.getPlatform(FashionGuideActivity.this, SinaWeibo.NAME), this, loginType);
    }

    //facebook登录
    public void facebookUserLogin() {
        loginType = 5;
        mPresenter.checkAccessToken(ShareSDK.getPlatform(FashionGuideActivity.this, Facebook.NAME), this, loginType);
    }

    @Override
    public void showLoading(Load.Type type, String msg) {
        // Load.Type values other than SHOW and HIDE are ignored.
        if (type == Load.Type.SHOW) {
            DialogUtils.createProgressDialog(FashionGuideActivity.this, msg);
        } else if (type == Load.Type.HIDE) {
            DialogUtils.dismissProgressDialog();
        }
    }

    @Override
    public void showFailure(String flag, String msg) {
        // The "ERROR_FOR_MOBILE" flag opens LoginFailActivity with msg passed under the "username"
        // key; every other flag just shows msg as a toast.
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
        // setPackage limits delivery to this app's receivers. The intent carries the UserInfo
        // under "user_info", and this activity's own receiver also catches it.
        sendBroadcast(new Intent().setAction("login_success").setPackage(getPackageName()).putExtra("user_info", data));
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private class FashionGuideReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only holds "login_success", but the action is checked again before
            // finishing.
            if (intent.getAction().equals("login_success")) {
                FashionGuideActivity.this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mReceiver);
    }

    /**
     * Serves the prebuilt ImageViews as pages. instantiateItem adds the view to the pager and
     * returns that same view as the page key, which is why isViewFromObject can compare by
     * identity.
     */
    private class GuidAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Positions run from 0 to getCount() - 1, so the modulo leaves the index unchanged:
         * position 3 of 5 removes view 3.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViewList.get(position % mImageViewList.size()));
        }

        /**
         * The view is inserted at child index 0, and the same list entry is returned so
         * destroyItem and isViewFromObject can match it later.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mImageViewList.get(position % mImageViewList.size()), 0);
            return mImageViewList.get(position % mImageViewList.size());
        }
    }
}
