/*
 * Converts dp to pixels and passes the SD-card and screen-size queries through to PhoneUtil.
 */
package com.elrovo.fashionmii.utils;

import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * 旧版的尺寸换算和屏幕尺寸（屏幕和 SD卡由 PhoneUtil 判断）
 */
public class DensityUtil {

    public static boolean hasSdCard() {
        return PhoneUtil.isSDCardEnable();
    }

    public static int dip2px(Resources resources, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Resources resources, int dp) {
        return dip2px(resources, dp);
    }

    public static Point getScreenSize(WindowManager windowManager) {
        return PhoneUtil.getPICSize(windowManager);
    }
}
