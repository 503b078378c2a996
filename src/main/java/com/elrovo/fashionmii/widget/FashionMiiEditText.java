package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elrovo.fashionmii.base.FashionApplication;

/**
 * Every constructor applies the shared app font. When isInEditMode() is true the font step is
 * skipped, so layout previews never call FashionApplication.getInstance().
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
            Typeface typeface = FashionApplication.getInstance().getFashionMiiFont();
            setTypeface(typeface);
        }
    }
}
