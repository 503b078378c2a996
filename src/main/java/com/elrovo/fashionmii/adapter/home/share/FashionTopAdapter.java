/*
 * Binds fashion tag entries to SuperAdapter rows, each showing the tag's picture and name; tapping
 * the picture opens the tag detail screen for that tag.
 */
package com.elrovo.fashionmii.adapter.home.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.bean.home.FashionTopInfo;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class FashionTopAdapter extends SuperAdapter<FashionTopInfo> {

    public FashionTopAdapter(Context context, List<FashionTopInfo> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final FashionTopInfo item) {

        ImageView iv_sku_item = (ImageView) holder.findViewById(R.id.iv_sku_item);
        FashionMiiTextView brand_sku_item = (FashionMiiTextView) holder.findViewById(R.id.brand_sku_item);

        // The picture shows the default image colour until it loads.
        Glide.with(getContext()).load(item.getPic()).placeholder(R.color.image_default_color).crossFade().into(iv_sku_item);
        brand_sku_item.setText(item.getName());
        iv_sku_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the tag name as title and its id as tagId; item is final
                // so the listener keeps this row's entry even after the row is rebound.
                final Intent intent = new Intent(getContext(), TagDetailActivity.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("tagId", item.getId());
                getContext().startActivity(intent);
            }
        });
    }
}
