/*
 * Binds each UserInfo in a search result list to a row. Glide loads the avatar and shows a default
 * avatar until it arrives. A VIP badge appears only when su equals 1, and the name is written as
 * text.
 */
package com.elrovo.fashionmii.adapter.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class SearchUserAdapter extends SuperAdapter<UserInfo> {

    public SearchUserAdapter(Context context, List<UserInfo> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, UserInfo item) {
        RoundImageView user_head = (RoundImageView) holder.findViewById(R.id.user_head);
        ImageView vip_view = (ImageView) holder.findViewById(R.id.vip_view);
        TextView user_name = (TextView) holder.findViewById(R.id.user_name);
        Glide.with(getContext()).load(item.getAvatar()).placeholder(R.drawable.default_avatar).crossFade().into(user_head);
        // Both branches set the visibility, so a reused row never keeps a badge from an earlier
        // user.
        vip_view.setVisibility(item.getSu() == 1 ? View.VISIBLE : View.GONE);
        user_name.setText(item.getName());
    }
}
