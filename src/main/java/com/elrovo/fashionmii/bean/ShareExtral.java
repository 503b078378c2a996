/*
 * Serializable share payload, passed by BaseActivity.showShareDialog as the "ShareExtral" extra.
 */
package com.elrovo.fashionmii.bean;

import java.io.Serializable;

/**
 * 要分享的内容：文字、链接和图片
 */
public class ShareExtral implements Serializable {

    public String shareText;
    public String shareUrl;
    public String shareImage;

    /**
     * Stores the three values as given, with no checks.
     */
    public ShareExtral(String shareText, String shareUrl, String shareImage) {
        this.shareText = shareText;
        this.shareUrl = shareUrl;
        this.shareImage = shareImage;
    }
}
