/*
 * Adapter that puts header views ahead of another adapter's rows and passes everything else
 * through to it. Positions below the header count belong to headers. Later positions are shifted
 * down by that count before they reach the wrapped adapter. The wrapped adapter's notifications
 * come back shifted up by the same count, through the observer set in the constructor.
 */
package com.elrovo.fashionmii.widget.recyclerview_helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views above the rows of a wrapped adapter, in the order they were added. The
 * wrapped adapter keeps its own positions (0 = its first row); its change notifications are
 * passed on moved past the headers.
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i has view type HEADER_TYPE_BASE + i, far below the wrapped adapter's types.
     */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter mWrappedAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter adapter) {
        mWrappedAdapter = adapter;
        // Registered once for this adapter's whole life; it reads the header count at each call,
        // so headers added later shift the positions it passes on.
        mWrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // With 2 headers, moving one wrapped row from 0 to 3 is reported as a move from 2
                // to 5.
                int headers = mHeaderViews.size();
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headers + i, toPosition + headers + i);
                }
            }
        });
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // The new header goes after the existing ones, so its position is the new count minus one,
        // and every wrapped row shifts down by one.
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mWrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return HEADER_TYPE_BASE + position;
        }
        return mWrappedAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The subtraction wraps around in int arithmetic: wrapped type 0 gives Integer.MIN_VALUE
        // and -1 gives Integer.MAX_VALUE. So only types from HEADER_TYPE_BASE to HEADER_TYPE_BASE
        // plus the header count minus one select a header.
        int header = viewType - HEADER_TYPE_BASE;
        if (header >= 0 && header < mHeaderViews.size()) {
            View view = mHeaderViews.get(header);
            // A header inflated without a parent has no layout params; it spans the list's width.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The holder wraps the stored header view itself, so each header type needs only one
            // holder, and onBindViewHolder leaves it untouched.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return mWrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows after the headers reach the wrapped adapter at its own position; e.g. with 2
        // headers, position 5 binds wrapped row 3.
        if (position >= mHeaderViews.size()) {
            mWrappedAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }
}
