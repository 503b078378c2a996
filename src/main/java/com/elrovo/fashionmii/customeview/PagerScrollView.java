/*
 * ScrollView with no fading edge that takes over a touch stream only when both its normal
 * intercept rule and a GestureDetector built on PagerGestureListener agree.
 */
package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PagerScrollView extends ScrollView {

    private GestureDetector gestureDetector;

    public PagerScrollView(Context context) {
        super(context);

        init();
    }

    public PagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PagerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), new PagerGestureListener(this));
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of &&, the detector is fed only events the ScrollView would already intercept.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }
}
