/*
 * A LinearLayoutManager that lays out horizontally: each constructor calls init, which overrides
 * whatever orientation was passed in or read from XML.
 */
package com.elrovo.fashionmii.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class HorizontalLinearLayoutManager extends LinearLayoutManager {

    private void init() {
        setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    public HorizontalLinearLayoutManager(Context context) {
        super(context);
        init();
    }

    /**
     * init overwrites the orientation argument, so only reverseLayout takes effect.
     */
    public HorizontalLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        init();
    }

    public HorizontalLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
}
