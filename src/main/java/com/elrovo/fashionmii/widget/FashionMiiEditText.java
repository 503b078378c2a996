package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Every constructor applies the shared app font. When isInEditMode() is true the font step is
 * skipped, so layout previews never load the font.
 */
public class FashionMiiEditText extends EditText {
    public FashionMiiEditText(Context context) {
        super(context);
        applyFont();
    }

    public FashionMiiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FashionMiiEditText(Context context, AttributeSet attrs, int defStyle) {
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
