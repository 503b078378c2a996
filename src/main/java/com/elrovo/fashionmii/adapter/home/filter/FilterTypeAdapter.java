/*
 * Binds the names of filter type options and shows which ones are picked by text colour, reading
 * each option's selected flag at bind time.
 */
package com.elrovo.fashionmii.adapter.home.filter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.filter.TypeInfo;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class FilterTypeAdapter extends SuperAdapter<TypeInfo> {

    public FilterTypeAdapter(Context context, List<TypeInfo> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, TypeInfo typeInfo) {
        TextView tvName = (TextView) holder.findViewById(R.id.tvName);
        tvName.setText(typeInfo.getName());

        // Selected options get dark grey #333333 and the others light grey #999999, so a change to
        // the flag shows only after the row is bound again.
        if (typeInfo.isSelected()) {
            tvName.setTextColor(Color.parseColor("#333333"));
        } else {
            tvName.setTextColor(Color.parseColor("#999999"));
        }
    }
}
