/*
 * Binds each TagsInfo item's name into the tv_name TextView of the row layout given to the
 * constructor, so that layout must contain this id.
 */
package com.elrovo.fashionmii.adapter.search;

import android.content.Context;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

/**
 * Adapter for tag and brand search results; each row shows the name.
 */
public class TagsAndBrandsAdapter extends SuperAdapter<TagsInfo> {

    public TagsAndBrandsAdapter(Context context, List<TagsInfo> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, TagsInfo item) {
        TextView item_name = holder.findViewById(R.id.tv_name);
        // A null name shows as empty text, because TextView treats null as an empty string.
        item_name.setText(item.getName());
    }
}
