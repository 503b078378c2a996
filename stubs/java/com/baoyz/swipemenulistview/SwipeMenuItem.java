package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the SwipeMenuListView library, which is not served: one button of a swipe menu,
 * an icon on a background, so many pixels wide.
 */
public class SwipeMenuItem {
    Drawable background;
    int width;
    int iconResId;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int resId) {
        this.iconResId = resId;
    }
}
