/*
 * Callback pair for tab selection and reselection, each given the tab's position.
 */
package com.elrovo.fashionmii.widget.sliding_tab_layout;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
