package com.elrovo.fashionmii.widget.layout_manager;

import android.support.v7.widget.RecyclerView;

/**
 * When a scroll of a ScrollZoomLayoutManager list comes to rest, scrolls on to put the nearest item
 * in the middle.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof ScrollZoomLayoutManager) {
            int dx = ((ScrollZoomLayoutManager) layoutManager).getOffsetToCenter();
            if (dx != 0) {
                recyclerView.smoothScrollBy(dx, 0);
            }
        }
    }
}
