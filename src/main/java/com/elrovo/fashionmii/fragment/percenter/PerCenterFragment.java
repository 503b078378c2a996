/*
 * Shows a personal centre screen. It has a header with avatar, cover, name and counters, and four
 * UserCenterTabFragment pages in a ViewPager inside a StickyNavLayout whose scroll progress fades
 * in a top bar. The presenter fetches the user info and stats for uid and answers through
 * showSuccess, showUserStatsInfo, showLoading and showFailure. A broadcast receiver, registered in
 * initData and unregistered in onDestroy, reacts to login by refetching and rebuilding the tabs,
 * and to logout by resetting the header. Changing the cover chains three activity results: an
 * album or camera pick, then ImageEditActivity, then an upload of the edited path through the
 * presenter.
 */
package com.elrovo.fashionmii.fragment.percenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.EditUserInfoActivity;
import com.elrovo.fashionmii.activity.mine.FansAndFollowActivity;
import com.elrovo.fashionmii.activity.mine.ImageEditActivity;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseFragment;
import com.elrovo.fashionmii.bean.baseinfo.StatInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.fragment.mine.UserCenterTabFragment;
import com.elrovo.fashionmii.mvp.presenter.UserCenterPresenter;
import com.elrovo.fashionmii.mvp.view.UserCenterView;
import com.elrovo.fashionmii.utils.Constant;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.FileUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.OnPageChangeListener;
import com.elrovo.fashionmii.utils.PhoneUtil;
import com.elrovo.fashionmii.utils.StatusBarUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.StickyNavLayout;

import java.io.File;

/**
 * 个人中心Fragment
 */

public class PerCenterFragment extends MVPBaseFragment<UserCenterView, UserCenterPresenter> implements UserCenterView {
    /**
     * Tab titles in page order. The adapter derives its page count, page titles and cache size
     * from them, and onClick and onPageSelected rely on the same index order.
     */
    public static final String SHIKE = "时刻";
    public static final String DAPEI = "搭配";
    public static final String YOUJI = "优集";
    public static final String ZHUANGTI = "专题";
    /**
     * Shared by several onClick branches; each launch overwrites the previous intent.
     */
    Intent intent;
    private ViewPager mViewPager;
    private UserCenterPagerAdapter mPagerAdapter;


    /**
     * Null until a logged-in user is found in initData or by the login broadcast. Requests and
     * newly built tab fragments use whatever value it holds at that moment.
     */
    private String uid;


    //用户背景封面相关
    private String temp = Constant.APP_CACHE_PATH + "Capture.jpg";
    /**
     * Assigned only when a camera capture starts; onActivityResult builds its own File from temp
     * rather than reading this field.
     */
    private File tempFile;


    //时刻 搭配 优集 专题
    private RelativeLayout tab_sk_layout;
    private RelativeLayout tab_dp_layout;
    private RelativeLayout tab_yj_layout;
    private RelativeLayout tab_zt_layout;

    private TextView tab_sk_tv;
    private TextView tab_dp_tv;
    private TextView tab_yj_tv;
    private TextView tab_zt_tv;

    //个人中心头部信息
    private RoundImageView head_round_image_view;
    private ImageView vip_view;
    private ImageView user_cover;//封面图片
    private FashionMiiTextView user_name_fmtv;//名称
    private FashionMiiTextView do_follow_touch_view;//关注TA
    private FashionMiiTextView at_touch_view;//@TA
    private FashionMiiTextView sculpt_count_tv;//时刻 受欢迎数
    private FashionMiiTextView follow_like_tv;//关注 喜欢数
    private FashionMiiTextView fans_count_tv;//粉丝
    private FashionMiiTextView follow_count_tv;//关注人数
    private LinearLayout fans_touch_view;
    private LinearLayout follow_touch_view;
    //---交替出现的 title信息
    private LinearLayout top_bar;
    private FashionMiiTextView top_bar_username;

    /*************下拉刷新实现悬停布局*************/
    private StickyNavLayout mStickyNavLayout;
    private View status_bar_view;

    //酷图修图裁剪回调
    private boolean isCustomCut;


    @Override
    protected UserCenterPresenter createPresenter() {
        return new UserCenterPresenter();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_kongjian;
    }

    /**
     * Looks up every header, tab and pager view into fields. initData, initAction and the
     * presenter callbacks all dereference these, so this lookup has to have happened before any of
     * them runs.
     */
    @Override
    public void initUI() {
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);

