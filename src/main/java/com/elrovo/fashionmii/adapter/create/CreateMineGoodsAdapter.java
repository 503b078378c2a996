/*
 * Shows the user's own created items as square images; tapping one opens GoodsDetailAddActivity
 * with the picture URL and favourite info. Brand, like and price are sent as newly built BrandInfo
 * and LikeInfo objects and an empty string, since CreateMine gives none of them.
 */
package com.elrovo.fashionmii.adapter.create;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.GoodsDetailAddActivity;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.bean.create.CreateMine;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class CreateMineGoodsAdapter extends SuperAdapter<CreateMine> {


    public CreateMineGoodsAdapter(Context context, List<CreateMine> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final CreateMine item) {

        SquareImageView image_iv = holder.findViewById(R.id.image_iv);
        Glide.with(getContext())
                .load(item.getPic())
                .placeholder(R.color.white_color)
                .crossFade()
                .into(image_iv);
        image_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GoodsDetailAddActivity.class);
                intent.putExtra("picUrl", item.getPic());
                intent.putExtra("fav",item.getFav());
                intent.putExtra("brand",new BrandInfo());
                intent.putExtra("like",new LikeInfo());
                intent.putExtra("price","");
                // A type of 0 sends the id as goodsId and any other value sends it as matId, so
                // each launch carries exactly one of the two keys.
                if (item.getType() == 0) {
                    intent.putExtra("goodsId", item.getId());
                } else {
                    intent.putExtra("matId", item.getId());
                }
                // type is always image and createType always free here, whatever the item.
                intent.putExtra("type", "image");
                intent.putExtra("createType","free");
                getContext().startActivity(intent);
            }
        });

    }
}
