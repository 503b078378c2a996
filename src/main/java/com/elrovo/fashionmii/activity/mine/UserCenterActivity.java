/*
 * Shows a user's profile page: a header with avatar, cover, name, counts, and follow and chat
 * buttons, above a three-tab pager of that user's content. onCreate sets the layout and then runs
 * initView, initData and initAction in that order, because data setup and listeners need the views
 * to be found first. initData reads the uid extra and asks UserCenterPresenter for the profile and
 * the stats. The presenter answers through the UserCenterView callbacks: showSuccess,
 * showUserStatsInfo, followSuccess, unFollowSuccess, showLoading and showFailure. The profile
 * result is kept in mUserInfo, and its follow flag drives the follow button, whose taps go back to
 * the presenter. The nested adapter builds one tab fragment per title, and each fragment gets the
 * same uid.
 */
package com.elrovo.fashionmii.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.im.ChatActivity;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseActivity;
import com.elrovo.fashionmii.bean.baseinfo.StatInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.fragment.mine.UserCenterTabFragment;
import com.elrovo.fashionmii.mvp.presenter.UserCenterPresenter;
import com.elrovo.fashionmii.mvp.view.UserCenterView;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.OnPageChangeListener;
import com.elrovo.fashionmii.utils.StatusBarUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.StickyNavLayout;

public class UserCenterActivity extends MVPBaseActivity<UserCenterView, UserCenterPresenter> implements UserCenterView, View.OnClickListener {

    /**
     * Tab titles passed to UserCenterTabFragment; the pager adapter uses ZHUANGJI, DAPEI and
     * DANGPING, in that order.
     */
    public static final String YOUJI = "优集";
    public static final String DAPEI = "搭配";
    public static final String DANGPING = "单品";
    public static final String SHIKE = "时刻";
    public static final String ZHUANGTI = "专题";
    public static final String ZHUANGJI = "专辑";

    private StickyNavLayout mStickyNavLayout;
    private ViewPager mViewPager;
    private UserCenterPagerAdapter mPagerAdapter;

    private ImageView user_cover;
    private RoundImageView head_round_image_view;
    private ImageView vip_view;
    private FashionMiiTextView user_name_fmtv;
    private FashionMiiTextView do_follow_touch_view;
    private FashionMiiTextView at_touch_view;
    private FashionMiiTextView sculpt_count_tv;
    private FashionMiiTextView follow_like_tv;
    private FashionMiiTextView fans_count_tv;
    private FashionMiiTextView follow_count_tv;
    private LinearLayout fans_touch_view;
    private LinearLayout follow_touch_view;
    private LinearLayout top_bar;
    private FashionMiiTextView top_bar_username;