        //tab
        tab_sk_layout = (RelativeLayout) findViewById(R.id.tab_sk_layout);
        tab_dp_layout = (RelativeLayout) findViewById(R.id.tab_dp_layout);
        tab_yj_layout = (RelativeLayout) findViewById(R.id.tab_yj_layout);
        tab_zt_layout = (RelativeLayout) findViewById(R.id.tab_zt_layout);

        tab_sk_tv = (TextView) findViewById(R.id.tab_sk_tv);
        tab_dp_tv = (TextView) findViewById(R.id.tab_dp_tv);
        tab_yj_tv = (TextView) findViewById(R.id.tab_yj_tv);
        tab_zt_tv = (TextView) findViewById(R.id.tab_zt_tv);

        //用户中心头部信息
        head_round_image_view = (RoundImageView) findViewById(R.id.head_round_image_view);
        vip_view = (ImageView) findViewById(R.id.vip_view);
        user_cover = (ImageView) findViewById(R.id.user_cover);//封面图片
        user_name_fmtv = (FashionMiiTextView) findViewById(R.id.user_name_fmtv);
        do_follow_touch_view = (FashionMiiTextView) findViewById(R.id.do_follow_touch_view);//关注
        at_touch_view = (FashionMiiTextView) findViewById(R.id.at_touch_view);
        sculpt_count_tv = (FashionMiiTextView) findViewById(R.id.sculpt_count_tv);
        follow_like_tv = (FashionMiiTextView) findViewById(R.id.follow_like_tv);
        fans_count_tv = (FashionMiiTextView) findViewById(R.id.fans_count_tv);
        follow_count_tv = (FashionMiiTextView) findViewById(R.id.follow_count_tv);

        fans_touch_view = (LinearLayout) findViewById(R.id.fans_touch_view);//粉丝
        follow_touch_view = (LinearLayout) findViewById(R.id.follow_touch_view);//关注

        //标题
        top_bar = (LinearLayout) findViewById(R.id.top_bar);

        top_bar_username = (FashionMiiTextView) findViewById(R.id.top_bar_username);

        //下拉刷新
        mStickyNavLayout = (StickyNavLayout) findViewById(R.id.sticky_nav_layout);//下拉刷新

        status_bar_view = findViewById(R.id.status_bar_view);


        // The bar starts fully transparent. The listener then copies scroll progress straight into
        // alpha, so a progress of 0.5 gives a half-visible bar.
        top_bar.setAlpha(0);
        mStickyNavLayout.setListener(new StickyNavLayout.onProgressListener() {
            @Override
            public void progress(float progress) {
                top_bar.setAlpha(progress);

            }
        });

