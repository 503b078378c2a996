/*
 * Feeds a RecyclerView of popular outfit posts. Each row shows the author's avatar, a badge when
 * the author's su value is 1, the author's name and the outfit picture. Data arrives through
 * setHotlist, which either replaces or extends the adapter's own list, and binding reads that list
 * by position. Tapping the picture opens CollocationDetailActivity with the post id, and tapping
 * the avatar opens UserCenterActivity with the user id. Binding the row three from the end asks
 * the registered OnRequestToLoadMoreListener for the next page.
 */
package com.elrovo.fashionmii.adapter.home.maidui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.CollocationDetailActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.utils.OnRequestToLoadMoreListener;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.recyclerview_helper.AbsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeHotSAdapder extends AbsRecyclerViewAdapter {
    /**
     * Owned list: incoming pages are copied into it with addAll, so later changes to a caller's
     * list do not reach the adapter.
     */
    private List<CollocationInfo> hotlist = new ArrayList<>();
    private ListOperatingModel mModel;
    private OnRequestToLoadMoreListener mLoadMoreListener;

    public HomeHotSAdapder(RecyclerView recyclerView) {
        super(recyclerView);
        mModel = new ListOperatingModel();
    }

    public void setLoadMoreListener(OnRequestToLoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    /**
     * With isLoadMore false the old rows are dropped first, as a refresh; with true the page is
     * appended after them. Either way every row is rebound.
     */
    public void setHotlist(List<CollocationInfo> hotlist, boolean isLoadMore) {
        if (!isLoadMore) {
            this.hotlist.clear();
        }
        this.hotlist.addAll(hotlist);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<CollocationInfo> getHotlist() {
        return hotlist;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is bound before anything calls getContext(), which the inflation on
        // the next line and later bindings rely on.
        bindContext(parent.getContext());
        return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_look_for_hot, parent, false));
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            final CollocationInfo hot = hotlist.get(position);
            Glide.with(getContext())
                    .load(hot.getUser().getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .crossFade()
                    .into(((ItemViewHolder) holder).user_head_riv);
            ((ItemViewHolder) holder).vip_view.setVisibility(hot.getUser().getSu() == 1 ? View.VISIBLE : View.GONE);
            ((ItemViewHolder) holder).user_name.setText(hot.getUser().getName());
            ((ItemViewHolder) holder).do_follow_tv.setVisibility(View.GONE);
            Glide.with(getContext())
                    .load(hot.getPic())
                    .placeholder(R.color.image_default_color)
                    .crossFade()
                    .into(((ItemViewHolder) holder).match_image_view);
            ((ItemViewHolder) holder).match_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CollocationDetailActivity.class);
                    intent.putExtra("collId", hot.getId());
                    getContext().startActivity(intent);
                }
            });
            ((ItemViewHolder) holder).user_head_riv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), UserCenterActivity.class);
                    intent.putExtra("uid", hot.getUser().getId());
                    getContext().startActivity(intent);
                }
            });

            // Fires only when exactly that position is bound. With 20 rows, binding position 17
            // asks for more, and it asks again each time position 17 is bound again. With fewer
            // than 3 rows the target is negative, so no request is made.
            if (position == hotlist.size() - 3) {
                mLoadMoreListener.onLoadMoreRequested();
            }
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Sends the author's id and current follow_s value. A reply of 1 sets follow_s to 0 and the
     * label to "+关注" (follow), unselected. Any other reply sets follow_s to 1 and the label to
     * "已关注" (following), selected. All rows are then rebound.
     */
    private void doFollow(final CollocationInfo hot, final FashionMiiTextView do_follow_tv) {
        mModel.doFollow(hot.getUser().getId(), hot.getUser().getFollow_s(), new BaseModel.BaseDataListener<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Integer data) {
                if (data == 1) {
                    hot.getUser().setFollow_s(0);
                    do_follow_tv.setText("+关注");
                    do_follow_tv.setSelected(false);
                } else {
                    hot.getUser().setFollow_s(1);
                    do_follow_tv.setText("已关注");
                    do_follow_tv.setSelected(true);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hotlist.size();
    }

    /**
     * Holds the views of one item_look_for_hot row so that binding reaches them through fields.
     */
    private class ItemViewHolder extends ClickableViewHolder {
        RoundImageView user_head_riv = $(R.id.user_head_riv);
        ImageView vip_view = $(R.id.vip_view);
        ImageView match_image_view = $(R.id.match_image_view);
        FashionMiiTextView user_name = $(R.id.user_name);
        FashionMiiTextView do_follow_tv = $(R.id.do_follow_tv);
        FashionMiiTextView time_fmtv = $(R.id.time_fmtv);

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
