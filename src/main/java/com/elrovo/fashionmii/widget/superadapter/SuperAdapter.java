package com.elrovo.fashionmii.widget.superadapter;

import android.content.Context;

import com.elrovo.fashionmii.widget.superadapter.internal.BaseSuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.CRUD;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T for RecyclerView and list/grid views. Subclasses bind a row in
 * onBind(holder, viewType, layoutPosition, item).
 * The edits below take data indexes (0 = first item, whether or not a header is shown) and tell
 * RecyclerView the matching positions, which are one further on while a header is shown.
 */
public abstract class SuperAdapter<T> extends BaseSuperAdapter<T> implements CRUD<T> {

    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    public SuperAdapter(Context context, List<T> items, IMulItemViewType<T> mulItemViewType) {
        super(context, items, mulItemViewType);
    }

    @Override
    public void set(int index, T item) {
        mData.set(index, item);
        notifyItemChanged(index + headerCount());
        notifyListChanged();
    }

    /**
     * Nothing happens when old is not in the list.
     */
    @Override
    public void set(T old, T item) {
        int index = mData.indexOf(old);
        if (index >= 0) {
            set(index, item);
        }
    }

    @Override
    public void remove(int index) {
        mData.remove(index);
        notifyItemRemoved(index + headerCount());
        notifyListChanged();
    }

    /**
     * Nothing happens when the item is not in the list.
     */
    @Override
    public void remove(T item) {
        int index = mData.indexOf(item);
        if (index >= 0) {
            remove(index);
        }
    }

    @Override
    public void clear() {
        int count = mData.size();
        mData.clear();
        notifyItemRangeRemoved(headerCount(), count);
        notifyListChanged();
    }

    @Override
    public void add(int index, T item) {
        mData.add(index, item);
        notifyItemInserted(index + headerCount());
        notifyListChanged();
    }

    @Override
    public void add(T item) {
        add(mData.size(), item);
    }

    @Override
    public void addAll(int index, List<T> items) {
        mData.addAll(index, items);
        notifyItemRangeInserted(index + headerCount(), items.size());
        notifyListChanged();
    }

    @Override
    public void addAll(List<T> items) {
        addAll(mData.size(), items);
    }

    /**
     * The list may be the adapter's own list (getData()).
     */
    @Override
    public void replaceAll(List<T> items) {
        List<T> copy = new ArrayList<>(items);
        mData.clear();
        mData.addAll(copy);
        notifyDataSetChanged();
        notifyListChanged();
    }

    @Override
    @Deprecated
    public void insert(int index, T item) {
        add(index, item);
    }

    @Override
    public boolean contains(T item) {
        return mData.contains(item);
    }

    @Override
    public boolean containsAll(List<T> items) {
        return mData.containsAll(items);
    }

    @Override
    public void removeAll(List<T> items) {
        mData.removeAll(items);
        notifyDataSetChanged();
        notifyListChanged();
    }

    @Override
    public void retainAll(List<T> items) {
        mData.retainAll(items);
        notifyDataSetChanged();
        notifyListChanged();
    }
}
