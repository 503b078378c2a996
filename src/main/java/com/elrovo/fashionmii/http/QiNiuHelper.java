/*
 * Builds Qiniu image-processing URLs and picks the upload zone. HOST and BUCKET_NAME are set once
 * in the static block. UPLOAD_ZONE is set right after it, so both depend on what
 * RetrofitHelper.serverOr returns when the class loads. buildImageUrl joins HOST, an image key and
 * one of the query suffixes made by the other methods.
 */
package com.elrovo.fashionmii.http;

import android.content.Context;
import android.view.WindowManager;

import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.utils.PhoneUtil;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;

public class QiNiuHelper {

    public static String SERVER_HOST = "";

    public static String HOST = "";
    public static String BUCKET_NAME = "";

    public static final boolean isOfficial = true;
    static {
        // 图片地址跟随服务器地址的设置（见 RetrofitHelper）
        HOST = RetrofitHelper.serverOr("http://cdn.example/");
        BUCKET_NAME = "fashionmii-prod";
    }
    /**
     * 上传地址：设置了服务器地址时上传到它，否则用七牛的 zone0
     */
    public static final Zone UPLOAD_ZONE = uploadZone(RetrofitHelper.serverOr(null));

    /**
     * A null server gives the predefined Zone.zone0; any other value is wrapped in one
     * ServiceAddress, which is passed as both addresses of a new Zone.
     */
    private static Zone uploadZone(String server) {
        if (server == null) {
            return Zone.zone0;
        }
        ServiceAddress address = new ServiceAddress(server);
        return new Zone(address, address);
    }

    /**
     * Cached width taken from the screen, where 0 means not yet measured; whichever width method
     * runs first fills it, and later calls reuse it.
     */
    private static int PIC_WIDTH = 0;

    public static final String USER_HEAD_SIZE = "?imageMogr2/auto-orient/thumbnail/200x/q/100";

    public static final int MAX_IMAGE_WIDTH = 640;
    public static final int MIN_IMAGE_WIDTH = 320;

    /**
     * Joins the three parts with no separator, so any slash must already be in HOST or pic. For
     * example, "a.jpg" with USER_HEAD_SIZE gives HOST followed by
     * "a.jpg?imageMogr2/auto-orient/thumbnail/200x/q/100", and a null pic becomes the text "null".
     */
    public static String buildImageUrl(String pic,String size) {
        String url = String.format("%s%s%s", HOST,pic,size);
        return url;
    }

    public static String getUrlByWidthInPng(){
        if (PIC_WIDTH == 0){
          PIC_WIDTH = PhoneUtil.getPICSize((WindowManager) FashionMiiApp.getContext().getSystemService(Context.WINDOW_SERVICE)).x;
        }
        int width = PIC_WIDTH;
        // Clamps the measured width to the range 320 to 640: a width of 1080 gives 640, 240 gives
        // 320, and 480 stays 480.
        if (PIC_WIDTH > MAX_IMAGE_WIDTH){
            width = MAX_IMAGE_WIDTH;
        }
        if (PIC_WIDTH < MIN_IMAGE_WIDTH){
            width = MIN_IMAGE_WIDTH;
        }
        String mode = "?imageMogr2/auto-orient/thumbnail/"+width +"x/q/85";
        return mode;
    }

    public static String getUrlByPicWidth(){
        if (PIC_WIDTH == 0){
            PIC_WIDTH = PhoneUtil.getPICSize((WindowManager) FashionMiiApp.getContext().getSystemService(Context.WINDOW_SERVICE)).x;
        }
        int width = PIC_WIDTH;
        if (PIC_WIDTH > MAX_IMAGE_WIDTH){
            width = MAX_IMAGE_WIDTH;
        }
        if (PIC_WIDTH < MIN_IMAGE_WIDTH){
            width = MIN_IMAGE_WIDTH;
        }
        // Uses the same clamped width as getUrlByWidthInPng but also asks for JPEG output.
        String mode = "?imageMogr2/auto-orient/thumbnail/"+width +"x/q/85/format/jpg";
        return mode;
    }
    /**
     * No clamping here: the size is inserted exactly as given, so 0 or a negative value goes
     * straight into the thumbnail parameter.
     */
    public static String getUrlByImageSize(int size) {
        String mode = "?imageMogr2/auto-orient/thumbnail/" +size +"x/q/85/format/jpg";
        return mode;
    }
    public static String getPngUrlByImageSize(int size) {
        String mode = "?imageMogr2/auto-orient/thumbnail/" +size +"x/q/85/format/png";
        return mode;
    }
}