        // The follow and @ buttons stay hidden until showSuccess decides whether the shown user is
        // someone other than the signed-in one.
        do_follow_touch_view.setVisibility(View.GONE);
        at_touch_view.setVisibility(View.GONE);
    }

    /**
     * Sizes the status bar spacer, registers the login/logout receiver, then loads data for the
     * signed-in user or fills the header with logged-out placeholders.
     */
    @Override
    public void initData() {
        status_bar_view.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getActivity());

        // Registered on the host activity, so it has to be unregistered from that same activity in
        // onDestroy. Both action strings must match the ones the broadcasters use.
        mReceiver = new PerCenterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_success");
        filter.addAction("out_login_success");
        getActivity().registerReceiver(mReceiver, filter);

        if (UserHelper.getInstance().isLogin(getActivity())) {//登录了
            uid = UserHelper.getInstance().getUserId(getActivity());
            // Both requests go out back to back, and their results arrive separately through
            // showSuccess and showUserStatsInfo.
            mPresenter.requestUserInfo(uid);
            mPresenter.requestUserStats(uid);
        } else {
            // Same placeholders as the receiver's logout branch, except that the cover image is
            // not reset here.
            head_round_image_view.setImageResource(R.drawable.default_avatar);
            vip_view.setVisibility(View.GONE);
            user_name_fmtv.setText("点击登陆");

            sculpt_count_tv.setText("0");
            follow_like_tv.setText("0");
            fans_count_tv.setText("0");
            follow_count_tv.setText("0");
            top_bar_username.setText("空间");
        }

        // Built after uid is resolved, so logged-in tabs get the user's id. When logged out, the
        // tabs are created with uid still null.
        mPagerAdapter = new UserCenterPagerAdapter(getChildFragmentManager(), mContext);
        //tab缓存3页
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Links page selection to tab colouring and routes every tappable header and tab view to
     * onClick, with the fragment itself as the listener.
     */
    @Override
    public void initAction() {
        mViewPager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The selected tab turns #000066 and the other three turn #666666; a position
                // beyond 3 changes nothing. This only runs on a selection change, so page 0's
                // starting colours are whatever the views already have.
                if (position == 0) {
                    tab_sk_tv.setTextColor(Color.parseColor("#000066"));
                    tab_dp_tv.setTextColor(Color.parseColor("#666666"));
                    tab_yj_tv.setTextColor(Color.parseColor("#666666"));
                    tab_zt_tv.setTextColor(Color.parseColor("#666666"));
                } else if (position == 1) {
                    tab_sk_tv.setTextColor(Color.parseColor("#666666"));
                    tab_dp_tv.setTextColor(Color.parseColor("#000066"));
                    tab_yj_tv.setTextColor(Color.parseColor("#666666"));
                    tab_zt_tv.setTextColor(Color.parseColor("#666666"));
                } else if (position == 2) {
                    tab_sk_tv.setTextColor(Color.parseColor("#666666"));
                    tab_dp_tv.setTextColor(Color.parseColor("#666666"));
                    tab_yj_tv.setTextColor(Color.parseColor("#000066"));
                    tab_zt_tv.setTextColor(Color.parseColor("#666666"));
                } else if (position == 3) {
                    tab_sk_tv.setTextColor(Color.parseColor("#666666"));
                    tab_dp_tv.setTextColor(Color.parseColor("#666666"));
                    tab_yj_tv.setTextColor(Color.parseColor("#666666"));
                    tab_zt_tv.setTextColor(Color.parseColor("#000066"));
                }
            }
        });

        tab_zt_layout.setOnClickListener(this);
        tab_dp_layout.setOnClickListener(this);
        tab_sk_layout.setOnClickListener(this);
        tab_yj_layout.setOnClickListener(this);

        user_name_fmtv.setOnClickListener(this);
        user_cover.setOnClickListener(this);
        head_round_image_view.setOnClickListener(this);

        fans_touch_view.setOnClickListener(this);
        follow_touch_view.setOnClickListener(this);
    }

    /**
     * Each tab layout maps to a fixed pager index, 0 to 3 in TITLES order, so reordering TITLES
     * means changing these cases as well.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_zt_layout://专题
                mViewPager.setCurrentItem(3);
                break;
            case R.id.tab_dp_layout://搭配
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tab_sk_layout:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tab_yj_layout:
                mViewPager.setCurrentItem(2);
                break;

            // Opens the profile editor with no login check, unlike the cover and name branches.
            case R.id.head_round_image_view:
                intent = new Intent(mContext, EditUserInfoActivity.class);
                startActivity(intent);
                break;

            // Cover changes are offered only to a logged-in user. The first dialog callback picks
            // from the album and the second from the camera.
            case R.id.user_cover:
                if (UserHelper.getInstance().isLogin(mContext)) {
                    DialogUtils.selectPicDialog(mContext, new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLagerImageByAlbum();
                        }
                    }, new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLagerImageByCapture();
                        }
                    });
                }
                break;

            // Once logged in, tapping the name does nothing.
            case R.id.user_name_fmtv://没有登陆前跳转到登陆界面
                if (!UserHelper.getInstance().isLogin(getActivity())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

            // Both counters open the same activity. The "activityType" extra chooses the fans or
            // follow list, and "showType" is "mine" in both.
            case R.id.fans_touch_view:
                intent = new Intent(mContext, FansAndFollowActivity.class);
                intent.putExtra("activityType", "Fans");
                intent.putExtra("showType", "mine");
                startActivity(intent);
                break;
            case R.id.follow_touch_view:
                intent = new Intent(mContext, FansAndFollowActivity.class);
                intent.putExtra("activityType", "Follow");
                intent.putExtra("showType", "mine");
                startActivity(intent);
                break;
        }
    }

    /**
     * Distinct codes let onActivityResult tell the three launched activities apart. 512 and 513
     * both lead to showImageEdit, which launches 514.
     */
    private static final int CAPTURE_IMG_REQUEST_CODE = 512;
    private static final int GET_IMG_REQUEST_CODE = 513;
    private static final int EDIT_IMG_REQUEST_CODE = 514;

    /**
     * 更换背景相关
     */
