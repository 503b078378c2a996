package com.elrovo.fashionmii.activitys;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.util.Logger;

/**
 * 网页界面
 */
public class WebsiteActivity extends BaseActivity {
    WebView webView;
    View loadingView;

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
        ws.setBlockNetworkImage(true);
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebsiteWebViewClient(this));
    }

    @Override
    protected void initData() {
        setBackButtonListener();
        String contentUrl = getIntent().getStringExtra("ContentUrl");
        String title = getIntent().getStringExtra("Title");
        FashionMiiTextView fmtv = (FashionMiiTextView) findViewById(R.id.title_tv);
        fmtv.setText(title);
        Logger.log(TAG, "加载网页地址: " + contentUrl);
        webView.loadUrl(contentUrl);
    }

    @Override
    public void onClick(final View v) {
        v.getId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
