/*
 * Supplies the cover-flow widget with one card per recommended user, each showing a cover image,
 * avatar, name, up to four set pictures, visit, like and favourite counts, and a follow label. The
 * list given to the constructor is held by reference, so getCount, getItem and getCoverFlowItem
 * all read the caller's list directly. On first use getCoverFlowItem inflates a card and caches
 * its child views in a ViewHolder stored as the view's tag. On every call it refills those views
 * from the item at the given position.
 */
package com.elrovo.fashionmii.adapter.home.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.SetsInfo;
import com.elrovo.fashionmii.bean.home.DarenRecommendInfo;
import com.elrovo.fashionmii.utils.GlideRoundTransform;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.fancycover.FancyCoverFlow;
import com.elrovo.fashionmii.widget.fancycover.FancyCoverFlowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面的4图adapter
 */
public class FancyAdapter extends FancyCoverFlowAdapter {

    /**
     * Always overwritten by the constructor, so this is the caller's own list and changes to it
     * show up on the next getCount.
     */
    private List<DarenRecommendInfo> recommendInfos = new ArrayList<>();

    /**
     * Used for inflating cards, reading the window service and string resources, and starting
     * every Glide request.
     */
    private Context mContext;

    public FancyAdapter(Context context, List<DarenRecommendInfo> recommendInfos) {
        mContext = context;
        this.recommendInfos = recommendInfos;
    }


    /**
     * Caches a card's child views so a reused card skips the findViewById lookups; head_rl holds
     * the cover image and follow_touch_view the follow label.
     */
    class ViewHolder {
        ImageView head_rl;
        ImageView head_round_image_view;
        ImageView oneImg, twoImg, threeImg, fourImg;
        FashionMiiTextView visit_tv;
        FashionMiiTextView like_tv;
        FashionMiiTextView collect_tv;
        LinearLayout layout;
        FashionMiiTextView user_name_fmtv;
        FashionMiiTextView follow_touch_view;
    }


    @Override
    public int getCount() {
        return recommendInfos.size();
    }


    @Override
    public Object getItem(int position) {
        return recommendInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getCoverFlowItem(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder mHolder;

        // A null convertView means there is no card to reuse, so one is inflated, sized and given
        // a holder; otherwise the holder saved in its tag is reused.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_find_fancy, null);
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Each card is half the default display width, with wrap-content height (-2); on a
            // display 1080 pixels wide a card is 540 pixels wide.
            view.setLayoutParams(new FancyCoverFlow.LayoutParams(width / 2, -2));
            mHolder = new ViewHolder();
            mHolder.visit_tv = (FashionMiiTextView) view.findViewById(R.id.visit_tv);
            mHolder.like_tv = (FashionMiiTextView) view.findViewById(R.id.like_tv);
            mHolder.collect_tv = (FashionMiiTextView) view.findViewById(R.id.collect_tv);
            mHolder.head_rl = (ImageView) view.findViewById(R.id.cover);
            mHolder.oneImg = (ImageView) view.findViewById(R.id.oneImg);
            mHolder.twoImg = (ImageView) view.findViewById(R.id.twoImg);
            mHolder.threeImg = (ImageView) view.findViewById(R.id.threeImg);
            mHolder.fourImg = (ImageView) view.findViewById(R.id.fourImg);

            mHolder.user_name_fmtv = (FashionMiiTextView) view.findViewById(R.id.user_name_fmtv);
            mHolder.head_round_image_view = (RoundImageView) view.findViewById(R.id.head_round_image_view);
            mHolder.follow_touch_view = (FashionMiiTextView) view.findViewById(R.id.follow_touch_view);

            // Storing the holder as the tag is what lets the else branch below recover it when
            // this view comes back as convertView.
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        DarenRecommendInfo fancyInfo = recommendInfos.get(position);
        // The avatar shows default_avatar until it loads and is drawn through GlideRoundTransform.
        Glide.with(mContext).load(fancyInfo.getUser().getAvatar()).placeholder(R.drawable.default_avatar).crossFade().transform(new GlideRoundTransform(mContext, 200)).into(mHolder.head_round_image_view);

        String userId = UserHelper.getInstance().getUserId(mContext);
        // The follow label is set only when a user is logged in. It is hidden on the viewer's own
        // card; otherwise follow_s equal to 1 shows the followed text on a grey stroke, and any
        // other value shows the follow prompt on the login-button background.
        if (UserHelper.getInstance().isLogin(mContext)) {
            if (TextUtils.equals(userId, fancyInfo.getUser().getId())) {
                mHolder.follow_touch_view.setVisibility(View.GONE);
            } else {
                mHolder.follow_touch_view.setVisibility(View.VISIBLE);
                boolean isFollowed = fancyInfo.getUser().getFollow_s() == 1;
                mHolder.follow_touch_view.setText(isFollowed ? mContext.getString(R.string.followed) : mContext.getString(R.string.do_follow));
                if (isFollowed) {
                    mHolder.follow_touch_view.setBackgroundResource(R.drawable.gray_stroke_bg);
                } else {
                    mHolder.follow_touch_view.setBackgroundResource(R.drawable.bg_login_btn);
                }
            }
        }

        // Clearing all four slots first cancels loads and releases images left on a reused card,
        // so a set with fewer than four pictures does not keep the previous item's pictures in its
        // unused slots.
        Glide.clear(mHolder.oneImg);
        Glide.clear(mHolder.twoImg);
        Glide.clear(mHolder.threeImg);
        Glide.clear(mHolder.fourImg);
        // Picture i goes into slot i; with six sets, for example, only the first four are loaded
        // and the rest are ignored.
        for (int i = 0; i < fancyInfo.getSets().size(); i++) {
            String pics = ((SetsInfo) fancyInfo.getSets().get(i)).getPic();
            if (i == 0) {
                Glide.with(mContext).load(pics).placeholder(R.color.image_default_color).crossFade().into(mHolder.oneImg);
            } else if (i == 1) {
                Glide.with(mContext).load(pics).placeholder(R.color.image_default_color).crossFade().into(mHolder.twoImg);
            } else if (i == 2) {
                Glide.with(mContext).load(pics).placeholder(R.color.image_default_color).crossFade().into(mHolder.threeImg);
            } else if (i == 3) {
                Glide.with(mContext).load(pics).placeholder(R.color.image_default_color).crossFade().into(mHolder.fourImg);
            }
        }
        mHolder.head_round_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mHolder.head_rl.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cover is requested only when the user has a non-empty cover URL.
        if (!TextUtils.isEmpty(fancyInfo.getUser().getCover())) {
            Glide.with(mContext).load(fancyInfo.getUser().getCover()).placeholder(R.color.image_default_color).crossFade().into(mHolder.head_rl);
        }
        mHolder.user_name_fmtv.setText(fancyInfo.getUser().getName());
        // Concatenating with an empty string turns each count into its text form.
        mHolder.visit_tv.setText(fancyInfo.getStat().getVisitNum() + "");
        mHolder.like_tv.setText(fancyInfo.getStat().getLikeNum() + "");
        mHolder.collect_tv.setText(fancyInfo.getStat().getFavNum() + "");

        mHolder.follow_touch_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

}
