/*
 * Binds single-product cards showing price, picture and a like icon; tapping the picture opens
 * GoodsDetailAddActivity with the product's picture, favourite, brand, like and price data and its
 * id as goodsId. The createType and blocksId from the constructor go into every launch intent.
 * Each bind sets the like icon from the item's favourite status.
 */
package com.elrovo.fashionmii.adapter.create;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.GoodsDetailAddActivity;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class GoodsListSingleAdapter extends SuperAdapter<SingleProInfo> {

    private String createType;
    private String blocksId;

    public GoodsListSingleAdapter(Context context, List<SingleProInfo> items, int layoutResId,  String createType,String blocksId) {
        super(context, items, layoutResId);
        this.createType = createType;
        this.blocksId = blocksId;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final SingleProInfo item) {
        FashionMiiTextView goods_price_tv = holder.findViewById(R.id.goods_price_tv);
        ImageView single_image_iv = holder.findViewById(R.id.single_image_iv);
        ImageView like_iv = holder.findViewById(R.id.like_iv);
        // The price is shown after the yuan sign and a space, so 199 appears as ￥ 199.
        goods_price_tv.setText("￥ " + item.getPrice());
        // Status 1 shows the icon selected; any other value leaves it unselected. getFav() must
        // not be null.
        like_iv.setSelected(item.getFav().getStatus() == 1);
        like_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the icon's state; the item's fav object is untouched, so a rebind
                // after scrolling shows the stored status again.
                v.setSelected(!v.isSelected());
            }
        });
        Glide.with(getContext())
                .load(item.getPic())
                .placeholder(R.color.white_color)
                .crossFade()
                .into(single_image_iv);
        single_image_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GoodsDetailAddActivity.class);
                intent.putExtra("picUrl",item.getPic());
                intent.putExtra("fav",item.getFav());
                intent.putExtra("brand",item.getBrand());
                intent.putExtra("like",item.getLike());
                intent.putExtra("price",item.getPrice());
                // The id always goes as goodsId, with type single.
                intent.putExtra("goodsId", item.getId());
                intent.putExtra("type", "single");
                intent.putExtra("createType", createType);
                intent.putExtra("blocksId", blocksId);
                getContext().startActivity(intent);
            }
        });

    }
}
