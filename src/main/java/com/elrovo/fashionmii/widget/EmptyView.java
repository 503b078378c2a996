package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text a list shows when it has nothing in it.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyText(String text) {
        setText(text);
    }
}
