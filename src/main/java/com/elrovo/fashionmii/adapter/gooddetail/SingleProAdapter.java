/*
 * Binds product rows showing only a picture and a price, with no click handling. Each row is
 * filled straight from the item passed to onBind.
 */
package com.elrovo.fashionmii.adapter.gooddetail;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SingleProAdapter extends SuperAdapter<SingleProInfo> {

    private List<SingleProInfo> mSingleProInfoList = new ArrayList<>();

    public SingleProAdapter(Context context, List<SingleProInfo> items, int layoutResId) {
        super(context, items, layoutResId);
        mSingleProInfoList = items;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, SingleProInfo item) {
        //商品价格
        FashionMiiTextView goods_price_tv = holder.findViewById(R.id.goods_price_tv);
        //商品图片
        ImageView single_image_iv = holder.findViewById(R.id.single_image_iv);
        //点赞
        final ImageView like_iv = holder.findViewById(R.id.like_iv);
        // A white placeholder fills the image slot until the picture loads, so a recycled row does
        // not briefly show the previous product.
        Glide.with(getContext())
                .load(item.getPic())
                .placeholder(R.color.white_color)
                .crossFade()
                .into(single_image_iv);

        // The price is shown as given, after a full-width yen sign, e.g. price 199 is shown as
        // ￥199.
        goods_price_tv.setText("￥" + item.getPrice());

    }
}
