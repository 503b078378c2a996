/*
 * Grid decoration that reserves a gap of one divider thickness on the right and bottom of every
 * cell and paints the divider into that gap. The thickness is fixed once in the constructor, and
 * getItemOffsets and onDraw must agree on it. With no drawable the size is 0, so nothing is
 * reserved and nothing is drawn.
 */
package com.elrovo.fashionmii.widget.recyclerview_helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider below and to the right of every cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    /**
     * Line thickness in px: the divider's own height, at least 1.
     */
    private final int mSize;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        // A drawable with no intrinsic size reports -1; the max turns that, and 0, into a
        // one-pixel line.
        mSize = mDivider == null ? 0 : Math.max(1, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int right = child.getRight() + lp.rightMargin;
            int top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // The bottom bar runs mSize past the right edge to fill the corner under the vertical
            // bar; e.g. mSize 2 and a cell from x 0 to 100 gives a bar from 0 to 102.
            mDivider.setBounds(left, bottom, right + mSize, bottom + mSize);
            mDivider.draw(c);
            mDivider.setBounds(right, top, right + mSize, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mSize, mSize);
    }
}
