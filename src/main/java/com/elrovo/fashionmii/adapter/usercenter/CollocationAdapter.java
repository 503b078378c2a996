/*
 * Renders a feed of outfit combinations. Each row shows the author's avatar, name and posting
 * date, a square outfit image, tag chips, like, collect and share controls, and a nested comment
 * list. onBind looks up the row's views and passes them to the showItem helpers, which fill them
 * and attach listeners that open detail, tag or user-center screens. Likes and collects go through
 * one shared ListOperatingModel. On success, the callbacks change the row's LikeInfo or FavInfo
 * and call notifyDataSetChanged, so the rebind draws the new state from the data.
 */
package com.elrovo.fashionmii.adapter.usercenter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.CollocationDetailActivity;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.adapter.home.ListCommAdapter;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.bean.home.CommentList;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CollocationAdapter extends SuperAdapter<CollocationInfo> {
    /**
     * Built once in the constructor and reused on every bind; the yyyy-MM-dd pattern drops the
     * time of day, so two posts on the same day show the same text.
     */
    private SimpleDateFormat simpleDateFormat;
    private ListOperatingModel mOperatingModel;
    /**
     * Holds the logged-in user's id only if a login existed when the adapter was built; otherwise
     * it stays empty, and it is not refreshed if the login state changes later.
     */
    private String uid="";
    /**
     * Defaults to true; when false, showItemMatchImage attaches no click listener to the outfit
     * image.
     */
    private boolean isCanClick=true;

    public CollocationAdapter(Context context, List<CollocationInfo> items, int layoutId) {
        super(context, items, layoutId);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (UserHelper.getInstance().isLogin(mContext)){
            uid = UserHelper.getInstance().getUserId(context);
        }
        mOperatingModel = new ListOperatingModel();
    }

    /**
     * Read on each bind, so it affects only rows bound after the call; a false value skips
     * attaching the image listener but does not clear one set by an earlier bind.
     */
    public void setCanClick(boolean canClick) {
        isCanClick = canClick;
    }

    /**
     * Every part of the row is built from the outfit itself: its author fills both the top line
     * and the user controls, and its id is the extra for every detail screen.
     */
    @Override
    public void onBind(SuperViewHolder holder, final int viewType, int layoutPosition, final CollocationInfo info) {
        RoundImageView user_love_head_riv = (RoundImageView) holder.findViewById(R.id.user_love_head_riv);
        FashionMiiTextView user_love_name = (FashionMiiTextView) holder.findViewById(R.id.user_love_name);
        FashionMiiTextView home_love_action_tv = (FashionMiiTextView) holder.findViewById(R.id.home_love_action_tv);
        FashionMiiTextView time = (FashionMiiTextView) holder.findViewById(R.id.time);
        SquareImageView match_image_view = (SquareImageView) holder.findViewById(R.id.match_image_view);
        TagFlowLayout hot_item_tab = (TagFlowLayout) holder.findViewById(R.id.hot_item_tab);
        RecyclerView comment_recycler = (RecyclerView) holder.findViewById(R.id.comment_recycler);

//        用户信息
        RelativeLayout home_love_user = (RelativeLayout) holder.findViewById(R.id.home_love_user);
        RoundImageView user_head_riv = (RoundImageView) holder.findViewById(R.id.user_head_riv);
        ImageView vip_view = (ImageView) holder.findViewById(R.id.vip_view);
        FashionMiiTextView user_name = (FashionMiiTextView) holder.findViewById(R.id.user_name);
        ImageView view = (ImageView) holder.findViewById(R.id.follow_btn);
        FashionMiiTextView like_tv = (FashionMiiTextView) holder.findViewById(R.id.like_tv);
        FashionMiiTextView collect_tv = (FashionMiiTextView) holder.findViewById(R.id.collect_tv);
        FashionMiiTextView create_match_iv = (FashionMiiTextView) holder.findViewById(R.id.create_match_iv);
//        分享图标
        ImageView share_iv = (ImageView) holder.findViewById(R.id.share_iv);

        // The outfit's author is passed as the liker, so the top line shows the author and the
        // posting time; the action caption is passed in but hidden inside showItemLikeUser.
        showItemLikeUser(info.getUser().getId(), info.getUser().getAvatar(), info.getUser().getName(), "赞了这个搭配", info.getTime(), user_love_head_riv, user_love_name, home_love_action_tv, time);
        // Tapping the image opens CollocationDetailActivity with the outfit id under the collId
        // extra, unless isCanClick is false.
        showItemMatchImage(info.getPic(), match_image_view, CollocationDetailActivity.class, "collId", info.getId());
        showItemTagsView(hot_item_tab, info.getTags());

        home_love_user.setVisibility(View.GONE);

        // Type 3 selects the outfit branch in the like, collect and share handlers; the buy-outfit
        // caption is passed, but its button is hidden inside showItemUserInfo.
        showItemUserInfo(user_head_riv, vip_view, user_name, like_tv, collect_tv, create_match_iv, CollocationDetailActivity.class, "collId", info.getId(), "购买搭配", info.getUser(), info.getLike(), info.getFav(), share_iv, 3, info.getPic());
        // Each item must carry a comment object, since getComment() is dereferenced directly; its
        // list feeds a fresh nested adapter on every bind.
        showItemCommentListInfo(info.getComment().getList(), comment_recycler);
        
    }

    /**
     * The uid parameter shadows the field of the same name, so the click handler below opens the
     * author passed in, not the logged-in user.
     */
    private void showItemLikeUser(final String uid, String avatarUrl, final String userName, String action_tv, long time, RoundImageView user_love_head_riv, FashionMiiTextView user_love_name, FashionMiiTextView home_love_action_tv, FashionMiiTextView time_tv) {
        Glide.with(mContext).load(avatarUrl).placeholder(R.drawable.default_avatar).crossFade().into(user_love_head_riv);

        user_love_name.setText(userName);
        home_love_action_tv.setVisibility(View.GONE);
        home_love_action_tv.setText(action_tv);
        // time is in seconds, and Date needs milliseconds; because time is a long, the product
        // stays in long arithmetic, e.g. 1500000000 becomes 1500000000000L with no int overflow.
        time_tv.setText(simpleDateFormat.format(new Date(time * 1000)));

        user_love_head_riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                intent.putExtra("uid", uid);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The target screen and extra are parameters, so the same helper can open any detail screen
     * for an image.
     */
    private void showItemMatchImage(String matchPic, SquareImageView match_image_view, final Class<?> cls, final String extraName, final String extraValues) {
        Glide.with(mContext).load(matchPic).placeholder(R.color.image_default_color).crossFade().into(match_image_view);
        if (isCanClick){
            match_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, cls);
                    intent.putExtra(extraName, extraValues);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    private void showItemTagsView(TagFlowLayout hot_item_tab, final List<TagsInfo> tagsInfos) {
        // An empty list hides the layout, but an adapter is still set below, so a reused row drops
        // the previous item's chips; a null list would throw here.
        if (tagsInfos.size() > 0) {
            hot_item_tab.setVisibility(View.VISIBLE);
        } else {
            hot_item_tab.setVisibility(View.GONE);
        }
        TagAdapter tagAdapter = new TagAdapter<TagsInfo>(tagsInfos) {
            @Override
            public View getView(FlowLayout parent, int position, TagsInfo tagsInfo) {
                // Each chip is inflated fresh from item_home_hot_tab with no parent; that layout's
                // root must be a FashionMiiTextView for the cast to hold.
                FashionMiiTextView tv = (FashionMiiTextView) View.inflate(getContext(), R.layout.item_home_hot_tab, null);
                tv.setText(tagsInfo.getName());
                return tv;
            }
        };
        hot_item_tab.setAdapter(tagAdapter);
        hot_item_tab.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(getContext(), TagDetailActivity.class);
                // position indexes the same list given to the TagAdapter, so the tag's name and id
                // match the chip that was tapped.
                intent.putExtra("title", tagsInfos.get(position).getName());
                intent.putExtra("tagId", tagsInfos.get(position).getId());
                getContext().startActivity(intent);

                return false;
            }
        });
    }

    private void showItemUserInfo(RoundImageView user_head_riv, ImageView vip_view, FashionMiiTextView user_name, final FashionMiiTextView like_tv, final FashionMiiTextView collect_tv, FashionMiiTextView create_match_iv, final Class<?> cls, final String extraName, final String extraValues, String create_match_text, final UserInfo userInfo, final LikeInfo likeInfo, final FavInfo favInfo, ImageView share_iv, final int type, final String sharePic) {
        Glide.with(mContext).load(userInfo.getAvatar()).placeholder(R.drawable.default_avatar).crossFade().into(user_head_riv);
        vip_view.setVisibility(userInfo.getSu() == 1 ? View.VISIBLE : View.GONE);
        user_name.setText(userInfo.getName());
        // The count is always shown, whatever the login state.
        like_tv.setText(String.valueOf(likeInfo.getLikeNum()));

        // When logged out, setSelected is skipped, so both controls keep whatever selected state
        // the view already had.
        if (UserHelper.getInstance().isLogin(mContext)){
            like_tv.setSelected(likeInfo.getStatus() == 1 ? true : false);
            collect_tv.setSelected(favInfo.getStatus() == 1 ? true : false);
        }

        // The button is hidden, yet its listener is still set below, so a tap can only reach it
        // once something makes the view visible again.
        create_match_iv.setVisibility(View.GONE);

        create_match_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, cls);
                intent.putExtra(extraName, extraValues);
                mContext.startActivity(intent);
            }
        });

        user_head_riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                intent.putExtra("uid", userInfo.getId());
                mContext.startActivity(intent);
            }
        });

        like_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like is sent only while the control is not selected, so tapping an already
                // liked item does nothing; no unlike request is made here.
                if (!like_tv.isSelected()){
                    doLike(extraValues, type, likeInfo, like_tv);
                }
            }
        });

        collect_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 3, 6 and 7 all collect the same way, and any other type ignores the tap;
                // this adapter always passes 3.
                if (type == 3) {
                    doCollect(extraValues, favInfo, collect_tv);
                } else if (type == 6) {
                    doCollect(extraValues, favInfo, collect_tv);
                } else if (type == 7) {
                    doCollect(extraValues, favInfo, collect_tv);
                }
            }
        });

        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopWindow.Builder builder=new SharePopWindow.Builder();
                // Type 3 shares with share type 1, and type 6 with share type 6; any other type,
                // including 7, opens no share window.
                if (type == 3) {
                    builder.With(getContext())
                            .Parent(share_iv)
                            .ShareId(extraValues)
                            .ShareType(1)
                            .ShareImage(sharePic)
                            .build().showSharePopwindow();
                } else if (type == 6) {
                    builder.With(getContext())
                            .Parent(share_iv)
                            .ShareId(extraValues)
                            .ShareType(6)
                            .ShareImage(sharePic)
                            .build().showSharePopwindow();
                }
            }
        });
    }

    private void showItemCommentListInfo(List<CommentList> list, RecyclerView recyclerView) {
        // A new layout manager and ListCommAdapter are made on every bind, so the nested list
        // always shows the comments of the item currently bound.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ListCommAdapter listCommAdapter = new ListCommAdapter(mContext, list, R.layout.item_list_comment);
        recyclerView.setAdapter(listCommAdapter);
    }

    /**
     * On success the new count comes from likeInfo, not from the displayed text.
     */
    private void doLike(final String id, final int t, final LikeInfo likeInfo, final FashionMiiTextView love_tv) {
        // love_tv is not touched in the callbacks; the new state reaches the screen only through
        // the rebind.
        mOperatingModel.doLike(id, t, new BaseModel.BaseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                // The count comes from likeInfo, not from the view, which may now show another item.
                int num = likeInfo.getLikeNum();
                num++;
                likeInfo.setStatus(1);
                likeInfo.setLikeNum(num);
                // Rebinding redraws the count from likeInfo, e.g. 12 becomes 13, and marks the
                // control selected when logged in.
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                // On failure, likeInfo is unchanged, so the count and state stay as they were.
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * The current status is sent along with a fixed 1, and the Integer the call returns, not the
     * tap, decides the new state.
     */
    private void doCollect(final String id, final FavInfo favInfo, final FashionMiiTextView like_tv) {
        mOperatingModel.doCollectInfo(id, favInfo.getStatus(), 1, new BaseModel.BaseDataListener<Integer>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Integer data) {
                // data is unboxed here, so a null result would throw a NullPointerException; 1
                // marks the item collected and shows a toast, and any other value clears the flag.
                if (data == 1) {
                    ToastUtil.showToast("收藏成功");
                    like_tv.setSelected(true);
                    favInfo.setStatus(1);
                } else {
                    like_tv.setSelected(false);
                    favInfo.setStatus(0);
                }
                // The view and favInfo are both updated first, so the rebind draws the same state
                // that was just set.
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }
}
