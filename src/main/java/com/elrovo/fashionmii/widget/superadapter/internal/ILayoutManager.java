/*
 * Reports whether a RecyclerView layout manager is present, and returns it.
 */
package com.elrovo.fashionmii.widget.superadapter.internal;

import android.support.v7.widget.RecyclerView;

/**
 * ILayoutManager
 */

interface ILayoutManager {
    boolean hasLayoutManager();

    RecyclerView.LayoutManager getLayoutManager();
}
