/*
 * Grid that wraps its adapter in a HeaderGridAdapter once header items exist, and sets that
 * wrapper's column count to the grid's after every measure. Child clipping is turned off at
 * construction and the public setter ignores later calls, so clipping stays off.
 */
package com.elrovo.fashionmii.customeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class HeaderGridView extends CustomGridView {

    private ArrayList<HeaderItem> headerViews = new ArrayList<HeaderItem>();

    public HeaderGridView(Context context) {
        super(context);
        init();
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Calls super because this class's own setClipChildren does nothing.
        super.setClipChildren(false);
    }

    public int getHeaderViewCount() {
        return this.headerViews.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ListAdapter adapter = getAdapter();
        // The column count is only settled after measuring, so it is pushed to the wrapper here as
        // well as in setAdapter.
        if (adapter != null && adapter instanceof HeaderGridAdapter) {
            ((HeaderGridAdapter) adapter).setNumColumns(this.getNumColumns());
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no header items the adapter goes through unwrapped.
        if (headerViews.size() > 0) {
            HeaderGridAdapter headerAdapter = new HeaderGridAdapter(headerViews, adapter);
            int numColumns = this.getNumColumns();
            // A count of 1 or less is not passed here; onMeasure passes the measured value later.
            if (numColumns > 1) {
                headerAdapter.setNumColumns(numColumns);
            }

            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    // 子视图始终不裁剪，忽略外部设置
    @Override
    public void setClipChildren(boolean clipChildren) {

    }
}
