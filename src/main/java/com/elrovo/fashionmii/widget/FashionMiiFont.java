package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.graphics.Typeface;

import com.elrovo.fashionmii.utils.Constant;

/**
 * The app font for FashionMiiTextView, FashionMiiEditText and FashionMiiCheckBox, loaded once from
 * assets (Constant.FASHION_MII_FONT); the default font stands in if it cannot be read.
 */
final class FashionMiiFont {
    private static Typeface sFont;

    private FashionMiiFont() {
    }

    static synchronized Typeface get(Context context) {
        if (sFont == null) {
            try {
                sFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), Constant.FASHION_MII_FONT);
            } catch (RuntimeException e) {
                sFont = Typeface.DEFAULT;
            }
        }
        return sFont;
    }
}
