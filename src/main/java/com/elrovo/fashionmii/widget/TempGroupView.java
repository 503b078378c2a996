/*
 * Lays out its children as rectangles taken from a list of BlocksInfo. Each position and size is a
 * fraction of the group's own measured width and height. Block i places child i, so the group
 * needs at least as many children as blocks, each a RelativeLayout. onMeasure and onLayout compute
 * the same rectangles.
 */
package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elrovo.fashionmii.bean.baseinfo.BlocksInfo;

import java.util.ArrayList;
import java.util.List;

public class TempGroupView extends ViewGroup {

    /**
     * Starts empty, so measuring before setBlocks lays out no children.
     */
    private List<BlocksInfo> blocks;


    public TempGroupView(Context context) {
        super(context);
        init();
    }

    public TempGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TempGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        blocks = new ArrayList<>();
    }

    public void setBlocks(List<BlocksInfo> blocks) {
        this.blocks = blocks;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        for (int i = 0; i < blocks.size(); i++) {
            BlocksInfo info = blocks.get(i);
            // Example: width 1000 with x 0.25 and w 0.5 gives left 250 and width 500.
            float viewWidth = info.getW() * width;
            float viewHeight = info.getH() * height;
            float viewLeft = info.getX() * width;
            float viewTop = info.getY() * height;
            RelativeLayout itemView = (RelativeLayout) getChildAt(i);
            // Writing the pixel size into the child's layout params makes measureChild below give
            // the child exactly that size.
            itemView.getLayoutParams().width = (int) viewWidth;
            itemView.getLayoutParams().height = (int) viewHeight;

            measureChild(itemView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        for (int i = 0; i < blocks.size(); i++) {
            BlocksInfo info = blocks.get(i);
            float viewWidth = info.getW() * width;
            float viewHeight = info.getH() * height;
            float viewX = info.getX() * width;
            float viewY = info.getY() * height;
            // Right and bottom are truncated separately from left and top. With x 250.6 and width
            // 100.6, the child spans 250 to 351, one pixel wider than the 100 it was measured at.
            getChildAt(i).layout((int) viewX, (int) viewY, (int) (viewX + viewWidth), (int) (viewY + viewHeight));
        }


    }
}
