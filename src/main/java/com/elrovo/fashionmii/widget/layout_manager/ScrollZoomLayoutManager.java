package com.elrovo.fashionmii.widget.layout_manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of equal items, itemSpace apart, that scrolls so one item sits in the middle.
 * The middle item shows at full size; the others shrink with their distance from it, down to
 * MIN_SCALE one step away. The item size is taken from the first item. CenterScrollListener brings
 * the nearest item to the middle when a scroll stops.
 */
public class ScrollZoomLayoutManager extends RecyclerView.LayoutManager {

    private static final float MIN_SCALE = 0.8f;

    private final int mItemSpace;
    /** Scrolled distance: item i is in the middle at i * interval. */
    private int mOffset = 0;
    private int mItemWidth = 0;
    private int mItemHeight = 0;
    /** Position asked for by scrollToPosition, applied once the item size is known. */
    private int mPendingPosition = RecyclerView.NO_POSITION;

    public ScrollZoomLayoutManager(Context context, int itemSpace) {
        mItemSpace = itemSpace;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int getInterval() {
        return mItemWidth + mItemSpace;
    }

    private int getMaxOffset() {
        return Math.max(0, (getItemCount() - 1) * getInterval());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffset = 0;
            return;
        }
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        mItemWidth = getDecoratedMeasuredWidth(first);
        mItemHeight = getDecoratedMeasuredHeight(first);
        detachAndScrapView(first, recycler);
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            mOffset = mPendingPosition * getInterval();
            mPendingPosition = RecyclerView.NO_POSITION;
        }
        mOffset = Math.min(mOffset, getMaxOffset());
        layoutItems(recycler);
    }

    /**
     * Lays out the items that show at the current offset and recycles the rest.
     */
    private void layoutItems(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int interval = getInterval();
        int centerLeft = (getWidth() - mItemWidth) / 2;
        int top = getPaddingTop();
        for (int i = 0; i < getItemCount(); i++) {
            int left = centerLeft + i * interval - mOffset;
            if (left + mItemWidth < 0 || left > getWidth()) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecorated(view, left, top, left + mItemWidth, top + mItemHeight);
            float distance = interval == 0 ? 0 : Math.min(1f, Math.abs(left - centerLeft) / (float) interval);
            float scale = 1f - (1f - MIN_SCALE) * distance;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(getMaxOffset(), mOffset + dx));
        int consumed = target - mOffset;
        mOffset = target;
        layoutItems(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        mOffset = position * getInterval();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        recyclerView.smoothScrollBy(position * getInterval() - mOffset, 0);
    }

    /**
     * The scroll that brings the nearest item to the middle; 0 when one is there.
     */
    public int getOffsetToCenter() {
        int interval = getInterval();
        if (interval == 0) {
            return 0;
        }
        int target = Math.round(mOffset / (float) interval) * interval;
        return Math.min(target, getMaxOffset()) - mOffset;
    }
}