//选择来自相册
    private void showLagerImageByAlbum() {
        // Asks for an openable image. The reply comes back under GET_IMG_REQUEST_CODE as a Uri in
        // the result intent's data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, GET_IMG_REQUEST_CODE);
    }

    //选择拍照
    private void showLagerImageByCapture() {

        // Without external storage nothing is launched and nothing is shown. Every capture writes
        // to the same temp path, replacing the previous picture.
        if (PhoneUtil.isSDCardEnable()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            tempFile = new File(temp);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, CAPTURE_IMG_REQUEST_CODE);
        }

    }

    /**
     * Only RESULT_OK replies are handled, so a cancelled pick, capture or edit is silently
     * dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAPTURE_IMG_REQUEST_CODE) {//拍照
                // Restores the default capture path if temp was emptied, so the existence check
                // below looks where the camera was told to write.
                if (TextUtils.isEmpty(temp)) {
                    temp = com.elrovo.fashionmii.utils.Constant.APP_CACHE_PATH + "Capture.jpg";
                }
                File tempTile = new File(temp);
                // The camera's result intent is not read. Success is judged solely by a file
                // existing at temp.
                if (tempTile.exists()) {
                    showImageEdit(temp);
                } else {
                    LogUtil.e("UserCenterActivity", "拍照返回图片为空");
                }
            } else if (requestCode == GET_IMG_REQUEST_CODE) {//图库中选择图片
                if (data != null) {
                    Uri picture = data.getData();
                    if (picture == null) {
                        LogUtil.e("UserCenterActivity", "图库返回图片为空");
                    } else {
                        // Converts the returned content Uri into a file path; an empty result
                        // means the path could not be resolved.
                        String url = FileUtil.getImagePathFromAlbum(getActivity(), picture);
                        if (TextUtils.isEmpty(url)) {
                            ToastUtil.showToast("图片获取失败");
                        } else {
                            File tempFile = new File(url);
                            if (tempFile != null && tempFile.exists()) {
                                showImageEdit(url);
                            } else {
                                ToastUtil.showToast("本地图片不存在");
                            }
                        }
                    }
                } else {
                    LogUtil.e("UserCenterActivity", "图库返回图片为空");
                }
            } else if (requestCode == EDIT_IMG_REQUEST_CODE) {//编辑好的文件路径 更新服务器中封面图片
                // Reads the edited file's path under "ImagePath", the same key showImageEdit uses
                // to send the source path.
                String path = data.getStringExtra("ImagePath");

                // uid is set at this point because the cover dialog that starts this chain only
                // opens for a logged-in user.
                mPresenter.uploadImageToQiNiu(uid, path);//图片上传到七牛 成功后回到回调

            }
        }
    }

    //酷图修图
    private void showImageEdit(String path) {

        // Sends the source path and the current isCustomCut value. The reply returns under
        // EDIT_IMG_REQUEST_CODE.
        Intent intent = new Intent(getActivity(), ImageEditActivity.class);
        intent.putExtra("ImagePath", path);
        intent.putExtra("IsRecCrop", isCustomCut);
        startActivityForResult(intent, EDIT_IMG_REQUEST_CODE);

    }

    /**
     * Fills the four counters. The first counter shows the visit number, and follow_like_tv shows
     * the like count.
     */
    @Override
    public void showUserStatsInfo(StatInfo data) {
        sculpt_count_tv.setText(String.valueOf(data.getVisitNum()));
        fans_count_tv.setText(String.valueOf(data.getFansNum()));
        follow_count_tv.setText(String.valueOf(data.getFollowNum()));
        follow_like_tv.setText(String.valueOf(data.getLikeNum()));
    }

    /**
     * Nothing in this fragment sets a click listener on the follow button, so follow and unfollow
     * results are not acted on here.
     */
    @Override
    public void followSuccess(int data) {

    }

    @Override
    public void unFollowSuccess(int data) {

    }

    /**
     * SHOW opens a progress dialog, UPDATE changes its message, and any other type dismisses it.
     */
    @Override
    public void showLoading(Load.Type type, String msg) {
        if (type == Load.Type.SHOW) {
            DialogUtils.createProgressDialog(mContext, msg);
        } else if (type == Load.Type.UPDATE) {
            DialogUtils.updateProgressDialog(msg);
        } else {
            DialogUtils.dismissProgressDialog();
        }
    }

    /**
     * The method argument is ignored; every failure just toasts the reason.
     */
    @Override
    public void showFailure(String method, String reason) {
        ToastUtil.showToast(reason);
    }

    /**
     * Fills the header from the fetched user; isHasLastPage is not used.
     */
    @Override
    public void showSuccess(String method, UserInfo data, boolean isHasLastPage) {
        //用户头像
        Glide.with(mContext).load(data.getAvatar()).placeholder(R.drawable.default_avatar).crossFade().into(head_round_image_view);

        // Only a getSu() value of 1 shows the badge, and anything else hides it.
        vip_view.setVisibility(data.getSu() == 1 ? View.VISIBLE : View.GONE);

        //封面图片
        LogUtil.i("UserCenter", "cover = " + data.getCover());
        // The placeholder is a colour resource, the same one the logout branch uses as the cover.
        Glide.with(mContext).load(data.getCover()).placeholder(R.color.user_center_bg).crossFade().into(user_cover);

        user_name_fmtv.setText(data.getName());
        top_bar_username.setText(data.getName());

        // Matches the comparison of the shown uid with the signed-in id: equal means the viewer's
        // own profile, so the follow and @ buttons stay hidden.
        if (UserHelper.getInstance().isLogin(mContext)) {//登陆 并且不是 自己的ID 展示 关注 at按钮
            if (uid.equals(UserHelper.getInstance().getUserId(mContext))) {//自己 不显示 添加关注图标
                do_follow_touch_view.setVisibility(View.GONE);
                at_touch_view.setVisibility(View.GONE);
            } else {//他人 显示 添加关注图标
                do_follow_touch_view.setVisibility(View.VISIBLE);
                at_touch_view.setVisibility(View.VISIBLE);

                // A value of 1 selects the button and labels it "已关注"; any other value deselects
                // it and shows "+关注".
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


    //用户中心 TAB标签
    public class UserCenterPagerAdapter extends FragmentPagerAdapter {
        /**
         * Its length gives both getCount and the size of the fragment cache.
         */
        private final String[] TITLES = {SHIKE, DAPEI, YOUJI, ZHUANGTI};

        /**
         * Pages already built, indexed by position. The login receiver walks this array to remove
         * old pages from the child fragment manager.
         */
        private Fragment[] fragments = new Fragment[TITLES.length];

        /**
         * The context argument is not kept.
         */
        public UserCenterPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab fragment is built once and then reused, and it captures uid at that moment.
            // The login broadcast rebuilds the tabs so that they pick up the new uid.
            if (fragments[position] == null) {
                // All four cases call the same factory and differ only in the title passed.
                switch (position) {
                    case 0://个人时刻
                        fragments[position] = UserCenterTabFragment.newInstance(TITLES[position], uid);
                        break;
                    case 1://个人搭配
                        fragments[position] = UserCenterTabFragment.newInstance(TITLES[position], uid);
                        break;
                    case 2://个人优集
                        fragments[position] = UserCenterTabFragment.newInstance(TITLES[position], uid);
                        break;
                    case 3://个人专题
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

    /**
     * Created in initData and unregistered in onDestroy.
     */
    private PerCenterReceiver mReceiver;

    /**
     * On login it refetches data for the new uid and rebuilds the pager from scratch. On logout it
     * only resets the header, leaving uid and the tab pages as they were.
     */
    private class PerCenterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("login_success")) {
                if (UserHelper.getInstance().isLogin(context)) {
                    uid = UserHelper.getInstance().getUserId(context);
                    mPresenter.requestUserInfo(uid);
                    mPresenter.requestUserStats(uid);
                    // Saved because swapping adapters resets the pager; it is restored without
                    // animation once the new adapter is set.
                    int current = mViewPager.getCurrentItem();
                    // Detaches the adapter first so the pager stops using the old pages while they
                    // are removed.
                    mViewPager.setAdapter(null);
                    // FragmentPagerAdapter finds existing pages in the fragment manager by tag and
                    // reattaches them instead of calling getItem. The old pages must be removed,
                    // or the new adapter would reuse fragments built with the previous uid.
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    for (Fragment f : mPagerAdapter.fragments) {
                        if (f != null) ft.remove(f);
                    }
                    // Commits even if state has already been saved. The pending transactions are
                    // then run at once, so the removals finish before the new adapter looks up its
                    // pages.
                    ft.commitAllowingStateLoss();
                    getChildFragmentManager().executePendingTransactions();
                    // A fresh adapter with an empty cache, so getItem builds every page again with
                    // the new uid.
                    mPagerAdapter = new UserCenterPagerAdapter(getChildFragmentManager(), mContext);
                    mViewPager.setAdapter(mPagerAdapter);
                    mViewPager.setCurrentItem(current, false);
                }
            } else if (action.equals("out_login_success")) {
                // Same placeholders as a logged-out initData, plus the default cover colour.
                head_round_image_view.setImageResource(R.drawable.default_avatar);
                vip_view.setVisibility(View.GONE);
                user_name_fmtv.setText("点击登陆");

                sculpt_count_tv.setText("0");
                follow_like_tv.setText("0");
                fans_count_tv.setText("0");
                follow_count_tv.setText("0");
                top_bar_username.setText("空间");
                //设置封面默认图片
                user_cover.setImageResource(R.color.user_center_bg);
            }
        }
    }

    /**
     * Unregisters from the activity that initData registered on, so it relies on initData having
     * run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }
}
