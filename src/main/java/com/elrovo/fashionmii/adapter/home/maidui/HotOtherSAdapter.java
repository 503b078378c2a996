/*
 * Shows a RecyclerView of child categories, each row with the category name and a Glide-loaded
 * picture. Rows come from the list given to setChildrenInfos, which also sets the item count.
 */
package com.elrovo.fashionmii.adapter.home.maidui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.ChildrenInfo;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.recyclerview_helper.AbsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotOtherSAdapter extends AbsRecyclerViewAdapter {
    private List<ChildrenInfo> mChildrenInfos = new ArrayList<>();

    public HotOtherSAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setChildrenInfos(List<ChildrenInfo> childrenInfos) {
        // Keeps the caller's list itself rather than a copy, so later edits to that list appear
        // once rows are bound again. notifyDataSetChanged rebinds every row right away.
        mChildrenInfos = childrenInfos;
        notifyDataSetChanged();
    }

    public List<ChildrenInfo> getChildrenInfos() {
        return mChildrenInfos;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stores the parent's context first, because the inflater below and Glide in
        // onBindViewHolder both read it through getContext().
        bindContext(parent.getContext());

        return new ItemViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.item_looking_for_hot_other, parent, false));
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Only this adapter's own holder type is filled in, while the superclass call below
            // runs for every holder.
            ChildrenInfo info = mChildrenInfos.get(position);
            ((ItemViewHolder) holder).cate_tv.setText(info.getName());
            Glide.with(getContext())
                    .load(info.getPic())
                    .placeholder(R.color.image_default_color)
                    .crossFade()
                    .into(((ItemViewHolder)holder).tag_img);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mChildrenInfos.size();
    }

    private class ItemViewHolder extends ClickableViewHolder {
        FashionMiiTextView cate_tv = $(R.id.cate_tv);
        ImageView tag_img = $(R.id.tag_img);

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
