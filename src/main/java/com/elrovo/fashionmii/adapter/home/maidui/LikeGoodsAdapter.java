/*
 * Binds a row of outfit thumbnails in which each entry but the last opens
 * CollocationDetailActivity with that outfit's id when tapped. The picture size requested from
 * each item is 100 dp converted to pixels for the current screen.
 */
package com.elrovo.fashionmii.adapter.home.maidui;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.CollocationDetailActivity;
import com.elrovo.fashionmii.bean.baseinfo.SetsInfo;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class LikeGoodsAdapter extends SuperAdapter<SetsInfo> {

    public LikeGoodsAdapter(Context context, List<SetsInfo> items, String subjectId, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final SetsInfo item) {
        ImageView img_like_goods = (ImageView) holder.findViewById(R.id.img_like_goods);
        // The last position shows the bundled "more" picture instead of its item's picture and
        // has any click listener from an earlier binding cleared here.
        if (layoutPosition == getItemCount() - 1) {
            Glide.with(getContext())
                    .load(R.drawable.item_home_subject_more)
                    .placeholder(R.color.image_default_color)
                    .crossFade()
                    .into(img_like_goods);
            img_like_goods.setOnClickListener(null);
        } else {
            // getPic receives the pixel size from dpToPx(100), so the requested size follows the
            // screen density.
            Glide.with(getContext())
                    .load(item.getPic(dpToPx(100)))
                    .placeholder(R.color.image_default_color)
                    .crossFade()
                    .into(img_like_goods);

            // Replaces any listener from an earlier binding, so the tap opens the outfit now shown
            // in this cell.
            img_like_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CollocationDetailActivity.class);
                    intent.putExtra("collId", item.getId());
                    getContext().startActivity(intent);
                }
            });
        }

    }

    /**
     * Converts dp to whole pixels with the display density, dropping any fraction: 100 dp at
     * density 2.0 gives 200, and at 2.625 gives 262.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }
}
