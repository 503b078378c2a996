package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elrovo.fashionmii.bean.Tag;

import java.util.ArrayList;

/**
 * Vertical list of tag rows. Tags are placed on a worker thread, and views are attached through
 * post().
 */
public class TagView extends LinearLayout {
    float measuredWidth;
    LinearLayout currentRow;

    public TagView(Context context) {
        super(context);

        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Orientation is set only outside the layout editor.
        if (!isInEditMode()) {
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    private void postAddView(final View view) {
        // post() runs the task later on the UI thread, which is the only thread allowed to change
        // the view tree.
        post(new PostAddViewTask(this, view));
    }

    private void postAddRow(final LinearLayout row) {
        post(new PostAddRowTask(this, row));
    }

    private int measureWidth() {
        // UNSPECIFIED equals an unspecified spec of size 0, so this measures the natural width
        // without constraints.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        getMeasuredHeight();

        return getMeasuredWidth();
    }

    final void postAttachView(final View view) {
        post(new PostAttachViewTask(this, view));
    }

    public void setTags(ArrayList<Tag> tags, TagClickCallback tagClickCallback) {
        if (tags == null) {
            removeAllViews();
        } else {
            removeAllViews();
            // Old tags are removed synchronously. A new placement thread starts on every call, so
            // the new tags appear later.
            new TagPlacementThread(this, tags, tagClickCallback).start();
        }
    }

    public void setTagsInBackground(ArrayList<Tag> tags, TagClickCallback tagClickCallback) {
        if (tags == null) {
            removeAllViews();
        } else {
            removeAllViews();
            new TagPlacementBackgroundThread(this, tags, tagClickCallback).start();
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        // Fallback for when no measure pass has set the width yet.
        if (measuredWidth == 0) {
            measuredWidth = measureWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (measuredWidth == 0) {
            measuredWidth = getMeasuredWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Always refreshed here. onLayout and onDraw fill it only while it is still 0.
        measuredWidth = getMeasuredWidth();
    }
}
