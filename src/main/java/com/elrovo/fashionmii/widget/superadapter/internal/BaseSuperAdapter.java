/*
 * Base adapter that serves one list to RecyclerView and to ListView or GridView, with an optional
 * single header and footer, click listeners, and a load animation for RecyclerView rows. Row views
 * come either from one layout id or from an IMulItemViewType that maps items to types and types to
 * layouts. Both routes inflate through inflate, build holders through onCreate and bind through
 * the subclass's onBind. RecyclerView and list views observe separately, so a data edit must be
 * announced through RecyclerView's notify calls and through notifyListChanged.
 */
package com.elrovo.fashionmii.widget.superadapter.internal;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.elrovo.fashionmii.widget.superadapter.IMulItemViewType;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;
import com.elrovo.fashionmii.widget.superadapter.OnItemLongClickListener;
import com.elrovo.fashionmii.widget.superadapter.animation.BaseAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of SuperAdapter that lives beside its package-private interfaces: one adapter for
 * RecyclerView and for list/grid views, over the caller's own list (not a copy).
 * On a RecyclerView an optional header takes position 0 and an optional footer the last position;
 * the positions handed to onBind and to the click listeners count the header. getCount() and
 * getItem(int) index the data alone.
 */
public abstract class BaseSuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder>
        implements ListAdapter, IViewBindData<T, SuperViewHolder>, IHeaderFooter, ILayoutManager, IAnimation {
    /**
     * Reserved view types for the header and footer; a row type equal to either would be built as
     * a header or footer holder.
     */
    public static final int TYPE_HEADER = -0x100;
    public static final int TYPE_FOOTER = -0x101;

    protected final Context mContext;
    /**
     * A null list becomes a fresh empty ArrayList; otherwise edits made directly through getData()
     * reach the views only after a notify call.
     */
    protected final List<T> mData;
    private final int mLayoutResId;
    protected IMulItemViewType<T> mMulItemViewType;
    private final LayoutInflater mInflater;
    /**
     * Holds the list and grid view observers: registerDataSetObserver adds to it and
     * notifyListChanged fires it.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    private View mHeader;
    private View mFooter;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    private BaseAnimation mLoadAnimation;
    private long mDuration;
    /**
     * While mOnlyOnce holds, mLastAnimatedPosition marks the furthest position animated so far,
     * and rows at or before it are not animated again.
     */
    private boolean mOnlyOnce = true;
    private int mLastAnimatedPosition = -1;

    public BaseSuperAdapter(Context context, List<T> items, int layoutResId) {
        mContext = context;
        mData = items == null ? new ArrayList<T>() : items;
        mLayoutResId = layoutResId;
        mInflater = LayoutInflater.from(context);
    }

    public BaseSuperAdapter(Context context, List<T> items, IMulItemViewType<T> mulItemViewType) {
        this(context, items, 0);
        // offerMultiItemViewType is consulted only when the caller passes null; a subclass
        // overrides it to supply its row types.
        mMulItemViewType = mulItemViewType == null ? offerMultiItemViewType() : mulItemViewType;
    }

    /**
     * The row types when the constructor is given none.
     */
    protected IMulItemViewType<T> offerMultiItemViewType() {
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    protected int headerCount() {
        // There is at most one header, so this is 0 or 1, and data index i sits at RecyclerView
        // position i + headerCount().
        return hasHeaderView() ? 1 : 0;
    }

    /**
     * Tells list and grid views that the data changed; RecyclerView hears the item notifications.
     */
    protected void notifyListChanged() {
        mDataSetObservable.notifyChanged();
    }

    // ---- RecyclerView ----

    @Override
    public int getItemCount() {
        // e.g. a header, 5 items and a footer give 7 rows: the header at 0, the items at 1 to 5
        // and the footer at 6.
        return headerCount() + mData.size() + (hasFooterView() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) return TYPE_HEADER;
        if (isFooterView(position)) return TYPE_FOOTER;
        // Without IMulItemViewType, every data row has type 0 and uses mLayoutResId.
        if (mMulItemViewType == null) return 0;
        int index = position - headerCount();
        return mMulItemViewType.getItemViewType(index, mData.get(index));
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Header and footer holders wrap the stored views directly; nothing is inflated and no
        // click listeners are attached.
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // Not recycled, so a header or footer put in place later never shows an old view.
            SuperViewHolder holder = new SuperViewHolder(viewType == TYPE_HEADER ? mHeader : mFooter);
            holder.setIsRecyclable(false);
            // A view inflated without a parent has no layout params; it spans the list's width.
            if (holder.itemView.getLayoutParams() == null) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return holder;
        }
        // Listeners are attached once per holder here, not on each bind, and read the position at
        // tap time; viewType is captured because a holder's type never changes.
        final SuperViewHolder holder = onCreate(inflate(viewType, parent), parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Taps on a row with no settled position (NO_POSITION) are dropped.
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(v, viewType, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemLongClickListener.onItemLongClick(v, viewType, position);
                    // Returning true marks the long press as handled, so it does not also count as
                    // a click; with no listener or no position, false leaves it unhandled.
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    private View inflate(int viewType, ViewGroup parent) {
        int layoutId = mMulItemViewType == null ? mLayoutResId : mMulItemViewType.getLayoutId(viewType);
        // With attachToRoot false, the parent only supplies layout params, and the RecyclerView or
        // list view adds the view itself.
        return mInflater.inflate(layoutId, parent, false);
    }

    @Override
    public SuperViewHolder onCreate(View itemView, ViewGroup parent, int viewType) {
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType != TYPE_HEADER && viewType != TYPE_FOOTER) {
            // Subtracting the header turns the position into a data index; e.g. with a header,
            // position 3 binds mData.get(2), while onBind still receives 3.
            onBind(holder, viewType, position, mData.get(position - headerCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // Header and footer span the row; other rows keep the caller's span sizes.
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // Wraps whatever lookup is already set, so this happens only if the grid layout
            // manager is in place before the adapter is attached; a later setSpanSizeLookup
            // replaces the wrapper.
            final GridLayoutManager.SpanSizeLookup callerLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // e.g. with a span count of 3, the header reports 3 and fills its row alone.
                    if (isHeaderView(position) || isFooterView(position)) return grid.getSpanCount();
                    return callerLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(SuperViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Staggered grids take full span from each item's own layout params rather than from a
            // lookup; the instanceof check skips params of any other kind.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            // Data rows only; this runs each time a row comes into view, and addLoadAnimation
            // decides whether it plays.
            addLoadAnimation(holder);
        }
    }

    // ---- ListView / GridView ----

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed before
        // them.
        return position;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every type it sees to fall in 0 to this count minus one.
        return mMulItemViewType == null ? 1 : mMulItemViewType.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        SuperViewHolder holder;
        // A new view keeps its holder as its tag, so a recycled convertView hands that holder back
        // without inflating again.
        if (convertView == null) {
            holder = onCreate(inflate(viewType, parent), parent, viewType);
            holder.itemView.setTag(holder);
        } else {
            holder = (SuperViewHolder) convertView.getTag();
        }
        // Binds by list position directly, since list views count no header.
        onBind(holder, viewType, position, mData.get(position));
        return holder.itemView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    // ---- IHeaderFooter ----

    /**
     * Puts the view at position 0, in place of a header there already.
     */
    @Override
    public void addHeaderView(View view) {
        // The old header's removal is sent first, so the insert at 0 is the only change left; with
        // no header there, nothing is removed.
        removeHeaderView();
        mHeader = view;
        notifyItemInserted(0);
    }

    /**
     * Puts the view after the last row, in place of a footer there already.
     */
    @Override
    public void addFooterView(View view) {
        removeFooterView();
        mFooter = view;
        // Counted after mFooter is set, so getItemCount() - 1 is the new footer's position.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public boolean removeHeaderView() {
        if (!hasHeaderView()) return false;
        mHeader = null;
        notifyItemRemoved(0);
        return true;
    }

    @Override
    public boolean removeFooterView() {
        if (!hasFooterView()) return false;
        // Read while the footer still counts; once mFooter is cleared, getItemCount() drops by
        // one.
        int position = getItemCount() - 1;
        mFooter = null;
        notifyItemRemoved(position);
        return true;
    }

    @Override
    public boolean hasHeaderView() {
        return mHeader != null;
    }

    @Override
    public View getHeaderView() {
        return mHeader;
    }

    @Override
    public boolean isHeaderView(int position) {
        return hasHeaderView() && position == 0;
    }

    @Override
    public boolean hasFooterView() {
        return mFooter != null;
    }

    @Override
    public View getFooterView() {
        return mFooter;
    }

    @Override
    public boolean isFooterView(int position) {
        return hasFooterView() && position == getItemCount() - 1;
    }

    // ---- ILayoutManager ----

    @Override
    public boolean hasLayoutManager() {
        return mRecyclerView != null && mRecyclerView.getLayoutManager() != null;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return hasLayoutManager() ? mRecyclerView.getLayoutManager() : null;
    }

    // ---- IAnimation ----

    /**
     * Runs the load animation on a row coming into view; with onlyOnce, each position only the
     * first time.
     */
    @Override
    public void addLoadAnimation(RecyclerView.ViewHolder holder) {
        if (mLoadAnimation == null) return;
        int position = holder.getLayoutPosition();
        // e.g. once positions 0 to 7 have animated, scrolling back to 4 plays nothing, while 8
        // plays and moves the mark to 8; with onlyOnce off, every row that comes into view
        // animates.
        if (mOnlyOnce && position <= mLastAnimatedPosition) return;
        for (Animator animator : mLoadAnimation.getAnimators(holder.itemView)) {
            animator.setDuration(mDuration).start();
        }
        mLastAnimatedPosition = position;
    }

    @Override
    public void openLoadAnimation(long duration, BaseAnimation anim) {
        mDuration = duration;
        mLoadAnimation = anim;
    }

    /**
     * Fades rows in over 300 ms.
     */
    @Override
    public void openLoadAnimation() {
        openLoadAnimation(300, new BaseAnimation() {
            @Override
            public Animator[] getAnimators(View view) {
                return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            }
        });
    }

    @Override
    public void setOnlyOnce(boolean once) {
        // Applies from the next row shown; positions already passed stay marked.
        mOnlyOnce = once;
    }
}
