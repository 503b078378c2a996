/*
 * A GridView that measures with a huge AT_MOST height instead of the parent's limit, so it reports
 * the height of all its rows.
 */
package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 以不受限的 AT_MOST 高度测量，使所有行都被完整布局
 */
public class CustomGridView extends GridView {
  public CustomGridView(Context context) {
    super(context);
  }

  public CustomGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The top two bits of a MeasureSpec hold the mode, so the size must fit in the remaining 30
    // bits; Integer.MAX_VALUE >> 2 is 536870911, which does.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
        MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
