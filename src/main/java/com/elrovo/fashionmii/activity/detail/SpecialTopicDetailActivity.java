/*
 * Shows one topic: it reads the topic id from the intent, builds the page URL and asks the
 * presenter for the topic data. Only when the presenter calls onSpecialTopicInfoSuccess does the
 * activity store the data, set up and load the WebView, and fill the header views (cover, author,
 * favorite and like state, and buttons for related goods and sets). Clicks on these views either
 * call presenter actions, whose success callbacks update the stored data and selected states, or
 * open other screens. Links tapped inside the page go to the inner WebViewClient, which turns
 * app-scheme links into native screens through queryId and sends other links to the in-app
 * browser.
 */
package com.elrovo.fashionmii.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.ShowImageActivity;
import com.elrovo.fashionmii.activity.WebBrowserActivity;
import com.elrovo.fashionmii.activity.create.CreateMainActivity;
import com.elrovo.fashionmii.activity.home.AllHotOrUgsListActivity;
import com.elrovo.fashionmii.activity.home.NewGoodsActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.activity.start.FashionGuideActivity;
import com.elrovo.fashionmii.base.MVPBaseActivity;
import com.elrovo.fashionmii.bean.home.SpecialTopicInfo;
import com.elrovo.fashionmii.http.QiNiuHelper;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.mvp.presenter.SpecialDetailPresenter;
import com.elrovo.fashionmii.mvp.view.SpecialDetailView;
import com.elrovo.fashionmii.utils.Constant;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.CircleProgressView;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 主题详情
 */

public class SpecialTopicDetailActivity extends MVPBaseActivity<SpecialDetailView, SpecialDetailPresenter> implements View.OnClickListener, SpecialDetailView {

    private Context mContext;
    /**
     * Shared by all navigation handlers below; each one overwrites it before calling
     * startActivity.
     */
    private Intent intent;

    private WebView mWebView;
    private CircleProgressView progressBar;
    /**
     * Stays null until the presenter's success callback runs, so click handlers that read it check
     * for null first.
     */
    private SpecialTopicInfo info;
    private String specialId;
    /**
     * Built in initData but loaded only later in setupWebView, after the topic data has arrived.
     */
    private String url;


    private ImageView subject_image_iv;
    private RoundImageView user_head_riv;
    private ImageView vip_view;
    private ImageView back_iv;
    private ImageView like_iv;
    private ImageView share_iv;
    private ImageView right_goods;
    private ImageView ass_coll;
    private FashionMiiTextView user_name;
    private FashionMiiTextView love_iv;
    private FashionMiiTextView create_match_iv;

    private WebViewClientBase webViewClient = new WebViewClientBase();

    /**
     * Passed both as the share type and as the collect type, so the server sees the item as a
     * topic in both calls.
     */
    public static final int SUBJECT = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics session covers only the
        // time this screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_topic_detail);
        mContext = this;

        // Views must be found before initAction attaches listeners to them and before the
        // presenter callback fills them.
        initUI();

        initData();

