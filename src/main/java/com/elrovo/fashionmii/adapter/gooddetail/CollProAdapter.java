/*
 * Binds one collocation post per list row: the poster's avatar, VIP badge and name, the post date,
 * the outfit picture, an optional description, a flow of tags and three counters. SuperAdapter
 * calls onBind for each visible row with a holder built from the single layout passed to the
 * constructor. Apart from one reused date formatter, the adapter keeps no state between rows.
 */
package com.elrovo.fashionmii.adapter.gooddetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CollProAdapter extends SuperAdapter<CollocationInfo> {
    /**
     * Reused by every bind. The pattern keeps only year, month and day, so the time of day is
     * dropped from the display.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CollProAdapter(Context context, List<CollocationInfo> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    /**
     * Every shown value and visibility is set again on each call, so a recycled holder never keeps
     * the previous post's text or badge.
     */
    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, CollocationInfo coll) {
        RoundImageView user_head_riv = holder.findViewById(R.id.user_head_riv);
        ImageView vip_view = holder.findViewById(R.id.vip_view);
        FashionMiiTextView user_name_fmtv = holder.findViewById(R.id.user_name_fmtv);
        FashionMiiTextView time_fmtv = holder.findViewById(R.id.time_fmtv);
        ImageView match_image_view = holder.findViewById(R.id.match_image_view);
        FashionMiiTextView match_desc_tv = holder.findViewById(R.id.match_desc_tv);
        TagFlowLayout match_tag_view = holder.findViewById(R.id.match_tag_view);
        LinearLayout match_comment_ll = holder.findViewById(R.id.match_comment_ll);
        LinearLayout comment_one_ll = holder.findViewById(R.id.comment_one_ll);
        FashionMiiTextView match_comment_user_one_tv = holder.findViewById(R.id.match_comment_user_one_tv);
        FashionMiiTextView match_comment_one_tv = holder.findViewById(R.id.match_comment_one_tv);
        LinearLayout comment_two_ll = holder.findViewById(R.id.comment_two_ll);
        FashionMiiTextView match_comment_user_two_tv = holder.findViewById(R.id.match_comment_user_two_tv);
        FashionMiiTextView match_comment_two_tv = holder.findViewById(R.id.match_comment_two_tv);
        FashionMiiTextView like_tv = holder.findViewById(R.id.like_tv);
        FashionMiiTextView love_tv = holder.findViewById(R.id.love_tv);
        FashionMiiTextView reply_tv = holder.findViewById(R.id.reply_tv);
        ImageView share_iv = holder.findViewById(R.id.share_iv);
        Glide.with(getContext()).load(coll.getUser().getAvatar()).placeholder(R.drawable.default_avatar).crossFade().into(user_head_riv);
        // Only a value of exactly 1 shows the badge. Any other value hides it with GONE, so it
        // takes no space in the row.
        vip_view.setVisibility(coll.getUser().getSu() == 1 ? View.VISIBLE : View.GONE);
        user_name_fmtv.setText(coll.getUser().getName());
        // getTime() is read as seconds and scaled to milliseconds for Date. The long literal makes
        // the multiplication long, so 90 seconds becomes 90000 ms with no int overflow.
        time_fmtv.setText(simpleDateFormat.format(new Date(coll.getTime() * 1000L)));
        Glide.with(getContext()).load(coll.getPic()).placeholder(R.color.white_color).crossFade().into(match_image_view);
        // A null or empty description collapses the view. Both branches set visibility, so a
        // recycled row whose description was hidden is shown again.
        if (TextUtils.isEmpty(coll.getDesc())) {
            match_desc_tv.setVisibility(View.GONE);
        } else {
            match_desc_tv.setVisibility(View.VISIBLE);
            match_desc_tv.setText(coll.getDesc());
        }
        // A fresh TagAdapter is built on each bind, so the flow layout always reflects this post's
        // tags.
        TagAdapter<TagsInfo> tagAdapter = new TagAdapter<TagsInfo>(coll.getTags()) {
            @Override
            public View getView(FlowLayout parent, int position, TagsInfo tagsInfo) {
                // The root of item_home_hot_tab must be a FashionMiiTextView or this cast fails.
                // Inflating with a null parent leaves any layout params declared on that root
                // unapplied.
                FashionMiiTextView tv = (FashionMiiTextView) View.inflate(getContext(), R.layout.item_home_hot_tab, null);
                tv.setText(tagsInfo.getName());
                return tv;
            }
        };
        match_tag_view.setAdapter(tagAdapter);
        // Appending an empty string turns each count into text, so 12 is shown as "12".
        love_tv.setText(coll.getLike().getLikeNum() + "");
        like_tv.setText(coll.getFav().getPraiseNum() + "");
        reply_tv.setText(coll.getComment().getNum() + "");
    }
}
