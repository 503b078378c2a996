/*
 * Binds each UGSInfo into a row with an author header, one square picture and a horizontal strip
 * of goods. onBind fetches the views and passes them to helpers. The picture opens
 * UGSDetailActivity with the item id as ugsId, the avatar opens UserCenterActivity with the user
 * id, and each goods entry opens SingleGoodsDetailActivity with its own id. The rows make no
 * requests; they only display data and start screens.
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
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.activity.detail.UGSDetailActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.adapter.home.maidui.UGSAdapter;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MineUGSAdapter extends SuperAdapter<UGSInfo> {

    /**
     * Shared by every row; formats the post time as year-month-day.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public MineUGSAdapter(Context context, List<UGSInfo> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    /**
     * The parameter is named timeInfo but holds a UGSInfo. All three helpers run on every bind, so
     * each listener captures the current item.
     */
    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final UGSInfo timeInfo) {
        RoundImageView user_love_head_riv = (RoundImageView) holder.findViewById(R.id.user_love_head_riv);
        ImageView vip_view_header = (ImageView) holder.findViewById(R.id.vip_view_header);
        FashionMiiTextView user_love_name = (FashionMiiTextView) holder.findViewById(R.id.user_love_name);
        FashionMiiTextView home_love_action_tv = (FashionMiiTextView) holder.findViewById(R.id.home_love_action_tv);
        FashionMiiTextView time = (FashionMiiTextView) holder.findViewById(R.id.time);
        SquareImageView match_image_view = (SquareImageView) holder.findViewById(R.id.match_image_view);
        RecyclerView ugs_recycler = (RecyclerView) holder.findViewById(R.id.ugs_recycler);

        // The action label is passed empty, so it is cleared on each bind.
        showItemLikeUser(timeInfo.getUser().getId(), timeInfo.getUser().getAvatar(), timeInfo.getUser().getSu(), timeInfo.getUser().getName(), "", timeInfo.getTime(), user_love_head_riv, vip_view_header, user_love_name, home_love_action_tv, time);

        showItemMatchImage(timeInfo.getPic(), match_image_view, UGSDetailActivity.class, "ugsId", timeInfo.getId());

        showItemUgsListInfo(timeInfo, ugs_recycler);
    }

    /**
     * su equal to 1 shows the VIP badge. The time in seconds is multiplied by 1000 before
     * formatting, so 3600 becomes 3,600,000 ms.
     */
    private void showItemLikeUser(final String uid, String avatarUrl, int su, String userName, String action_tv,
                                  long time, RoundImageView user_love_head_riv, ImageView view_vip,
                                  FashionMiiTextView user_love_name, FashionMiiTextView home_love_action_tv, FashionMiiTextView time_tv) {

        Glide.with(mContext).load(avatarUrl)
                .placeholder(R.drawable.default_avatar).crossFade().into(user_love_head_riv);

        view_vip.setVisibility(su == 1 ? View.VISIBLE : View.GONE);
        user_love_name.setText(userName);
        home_love_action_tv.setText(action_tv);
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
     * The caller chooses the target screen class and one string extra; onBind passes
     * UGSDetailActivity with ugsId set to the item id. The placeholder colour shows until Glide
     * has loaded matchPic.
     */
    private void showItemMatchImage(String matchPic, SquareImageView match_image_view, final Class<?> cls, final String extraName, final String extraValues) {
        Glide.with(mContext).load(matchPic)
                .placeholder(R.color.image_default_color).crossFade().into(match_image_view);

        match_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, cls);
                intent.putExtra(extraName, extraValues);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Horizontal strip built from the item's sku list. A new manager and UGSAdapter are created on
     * each bind.
     */
    private void showItemUgsListInfo(final UGSInfo ugsInfo, RecyclerView recyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        final UGSAdapter ugsAdapter = new UGSAdapter(mContext, ugsInfo.getSku(), R.layout.item_looking_for_new_goods);
        recyclerView.setAdapter(ugsAdapter);

        // ugsAdapter is final so the listener can look up the tapped position in that same adapter
        // and send the product's id as singleId.
        ugsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                SingleProInfo skuInfo = ugsAdapter.getItem(position);
                Intent intent = new Intent(mContext, SingleGoodsDetailActivity.class);
                intent.putExtra("singleId", skuInfo.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Header filler that takes a whole UserInfo. The date is written only when a time view is
     * given, so a caller can pass null to skip it.
     */
    private void showItemUserInfo(final UserInfo userInfo, RoundImageView user_head_riv, ImageView vip_view, FashionMiiTextView user_name_fmtv, FashionMiiTextView time_fmtv, long time) {
        Glide.with(getContext()).load(userInfo.getAvatar())
                .placeholder(R.drawable.default_avatar).crossFade().into(user_head_riv);
        user_head_riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), UserCenterActivity.class);
                intent.putExtra("uid", userInfo.getId());
                getContext().startActivity(intent);
            }
        });

        vip_view.setVisibility(userInfo.getSu() == 1 ? View.VISIBLE : View.GONE);
        user_name_fmtv.setText(userInfo.getName());

        if (null != time_fmtv) {
            time_fmtv.setText(simpleDateFormat.format(new Date(time * 1000)));
        }
    }
}
