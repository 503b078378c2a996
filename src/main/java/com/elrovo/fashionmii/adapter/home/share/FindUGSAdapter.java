/*
 * Binds single products to SuperAdapter rows, each showing the product picture, its brand name and
 * a price with a yen prefix; tapping the picture opens that product's detail screen.
 */
package com.elrovo.fashionmii.adapter.home.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class FindUGSAdapter extends SuperAdapter<SingleProInfo> {
    public FindUGSAdapter(Context context, List<SingleProInfo> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final SingleProInfo item) {
        ImageView sku_image = (ImageView) holder.findViewById(R.id.sku_image);
        FashionMiiTextView sku_title = (FashionMiiTextView) holder.findViewById(R.id.sku_title);
        FashionMiiTextView sku_money = (FashionMiiTextView) holder.findViewById(R.id.sku_money);

        // The picture shows plain white until it loads.
        Glide.with(getContext()).load(item.getPic()).placeholder(R.color.white_color).crossFade().into(sku_image);
        // The title line shows the product's brand name, not a product name.
        sku_title.setText(item.getBrand().getName());
        // The price follows the yen sign and a space, so a price of 199 is shown as ￥ 199.
        sku_money.setText("￥ " + item.getPrice());
        sku_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the product id is passed, in the singleId extra; item is final so the
                // listener keeps this row's product.
                Intent intent = new Intent(getContext(), SingleGoodsDetailActivity.class);
                intent.putExtra("singleId", item.getId());
                getContext().startActivity(intent);
            }
        });
    }
}
