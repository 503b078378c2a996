/*
 * A LinearLayoutManager that lays out vertically: each constructor calls init, which overrides
 * whatever orientation was passed in or read from XML.
 */
package com.elrovo.fashionmii.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class VerticallLinearLayoutManager extends LinearLayoutManager {
    private void init() {
        setOrientation(LinearLayoutManager.VERTICAL);
    }

    public VerticallLinearLayoutManager(Context context) {
        super(context);
        init();
    }

    /**
     * init overwrites the orientation argument, so only reverseLayout takes effect.
     */
    public VerticallLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        init();
    }

    public VerticallLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
}
