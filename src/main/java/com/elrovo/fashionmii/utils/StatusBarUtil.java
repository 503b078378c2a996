/*
 * Reads the system status bar height in pixels from the platform dimen resource, or 0 when that
 * resource cannot be found.
 */
package com.elrovo.fashionmii.utils;

import android.content.Context;

/**
 * 状态栏
 */
public class StatusBarUtil {

    /**
     * 系统状态栏的高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