    /**
     * Set to this activity in onCreate before any init step, because the init methods, callbacks
     * and adapter all use it.
     */
    private Context mContext;
    /**
     * Id of the profile owner, read from the launching intent's uid extra. It is used for both
     * requests, the tab fragments, chat and the fan lists, and showSuccess compares it with the
     * logged-in user's id.
     */
    private String uid;
    Intent mIntent;
    /**
     * Null until showSuccess stores the presenter's result; the follow click reads its follow flag
     * and the follow callbacks update it.
     */
    private UserInfo mUserInfo;
    private View status_bar_view;
    private RelativeLayout tab_zt_layout;
    private RelativeLayout tab_dp_layout;
    private RelativeLayout tab_dpi_layout;
    private TextView tab_zt_tv;
    private TextView tab_dp_tv;
    private TextView tab_dpi_tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        mContext = this;
        initView();
        initData();
        initAction();
    }

    @Override
    protected UserCenterPresenter createPresenter() {
        return new UserCenterPresenter();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        tab_zt_layout = (RelativeLayout) findViewById(R.id.tab_zt_layout);
        tab_dp_layout = (RelativeLayout) findViewById(R.id.tab_dp_layout);
        tab_dpi_layout = (RelativeLayout) findViewById(R.id.tab_dpi_layout);
        tab_zt_tv = (TextView) findViewById(R.id.tab_zt_tv);
        tab_dp_tv = (TextView) findViewById(R.id.tab_dp_tv);
        tab_dpi_tv = (TextView) findViewById(R.id.tab_dpi_tv);
        head_round_image_view = (RoundImageView) findViewById(R.id.head_round_image_view);
        vip_view = (ImageView) findViewById(R.id.vip_view);
        user_cover = (ImageView) findViewById(R.id.user_cover);
        user_name_fmtv = (FashionMiiTextView) findViewById(R.id.user_name_fmtv);
        do_follow_touch_view = (FashionMiiTextView) findViewById(R.id.do_follow_touch_view);
        at_touch_view = (FashionMiiTextView) findViewById(R.id.at_touch_view);
        sculpt_count_tv = (FashionMiiTextView) findViewById(R.id.sculpt_count_tv);
        follow_like_tv = (FashionMiiTextView) findViewById(R.id.follow_like_tv);
        fans_count_tv = (FashionMiiTextView) findViewById(R.id.fans_count_tv);
        follow_count_tv = (FashionMiiTextView) findViewById(R.id.follow_count_tv);
        fans_touch_view = (LinearLayout) findViewById(R.id.fans_touch_view);
        follow_touch_view = (LinearLayout) findViewById(R.id.follow_touch_view);
        top_bar = (LinearLayout) findViewById(R.id.top_bar);
        top_bar_username = (FashionMiiTextView) findViewById(R.id.top_bar_username);
        mStickyNavLayout = (StickyNavLayout) findViewById(R.id.sticky_nav_layout);
        status_bar_view = findViewById(R.id.status_bar_view);
        // The top bar starts fully transparent and then follows the sticky layout's scroll
        // progress as its alpha; a progress of 0.5, for example, makes it half opaque.
        top_bar.setAlpha(0);
        mStickyNavLayout.setListener(new StickyNavLayout.onProgressListener() {
            @Override
            public void progress(float i) {
                top_bar.setAlpha(i);
            }
        });

    }

    private void initData() {
        //沉浸式状态栏
        status_bar_view.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(mContext);
        uid = getIntent().getStringExtra("uid");
        LogUtil.i("UserCenter", "uid= " + uid);
        // Both requests start together, and their results arrive through showSuccess and
        // showUserStatsInfo in whatever order the presenter delivers them.
        mPresenter.requestUserInfo(uid);
        mPresenter.requestUserStats(uid);
        mPagerAdapter = new UserCenterPagerAdapter(getSupportFragmentManager(), mContext);
        // With three pages, a limit of 2 keeps every tab's fragment alive from any position, so
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void initAction() {
        mViewPager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Colors the selected page's label with one color and greys the other two;
                // position 1, for example, highlights tab_dp_tv and greys tab_zt_tv and
                // tab_dpi_tv. Positions outside 0 to 2 change nothing.
                if (position == 0) {
                    tab_zt_tv.setTextColor(Color.parseColor("#000066"));
                    tab_dp_tv.setTextColor(Color.parseColor("#666666"));
                    tab_dpi_tv.setTextColor(Color.parseColor("#666666"));
                } else if (position == 1) {
                    tab_zt_tv.setTextColor(Color.parseColor("#666666"));
                    tab_dp_tv.setTextColor(Color.parseColor("#000066"));
                    tab_dpi_tv.setTextColor(Color.parseColor("#666666"));
                } else if (position == 2) {
                    tab_zt_tv.setTextColor(Color.parseColor("#666666"));
                    tab_dp_tv.setTextColor(Color.parseColor("#666666"));
                    tab_dpi_tv.setTextColor(Color.parseColor("#000066"));
                }
            }
        });
        tab_zt_layout.setOnClickListener(this);
        tab_dp_layout.setOnClickListener(this);
        tab_dpi_layout.setOnClickListener(this);
        fans_touch_view.setOnClickListener(this);
        follow_touch_view.setOnClickListener(this);
        do_follow_touch_view.setOnClickListener(this);
        at_touch_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab taps only move the pager, and the label colors change through onPageSelected
            // above; tapping tab_dp_layout, for example, selects page 1.
            case R.id.tab_zt_layout:
                    mViewPager.setCurrentItem(0);
                break;
            case R.id.tab_dp_layout:
                    mViewPager.setCurrentItem(1);
                break;
            case R.id.tab_dpi_layout:
                    mViewPager.setCurrentItem(2);
                break;
            case R.id.do_follow_touch_view:
                // Passes the follow flag held in mUserInfo, which the callbacks below set to 1
                // after a follow and to 0 after an unfollow. mUserInfo must already have been set
                // by showSuccess.
                mPresenter.doFollow(uid, mUserInfo.getFollow_s());
                break;
            case R.id.at_touch_view:
                // The chat screen receives the uid and the name the header shows at that moment,
                // so it gets whatever text the view holds if showSuccess has not run yet.
                mIntent = new Intent(mContext, ChatActivity.class);
                mIntent.putExtra("userId", uid);
                mIntent.putExtra("nickName", user_name_fmtv.getText().toString());
                startActivity(mIntent);
                break;
            case R.id.fans_touch_view:
                // The fans and follow rows open the same activity and differ only in activityType,
                // Fans or Follow; both pass showType other.
                mIntent = new Intent(mContext, FansAndFollowActivity.class);
                mIntent.putExtra("activityType", "Fans");
                mIntent.putExtra("uid", uid);
                mIntent.putExtra("userName", user_name_fmtv.getText().toString());
                mIntent.putExtra("showType", "other");
                startActivity(mIntent);
                break;
            case R.id.follow_touch_view:
                mIntent = new Intent(mContext, FansAndFollowActivity.class);
                mIntent.putExtra("activityType", "Follow");
                mIntent.putExtra("uid", uid);
                mIntent.putExtra("userName", user_name_fmtv.getText().toString());
                mIntent.putExtra("showType", "other");
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void showUserStatsInfo(StatInfo info) {
        // Writes the four counts as plain decimal strings, so a fans count of 1200 shows as 1200
        // with no abbreviation.
        sculpt_count_tv.setText(String.valueOf(info.getVisitNum()));
        fans_count_tv.setText(String.valueOf(info.getFansNum()));
        follow_count_tv.setText(String.valueOf(info.getFollowNum()));
        follow_like_tv.setText(String.valueOf(info.getLikeNum()));
    }

    @Override
    public void followSuccess(int follow_s) {
        // The follow_s argument is not used: a successful follow always stores 1 and a successful
        // unfollow stores 0, so the next tap sends the new state. The label text comes from string
        // resources here, while showSuccess writes literal labels.
        do_follow_touch_view.setText(getString(R.string.followed));
        do_follow_touch_view.setSelected(true);
        mUserInfo.setFollow_s(1);
    }

    @Override
    public void unFollowSuccess(int follow_s) {
        do_follow_touch_view.setText(getString(R.string.do_follow));
        do_follow_touch_view.setSelected(false);
        mUserInfo.setFollow_s(0);
    }

    @Override
    public void showLoading(Load.Type type, String msg) {
        // Any type other than SHOW dismisses the progress dialog.
        if (type == Load.Type.SHOW) {
            DialogUtils.createProgressDialog(mContext, msg);
        } else {
            DialogUtils.dismissProgressDialog();
        }
    }

    @Override
    public void showFailure(String flag, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void showSuccess(String flag, UserInfo data, boolean isLoadMore) {
        // Kept for the follow click, which reads its follow flag.
        mUserInfo = data;
        Glide.with(mContext).load(data.getAvatar()).placeholder(R.drawable.default_avatar).crossFade().into(head_round_image_view);
        // The VIP badge is visible only when su equals 1.
        vip_view.setVisibility(data.getSu() == 1 ? View.VISIBLE : View.GONE);
        LogUtil.i("UserCenter", "cover = " + data.getCover());
        LogUtil.i("UserCenter", "getFollow_s = " + data.getFollow_s());
        Glide.with(mContext).load(data.getCover()).placeholder(R.color.user_center_bg).crossFade().into(user_cover);

        user_name_fmtv.setText(data.getName());
        top_bar_username.setText(data.getName());

        // Follow and chat are hidden for a logged-out viewer, and when uid matches the logged-in
        // user's id, that is, on the viewer's own page. Otherwise both are shown, and a follow_s
        // of 1 marks the follow button as selected and followed.
        if (UserHelper.getInstance().isLogin(mContext)) {
            if (uid.equals(UserHelper.getInstance().getUserId(mContext))) {
                do_follow_touch_view.setVisibility(View.GONE);
                at_touch_view.setVisibility(View.GONE);
            } else {
                do_follow_touch_view.setVisibility(View.VISIBLE);
                at_touch_view.setVisibility(View.VISIBLE);
                if (data.getFollow_s() == 1) {
                    do_follow_touch_view.setSelected(true);
                    do_follow_touch_view.setText("已关注");
                } else {
                    do_follow_touch_view.setSelected(false);
                    do_follow_touch_view.setText("+关注");
                }
            }
        } else {
            do_follow_touch_view.setVisibility(View.GONE);
            at_touch_view.setVisibility(View.GONE);
        }
    }

    public class UserCenterPagerAdapter extends FragmentPagerAdapter {
        /**
         * Three titles give the pager pages 0, 1 and 2; all fragments receive the same uid and
         * differ only by title.
         */
        private final String[] TITLES = new String[]{ZHUANGJI, DAPEI, DANGPING};
        /**
         * Caches one fragment per position, filled lazily in getItem; the array length matches
         * TITLES, so every valid position has a slot.
         */
        private Fragment[] fragments = new Fragment[TITLES.length];

        public UserCenterPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a position's fragment only on the first request and returns the cached one
            // after that; all three cases build the same kind of fragment with that position's
            // title.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = UserCenterTabFragment.newInstance(TITLES[position], uid);
                        break;
                    case 1:
                        fragments[position] = UserCenterTabFragment.newInstance(TITLES[position], uid);
                        break;
                    case 2:
                        fragments[position] = UserCenterTabFragment.newInstance(TITLES[position], uid);
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

    }
}
