/*
 * Shows NewGoods in a RecyclerView using one of two row layouts, chosen by the type passed to the
 * constructor. The LookingFor layout shows the picture, name and price. The NewGoodsActivity
 * layout shows the brand, price, a favourite heart and the picture. Items arrive through
 * setNewgoodsList, which either replaces or appends them. Binding the third-last row asks the
 * load-more listener for another page, and the caller is expected to feed that page back with
 * isLoadMore true. Tapping the heart sends the item's current favourite status to
 * ListOperatingModel, and the reply is written back into the item so later binds show the new
 * state.
 */
package com.elrovo.fashionmii.adapter.home.maidui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.home.NewGoods;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.utils.OnRequestToLoadMoreListener;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.recyclerview_helper.AbsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewGoodsAdapter extends AbsRecyclerViewAdapter {
    private List<NewGoods> newgoodsList = new ArrayList<>();
    private OnRequestToLoadMoreListener mLoadMoreListener;
    /**
     * Compared against TYPE_LookingForFragment and TYPE_NewGoodsActivity. Any other value inflates
     * the activity layout but fills nothing in onBindViewHolder.
     */
    private int type;
    private ListOperatingModel mModel;
    public static int TYPE_LookingForFragment = 0;//LookingForFragment页面
    public static int TYPE_NewGoodsActivity = 1;//newGoodsActivity页面

    public NewGoodsAdapter(RecyclerView recyclerView, int type) {
        super(recyclerView);
        this.type = type;
        // Only doCollect uses this model, for the favourite request.
        mModel = new ListOperatingModel();
    }

    public void setLoadMoreListener(OnRequestToLoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    /**
     * With isLoadMore false the list is emptied first, so a refresh with an empty list clears the
     * adapter. With true the items are appended: 20 items plus a page of 10 gives 30, which moves
     * the load-more trigger from position 17 to 27.
     */
    public void setNewgoodsList(List<NewGoods> newgoodsList, boolean isLoadMore) {
        if (!isLoadMore) {
            this.newgoodsList.clear();
        }
        this.newgoodsList.addAll(newgoodsList);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it reach the adapter without any
     * notify call.
     */
    public List<NewGoods> getNewgoodsList() {
        return newgoodsList;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stores the parent's context so that getContext() works later in binding and in the click
        // listeners.
        bindContext(parent.getContext());
        // viewType is ignored; the layout depends only on the type given at construction.
        return (type == TYPE_LookingForFragment) ? new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_looking_for_new_goods, parent, false)) :
                new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_activity_new_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(final ClickableViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Declared final so the heart's click listener can capture this exact item.
            final NewGoods item = newgoodsList.get(position);
            if (type == TYPE_LookingForFragment) {
                Glide.with(getContext()).load(item.getPic()).placeholder(R.color.white_color).crossFade().into(((ItemViewHolder) holder).sku_image);
                ((ItemViewHolder) holder).sku_title.setText(item.getName());
                ((ItemViewHolder) holder).sku_money.setText("￥ " + item.getPrice());
            } else if (type == TYPE_NewGoodsActivity) {
                ((ItemViewHolder) holder).brand_sku_item.setText(item.getBrand().getName());
                ((ItemViewHolder) holder).price_sku_item.setText("￥ " + item.getPrice());
                //收藏状态
                ((ItemViewHolder) holder).iv_like.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).iv_like.setSelected(item.getFav().getStatus() == 1);
                ((ItemViewHolder) holder).iv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doCollect(((ItemViewHolder) holder).iv_like, item);
                    }
                });
                Glide.with(getContext()).load(item.getPic()).placeholder(R.color.white_color).crossFade().into(((ItemViewHolder) holder).iv_sku_item);
            }
            // This fires only when exactly the third-last row is bound: with 20 items that is
            // position 17. A list of 2 items gives -1, so it never fires. It fires again whenever
            // that row is rebound, for example after notifyDataSetChanged.
            if (position == newgoodsList.size() - 3) {
                if (mLoadMoreListener != null) mLoadMoreListener.onLoadMoreRequested();
            }
        }
        // The base class binding runs after the row content has been filled.
        super.onBindViewHolder(holder, position);
    }

    private void doCollect(final ImageView iv_like, final NewGoods info) {
        // Sends the item id, its current favourite status and the fixed value 2. The reply integer
        // gives the resulting status.
        mModel.doCollectInfo(info.getId(), info.getFav().getStatus(), 2, new BaseModel.BaseDataListener<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Integer data) {
                // A reply of 1 means favourited, so it shows a toast, selects the heart and stores
                // status 1. Any other value deselects the heart and stores 0.
                if (data == 1) {
                    ToastUtil.showToast("收藏成功");
                    iv_like.setSelected(true);
                    info.getFav().setStatus(1);
                } else {
                    iv_like.setSelected(false);
                    info.getFav().setStatus(0);
                }
                // The item's status is stored before this full rebind, so the rebinding draws the
                // heart in its new state.
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                // On failure only the message is shown; the heart and the stored status keep their
                // old values.
                ToastUtil.showToast(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newgoodsList.size();
    }

    /**
     * Looks up the views of both layouts in one holder. Each branch of onBindViewHolder touches
     * only the views of its own layout.
     */
    private class ItemViewHolder extends ClickableViewHolder {
        ImageView sku_image;
        FashionMiiTextView sku_title;
        FashionMiiTextView sku_money;
        ImageView iv_sku_item, iv_like;
        FashionMiiTextView brand_sku_item, price_sku_item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            sku_image = $(R.id.sku_image);
            sku_title = $(R.id.sku_title);
            sku_money = $(R.id.sku_money);

            iv_sku_item = $(R.id.iv_sku_item);
            iv_like = $(R.id.iv_like);
            brand_sku_item = $(R.id.brand_sku_item);
            price_sku_item = $(R.id.price_sku_item);
        }
    }
}
