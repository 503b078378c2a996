/*
 * Device helpers that convert dp to pixels, read the default display size and check whether
 * external storage is mounted.
 */
package com.elrovo.fashionmii.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.view.WindowManager;

/**
 * 设备与屏幕
 */
public class PhoneUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕尺寸（px），x 为宽，y 为高
     */
    public static Point getPICSize(WindowManager windowManager) {
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * SD卡是否可用
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
