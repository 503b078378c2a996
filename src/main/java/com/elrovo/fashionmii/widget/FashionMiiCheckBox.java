package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.elrovo.fashionmii.base.FashionApplication;

/**
 * Every constructor applies the shared app font. When isInEditMode() is true the font step is
 * skipped, so layout previews never call FashionApplication.getInstance().
 */
public class FashionMiiCheckBox extends CheckBox {
    public FashionMiiCheckBox(Context context) {
        super(context);
        applyFont();
    }

    public FashionMiiCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FashionMiiCheckBox(Context context, AttributeSet attrs, int defStyle) {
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