        initAction();

    }

    @Override
    protected SpecialDetailPresenter createPresenter() {
        return new SpecialDetailPresenter();
    }

    private void initUI() {

        subject_image_iv = (ImageView) findViewById(R.id.subject_image_iv);
        user_head_riv = (RoundImageView) findViewById(R.id.user_head_riv);
        vip_view = (ImageView) findViewById(R.id.vip_view);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        like_iv = (ImageView) findViewById(R.id.like_iv);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        right_goods = (ImageView) findViewById(R.id.right_goods);
        ass_coll = (ImageView) findViewById(R.id.ass_coll);
        user_name = (FashionMiiTextView) findViewById(R.id.user_name);
        love_iv = (FashionMiiTextView) findViewById(R.id.love_iv);
        create_match_iv = (FashionMiiTextView) findViewById(R.id.create_match_iv);
        mWebView = (WebView) findViewById(R.id.web_view);
        progressBar = (CircleProgressView) findViewById(R.id.circle_progress);
    }

    private void initData() {

        specialId = getIntent().getStringExtra("specialId");
        LogUtil.i("SpecialDetailActivity", "specialId = " + specialId);

        // For example, id "42" gives SERVER_HOST + "v1/topic/detail?id=42", and a logged-in user
        // "7" turns it into "...?id=42&uid=7"; the "&" is correct because the base URL always has
        // a query.
        url = RetrofitHelper.SERVER_HOST + "v1/topic/detail?id=" + specialId;
        if (UserHelper.getInstance().isLogin(mContext)) {
            String uid = UserHelper.getInstance().getUserId(mContext);
            url = url + "&uid=" + uid;
        }

        // The WebView is not loaded here; setupWebView runs from the success callback, so if the
        // request fails the page is never loaded.
        mPresenter.querySubectDetail(specialId);
    }


    private void setupWebView() {

        // The spinner keeps turning until WebViewClientBase.onPageFinished hides and stops it.
        progressBar.spin();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Appends the app's marker to the default user agent instead of replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + Constant.getWebUserAgent());
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        // Network images stay blocked while the page loads; onPageFinished unblocks them, so text
        // appears before pictures.
        webSettings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode only exists from Lollipop on, so older devices keep their default
            // behaviour.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Without this client, taps on app-scheme links would go to the WebView itself instead of
        // the native handlers.
        mWebView.setWebViewClient(webViewClient);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

        LogUtil.i("SpecialTopicDetailActivity","url = "+url);
        mWebView.loadUrl(url);

    }

    @Override
    public void onSpecialTopicInfoSuccess(SpecialTopicInfo info) {

        // Stored first so later clicks and the collect/uncollect callbacks can read and change it.
        this.info = info;

        setupWebView();


        Glide.with(mContext).load(info.getD().getPic(0)).placeholder(R.color.image_default_color).crossFade().into(subject_image_iv);

        Glide.with(mContext).load(info.getD().getUser().getAvatar()).placeholder(R.drawable.default_avatar).crossFade().into(user_head_riv);
        vip_view.setVisibility(info.getD().getUser().getSu() == 1 ? View.VISIBLE : View.GONE);
        user_name.setText(info.getD().getUser().getName());

        // Favorite and like blocks may be missing; when they are, the buttons keep their
        // unselected layout state and love_iv keeps its layout text.
        if (info.getD().getFav() != null) {
            like_iv.setSelected(info.getD().getFav().getStatus() == 1);
        }
        if (info.getD().getLike() != null) {
            love_iv.setSelected(info.getD().getLike().getStatus() == 1);
            love_iv.setText(String.valueOf(info.getD().getLike().getLikeNum()));
        }
        // The create button is shown only when the tag exists and has both a non-empty name and a
        // non-empty id; otherwise it stays as the layout sets it.
        if (info.getD().getTag() != null && !TextUtils.isEmpty(info.getD().getTag().getName()) && !TextUtils.isEmpty(info.getD().getTag().getId())) {
            create_match_iv.setVisibility(View.VISIBLE);
        }
        int sets_n = info.getD().getRel().getSets_n();
        int sku_n = info.getD().getRel().getSku_n();

        // These buttons are only ever made visible here, never hidden, so they show when the
        // related count is at least 1.
        if (sku_n > 0) {
            right_goods.setVisibility(View.VISIBLE);
        }

        if (sets_n > 0) {
            ass_coll.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void doCollectSuccess() {
        // Recording status 1 means the next like_iv click sends status 1 to doCollect, which lets
        // the presenter act on the current state.
        info.getD().getFav().setStatus(1);
        ToastUtil.showToast("收藏成功");
        like_iv.setSelected(true);
    }

    @Override
    public void unCollectSuccess() {
        info.getD().getFav().setStatus(0);
        like_iv.setSelected(false);
    }

    @Override
    public void reportSuccess() {

    }

    @Override
    public void doLikeSuccess() {
        // Updates the shown count locally instead of fetching it again, e.g. "12" becomes "13"; it
        // depends on the text being the number set in onSpecialTopicInfoSuccess.
        int num = Integer.parseInt(love_iv.getText().toString());
        num++;
        love_iv.setText(String.valueOf(num));
        love_iv.setSelected(true);
    }

    @Override
    public void deleteSuccess() {

    }

    @Override
    public void showFailure(String flag, String msg) {
        ToastUtil.showToast(msg);
    }

    private void initAction() {
        back_iv.setOnClickListener(this);
        like_iv.setOnClickListener(this);
        love_iv.setOnClickListener(this);
        create_match_iv.setOnClickListener(this);
        share_iv.setOnClickListener(this);

        user_head_riv.setOnClickListener(this);

        ass_coll.setOnClickListener(this);
        right_goods.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_iv:
                // Sharing needs the loaded data for the first picture and the name, so the click
                // does nothing until the presenter has answered.
                if (info == null)
                    break;
                SharePopWindow.Builder builder = new SharePopWindow.Builder();
                builder.With(mContext).Parent(share_iv)
                        .ShareId(specialId)
                        .ShareImage(info.getD().getPic(0))
                        .ShareType(SUBJECT)
                        .ShareText(info.getD().getName())
                        .ShareTitle("花生米").build().showSharePopwindow();
                break;
            case R.id.love_iv:
                // A selected heart means the topic is already liked, so clicks only ever send a
                // like and never remove one.
                if (!love_iv.isSelected())
                    mPresenter.doLike(specialId, 1);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.like_iv:
                // Sends the current favorite status; the matching success callback then flips the
                // stored status and the icon.
                if (info != null && info.getD().getFav() != null)
                    mPresenter.doCollect(specialId, info.getD().getFav().getStatus(), SUBJECT);
                break;
            case R.id.user_head_riv:
                if (info == null)
                    break;
                intent = new Intent(mContext, UserCenterActivity.class);
                intent.putExtra("uid", info.getD().getUser().getId());
                startActivity(intent);
                break;
            case R.id.create_match_iv:
                intent = new Intent(mContext, CreateMainActivity.class);
                startActivity(intent);
                break;
            case R.id.right_goods:
                intent = new Intent(mContext, NewGoodsActivity.class);
                intent.putExtra("type", "Special");
                intent.putExtra("topic_id", specialId);
                startActivity(intent);
                break;

            case R.id.ass_coll:
                intent = new Intent(mContext, AllHotOrUgsListActivity.class);
                intent.putExtra("title", "关联搭配");
                intent.putExtra("topic_id", specialId);
                startActivity(intent);
                break;
        }
    }

    private String queryId(String url) {
        int start = url.indexOf("?id=") + 4;
        int end = url.indexOf("&", start);
        return url.substring(start, end < 0 ? url.length() : end);
    }

    private void goToUserCenter(String url) {
        String uid = queryId(url);

        // A user id of "-1" opens the guide screen instead of a user profile.
        if (uid.equals("-1")) {
            intent = new Intent(mContext, FashionGuideActivity.class);
        } else {
            intent = new Intent(mContext, UserCenterActivity.class);
            intent.putExtra("uid", uid);
        }

        startActivity(intent);
    }


    private void goToSkuDetail(String url) {
        String singleId = queryId(url);
        intent = new Intent(mContext, SingleGoodsDetailActivity.class);
        intent.putExtra("singleId", singleId);
        startActivity(intent);
    }

    private void goToCollDetail(String url) {
        String collId = queryId(url);
        intent = new Intent(mContext, CollocationDetailActivity.class);
        intent.putExtra("collId", collId);
        startActivity(intent);
    }

    private void goToSpecialTopicDetail(String url) {
        // This local variable hides the field, so the current screen keeps its own id while a new
        // copy of this activity opens for the linked topic.
        String specialId = queryId(url);
        intent = new Intent(mContext, SpecialTopicDetailActivity.class);
        intent.putExtra("specialId", specialId);
        startActivity(intent);
    }

    private void goToTimeDetail(String url) {
        String timeId = queryId(url);
        intent = new Intent(mContext, TimeDetailActivity.class);
        intent.putExtra("timeId", timeId);
        startActivity(intent);
    }


    private void goToUgsDetail(String url) {
        String ugsId = queryId(url);
        intent = new Intent(mContext, UGSDetailActivity.class);
        intent.putExtra("ugsId", ugsId);
        startActivity(intent);
    }


    private void openApplicationMarket(String packageName) {
        // startActivity throws if no app handles market links; the catch shows a toast and opens a
        // web page in the system browser instead.
        try {
            String str = "market://details?id=" + packageName;
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(str));
            startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "打开应用商店失败", Toast.LENGTH_SHORT).show();
            String url = "http://app.mi.com/detail/163525?ref=search";
            openLinkBySystem(url);
        }
    }


    private void openLinkBySystem(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private boolean isServerUrl(String url) {
        // Hosts are compared case-insensitively; a URL with no host, such as an app-scheme link
        // without one, never counts as a server URL.
        String host = Uri.parse(url).getHost();
        String serverHost = Uri.parse(RetrofitHelper.SERVER_HOST).getHost();
        return host != null && host.equalsIgnoreCase(serverHost);
    }

    @Override
    protected void onPause() {
        // The page reloads every time the activity pauses, including when a link opens another
        // screen.
        mWebView.reload();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown, and it is not used after
        // this.
        mWebView.destroy();
    }


    @Override
    public void onBackPressed() {
        // Go back in the web history unless already on the first page
        if (mWebView.canGoBack() && mWebView.copyBackForwardList().getSize() > 0 && !mWebView.getUrl().equals(mWebView.copyBackForwardList().getItemAtIndex(0).getOriginalUrl())) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class WebViewClientBase extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides and stops the spinner started in setupWebView, then loads the images that were
            // blocked while the page loaded.
            progressBar.setVisibility(View.GONE);
            progressBar.stopSpinning();
            mWebView.getSettings().setBlockNetworkImage(false);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            String errorHtml = "<html><body><h2>找不到网页</h2></body></html>";
            // Replaces the failed page with inline HTML; the null base URL means the error page
            // has no origin.
            view.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("SpecialDetail", "url = " + url);
            // Always returns true, so the WebView never follows a link by itself; only the
            // article-host branch loads a URL into this same view, by calling loadUrl directly.
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("fashionmii://showBigImage/")) {
                    // The image key is the text after the last "/", e.g. ".../showBigImage/abc"
                    // gives "abc", and it is appended to the image host to form the full image
                    // URL.
                    String key = url.substring(url.lastIndexOf("/") + 1, url.length());
                    String imageUrl = QiNiuHelper.HOST + key;
                    Intent intent = new Intent(mContext, ShowImageActivity.class);
                    intent.putExtra("imageUrl", imageUrl);
                    intent.putExtra("key", key);
                    startActivity(intent);
                } else if (url.startsWith("http://mp.weixin.qq.com/")) {
                    mWebView.loadUrl(url);
                } else if (url.startsWith("fashionmii://showUser?")) {
                    goToUserCenter(url);
                } else if (url.startsWith("fashionmii://showSKU?")) {
                    goToSkuDetail(url);
                } else if (url.startsWith("fashionmii://showFash?")) {
                    goToCollDetail(url);
                } else if (url.startsWith("fashionmii://showTopic?")) {
                    goToSpecialTopicDetail(url);
                } else if (url.startsWith("fashionmii://showMoment?")) {
                    goToTimeDetail(url);
                } else if (url.startsWith("fashionmii://showUSet?")) {
                    goToUgsDetail(url);
                } else if (url.equals("http://a.app.qq.com/o/simple.jsp?pkgname=com.elrovo.fashionmii")) {
                    openApplicationMarket("com.elrovo.fashionmii");
                } else {
                    if (UserHelper.getInstance().isLogin(mContext) && isServerUrl(url)) {
                        if (url.contains("?")) {
                            url = url + "&uid=" + UserHelper.getInstance().getUserId(mContext);
                        } else {
                            url = url + "?uid=" + UserHelper.getInstance().getUserId(mContext);
                        }
                    }
                    Intent intent = new Intent(mContext, WebBrowserActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "详情");
                    startActivity(intent);

                }
            }

            return true;
        }
    }
}
