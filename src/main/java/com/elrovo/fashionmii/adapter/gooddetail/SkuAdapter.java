/*
 * Binds rows for the SKUs attached to a collocation, each showing price, picture and a favourite
 * heart. Tapping the picture opens the single-goods detail screen for that SKU, and tapping the
 * heart sends a favourite request through one ListOperatingModel shared by all rows. The result
 * sets both the heart and the SKU's stored favourite status, so a later rebind shows the same
 * state.
 */
package com.elrovo.fashionmii.adapter.gooddetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.collocation.JoinSku;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class SkuAdapter extends SuperAdapter<JoinSku> {
    /**
     * One model instance serves every row's favourite requests.
     */
    private ListOperatingModel mOperatingModel;

    public SkuAdapter(Context context, List<JoinSku> items, int layoutResId) {
        super(context, items, layoutResId);
        mOperatingModel = new ListOperatingModel();
    }

    /* 参数说明（依次）：
        * holder 该item的viewHolder
        * viewType item的viewType
        * layoutPosition item的位置
        * item 数据
        */
    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, JoinSku item) {
        // Every view in the row is filled from this SkuInfo.
        final SingleProInfo skuInfo = item.getSkuInfo();

        //商品价格
        FashionMiiTextView goods_price_tv = holder.findViewById(R.id.goods_price_tv);
        //商品图片
        ImageView single_image_iv = holder.findViewById(R.id.single_image_iv);
        //商品收藏
        final ImageView like_iv = holder.findViewById(R.id.like_iv);

        goods_price_tv.setText("￥" + skuInfo.getPrice());
        // The heart is selected only when the stored favourite status is 1.
        like_iv.setSelected(skuInfo.getFav().getStatus() == 1);

        Glide.with(getContext())
                .load(skuInfo.getPic())
                .placeholder(R.color.white_color)
                .crossFade()
                .into(single_image_iv);

        //跳转
        single_image_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SingleGoodsDetailActivity.class);
                intent.putExtra("singleId", skuInfo.getId());
                getContext().startActivity(intent);
            }
        });


        //收藏
        like_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current status is sent with the request, and the status value the server
                // returns decides the new state, not a local flip.
                mOperatingModel.doCollectInfo(skuInfo.getId(), skuInfo.getFav().getStatus()
                        , 2, new BaseModel.BaseDataListener<Integer>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Integer data) {
                                //返回1表示已收藏
                                if (data == 1) {
                                    skuInfo.getFav().setStatus(1);
                                    like_iv.setSelected(true);
                                    ToastUtil.showToast("收藏成功");
                                } else {
                                    skuInfo.getFav().setStatus(0);
                                    like_iv.setSelected(false);
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                // On failure the stored status and the heart stay as they were,
                                // and only the error message is shown.
                                ToastUtil.showToast(msg);
                            }
                        });
            }
        });

    }
}
