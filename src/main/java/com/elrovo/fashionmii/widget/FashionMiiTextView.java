package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrovo.fashionmii.base.FashionApplication;

/**
 * Every constructor applies the shared app font. When isInEditMode() is true the font step is
 * skipped, so layout previews never call FashionApplication.getInstance().
 */
public class FashionMiiTextView extends TextView {
    public FashionMiiTextView(Context context) {
        super(context);
        applyFont();
    }

    public FashionMiiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FashionMiiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {
        if (!isInEditMode()) {
            Typeface typeface = FashionApplication.getInstance().getFashionMiiFont();
            setTypeface(typeface);
        }
    }
}
