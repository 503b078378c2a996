/*
 * Binds MinePic items as captioned images; tapping an image opens GoodsDetailAddActivity with the
 * picture URL, favourite info and the item's id. The createType and blocksId given to the
 * constructor go unchanged into every launch intent, so the detail screen receives the values of
 * the list that opened it. Brand, like and price are sent as newly built BrandInfo and LikeInfo
 * objects and an empty string, since MinePic gives none of them here.
 */
package com.elrovo.fashionmii.adapter.create;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.GoodsDetailAddActivity;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.bean.mine.MinePic;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class GoodsListAfflatusAdapter extends SuperAdapter<MinePic> {

    /**
     * Set once in the constructor and copied into each launch intent.
     */
    private String createType;
    private String blocksId;
    private String type;

    public GoodsListAfflatusAdapter(Context context, List<MinePic> items, int layoutResId, String createType, String blocksId, String type) {
        super(context, items, layoutResId);
        this.createType = createType;
        this.blocksId = blocksId;
        this.type = type;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final MinePic item) {
        // Keeps the holder open to reuse, which is RecyclerView's default state.
        holder.setIsRecyclable(true);
        ImageView image_iv = holder.findViewById(R.id.image_iv);
        TextView image_title = holder.findViewById(R.id.image_title);
        image_title.setText(item.getName());
        Glide.with(getContext())
                .load(item.getPic())
                .placeholder(R.color.white_color)
                .crossFade()
                .into(image_iv);
        image_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GoodsDetailAddActivity.class);
                intent.putExtra("picUrl", item.getPic());
                intent.putExtra("fav",item.getFav());
                intent.putExtra("brand",new BrandInfo());
                intent.putExtra("like",new LikeInfo());
                intent.putExtra("price","");
                // Every list shown here is a material list (GoodsListActivity.queryMatList), so the
                // id always goes as matId.
                intent.putExtra("matId",item.getId());
                // The extra is always "Afflatus" here.
                intent.putExtra("type", "Afflatus");
                intent.putExtra("createType", createType);
                intent.putExtra("blocksId", blocksId);
                // Logs the id under the tag onNewIntent just before the launch.
                LogUtil.i("onNewIntent","商品Id = " + item.getId());
                getContext().startActivity(intent);
            }
        });
    }
}
