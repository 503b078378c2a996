/*
 * Binds each TimeInfo of a user's feed into one row: an author header, a tagged picture view, a
 * flow of tag chips, like/collect/comment/share controls and a nested comment list. onBind fetches
 * the views from the holder and hands them to one helper per section. The helpers attach click
 * listeners that start detail, user, tag or comment screens, passing the item's ids as extras.
 * Like and collect requests go through the shared ListOperatingModel. On success their callbacks
 * write the new status back into the item's LikeInfo or FavInfo and call notifyDataSetChanged, so
 * rows are drawn again from that data.
 */
package com.elrovo.fashionmii.adapter.home.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.CommentActivity;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.activity.detail.TimeDetailActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.adapter.home.ListCommAdapter;
import com.elrovo.fashionmii.bean.baseinfo.CommentInfo;
import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.home.CommentList;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FadeInOutImageView;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;
import com.elrovo.fashionmii.widget.tags.ImageTagLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MineTimeAdapter extends SuperAdapter<TimeInfo> {

    /**
     * Shared by every row; formats the post time as year-month-day, with no time of day.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Created once in the constructor and used by doLike, doCollect and doFollow to send requests.
     * Each call gets its own listener, so a result is applied to the item the request was made
     * for.
     */
    private ListOperatingModel mOperatingModel;


    public MineTimeAdapter(Context context, List<TimeInfo> dataList, int layoutId) {
        super(context, dataList, layoutId);
        mOperatingModel = new ListOperatingModel();
    }



    /**
     * Runs for each row shown. All views are fetched and all listeners set again on every call, so
     * each listener captures the current timeInfo.
     */
    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final TimeInfo timeInfo) {
        RoundImageView user_love_head_riv = (RoundImageView) holder.findViewById(R.id.user_love_head_riv);
        ImageView vip_view_header = (ImageView) holder.findViewById(R.id.vip_view_header);
        FashionMiiTextView user_love_name = (FashionMiiTextView) holder.findViewById(R.id.user_love_name);
        FashionMiiTextView home_love_action_tv = (FashionMiiTextView) holder.findViewById(R.id.home_love_action_tv);
        FashionMiiTextView time = (FashionMiiTextView) holder.findViewById(R.id.time);
        FadeInOutImageView match_image_view = (FadeInOutImageView) holder.findViewById(R.id.match_image_view);
        ImageTagLayout image_tag_layout = (ImageTagLayout) holder.findViewById(R.id.image_tag_layout);
        ImageView match_image_tag = (ImageView) holder.findViewById(R.id.match_image_tag);
        TagFlowLayout hot_item_tab = (TagFlowLayout) holder.findViewById(R.id.hot_item_tab);
        RecyclerView comment_recycler = (RecyclerView) holder.findViewById(R.id.comment_recycler);
        FashionMiiTextView like_tv = (FashionMiiTextView) holder.findViewById(R.id.like_tv);
        FashionMiiTextView collect_tv = (FashionMiiTextView) holder.findViewById(R.id.collect_tv);
        FashionMiiTextView reply_tv = (FashionMiiTextView) holder.findViewById(R.id.reply_tv);
        FashionMiiTextView visit_tv = (FashionMiiTextView) holder.findViewById(R.id.visit_tv);
        FashionMiiTextView user_time_hour = (FashionMiiTextView) holder.findViewById(R.id.user_time_hour);
        FashionMiiTextView do_follow_tv = (FashionMiiTextView) holder.findViewById(R.id.do_follow_tv);
        ImageView share_iv = (ImageView) holder.findViewById(R.id.share_iv);

        // The action label is always passed empty here, so home_love_action_tv is cleared on every
        // bind.
        showItemLikeUser(timeInfo.getUser().getId(), timeInfo.getUser().getAvatar(), timeInfo.getUser().getSu(), timeInfo
                        .getUser().getName(), "", timeInfo.getTime(), user_love_head_riv, vip_view_header, user_love_name,
                home_love_action_tv, time);

        showItemTimeImage(timeInfo, user_love_head_riv, match_image_view, image_tag_layout);

        showItemTagsView(hot_item_tab, timeInfo.getTags());

        // Type 6 selects collect type 5 and share type 6 inside showItemTimeUserInfo. The first
        // picture's key becomes the share image, so the item needs at least one picture: get(0) on
        // an empty list throws.
        showItemTimeUserInfo(like_tv, collect_tv, reply_tv, visit_tv, timeInfo.getLike(), timeInfo.getFav(), timeInfo
                .getComment(),share_iv, 6 ,timeInfo.getPic().get(0).getKey(),timeInfo.getId(),timeInfo.getUser().getId());

        // A new layout manager and ListCommAdapter are created for this row's comments on each
        // bind.
        showItemCommentListInfo(timeInfo.getComment().getList(), comment_recycler);

    }



    /**
     * Fills the author header. uid is final so the avatar click listener can carry it to
     * UserCenterActivity.
     */
    private void showItemLikeUser(final String uid, String avatarUrl, int su, String userName,  String action_tv,
                                  long time, RoundImageView user_love_head_riv, ImageView vip_view_header,
                                  FashionMiiTextView user_love_name, FashionMiiTextView home_love_action_tv, FashionMiiTextView time_tv) {

        Glide.with(mContext).load(avatarUrl)
                .placeholder(R.drawable.default_avatar).crossFade().into(user_love_head_riv);

        // Only su equal to 1 shows the badge. GONE for any other value also removes the badge's
        // layout space.
        vip_view_header.setVisibility(su == 1 ? View.VISIBLE : View.GONE);
        user_love_name.setText(userName);
        home_love_action_tv.setText(action_tv);
        // time is in seconds and Date takes milliseconds, so it is scaled by 1000. For example,
        // 86400 becomes 86,400,000 ms, one day past the epoch.
        time_tv.setText(simpleDateFormat.format(new Date(time * 1000)));

        user_love_head_riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                intent.putExtra("uid", uid);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Shows the item's pictures with their tag overlay. A tap on the picture opens
     * TimeDetailActivity for this item's id.
     */
    private void showItemTimeImage(final TimeInfo timeInfo, RoundImageView user_love_head_riv,
                                   FadeInOutImageView match_image_view, ImageTagLayout image_tag_layout) {
        // Tags are display-only in this list: clicks and touches on the overlay are both turned
        // off.
        image_tag_layout.setCanClick(false);
        image_tag_layout.setCanTouch(false);

        // The image view receives the whole TimeInfo along with the tag layout, and works out
        // which pictures and tags to show.
        match_image_view.setImageList(timeInfo, image_tag_layout);
        match_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TimeDetailActivity.class);
                intent.putExtra("timeId", timeInfo.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Expects a non-null list; size() on null would throw before any visibility is set.
     */
    private void showItemTagsView(TagFlowLayout hot_item_tab, final List<TagsInfo> tagsInfos) {
        //标签为空的时候隐藏控件
        if (tagsInfos.size() > 0) {
            hot_item_tab.setVisibility(View.VISIBLE);
        } else {
            hot_item_tab.setVisibility(View.GONE);
        }

        // Each chip is a new FashionMiiTextView inflated from item_home_hot_tab with no parent and
        // labelled with the tag's name. The adapter is rebuilt on every bind.
        TagAdapter<TagsInfo> tagAdapter = new TagAdapter<TagsInfo>(tagsInfos) {
            @Override
            public View getView(FlowLayout parent, int position, TagsInfo tagsInfo) {
                FashionMiiTextView tv = (FashionMiiTextView) View.inflate(getContext(),
                        R.layout.item_home_hot_tab, null);
                tv.setText(tagsInfo.getName());
                return tv;
            }
        };
        hot_item_tab.setAdapter(tagAdapter);
        // position indexes the same tagsInfos list given to the adapter, so the clicked chip's
        // name and id become the title and tagId extras.
        hot_item_tab.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(getContext(), TagDetailActivity.class);
                intent.putExtra("title", tagsInfos.get(position).getName());
                intent.putExtra("tagId", tagsInfos.get(position).getId());
                getContext().startActivity(intent);
                return false;
            }
        });
    }

    /**
     * Wires the counters and buttons under the picture. type selects the collect and share types,
     * while reply_tv always opens comments with t set to 6 whatever type is.
     */
    private void showItemTimeUserInfo(final FashionMiiTextView like_tv, final FashionMiiTextView collect_tv, FashionMiiTextView
            reply_tv, FashionMiiTextView visit_tv, final LikeInfo likeInfo, final FavInfo favInfo, final CommentInfo
            commentInfo, final ImageView share_iv, final int type, final String sharePic, final String id, final String uid) {

        // The visit counter is never shown in this list.
        visit_tv.setVisibility(View.GONE);
        like_tv.setText(likeInfo.getLikeNum() + "");
        // Selected marks an existing like or favourite (status 1). It is only set for a logged-in
        // user; otherwise the views' selected state is not touched here.
        if (UserHelper.getInstance().isLogin(mContext)) {
            like_tv.setSelected(likeInfo.getStatus()==1);
            collect_tv.setSelected(favInfo.getStatus()==1);
        }

        like_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A like is only sent while the view is unselected, so a second tap cannot undo
                // it. On success doLike sets the status to 1, and the redraw then marks the view
                // selected.
                if (!like_tv.isSelected()) {
                    doLike(id, type, likeInfo, like_tv);
                }
            }
        });
        collect_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the row type to a collect type: 3 gives 1, 6 gives 5, 7 gives 3, and any
                // other type does nothing. onBind always passes 6, so collect type 5 is sent.
                if (type == 3) {
                    doCollect(id, 1, favInfo, collect_tv);
                } else if (type == 6) {
                    doCollect(id, 5, favInfo, collect_tv);
                } else if (type == 7) {
                    doCollect(id, 3, favInfo, collect_tv);
                }
            }
        });
        // With a null commentInfo the reply count text is left unchanged.
        if (null != commentInfo) {
            reply_tv.setText("" + commentInfo.getNum());
        }

        reply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("t", 6);
                intent.putExtra("sets_id", id);
                intent.putExtra("uid", uid);
                getContext().startActivity(intent);
            }
        });

        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePopWindow.Builder builder = new SharePopWindow.Builder();
                // Only types 3 and 6 open the share popup, with share types 1 and 6. Any other
                // type ignores the tap. The image is the first picture key passed in from onBind.
                if (type == 3) {
                    builder.With(getContext()).Parent(share_iv).ShareId(id).ShareType(1).ShareImage(sharePic).build()
                            .showSharePopwindow();
                } else if (type == 6) {
                    builder.With(getContext()).Parent(share_iv).ShareId(id).ShareType(6).ShareImage(sharePic).build()
                            .showSharePopwindow();
                }
            }
        });
    }



    /**
     * LinearLayoutManager lays the comments out vertically by default. The list is handed straight
     * to ListCommAdapter.
     */
    private void showItemCommentListInfo(List<CommentList> list, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ListCommAdapter listCommAdapter = new ListCommAdapter(mContext, list, R.layout.item_list_comment);
        recyclerView.setAdapter(listCommAdapter);
    }

    /**
     * Sends the user's current follow_s with the request. The result sets the new state: 1 stores
     * follow_s 0 with the '+关注' label unselected, and any other value stores 1 with '已关注'
     * selected.
     */
    private void doFollow(final TimeInfo info, final FashionMiiTextView do_follow_tv) {
        mOperatingModel.doFollow(info.getUser().getId(), info.getUser().getFollow_s(), new BaseModel.BaseDataListener<Integer>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Integer data) {
                if (data == 1) {
                    info.getUser().setFollow_s(0);
                    do_follow_tv.setText("+关注");
                    do_follow_tv.setSelected(false);
                } else {
                    info.getUser().setFollow_s(1);
                    do_follow_tv.setText("已关注");
                    do_follow_tv.setSelected(true);
                }
                // Redraws the rows so they read the updated follow_s.
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * On success the new count is computed from likeInfo rather than from the view's text, since
     * the view may have been rebound to another item by then, e.g. 12 becomes 13.
     */
    private void doLike(String id, int t, final LikeInfo likeInfo, final FashionMiiTextView love_tv) {
        // t is the row type from showItemTimeUserInfo. Only onSuccess changes data; an error just
        // shows its message and leaves likeInfo as it was.
        mOperatingModel.doLike(id, t, new BaseModel.BaseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                int num = likeInfo.getLikeNum();
                num++;
                likeInfo.setStatus(1);
                likeInfo.setLikeNum(num);
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * like_tv is the collect view the caller passes in. The current favourite status is sent with
     * the request, and the returned value, not the old status, decides the new one.
     */
    private void doCollect(String id, int collectType, final FavInfo favInfo, final FashionMiiTextView like_tv) {
        mOperatingModel.doCollectInfo(id, favInfo.getStatus(), collectType, new BaseModel
                .BaseDataListener<Integer>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Integer data) {
                // A result of 1 marks the item collected and shows a toast. Any other value clears
                // the mark without a message; for example, sending status 1 and getting 0 back
                // turns the view off.
                if (data == 1) {
                    ToastUtil.showToast("收藏成功");
                    like_tv.setSelected(true);
                    favInfo.setStatus(1);
                } else {
                    like_tv.setSelected(false);
                    favInfo.setStatus(0);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }
}
