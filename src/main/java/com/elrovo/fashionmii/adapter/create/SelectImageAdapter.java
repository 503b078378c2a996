/*
 * Binds a grid for picking photos: each cell loads an ImageInfo path, and when selection is shown
 * a tick icon and a cover follow the item's selected flag. With isShowCamera set, the cell at
 * position 0 shows a fixed camera drawable, so the list's first entry is never drawn as a photo.
 */
package com.elrovo.fashionmii.adapter.create;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

/**
 * 像册Adapter
 */

public class SelectImageAdapter extends SuperAdapter<ImageInfo> {

    /**
     * Both flags are always set by the constructor, so these initial values are overwritten.
     */
    private boolean isShowSelectIcon = true;
    private boolean isShowCamera = true;

    public SelectImageAdapter(Context context, List<ImageInfo> items, int layoutResId, boolean isShowSelectIcon, boolean isShowCamera) {
        super(context, items, layoutResId);
        this.isShowSelectIcon = isShowSelectIcon;
        this.isShowCamera = isShowCamera;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, ImageInfo item) {

        ImageView iv_photo = holder.findViewById(R.id.iv_photo);
        ImageView v_selected = holder.findViewById(R.id.v_selected);
        View cover = holder.findViewById(R.id.cover);
        // Position 0 is the camera cell only when isShowCamera is true; otherwise it binds like
        // any other photo.
        if (layoutPosition == 0 && isShowCamera) {
            iv_photo.setImageResource(R.drawable.mis_asy);
            v_selected.setVisibility(View.GONE);
            cover.setVisibility(View.GONE);
        } else {
            if (isShowSelectIcon) {
                v_selected.setVisibility(View.VISIBLE);
                // Selected items show a checked icon and the cover, others hide the cover; both
                // cases set the state because holders are reused.
                if (item.isSelected()) {
                    v_selected.setSelected(true);
                    cover.setVisibility(View.VISIBLE);
                } else {
                    v_selected.setSelected(false);
                    cover.setVisibility(View.GONE);
                }
            } else {
                v_selected.setVisibility(View.GONE);
            }
            Glide.with(getContext())
                    .load(item.getPath())
                    .placeholder(R.drawable.mis_default_error)
                    .crossFade()
                    .into(iv_photo);
        }
    }
}
