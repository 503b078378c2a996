/*
 * Passes the old image host and suffix calls on to QiNiuHelper. The three host constants all equal
 * QiNiuHelper.HOST, and each suffix method returns either the screen-width form or the size-based
 * form.
 */
package com.elrovo.fashionmii.config;

import com.elrovo.fashionmii.http.QiNiuHelper;

/**
 * 旧版的图片地址：图片主机是 QiNiuHelper.HOST，缩略图参数也由 QiNiuHelper 生成
 */
public class ImageConfig {

    public static final String IMAGE_HOST = QiNiuHelper.HOST;

    public static final String IMAGE_BASE_URL = QiNiuHelper.HOST;

    public static final String IMAGE_ROOT = QiNiuHelper.HOST;

    /**
     * 按屏幕宽度的缩略图
     */
    public static String getImageSuffix() {
        return QiNiuHelper.getUrlByPicWidth();
    }

    public static String getImageSuffix(int size) {
        // getImageSuffix(int) and thumbnailSuffix(int) return the same result for the same size.
        return QiNiuHelper.getUrlByImageSize(size);
    }

    public static String largeImageSuffix() {
        return QiNiuHelper.getUrlByPicWidth();
    }

    public static String getDefaultImageSuffix() {
        return QiNiuHelper.getUrlByPicWidth();
    }

    public static String getImageParams() {
        return QiNiuHelper.getUrlByPicWidth();
    }

    public static String thumbnailSuffix(int size) {
        return QiNiuHelper.getUrlByImageSize(size);
    }

    /**
     * 小图（头像、搭配的分享预览）
     */
    public static String getAvatarMatchSmall() {
        // Always passes the fixed size 200 to the size-based form.
        return QiNiuHelper.getUrlByImageSize(200);
    }
}
