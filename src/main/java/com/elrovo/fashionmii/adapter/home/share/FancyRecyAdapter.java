/*
 * Binds recommended users to RecyclerView rows through SuperAdapter, filling the same card content
 * as the cover-flow adapter and adding profile navigation, follow toggling and incremental
 * loading. onBind looks up each row's views, fills them from the item, sends an avatar tap to the
 * user-centre screen and a follow-label tap to doFollow. When the row three from the end is bound,
 * it asks the load-more listener for more data. doFollow sends the current follow state to
 * ListOperatingModel, writes the returned state back into the item and rebinds every row.
 */
package com.elrovo.fashionmii.adapter.home.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.bean.baseinfo.SetsInfo;
import com.elrovo.fashionmii.bean.home.DarenRecommendInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.utils.OnRequestToLoadMoreListener;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

/**
 * 达人 适配器
 */
public class FancyRecyAdapter extends SuperAdapter<DarenRecommendInfo> {

    /**
     * Must be set through setLoadMoreListener before the third-from-last row is bound, because
     * onBind calls it directly.
     */
    private OnRequestToLoadMoreListener mLoadMoreListener;
    /**
     * The same list handed to SuperAdapter; its size decides which row triggers loading more.
     */
    private List<DarenRecommendInfo> mRecommendInfos;
    private ListOperatingModel mOperatingModel;
    /**
     * Read once in the constructor, so a login or logout after creation does not change which card
     * hides the follow label.
     */
    private String userId;

    public FancyRecyAdapter(Context context, List<DarenRecommendInfo> items, int layoutResId) {
        super(context, items, layoutResId);
        userId = UserHelper.getInstance().getUserId(mContext);
        mRecommendInfos = items;
        mOperatingModel = new ListOperatingModel();
    }

    public void setLoadMoreListener(OnRequestToLoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final DarenRecommendInfo info) {

        FashionMiiTextView visit_tv = (FashionMiiTextView) holder.findViewById(R.id.visit_tv);
        FashionMiiTextView like_tv = (FashionMiiTextView) holder.findViewById(R.id.like_tv);
        FashionMiiTextView collect_tv = (FashionMiiTextView) holder.findViewById(R.id.collect_tv);
        ImageView head_rl = (ImageView) holder.findViewById(R.id.cover);
        ImageView oneImg = (ImageView) holder.findViewById(R.id.oneImg);
        ImageView twoImg = (ImageView) holder.findViewById(R.id.twoImg);
        ImageView threeImg = (ImageView) holder.findViewById(R.id.threeImg);
        ImageView fourImg = (ImageView) holder.findViewById(R.id.fourImg);
        FashionMiiTextView user_name = (FashionMiiTextView) holder.findViewById(R.id.user_name);
        RoundImageView head_round_image_view = (RoundImageView) holder.findViewById(R.id.head_round_image_view);
        final FashionMiiTextView follow_touch_view = (FashionMiiTextView) holder.findViewById(R.id.follow_touch_view);

        Glide.with(mContext).load(info.getUser().getAvatar()).placeholder(R.drawable.default_avatar).crossFade().into(head_round_image_view);

        // Follow label rules: nothing is set when logged out, the label is hidden on the viewer's
        // own card, and otherwise follow_s equal to 1 shows the followed text on a grey stroke and
        // any other value shows the follow prompt.
        if (UserHelper.getInstance().isLogin(mContext)) {
            if (TextUtils.equals(userId, info.getUser().getId())) {
                follow_touch_view.setVisibility(View.GONE);
            } else {
                follow_touch_view.setVisibility(View.VISIBLE);

                boolean isFollowed = info.getUser().getFollow_s() == 1;
                follow_touch_view.setText(isFollowed ? mContext.getString(R.string.followed) : mContext.getString(R.string.do_follow));
                if (isFollowed) {
                    follow_touch_view.setBackgroundResource(R.drawable.gray_stroke_bg);
                } else {
                    follow_touch_view.setBackgroundResource(R.drawable.bg_login_btn);
                }
            }
        }
        // Slots past the item's picture count are cleared and painted with the default colour.
        // With two sets, slots 2 and 3 are reset and slots 0 and 1 are loaded below; with four or
        // more sets this loop does nothing.
        ImageView[] slots = {oneImg, twoImg, threeImg, fourImg};
        for (int i = info.getSets().size(); i < slots.length; i++) {
            Glide.clear(slots[i]);
            slots[i].setImageResource(R.color.image_default_color);
        }
        // Picture i goes into slot i; pictures after the fourth are ignored.
        for (int i = 0; i < info.getSets().size(); i++) {
            String pics = ((SetsInfo) info.getSets().get(i)).getPic();
            if (i == 0) {
                Glide.with(mContext).load(pics).placeholder(R.color.image_default_color).crossFade().into(oneImg);
            } else if (i == 1) {
                Glide.with(mContext).load(pics).placeholder(R.color.image_default_color).crossFade().into(twoImg);
            } else if (i == 2) {
                Glide.with(mContext).load(pics).placeholder(R.color.image_default_color).crossFade().into(threeImg);
            } else if (i == 3) {
                Glide.with(mContext).load(pics).placeholder(R.color.image_default_color).crossFade().into(fourImg);
            }
        }
        head_round_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped user's id is passed in the uid extra.
                final Intent intent = new Intent(getContext(), UserCenterActivity.class);
                intent.putExtra("uid", info.getUser().getId());
                getContext().startActivity(intent);
            }
        });

        head_rl.setScaleType(ImageView.ScaleType.FIT_XY);

        if (!TextUtils.isEmpty(info.getUser().getCover())) {
            Glide.with(mContext).load(info.getUser().getCover()).placeholder(R.color.image_default_color).crossFade().into(head_rl);
        }
        user_name.setText(info.getUser().getName());
        visit_tv.setText(String.valueOf(info.getStat().getVisitNum()));
        like_tv.setText(String.valueOf(info.getStat().getLikeNum()));
        collect_tv.setText(String.valueOf(info.getStat().getFavNum()));

        // The listener captures this row's item and label, so a tap toggles the follow state of
        // this row's user.
        follow_touch_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFollow(info, follow_touch_view);
            }
        });

        // With 20 items, binding position 17 requests more data; if the same position is bound
        // again before the list grows, the request is made again.
        if (layoutPosition == (mRecommendInfos.size() - 3)) {
            mLoadMoreListener.onLoadMoreRequested();
        }
    }


    /**
     * 点击关注/取关
     */
    private void doFollow(final DarenRecommendInfo hotInfo, final FashionMiiTextView do_follow_tv) {
        // Sends the user id with the current follow_s value; the listener receives the resulting
        // follow state as an Integer.
        mOperatingModel.doFollow(hotInfo.getUser().getId(), hotInfo.getUser().getFollow_s(), new BaseModel.BaseDataListener<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Integer followType) {
                // A result of 1 marks the user as followed and any other value as not followed,
                // matching the followed test in onBind.
                if (followType == 1) {
                    hotInfo.getUser().setFollow_s(1);
                    do_follow_tv.setText("已关注");
                    do_follow_tv.setSelected(true);
                } else {
                    hotInfo.getUser().setFollow_s(0);
                    do_follow_tv.setText("+关注");
                    do_follow_tv.setSelected(false);
                }
                // This rebinds all rows, so onBind redraws this label from the updated follow_s
                // using the string resources and backgrounds, replacing the text just set.
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

}
