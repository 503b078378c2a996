/*
 * Base for IMulItemViewType that fixes getViewTypeCount at 1 and leaves the other two methods to
 * subclasses.
 */
package com.elrovo.fashionmii.widget.superadapter;

public abstract class SimpleMulItemViewType<T> implements IMulItemViewType<T> {

  @Override
  public int getViewTypeCount() {
    return 1;
  }
}
