package com.elrovo.fashionmii.adapter.home.filter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

/**
 * Brand list row showing a brand's name and picture. It binds the passed item, so a header above
 * the rows does not shift them.
 */
public class FilterBrandListAdapter extends SuperAdapter<BrandInfo> {

    public FilterBrandListAdapter(Context context, List<BrandInfo> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, BrandInfo item) {
        ImageView iv_brand_top = holder.findViewById(R.id.iv_brand_top);
        FashionMiiTextView ftv_brand_top = holder.findViewById(R.id.ftv_brand_top);
        ftv_brand_top.setText(item.getName());
        Glide.with(getContext())
                .load(item.getPic())
                .placeholder(R.color.image_default_color)
                .crossFade()
                .into(iv_brand_top);
    }
}
