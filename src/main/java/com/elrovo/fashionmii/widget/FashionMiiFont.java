package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app font for FashionMiiTextView, FashionMiiEditText and FashionMiiCheckBox, loaded once from
 * assets. The font file is not in the tree, so while it is absent the default font is used.
 */
final class FashionMiiFont {
    private static Typeface sFont;

    private FashionMiiFont() {
    }

    static synchronized Typeface get(Context context) {
        if (sFont == null) {
            try {
                sFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "LiheiPro.ttf");
            } catch (RuntimeException e) {
                sFont = Typeface.DEFAULT;
            }
        }
        return sFont;
    }
}
