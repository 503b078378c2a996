package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for ShareSDK's one-key share, which is not served: show() shares the content set here
 * to the named platform at once (the stand-in has no edit page or platform picker, as a silent
 * share has none). The customize callback may change the parameters first; the platform's share
 * then completes through the same stand-in platforms that sign in, and the outcome goes to the
 * callback.
 */
public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private String titleUrl;
    private String siteUrl;
    private String imageUrl;
    private String imagePath;
    private String site;
    private String platform;
    private float latitude;
    private float longitude;
    private boolean silent;
    private ShareContentCustomizeCallback customizeCallback;
    private cn.sharesdk.framework.PlatformActionListener callback;

    public OnekeyShare() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(cn.sharesdk.framework.PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Shares to the platform named by setPlatform; without one there is nothing to share to.
     */
    public void show(Context context) {
        Platform target = ShareSDK.getPlatform(context, platform);
        if (target == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);
        params.setTitleUrl(titleUrl);
        params.setSiteUrl(siteUrl);
        params.setImageUrl(imageUrl);
        params.setImagePath(imagePath);
        params.setSite(site);
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
