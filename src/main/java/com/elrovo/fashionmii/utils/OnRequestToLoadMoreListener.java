/*
 * Single-method callback interface with no arguments and no return value.
 */
package com.elrovo.fashionmii.utils;

public interface OnRequestToLoadMoreListener {
    void onLoadMoreRequested();
}
