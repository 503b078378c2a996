/*
 * Lists UGSInfo posts in a RecyclerView. Each row shows the poster's avatar, a marker when the
 * user's su value is 1, the user name, the title, the visit and like counts, and the picture.
 * Tapping the picture opens UGSDetailActivity with the post id, and tapping the avatar opens
 * UserCenterActivity with the user id. Items arrive through setSingleList. Binding the third-last
 * row asks the load-more listener for the next page, which the caller appends with isLoadMore
 * true.
 */
package com.elrovo.fashionmii.adapter.home.maidui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.UGSDetailActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.utils.OnRequestToLoadMoreListener;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.recyclerview_helper.AbsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SingleGoodsAdapter extends AbsRecyclerViewAdapter{
    private List<UGSInfo> singleList = new ArrayList<>();
    /**
     * Must be set before binding reaches the third-last row, because onBindViewHolder calls it
     * there without a null check.
     */
    private OnRequestToLoadMoreListener mLoadMoreListener;

    public SingleGoodsAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setLoadMoreListener(OnRequestToLoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    /**
     * With isLoadMore false the old items are dropped first. With true the new items are appended,
     * so 10 plus 10 gives 20 and the next trigger comes at position 17.
     */
    public void setSingleList(List<UGSInfo> singleList, boolean isLoadMore) {
        if(!isLoadMore){
            this.singleList.clear();
        }
        this.singleList.addAll(singleList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a snapshot.
     */
    public List<UGSInfo> getSingleList() {
        return singleList;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the parent's context for getContext() in Glide and in the click listeners.
        bindContext(parent.getContext());
        return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_looking_for_single_goods,parent,false));
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder){
            final UGSInfo pro = singleList.get(position);
            // Shows the default avatar drawable until the user's avatar loads.
            Glide.with(getContext()).load(pro.getUser().getAvatar()).placeholder(R.drawable.default_avatar).crossFade()
                    .into(((ItemViewHolder) holder).user_head_riv);
            ((ItemViewHolder) holder).vip_view.setVisibility(pro.getUser().getSu()==1?View.VISIBLE:View.GONE);
            ((ItemViewHolder) holder).img_title.setText(pro.getName());
            ((ItemViewHolder) holder).user_name.setText(pro.getUser().getName());
            ((ItemViewHolder)holder).single_goods_views.setText(""+pro.getVisitNum());
            ((ItemViewHolder)holder).single_goods_likes.setText(""+pro.getLike().getLikeNum());
            Glide.with(getContext()).load(pro.getPic()).placeholder(R.color.image_default_color).crossFade()
                    .into(((ItemViewHolder) holder).image_iv);

            ((ItemViewHolder) holder).image_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), UGSDetailActivity.class);
                    // The detail screen receives the post id under the key "ugsId"; the user
                    // screen below receives the user id under "uid".
                    intent.putExtra("ugsId", pro.getId());
                    getContext().startActivity(intent);
                }
            });
            ((ItemViewHolder) holder).user_head_riv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), UserCenterActivity.class);
                    intent.putExtra("uid",pro.getUser().getId());
                    getContext().startActivity(intent);
                }
            });

            // The load-more check matches only the row at size minus 3, for example position 27 of
            // 30. It repeats whenever that row is bound again.
            if(position==singleList.size()-3){
                mLoadMoreListener.onLoadMoreRequested();
            }
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return singleList.size();
    }

    private class ItemViewHolder extends ClickableViewHolder{
        RoundImageView user_head_riv;
        ImageView vip_view,image_iv;
        FashionMiiTextView user_name, img_title;
        TextView single_goods_views,single_goods_likes;

        public ItemViewHolder(View itemView) {
            super(itemView);
            user_head_riv = $(R.id.user_head_riv);
            vip_view = $(R.id.vip_view);
            image_iv = $(R.id.image_iv);
            user_name = $(R.id.user_name);
            img_title = $(R.id.img_title);
            single_goods_views = $(R.id.single_goods_views);
            single_goods_likes = $(R.id.single_goods_likes);
        }
    }
}
