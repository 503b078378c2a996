package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Every constructor applies the shared app font. When isInEditMode() is true the font step is
 * skipped, so layout previews never load the font.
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
            Typeface typeface = FashionMiiFont.get(getContext());
            setTypeface(typeface);
        }
    }
}
