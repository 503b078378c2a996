/*
 * Binds each UserCenterSpecial entry to a row with a picture and a caption, both read from the
 * object that getD() returns. Glide loads the picture with a white placeholder. Tapping the
 * picture opens SpecialTopicDetailActivity with that object's id under the specialId extra.
 */
package com.elrovo.fashionmii.adapter.usercenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.SpecialTopicDetailActivity;
import com.elrovo.fashionmii.bean.mine.UserCenterSpecial;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class SpecialAdapter extends SuperAdapter<UserCenterSpecial> {

    public SpecialAdapter(Context context, List<UserCenterSpecial> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final UserCenterSpecial item) {
        ImageView image_iv = (ImageView) holder.findViewById(R.id.image_iv);
        TextView desc_tv = (TextView) holder.findViewById(R.id.desc_tv);

        // getD() is read for the picture, the caption and the click extra, so it must be non-null
        // for every item.
        Glide.with(getContext()).load(item.getD().getPic()).placeholder(R.color.white_color).crossFade().into(image_iv);

        desc_tv.setText(item.getD().getName());

        // Only the picture is clickable; the caption gets no listener, and the captured item keeps
        // a reused row opening the topic it shows.
        image_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpecialTopicDetailActivity.class);
                intent.putExtra("specialId", item.getD().getId());
                getContext().startActivity(intent);
            }
        });
    }
}
