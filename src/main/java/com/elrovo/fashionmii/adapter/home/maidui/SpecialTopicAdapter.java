/*
 * Binds SpecialTopicInfo items into one row layout that holds both a topic block and a video
 * block. It shows one block and hides the other: getT().getId() equal to 1 selects video, and any
 * other id selects topic. The video block shows text, a name and a picture, plays through
 * VideoPlayActivity and opens a share popup, both using a URL built from RetrofitHelper.VIDEO_URL
 * and the item id. The topic block shows optional header text, the main picture, a rounded type
 * picture and like and visit counts, and tapping it opens SpecialTopicDetailActivity. Both blocks
 * fill the shared horizontal recycler_view with related goods when there are any.
 */
package com.elrovo.fashionmii.adapter.home.maidui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.VideoPlayActivity;
import com.elrovo.fashionmii.activity.detail.SpecialTopicDetailActivity;
import com.elrovo.fashionmii.bean.home.SpecialTopicInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.GlideRoundTransform;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

/**
 * 专题/视频 分类adapter
 */

public class SpecialTopicAdapter extends SuperAdapter<SpecialTopicInfo> {
    /**
     * Their values 0 and 1 match the arguments passed to getPic for the topic picture and the
     * video picture.
     */
    public static final int SUBJECT = 0;
    public static final int VIDEO = 1;

