/*
 * Binds each SingleProInfo to a square image cell. Glide loads the product picture with a plain
 * colour placeholder. Tapping the image logs the item's name and id, then opens
 * SingleGoodsDetailActivity with the id under the singleId extra.
 */
package com.elrovo.fashionmii.adapter.usercenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class SingleAdapter extends SuperAdapter<SingleProInfo> {

    public SingleAdapter(Context context, List<SingleProInfo> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final SingleProInfo item) {
        SquareImageView single_image_iv= (SquareImageView) holder.findViewById(R.id.single_image_iv);

        Glide.with(getContext()).load(item.getPic()).placeholder(R.color.image_default_color).crossFade().into(single_image_iv);

        // The listener captures this bind's final item, so a reused cell opens the product it
        // currently shows, not an earlier one.
        single_image_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), SingleGoodsDetailActivity.class);
                intent.putExtra("singleId",item.getId());
                // The log runs on every tap, before the activity starts, and reads name and id
                // from the same captured item.
                LogUtil.i("SingleAdapter","getName = "+item.getName()+" getId = "+item.getId());
                getContext().startActivity(intent);
            }
        });
    }
}
