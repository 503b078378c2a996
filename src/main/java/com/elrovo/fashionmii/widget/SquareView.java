package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View as tall as it is wide, laid over a square picture to mark it selected.
 */
public class SquareView extends View {

    public SquareView(Context context) {
        super(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