    public SpecialTopicAdapter(Context context, List<SpecialTopicInfo> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final SpecialTopicInfo info) {
        // Every view of both blocks is looked up on each bind because the row layout contains both
        // blocks.
        LinearLayout type_special = (LinearLayout) holder.findViewById(R.id.type_special);
        LinearLayout type_video = (LinearLayout) holder.findViewById(R.id.type_video);
        //专题
        LinearLayout head_spit_layout = (LinearLayout) holder.findViewById(R.id.head_spit_layout);
        FashionMiiTextView spit_text_tv = (FashionMiiTextView) holder.findViewById(R.id.spit_text_tv);
        final ImageView main_image_iv = (ImageView) holder.findViewById(R.id.main_image_iv);
        ImageView subject_type_riv = (ImageView) holder.findViewById(R.id.subject_type_riv);
        FashionMiiTextView subject_desc_tv = (FashionMiiTextView) holder.findViewById(R.id.subject_desc_tv);
        FashionMiiTextView tv_see = (FashionMiiTextView) holder.findViewById(R.id.tv_see);
        FashionMiiTextView tv_love = (FashionMiiTextView) holder.findViewById(R.id.tv_love);
        //视频
        RelativeLayout layout = (RelativeLayout) holder.findViewById(R.id.head_spit_layout_video);
        FashionMiiTextView spit_text_video = (FashionMiiTextView) holder.findViewById(R.id.spit_text__video);
        ImageView main_image_video = (ImageView) holder.findViewById(R.id.main_image_video);
        FashionMiiTextView video_desc_tv = (FashionMiiTextView) holder.findViewById(R.id.video_desc_tv);
        final ImageView share_iv = (ImageView) holder.findViewById(R.id.share_iv);
        ImageView view = (ImageView) holder.findViewById(R.id.play_video_iv);
        //子项商品
        RecyclerView recycler_view = (RecyclerView) holder.findViewById(R.id.recycler_view);
        // An id of exactly 1 takes the video branch; every other id falls to the topic branch.
        if (info.getT().getId() == 1) {
            type_special.setVisibility(View.GONE);
            type_video.setVisibility(View.VISIBLE);

            spit_text_video.setText(info.getS());
            video_desc_tv.setText(info.getD().getName());
            Glide.with(getContext()).load(info.getD().getPic(1)).placeholder(R.color.image_default_color).crossFade().into(main_image_video);
            // Goods are shown only when the sku list is non-null and has at least one entry;
            // otherwise the strip is hidden.
            boolean isHasGoods = info.getD().getSku() != null && info.getD().getSku().size() > 0;
            if (isHasGoods) {
                // A new horizontal layout manager and a new LikeSkuAdapter are created on every
                // bind of a video row.
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recycler_view.setVisibility(View.VISIBLE);
                recycler_view.setLayoutManager(manager);
                recycler_view.setAdapter(new LikeSkuAdapter(getContext(), info.getD().getSku(), R.layout.item_special_topic_like_goods));
            } else {
                recycler_view.setVisibility(View.GONE);
            }

            //点击播放video按钮
            main_image_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                    // String.format puts the item id into the VIDEO_URL pattern. The share handler
                    // below builds the same string.
                    intent.putExtra("videoUrl", String.format(RetrofitHelper.VIDEO_URL, info.getD().getId()));
                    intent.putExtra("videoTitle", info.getD().getName());
                    getContext().startActivity(intent);
                }
            });

            //分享
            share_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("SpecialTopicAdapter", "url = " + String.format(RetrofitHelper.VIDEO_URL, info.getD().getId()));
                    SharePopWindow.Builder builder = new SharePopWindow.Builder();
                    // The popup is anchored at share_iv and given the video picture, id and URL.
                    // The title and text are both "分享视频".
                    builder.With(getContext()).Parent(share_iv)
                            .ShareText("分享视频")
                            .ShareTitle("分享视频")
                            .ShareImage(info.getD().getPic(1))
                            .ShareId(info.getD().getId())
                            .ShareUrl(String.format(RetrofitHelper.VIDEO_URL, info.getD().getId()))
                            .ShareType(8)
                            .build()
                            .showSharePopwindow();
                }
            });
        } else {
            type_special.setVisibility(View.VISIBLE);
            type_video.setVisibility(View.GONE);
            // TextUtils.isEmpty is also true for null, so a missing or empty header hides the
            // header row.
            if (TextUtils.isEmpty(info.getS())) {
                head_spit_layout.setVisibility(View.GONE);
            } else {
                head_spit_layout.setVisibility(View.VISIBLE);
                spit_text_tv.setText(info.getS());
            }
            LogUtil.i("SpecialTopicAdapter", "getPic(SUBJECT) = " + info.getD().getPic(0));
            Glide.with(getContext()).load(info.getD().getPic(0)).placeholder(R.color.image_default_color).crossFade().into(main_image_iv);
            // dpTopx(60) converts 60 dp to pixels (120 at density 2.0) before passing it to
            // getPic. The picture is rounded with GlideRoundTransform.
            Glide.with(getContext()).load(info.getT().getPic(dpTopx(60))).placeholder(R.color.image_default_color).crossFade()
                    .transform(new GlideRoundTransform(getContext(), 200))
                    .into(subject_type_riv);
            subject_desc_tv.setText(info.getD().getName());
            // The like count is written when like info exists and cleared otherwise.
            if (info.getD().getLike() != null) {
                tv_love.setText(String.valueOf(info.getD().getLike().getLikeNum()));
            } else {
                tv_love.setText("");
            }
            // String.valueOf keeps the count from being read as a string resource id.
            tv_see.setText(String.valueOf(info.getD().getVisitNum()));
            boolean isHasGoods = info.getD().getSets() != null && info.getD().getSets().size() > 0;
            if (isHasGoods) {
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recycler_view.setVisibility(View.VISIBLE);
                recycler_view.setLayoutManager(manager);
                // LikeGoodsAdapter receives the topic id as a string, built by appending it to an
                // empty string.
                recycler_view.setAdapter(new LikeGoodsAdapter(getContext(), info.getD().getSets(), info.getD().getId() + "", R.layout.item_special_topic_like_goods));
            } else {
                recycler_view.setVisibility(View.GONE);
            }

            // The detail screen receives the topic id under the key "specialId".
            main_image_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SpecialTopicDetailActivity.class);
                    intent.putExtra("specialId", info.getD().getId());
                    getContext().startActivity(intent);
                }
            });

        }

    }

    /**
     * applyDimension multiplies dp by the display density, and the cast truncates the result. At
     * density 2.75, 60 dp gives 165.0 and returns 165. At density 1.33 it gives 79.8 and returns
     * 79.
     */
    private int dpTopx(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics()));
    }
}
