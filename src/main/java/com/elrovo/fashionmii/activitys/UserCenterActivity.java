/*
 * Shows the profile of the user passed in the SimpleUser extra: avatar, name, VIP badge and follow
 * state, with tabbed pages under a collapsible header. Scroll events from the current page's
 * scroll view arrive in syncScrollView. It caps the amount, moves the header and tab bar through
 * updateHeaderScroll, and passes the same offset to the other pages so they stay aligned. User
 * detail and follow lists are requested through ApiClient with UserDetailCallback and
 * FollowListCallback. finish hands the user object back to the caller with RESULT_OK.
 */
package com.elrovo.fashionmii.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.github.a.a;
import com.github.ksoichiro.android.observablescrollview.r;
import com.github.ksoichiro.android.observablescrollview.t;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.b.a_2;
import com.nineoldandroids.b.c;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.customeview.CustomSlidingTabLayout;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.util.Logger;

public class UserCenterActivity extends BaseActivity {

    /**
     * Read from the intent in initViews; finish returns it as the result, even when it is null.
     */
    SimpleUser user;

    CustomSlidingTabLayout tabLayout;

    private UserCenterPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    // 头部高度
    private int headerHeight;

    // Tabbar高度
    private int tabBarHeight;

    FashionMiiTextView followButton;

    private FashionMiiTextView userNameView;

    FashionMiiTextView sculptCountView, fansCountView, followCountView;

    private RoundedImageView avatarView;

    private View vipView;

    @Override
    public void finish() {
        // Every finish reports RESULT_OK with the current user object, including the early finish
        // in initViews, where that object is null.
        setResult(Activity.RESULT_OK, new Intent().putExtra("SimpleUser", user));
        super.finish();
    }
    @Override
    protected int getContentLayout() {
        return R.layout.remain_bar_user_center_layout;
    }

    @Override
    protected void initViews() {
        user = (SimpleUser) getIntent().getSerializableExtra("SimpleUser");
        // Without a SimpleUser extra the screen finishes and skips the rest of view setup.
        if (null == user) {
            finish();
            return;
        }
        findViewById(R.id.setting_iv).setVisibility(View.INVISIBLE);//隐藏设置按钮
        vipView = findViewById(R.id.vip_view);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.a(new UserCenterPageChangeListener(this));
        tabLayout = (CustomSlidingTabLayout) findViewById(R.id.custom_sliding_bar);
        tabLayout.slidingTabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        tabLayout.slidingTabs.setDistributeEvenly(true);
        pagerAdapter = new UserCenterPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.slidingTabs.setViewPager(viewPager);
        // headerHeight minus tabBarHeight caps the scroll amount in syncScrollView. For example, a
        // 300px header and a 48px tab bar give a cap of 252.
        headerHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);

        tabBarHeight = getResources().getDimensionPixelSize(R.dimen.custom_sliding_tab_height);

