/*
 * Reports whether external storage is currently mounted.
 */
package com.elrovo.fashionmii.utils;

import android.os.Environment;

public class CommonUtils {

    /**
     * SD卡是否存在（已挂载）
     */
    public static boolean isExitsSdcard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
