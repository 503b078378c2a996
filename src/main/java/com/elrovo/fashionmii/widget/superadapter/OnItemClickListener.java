/*
 * Item click callback that receives the clicked view, its holder type and its position.
 */
package com.elrovo.fashionmii.widget.superadapter;

import android.view.View;

public interface OnItemClickListener {

  void onItemClick(View view, int holderType, int position);
}
