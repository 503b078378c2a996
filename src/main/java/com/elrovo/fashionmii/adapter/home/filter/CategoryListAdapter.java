/*
 * Shows a list of brand entries, each with its name and a picture loaded by Glide over a
 * placeholder colour. setCategoryInfos swaps in new entries and triggers a rebind, and onBind then
 * reads the entry for each row from that same list by position.
 */
package com.elrovo.fashionmii.adapter.home.filter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends SuperAdapter<BrandInfo> {

    List<BrandInfo> mBrandInfos = new ArrayList<>();

    public CategoryListAdapter(Context context, List<BrandInfo> items, int layoutResId) {
        super(context, items, layoutResId);
        // mBrandInfos is the very list object passed in, not a copy, so setCategoryInfos clears
        // and refills the caller's list.
        mBrandInfos = items;
    }

    public void setCategoryInfos(List<BrandInfo> categoryInfos) {
        mBrandInfos.clear();
        mBrandInfos.addAll(categoryInfos);
        notifyDataSetChanged();
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, BrandInfo item) {
        // The entry is taken from mBrandInfos by position, and the item argument is not read.
        BrandInfo info = mBrandInfos.get(layoutPosition);
        ImageView iv_brand_top = (ImageView) holder.findViewById(R.id.iv_brand_top);
        FashionMiiTextView ftv_brand_top = (FashionMiiTextView) holder.findViewById(R.id.ftv_brand_top);
        ftv_brand_top.setText(info.getName());
        Glide.with(getContext())
                .load(info.getPic())
                .placeholder(R.color.image_default_color)
                .crossFade()
                .into(iv_brand_top);
    }
}
