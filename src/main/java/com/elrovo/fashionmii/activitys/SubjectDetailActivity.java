/*
 * Shows one subject. The subject's page loads in a WebView by its id, and above it are the
 * author's avatar, name and VIP view, the cover picture and a like toggle. The BaseSubject comes
 * from the intent, and the screen closes at once if it is missing. A like is applied locally first
 * and sent through ApiClient. SubjectLikeCallback rolls it back if the call fails or answers with
 * a status other than 200. The create-match button hands RESULT_OK back to the caller. Share opens
 * ShareDialogActivity with the subject's name, page URL and picture.
 */
package com.elrovo.fashionmii.activitys;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.config.AppUrls;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.BaseSubject;
import com.elrovo.fashionmii.bean.Fav;
import com.elrovo.fashionmii.bean.ShareExtral;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.utils.Logger;

public class SubjectDetailActivity extends BaseActivity {

    private ImageView subjectImage;
    private RoundedImageView userHead;
    private FashionMiiTextView userName;
    private View likeView;
    View loadingView;

    WebView contentWebView;

    BaseSubject subject;

    @Override
    protected int getContentLayout() {
        return R.layout.subject_detail_layout;
    }

    @Override
    protected void initData() {
        subject = (BaseSubject) this.getIntent().getSerializableExtra("BaseSubject");
        if (null == subject) {
            this.finish();
            // Returning here keeps the lines below from reading a null subject.
            return;
        }

        // The id fills the format's placeholder, and the share button builds the same URL.
        String url = String.format(AppUrls.SUBJECT_DETAIL_URL, subject.id);

        Logger.debug(TAG, "加载专题详情网页: " + url);
        contentWebView.loadUrl(url);

        // subject.user must be present; its avatar, name and su are read with no check.
        String avatar = subject.user.avatar;
        if (!TextUtils.isEmpty(avatar)) {
            // A relative avatar path gets the image host and a 200-wide thumbnail query; a value
            // starting with http is used as given.
            avatar = !avatar.startsWith("http") ? ImageConfig.IMAGE_HOST + avatar + "?imageMogr2/auto-orient/thumbnail/200x/q/100" : avatar;
            ImageLoader.getInstance().displayImage(avatar, userHead);
        }

        userName.setText(subject.user.name);

        // Without a fav, the like view keeps the state it has in the layout.
        if (subject.fav != null) {
            likeView.setSelected(subject.fav.isLike());
        }

        String picUrl = ImageConfig.IMAGE_HOST + subject.pic + ImageConfig.getImageSuffix();
        ImageLoader.getInstance().displayImage(picUrl, subjectImage);

        // The vip view shows only when su is 1.
        this.findViewById(R.id.vip_view).setVisibility(subject.user.su == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews() {
        this.findViewById(R.id.back_iv).setOnClickListener(new BaseActivity.OnActivityBackListener(this));

        loadingView = findViewById(R.id.loading_data_view);
        contentWebView = (WebView) this.findViewById(R.id.content_webview);
        contentWebView.setWebChromeClient(new WebChromeClient());
        contentWebView.getSettings().setBlockNetworkImage(true);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        // No cache, so each open fetches the page again.
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        contentWebView.setWebViewClient(new SubjectWebViewClient(this));

        userHead = (RoundedImageView) findViewById(R.id.user_head_riv);
        subjectImage = (ImageView) findViewById(R.id.subject_image_iv);
        // The cover is two thirds of the screen width tall; a width of 1080 gives 720.
        subjectImage.getLayoutParams().height = SCREEN_WIDTH * 2 / 3;
        userName = (FashionMiiTextView) findViewById(R.id.user_name_fmtv);

        userHead.setOnClickListener(this);
        likeView = findViewById(R.id.like_iv);
        likeView.setOnClickListener(this);
        findViewById(R.id.create_match_iv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_head_riv:
                this.showUserCenter(subject.user);
                break;
            case R.id.like_iv:
                if (FashionApplication.getInstance().isLogin()) {
                    // No fav creates one with s 1; otherwise s flips between 1 and 0. Unlike the
                    // goods screen, no count is kept.
                    v.setSelected(!v.isSelected());
                    if (subject.fav == null) {
                        subject.fav = new Fav();
                        subject.fav.s = 1;
                    } else if (subject.fav.s == 1) {
                        subject.fav.s = 0;
                    } else {
                        subject.fav.s = 1;
                    }
                    // The numeric id is sent as a string, and the value sent also goes to the
                    // callback for the undo.
                    setSubjectLike(String.valueOf(subject.id), subject.fav.s == 1 ? 0 : 1);
                } else {
                    this.showLoginConfrimDialog();
                }
                break;
            case R.id.create_match_iv:
                // Returns RESULT_OK with no data and closes this screen.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.share_iv:
                // Host plus pic with no size suffix; ShareDialogActivity adds its own suffix when
                // the value starts with http.
                String shareImageUrl = ImageConfig.IMAGE_HOST + subject.pic;
                String shareUrl = String.format(AppUrls.SUBJECT_DETAIL_URL, subject.id);
                showShareDialog(new ShareExtral(subject.name, shareUrl, shareImageUrl));
                break;
        }
    }

    private void setSubjectLike(String subjectId, int s) {
        ApiClient.likeSubject(subjectId, s, new SubjectLikeCallback(this, s));
    }

    /**
     * When the page has loaded, the loading view goes and the page's pictures are let through.
     */
    static class SubjectWebViewClient extends WebViewClient {
        private final SubjectDetailActivity owner;

        SubjectWebViewClient(SubjectDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            owner.loadingView.setVisibility(View.GONE);
            owner.contentWebView.getSettings().setBlockNetworkImage(false);
        }
    }

    /**
     * A like the server did not take is undone: the state flips back, and so does the button.
     */
    static class SubjectLikeCallback extends FashionResponse {
        private final SubjectDetailActivity owner;
        /** The value sent: 0 for a like, 1 for taking it back, which is also the state before. */
        private final int s;

        SubjectLikeCallback(SubjectDetailActivity owner, int s) {
            super(owner);
            this.owner = owner;
            this.s = s;
        }

        @Override
        public void onSuccess(Object obj, int statusCode) {
            // The request reached the server but did not answer 200, so it counts as not taken.
            if (statusCode != 200) {
                undo();
            }
        }

        @Override
        public void onFailure(int httpCode) {
            super.onFailure(httpCode);
            undo();
        }

        private void undo() {
            // fav is not null here, since onClick creates it before the request. For example, a
            // tap to like sets s to 1 and sends 0, and the undo puts s back to 0.
            owner.subject.fav.s = s;
            owner.likeView.setSelected(owner.subject.fav.isLike());
        }
    }
}
