/*
 * Maps each item to a view type, and each type to a layout id.
 */
package com.elrovo.fashionmii.widget.superadapter;

public interface IMulItemViewType<T> {

  int getItemViewType(int position, T t);

  int getLayoutId(int viewType);

  int getViewTypeCount();
}
