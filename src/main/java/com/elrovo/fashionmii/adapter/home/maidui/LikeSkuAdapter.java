/*
 * Binds a row of product thumbnails, each loaded by Glide at a size of 100 dp converted to pixels
 * for the current screen, with a placeholder colour shown until the image arrives.
 */
package com.elrovo.fashionmii.adapter.home.maidui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class LikeSkuAdapter extends SuperAdapter<SingleProInfo> {
    public LikeSkuAdapter(Context context, List<SingleProInfo> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(final SuperViewHolder holder, int viewType, final int layoutPosition, final SingleProInfo item) {
        ImageView img_like_goods = (ImageView) holder.findViewById(R.id.img_like_goods);
        Glide.with(getContext())
                .load(item.getPic(dpToPx(100)))
                .placeholder(R.color.image_default_color)
                .crossFade()
                .into(img_like_goods);
    }

    /**
     * Multiplies dp by the display density and truncates the result, so 100 dp at density 3.0
     * yields 300 pixels.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }
}
