/*
 * Wraps a view and stores itself as the view's tag, so the holder can be read back from the view.
 */
package com.elrovo.fashionmii.base;

import android.view.View;

public class ViewHolder {
    public View contentView;

    public ViewHolder(View contentView) {
        this.contentView = contentView;
        contentView.setTag(this);
    }
}
