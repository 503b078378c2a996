/*
 * Long-click counterpart of the item click callback, taking the same three arguments.
 */
package com.elrovo.fashionmii.widget.superadapter;

import android.view.View;

public interface OnItemLongClickListener {

  void onItemLongClick(View view, int holderType, int position);
}
