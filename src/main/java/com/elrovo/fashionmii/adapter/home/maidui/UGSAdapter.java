/*
 * Binds each SingleProInfo into a row, using the layout id given to the constructor. Each row
 * shows the item's picture, name and price, and a white placeholder appears until the picture
 * loads.
 */
package com.elrovo.fashionmii.adapter.home.maidui;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class UGSAdapter extends SuperAdapter<SingleProInfo> {

    public UGSAdapter(Context context, List<SingleProInfo> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, SingleProInfo item) {
        ImageView sku_image = (ImageView) holder.findViewById(R.id.sku_image);
        FashionMiiTextView sku_title = (FashionMiiTextView) holder.findViewById(R.id.sku_title);
        FashionMiiTextView sku_money = (FashionMiiTextView) holder.findViewById(R.id.sku_money);
        Glide.with(getContext()).load(item.getPic()).placeholder(R.color.white_color).crossFade().into(sku_image);
        sku_title.setText(item.getName());
        // The price follows a yen sign and a space, so a price of 199 shows as "￥ 199".
        sku_money.setText("￥ "+item.getPrice());
    }
}
