/*
 * Builds absolute directory paths under external storage, each ending in "/" so a file name can be
 * appended directly, and takes the subject page address from RetrofitHelper.
 */
package com.elrovo.fashionmii.config;

import android.os.Environment;

import com.elrovo.fashionmii.http.RetrofitHelper;

/**
 * 旧版的目录和网址。目录都在 SD卡的 FashionMii/ 下（和 utils/FileUtil 的图片同一个根），以 "/" 结尾
 */
public class AppUrls {

    /**
     * Computed once, when the class is first loaded.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FashionMii/";

    public static final String IMAGE_CACHE_DIR = ROOT_DIR + "ImageCache/";

    public static final String LOG_DIR = ROOT_DIR + "Log/";

    public static final String CACHE_DIR = ROOT_DIR + "Cache/";

    /**
     * 专题网页，%s 为专题 id
     */
    public static final String SUBJECT_DETAIL_URL = RetrofitHelper.VIDEO_URL;
}
