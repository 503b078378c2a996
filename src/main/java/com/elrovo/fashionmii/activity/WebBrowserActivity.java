/*
 * A general in-app browser. initViews sets up the WebView with script enabled, no caching and
 * images held back until the page finishes. initData wires the back icon, shows the "title" extra
 * in the title bar and loads the "url" extra. Links open inside the same WebView. Both the
 * hardware back key and the title-bar back icon first step back through WebView history and only
 * leave the screen when there is nothing to go back to.
 */
package com.elrovo.fashionmii.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

/**
 * 网页界面
 */
public class WebBrowserActivity extends BaseActivity {
    WebView webView;
    View loadingView;

    /**
     * Called from initData. It is protected, so a subclass can override it to change what the
     * title-bar back icon does.
     */
    protected void setBackButtonListener() {
        findViewById(R.id.title_back_iv).setOnClickListener(new WebsiteBackClickListener(this));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.website_layout;
    }

    @Override
    protected void initViews() {
        loadingView = findViewById(R.id.load_data_view);
        webView = (WebView) findViewById(R.id.web_content_view);
        WebSettings ws = webView.getSettings();
        // Image loading is turned back on in WebsiteWebViewClient.onPageFinished.
        ws.setBlockNetworkImage(true);
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebsiteWebViewClient(this));
    }

    @Override
    protected void initData() {
        setBackButtonListener();
        String contentUrl = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        FashionMiiTextView fmtv = (FashionMiiTextView) findViewById(R.id.title_tv);
        fmtv.setText(title);
        LogUtil.i(TAG, "加载网页地址: " + contentUrl);
        webView.loadUrl(contentUrl);
    }

    @Override
    public void onClick(final View v) {
        v.getId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open while the WebView has
        // history. On the first page the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 标题栏返回: 网页能后退时后退, 否则关闭
     */
    static class WebsiteBackClickListener implements View.OnClickListener {
        private final WebBrowserActivity activity;

        WebsiteBackClickListener(WebBrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Same rule as onKeyDown: go back a page if possible, otherwise hand off to the
            // activity's normal back handling.
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
                return;
            }
            activity.onBackPressed();
        }
    }

    /**
     * 网页在本界面内打开, 加载时显示加载视图
     */
    static class WebsiteWebViewClient extends WebViewClient {
        private final WebBrowserActivity activity;

        WebsiteWebViewClient(WebBrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every clicked link inside this
            // WebView, so each one adds a history entry that back can return to.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            activity.loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            activity.loadingView.setVisibility(View.GONE);
            view.getSettings().setBlockNetworkImage(false);
        }
    }
}
