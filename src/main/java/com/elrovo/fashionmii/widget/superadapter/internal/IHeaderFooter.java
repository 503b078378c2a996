/*
 * Contract for one header view and one footer view: add, remove with a boolean result, check
 * presence, fetch, and test whether a position is one of them.
 */
package com.elrovo.fashionmii.widget.superadapter.internal;

import android.view.View;

/**
 * IHeaderFooter
 */

interface IHeaderFooter {
    void addHeaderView(View view);

    void addFooterView(View view);

    boolean removeHeaderView();

    boolean removeFooterView();

    boolean hasHeaderView();

    View getHeaderView();

    boolean isHeaderView(int position);

    boolean hasFooterView();

    View getFooterView();

    boolean isFooterView(int position);
}
