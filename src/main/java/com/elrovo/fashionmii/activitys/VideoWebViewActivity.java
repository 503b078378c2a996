package com.elrovo.fashionmii.activitys;

import android.os.Build;
import android.util.Xml;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.util.Logger;

/**
 * 视频播放界面
 */
public class VideoWebViewActivity extends BaseActivity {
    WebView webView;
    View loadingView;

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
        ws.setBlockNetworkImage(true);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 17) {
            ws.setMediaPlaybackRequiresUserGesture(false);
        }
        // 接口
        webView.addJavascriptInterface(this, "Android");
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebChromeClient(new VideoChromeClient(this));
        webView.setWebViewClient(new VideoWebViewClient(this));
        findViewById(R.id.title_back_iv).setOnClickListener(new VideoBackClickListener(this));
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("VideoUrl");
        Logger.log(TAG, "加载视频数据:\n " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo2();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        playVideo2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.loadData("<Html><body></body></Html>", "text/html", Xml.Encoding.UTF_8.name());
    }

    private void loadScript(String scriptUri) {
        Logger.log(TAG, "加载URI = " + scriptUri);
        webView.loadUrl(scriptUri);
    }
}
