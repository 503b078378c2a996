/*
 * Base for RecyclerView adapters that hand row taps to one listener. The context and the listener
 * sit in fields that are set after construction. Each bind gives the row a fresh click listener.
 * That listener reads the holder's adapter position when the tap happens, not the position it was
 * bound at, so a row that has moved since binding reports where it is now.
 */
package com.elrovo.fashionmii.widget.recyclerview_helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView adapter whose rows report taps to an OnItemClickListener. Subclasses call
 * super.onBindViewHolder last, which sets the row's click listener with the current adapter position, and
 * bindContext before getContext in onCreateViewHolder.
 */
public abstract class AbsRecyclerViewAdapter extends RecyclerView.Adapter<AbsRecyclerViewAdapter.ClickableViewHolder> {
    protected final RecyclerView mRecyclerView;
    private Context context;
    private OnItemClickListener itemClickListener;

    public AbsRecyclerViewAdapter(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void bindContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ClickableViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or the data changed with no layout
                // since; such taps are dropped, as are all taps while no listener is set.
                if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(adapterPosition, holder);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ClickableViewHolder holder);
    }

    public static class ClickableViewHolder extends RecyclerView.ViewHolder {

        public ClickableViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T $(int id) {
            return (T) itemView.findViewById(id);
        }
    }
}
