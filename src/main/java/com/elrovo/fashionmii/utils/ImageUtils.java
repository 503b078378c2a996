/*
 * Saves a bitmap as a PNG under Images/edit/ through FileUtil and passes either the path or a
 * failure message to the callback.
 */
package com.elrovo.fashionmii.utils;

import android.graphics.Bitmap;

/**
 * 旧版的存图：存成 FileUtil 图片目录 Images/edit/ 下的 PNG
 */
public class ImageUtils {

    public static void saveBitmap(Bitmap bitmap, SaveResultCallback callback) {
        String path = FileUtil.saveBitmapToLocal(null, "edit", bitmap);
        if (path == null) {
            callback.onFailure("保存图片失败");
        } else {
            callback.onSuccess(path);
        }
    }
}
