/*
 * Binds each collocation post in a list to a card row: the poster's round avatar and VIP badge,
 * name, date, description, like and favourite counts, the outfit picture, a flow of tag chips and
 * a nested list of comments. Row data is read from mInfoList, which setInfoList replaces or
 * extends before refreshing the whole adapter. Tapping the picture, a tag or the avatar starts the
 * collocation detail, tag detail or user centre screen, passing the matching id in the Intent. A
 * fresh comment adapter and tag adapter are built on every bind.
 */
package com.elrovo.fashionmii.adapter.gooddetail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.CollocationDetailActivity;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.adapter.home.ListCommAdapter;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.utils.GlideRoundTransform;
import com.elrovo.fashionmii.widget.FadeInOutImageView;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SingleGoodsDetailAdapter extends SuperAdapter<CollocationInfo> {

    /**
     * Holds the same list object handed to the constructor, so setInfoList clears and fills the
     * list the superclass was given.
     */
    private List<CollocationInfo> mInfoList = new ArrayList<>();
    /**
     * Formats only the calendar day, as a four-digit year, month and day joined by hyphens, in the
     * device's default time zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public SingleGoodsDetailAdapter(Context context, List<CollocationInfo> items, int layoutResId) {
        super(context, items, layoutResId);
        mInfoList = items;
    }

    /**
     * With isLoadMore false the list is emptied first, so it ends up with only the new page; with
     * true the page is appended. For example, 10 rows plus a 5-row page gives 15 on load more and
     * 5 otherwise. An empty page with isLoadMore false leaves the list empty.
     */
    public void setInfoList(List<CollocationInfo> infoList, boolean isLoadMore) {
        if (!isLoadMore) {
            mInfoList.clear();
        }
        mInfoList.addAll(infoList);
        notifyDataSetChanged();
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final CollocationInfo item) {
        // Reads the row from mInfoList at layoutPosition - 1, so layoutPosition 1 shows index 0
        // and 3 shows index 2.
        final CollocationInfo info = mInfoList.get(layoutPosition - 1);
        ImageView user_head_riv = holder.findViewById(R.id.user_head_riv);
        ImageView vip_view = holder.findViewById(R.id.vip_view);
        ImageView share_iv = holder.findViewById(R.id.share_iv);
        FashionMiiTextView user_name_fmtv = holder.findViewById(R.id.user_name_fmtv);
        FashionMiiTextView time_fmtv = holder.findViewById(R.id.time_fmtv);
        FashionMiiTextView match_desc_tv = holder.findViewById(R.id.match_desc_tv);

        final FashionMiiTextView like_tv = holder.findViewById(R.id.like_tv);
        final FashionMiiTextView collect_tv = holder.findViewById(R.id.collect_tv);
        FashionMiiTextView reply_tv = holder.findViewById(R.id.reply_tv);
        FashionMiiTextView visit_tv = holder.findViewById(R.id.visit_tv);
        FadeInOutImageView match_image_view = holder.findViewById(R.id.match_image_view);

        TagFlowLayout find_item_tab = holder.findViewById(R.id.find_item_tab);
        RecyclerView comment_recycler = holder.findViewById(R.id.comment_recycler);

        //不显示访问数
        visit_tv.setVisibility(View.GONE);

        Glide.with(getContext())
                .load(info.getUser().getAvatar())
                .placeholder(R.drawable.default_avatar)
                .crossFade()
                .transform(new GlideRoundTransform(getContext(), 200))
                .into(user_head_riv);

        // The badge is shown only when the user's su value equals 1; any other value hides it.
        vip_view.setVisibility(info.getUser().getSu() == 1 ? View.VISIBLE:View.GONE);

        // Comments count as present only when the comment object and its list are both non-null
        // and the list has at least one entry.
        boolean hasComment = false;
        if (info.getComment() != null && info.getComment().getList() != null &&
                info.getComment().getList().size() > 0) {
            hasComment = true;
        }
        // A new layout manager is set on every bind, including rows whose comment list stays
        // hidden.
        comment_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        if (hasComment) {
            comment_recycler.setVisibility(View.VISIBLE);
            // A new ListCommAdapter is built on each bind from this row's comments, so a recycled
            // holder never keeps the previous row's comments.
            ListCommAdapter listCommAdapter = new ListCommAdapter(mContext, info.getComment().getList(), R.layout.item_list_comment);
            comment_recycler.setAdapter(listCommAdapter);
        } else {
            comment_recycler.setVisibility(View.GONE);
        }

        Glide.with(getContext())
                .load(info.getPic())
                .placeholder(R.color.white_color)
                .crossFade()
                .into(match_image_view);

        //点击进入搭配详情
        match_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CollocationDetailActivity.class);
                // The detail screen reads the post id from the "collId" extra.
                intent.putExtra("collId", info.getId());
                getContext().startActivity(intent);
            }
        });

        user_name_fmtv.setText(info.getUser().getName());

        // The tag flow is hidden when the tag list is null or empty.
        if (info.getTags() != null && info.getTags().size() > 0) {
            find_item_tab.setVisibility(View.VISIBLE);
            List<TagsInfo> tagsInfos = info.getTags();
            TagAdapter<TagsInfo> tagAdapter = new TagAdapter<TagsInfo>(tagsInfos) {

                @Override
                public View getView(FlowLayout parent, int position, TagsInfo tagsInfo) {
                    // Each chip is inflated anew from item_home_hot_tab, whose root view must be a
                    // FashionMiiTextView for this cast to succeed.
                    FashionMiiTextView tv = (FashionMiiTextView) View.inflate(getContext(),
                            R.layout.item_home_hot_tab, null);
                    tv.setText(tagsInfo.getName());
                    return tv;
                }
            };
            find_item_tab.setAdapter(tagAdapter);

            find_item_tab.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    Intent intent = new Intent(getContext(), TagDetailActivity.class);
                    // The clicked position indexes info.getTags(), the same list given to the
                    // TagAdapter, so chip position and tag entry line up.
                    intent.putExtra("title", info.getTags().get(position).getName());
                    intent.putExtra("tagId", info.getTags().get(position).getId());
                    getContext().startActivity(intent);
                    return false;
                }
            });
        } else {
            find_item_tab.setVisibility(View.GONE);
        }
        // When fav or like is null the text is cleared, so the view does not keep what it showed
        // for the item previously bound to this holder.
        if (info.getFav() != null) {
            collect_tv.setText(info.getFav().getPraiseNum() + "");
        } else {
            collect_tv.setText("");
        }
        if (info.getLike() != null) {
            like_tv.setText(info.getLike().getLikeNum() + "");
        } else {
            like_tv.setText("");
        }
        // An empty or null description hides the text view instead of leaving a blank gap.
        match_desc_tv.setVisibility(TextUtils.isEmpty(info.getDesc()) ? View.GONE : View.VISIBLE);
        match_desc_tv.setText(info.getDesc());
        // The stored time is in seconds; multiplying by 1000L turns it into milliseconds in long
        // arithmetic, so 1,500,000,000 seconds becomes 1,500,000,000,000 ms without overflowing
        // int.
        time_fmtv.setText(simpleDateFormat.format(new Date(info.getTime() * 1000L)));
        if (info.getComment() != null) {
        }

        //点击进入用户中心
        user_head_riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UserCenterActivity.class);
                // The user centre screen reads the poster's id from the "uid" extra.
                intent.putExtra("uid", info.getUser().getId());
                getContext().startActivity(intent);
            }
        });

        //点赞、收藏、回复暂无操作
        like_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        collect_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        reply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
