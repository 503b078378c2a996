/*
 * Binds a two-level category list: each outer row shows a SortInfo name above a grid of its
 * subcategories, built by the nested SortAdapter. Tapping a subcategory's title or icon opens
 * GoodsListActivity with a type chosen from its id and name, and its id sent as both categoryId
 * and blocksId. A new grid layout manager and inner adapter are built on every outer bind, so a
 * reused row always shows the list of the SortInfo now bound to it.
 */
package com.elrovo.fashionmii.adapter.create;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.GoodsListActivity;
import com.elrovo.fashionmii.bean.create.SortInfo;
import com.elrovo.fashionmii.bean.create.SortList;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

/**
 * 创作：分类页面
 */

public class CreateAllGoodsAdapter extends SuperAdapter<SortInfo> {


    public CreateAllGoodsAdapter(Context context, List<SortInfo> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final SortInfo item) {
        TextView nav_title = holder.findViewById(R.id.nav_title);
        RecyclerView recycler_view = holder.findViewById(R.id.recycler_view);
        nav_title.setText(item.getName());

        // Two columns; the lookup below decides whether a cell fills one column or both.
        final GridLayoutManager skuManager = new GridLayoutManager(mContext, 2);
        skuManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A subcategory list of exactly one entry makes that cell span both columns;
                // otherwise each cell takes one, so three entries give a full row and a
                // half-filled second row. getList() must not be null here.
                return item.getList().size() == 1 ? skuManager.getSpanCount() : 1;
            }
        });
        recycler_view.setLayoutManager(skuManager);
        recycler_view.setAdapter(new SortAdapter(getContext(), item.getList(), R.layout.item_create_sort));
    }

    private class SortAdapter extends SuperAdapter<SortList> {

        public SortAdapter(Context context, List<SortList> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final SortList item) {
            TextView sort_title = holder.findViewById(R.id.sort_title);
            ImageView sort_img = holder.findViewById(R.id.sort_img);
            sort_title.setText(item.getName());
            Glide.with(getContext())
                    .load(item.getIco())
                    .placeholder(R.color.white_color)
                    .crossFade()
                    .into(sort_img);
            // Title and icon run the same launch, so either tap opens the same list.
            sort_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(item);
                }
            });
            sort_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(item);
                }
            });
        }

        private void startActivity(SortList item) {
            Intent intent = new Intent(getContext(), GoodsListActivity.class);
            // Ids 1 to 4 map to fixed type strings and any other id falls back to Single; equals
            // is called on getId(), so a null id throws here.
            if (item.getId().equals("1")) {
                intent.putExtra("type", "StreetBeat");
            } else if (item.getId().equals("2")) {
                intent.putExtra("type", "Large");
            } else if (item.getId().equals("3")) {
                intent.putExtra("type", "Fonts");
            } else if (item.getId().equals("4")) {
                intent.putExtra("type", "Material");
            } else {
                intent.putExtra("type", "Single");
            }
            // Runs after the id branch and overrides it: a subcategory named 上衣 opens as Single
            // whatever its id, so id 2 with that name gives Single, not Large.
            if (item.getName().equals("上衣")) {
                intent.putExtra("type", "Single");
            }
            // The same id goes under both keys, and createType is always free from this screen.
            intent.putExtra("categoryId", item.getId());
            intent.putExtra("blocksId", item.getId());
            intent.putExtra("title_name", item.getName());
            intent.putExtra("createType", "free");
            getContext().startActivity(intent);
        }
    }
}
