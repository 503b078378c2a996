/*
 * Two-step holder contract: onCreate builds a VH from an item view, its parent and its view type,
 * and onBind later fills that holder with an item.
 */
package com.elrovo.fashionmii.widget.superadapter.internal;

import android.view.View;
import android.view.ViewGroup;

/**
 * IViewBindData
 */

interface IViewBindData<T, VH> {
    VH onCreate(View itemView, ViewGroup parent, int viewType);

    void onBind(VH holder, int viewType, int layoutPosition, T item);
}
