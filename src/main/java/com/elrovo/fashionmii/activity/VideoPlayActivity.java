/*
 * Plays a video page inside a WebView. initViews sets up the WebView, its two clients and the back
 * icon. initData then sets the title from "videoTitle" and loads "videoUrl". The lifecycle hooks
 * drive playback through the page's own script: onPause calls pauseVideo() and onRestart calls
 * playVideo(), both as javascript: URLs through loadScript. onDestroy swaps in an empty document.
 * VideoChromeClient lays the full-screen video view over the activity and removes it again.
 * VideoWebViewClient shows the loading view while a page loads and then lets network images
 * through.
 */
package com.elrovo.fashionmii.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Xml;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.utils.LogUtil;

/**
 * 视频播放界面
 */
public class VideoPlayActivity extends BaseActivity {
    WebView webView;
    View loadingView;

    /**
     * Has an effect only if the loaded page defines a global pauseVideo() function. playVideo2
     * works the same way with playVideo().
     */
    public void pauseVideo2() {
        loadScript("javascript:pauseVideo()");
    }

    public void playVideo2() {
        loadScript("javascript:playVideo()");
    }

    @Override
    protected int getContentLayout() {
        return R.layout.land_web_layout;
    }

    @Override
    protected void initViews() {
        loadingView = findViewById(R.id.load_data_view);
        webView = (WebView) findViewById(R.id.web_content_view);
        WebSettings ws = webView.getSettings();
        // Images stay blocked until VideoWebViewClient.onPageFinished clears this flag, so the
        // page structure loads before any pictures.
        ws.setBlockNetworkImage(true);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 17) {
            // Lets the page start media without a tap. playVideo2 relies on this when it resumes
            // playback from script after onRestart.
            ws.setMediaPlaybackRequiresUserGesture(false);
            // 接口; below 17 page script could reach every public method through reflection
            webView.addJavascriptInterface(this, "Android");
        }
        // Every load goes to the network, so a changed video page is never served from cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebChromeClient(new VideoChromeClient(this));
        webView.setWebViewClient(new VideoWebViewClient(this));
        // The title-bar back icon closes the screen at once and does not step back through WebView
        // history.
        findViewById(R.id.title_back_iv).setOnClickListener(new VideoBackClickListener(this));
    }

    @Override
    protected void initData() {
        setTitle(getIntent().getStringExtra("videoTitle"));
        String url = getIntent().getStringExtra("videoUrl");
        LogUtil.i(TAG, "加载视频数据:\n " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops the sound when the activity leaves the foreground.
        pauseVideo2();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity comes back from being stopped, not on first start.
        // The play call therefore never fires before the page has loaded for the first time.
        playVideo2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replacing the page with an empty document unloads the video element, so playback does
        // not continue after the activity is gone.
        webView.loadData("<Html><body></body></Html>", "text/html", Xml.Encoding.UTF_8.name());
    }

    private void loadScript(String scriptUri) {
        LogUtil.i(TAG, "加载URI = " + scriptUri);
        webView.loadUrl(scriptUri);
    }

    static class VideoBackClickListener implements View.OnClickListener {
        private final Activity activity;

        VideoBackClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * 全屏播放时把视频视图放到界面之上, 退出全屏时移除
     */
    static class VideoChromeClient extends WebChromeClient {
        private final Activity activity;
        private View fullView;

        VideoChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The view is kept so that onHideCustomView can remove exactly the view it added.
            // LayoutParams(-1, -1) is MATCH_PARENT in both directions, so the video covers the
            // whole content area.
            fullView = view;
            activity.addContentView(view, new android.view.ViewGroup.LayoutParams(-1, -1));
        }

        @Override
        public void onHideCustomView() {
            // The null check makes a hide call with no earlier show, or a second hide in a row, do
            // nothing.
            if (fullView != null) {
                ((android.view.ViewGroup) fullView.getParent()).removeView(fullView);
                fullView = null;
            }
        }
    }

    static class VideoWebViewClient extends WebViewClient {
        private final VideoPlayActivity activity;

        VideoWebViewClient(VideoPlayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            activity.loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            activity.loadingView.setVisibility(View.GONE);
            // Turns image loading back on, which was blocked in initViews, now that the page has
            // finished.
            view.getSettings().setBlockNetworkImage(false);
        }
    }
}
