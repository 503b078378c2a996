/*
 * Binds product cells for a filter result list in one of two modes, chosen once at construction.
 * With status "normal", each cell shows a like button that toggles the product's favourite state
 * through ListOperatingModel. With any other status, it shows a selection marker driven by the
 * item's selected flag instead. Brand name, price and picture are bound in both modes. A like
 * click goes to doCollect, whose success callback updates both the button and the item's fav
 * status and then rebinds the whole list.
 */
package com.elrovo.fashionmii.adapter.home.filter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class FilterListAdapter extends SuperAdapter<SingleProInfo> {

    /**
     * Fixed mode string: only "normal" enables the like button, and every other value switches
     * cells to selection mode.
     */
    private String status = "";
    private ListOperatingModel mModel;

    public FilterListAdapter(Context context, List<SingleProInfo> items, int layoutResId, String status) {
        super(context, items, layoutResId);
        this.status = status;
        mModel = new ListOperatingModel();
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final SingleProInfo info) {
        SquareImageView iv_sku_item = (SquareImageView) holder.findViewById(R.id.iv_sku_item);
        ImageView iv_like = (ImageView) holder.findViewById(R.id.iv_like);
        FashionMiiTextView brand_sku_item = (FashionMiiTextView) holder.findViewById(R.id.brand_sku_item);
        FashionMiiTextView price_sku_item = (FashionMiiTextView) holder.findViewById(R.id.price_sku_item);
        final ImageView v_selected = (ImageView) holder.findViewById(R.id.v_selected);

        brand_sku_item.setText(info.getBrand().getName());
        // A price of 199 is shown as "￥ 199".
        price_sku_item.setText("￥ " + info.getPrice());

        if (status.equals("normal")) {
            iv_like.setVisibility(View.VISIBLE);
            v_selected.setVisibility(View.GONE);

            if (info.getFav().getStatus() == 1) {

                iv_like.setSelected(true);
            } else {
                iv_like.setSelected(false);
            }

            // A new listener is set on each bind, so a recycled row acts on the product it now
            // shows.
            iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doCollect(iv_like, info);
                }
            });
        } else {
            iv_like.setVisibility(View.GONE);
            v_selected.setVisibility(View.VISIBLE);
            if (info.isSelected()) {
                v_selected.setSelected(true);
            } else {
                v_selected.setSelected(false);
            }

        }

        Glide.with(getContext())
                .load(info.getPic())
                .placeholder(R.color.white_color)
                .crossFade()
                .into(iv_sku_item);
    }

    private void doCollect(final ImageView iv_like, final SingleProInfo info) {
        // Sends the product id, its current fav status and the constant 2. The reply decides the
        // new state, rather than a local toggle.
        mModel.doCollectInfo(info.getId(), info.getFav().getStatus(), 2, new BaseModel.BaseDataListener<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Integer data) {
                // A reply of 1 means the product is now collected, and the toast reads "collected
                // successfully". Any other value marks it uncollected without a toast.
                if (data == 1) {
                    ToastUtil.showToast("收藏成功");
                    iv_like.setSelected(true);
                    info.getFav().setStatus(1);//变成已收藏状态
                } else {
                    iv_like.setSelected(false);
                    info.getFav().setStatus(0);
                }
                // Rebinding makes every visible cell reread its fav status from its item.
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }
}