        followButton = (FashionMiiTextView) findViewById(R.id.do_follow_touch_view);
        userNameView = (FashionMiiTextView) findViewById(R.id.user_name_fmtv);
        sculptCountView = (FashionMiiTextView) findViewById(R.id.sculpt_count_tv);
        fansCountView = (FashionMiiTextView) findViewById(R.id.fans_count_tv);
        followCountView = (FashionMiiTextView) findViewById(R.id.follow_count_tv);
        avatarView = (RoundedImageView) findViewById(R.id.head_round_image_view);
        r.a(tabLayout, new UserCenterScrollListener(this));
    }

    @Override
    protected void initData() {
        loadUserDetail(user.id);
        String imageUrl = user.avatar;
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!imageUrl.startsWith("http")) {
                imageUrl = ImageConfig.IMAGE_BASE_URL + user.avatar + "?imageMogr2/auto-orient/thumbnail/200x/q/100";
            }
            ImageLoader.getInstance().displayImage(imageUrl, avatarView);
        }
        userNameView.setText(user.name);
        // An su value of 1 marks a VIP and shows the badge.
        boolean isVip = user.su == 1;
        vipView.setVisibility(isVip ? View.VISIBLE : View.GONE);
        // A follow_s value of 1 means the user is already followed: the button is selected and
        // shows the followed label. Any other value shows do_follow.
        followButton.setSelected(user.follow_s == 1);
        followButton.setText(user.follow_s == 1 ? getString(R.string.followed) : getString(R.string.do_follow));
    }

    private void syncFragmentScroll(int scroll) {
        // 保存滚动量
        pagerAdapter.saveScrollY(scroll);
        for (int i = 0; i < pagerAdapter.getFragmentCount(); i++) {
            // The current page is skipped because its own scroll view produced this offset. Every
            // other page whose view exists is moved to the same offset.
            if (i != viewPager.getCurrentItem()) {
                a fragment = (a) pagerAdapter.getFragment(i);
                if (fragment != null && fragment.getView() != null) {
                    fragment.a(scroll, headerHeight);
                    fragment.d(scroll);
                }
            }
        }
    }
    
    private void updateHeaderScroll(int scrollY, boolean animate) {
        // size reads the same dimension as headerHeight, so flexibleRange is negative. For
        // example, 48 - 300 = -252.
        int size = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        View mFlexibleSpaceView = findViewById(R.id.user_head_info_layout);
        View mOverlayView = findViewById(R.id.overlay);
        int flexibleRange = tabBarHeight - size;
        // Translate overlay and header
        float flexibleSpaceYTranslation = r.a(-scrollY, flexibleRange, 0.0F);
        a_2.a(mOverlayView, flexibleSpaceYTranslation);
        // The header view is given half the scroll offset, while the overlay gets the full offset.
        a_2.a(mFlexibleSpaceView, r.a(-scrollY / 2, flexibleRange, 0.0F));

        // Translate tab bar
        c.a(tabLayout).b();
        // The first argument falls as the page scrolls. With a 300px header and 48px bar it is 252
        // at scroll 0 and 0 at scroll 252.
        float buttonTranslationY = r.a(
                -scrollY + headerHeight - tabBarHeight,
                0.0F, headerHeight - tabBarHeight);
        // syncScrollView always passes false, so scrolling takes the direct branch.
        if (animate) {
            c.a(tabLayout).a(buttonTranslationY)
                    .a(200L).a();
        } else {
            a_2.a(tabLayout, buttonTranslationY);
        }
    }
    
    /**
     * 选中Tab
     */
    final void selectTab(int position) {
        SimpleUser user = FashionApplication.getInstance().getUserInfo();
        boolean isVip = user != null && user.su == 1;
        // With three tabs a featured tab comes first, so match and goods sit one position later
        // than in the two-tab layout.
        if (pagerAdapter.tabs.length == 3) {
            switch (position) {
                case 0://精选
                    tabLayout.showSpecialTab();
                    break;
                case 1://搭配
                    tabLayout.resetMatchTab();
                    break;
                case 2://商品
                    tabLayout.showGoodsTab();
                    break;
            }
        } else {
            switch (position) {
                case 0:	//搭配
                    tabLayout.resetMatchTab();
                    break;
                case 1://商品
                    tabLayout.showGoodsTab();
                    break;
            }
        }
    }

    public void showMatchFragment() {
        Logger.log(TAG, "showMatchFragment");
        // Uses the viewed user's VIP flag, not the logged-in user's. A VIP places the match page
        // at index 1, anyone else at 0.
        boolean isVip = user != null && user.su == 1;
        if (isVip) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        tabLayout.showMatchTab(1);
    }

    public void syncScrollView(int scrollY, t scrollView) {
        // Only scroll events from the current page's R.id.scroll view are applied. Events from
        // other pages, including those caused by syncFragmentScroll moving them, return early.
        a fragment = (a) pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment == null)
            return;
        View view = fragment.getView();
        if (view == null)
            return;
        final t scrollView2 = (t) view.findViewById(R.id.scroll);
        if (scrollView2 == null || scrollView2 != scrollView)
            return;
        // Past the cap the header and the other pages stay put. For example, a scrollY of 400 with
        // a cap of 252 sends 252.
        int scroll = Math.min(scrollY, headerHeight - tabBarHeight);
        updateHeaderScroll(scroll, false);
        syncFragmentScroll(scroll);
    }

    private void loadUserDetail(String userId) {
        ApiClient.getUserDetail(userId, new UserDetailCallback(UserCenterActivity.this));
    }

    public void loadUserList(String userId, int type) {
        // The same type goes to FollowListCallback, which receives the reply.
        ApiClient.getUserList(userId, type,
                new FollowListCallback(this, type));

    }
}
