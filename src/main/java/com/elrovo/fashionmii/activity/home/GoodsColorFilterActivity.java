/*
 * Lets the user pick one colour for a category from a five-column grid and returns the choice as a
 * ColorFilterBean result. initData creates the adapter and starts queryColorList, whose reply
 * replaces the adapter's contents. The colour id passed in as CurrentColor gets a visible
 * selection marker. Each cell shows either a solid swatch from a hex colour or a picture. A tap on
 * the cell or on its marker ends the activity with that colour.
 */
package com.elrovo.fashionmii.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.filter.ColorFilter;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GoodsColorFilterActivity extends BaseActivity {

    private ColorListAdapter mAdapter;
    private RecyclerView mColorGridView;
    private String categoryId;
    private String currentColorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_color_filter);
    }

    @Override
    protected void initView() {
        mColorGridView = (RecyclerView) findViewById(R.id.color_grid_view);
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("颜色");
        GridLayoutManager manager = new GridLayoutManager(mContext, 5);
        mColorGridView.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        categoryId = getIntent().getStringExtra("CategoryId");
        currentColorId = getIntent().getStringExtra("CurrentColor");
        mAdapter = new ColorListAdapter(mContext, new ArrayList<ColorFilter>(), R.layout.only_image_item);
        mColorGridView.setAdapter(mAdapter);
        queryColorList();
    }

    private void queryColorList() {
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryColorList(categoryId);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<ColorFilter> list = new ArrayList<ColorFilter>();
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray array = json.getJSONArray("data");
                    Gson gson = new GsonBuilder().create();
                    for (int i = 0; i < array.length(); i++) {
                        ColorFilter color = gson.fromJson(array.getJSONObject(i).toString(), ColorFilter.class);
                        list.add(color);
                    }
                    // The contents are swapped in place. On a parse error the stack trace is the
                    // only trace and the grid stays empty; onFailure does nothing at all.
                    mAdapter.setList(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                ColorFilter colorFilter = (ColorFilter) mAdapter.getItem(position);
                // ColorFilter must be Parcelable or Serializable for this extra; the marker's tap
                // sends the same key and value.
                setResult(RESULT_OK, new Intent().putExtra("ColorFilterBean", colorFilter));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
        }
    }

    private class ColorListAdapter extends SuperAdapter<ColorFilter> {

        /**
         * Points at the very list given to the constructor; setList refills that list object, and
         * onBind reads cells from it by layoutPosition.
         */
        private List<ColorFilter> list = new ArrayList<>();

        public ColorListAdapter(Context context, List<ColorFilter> items, int layoutResId) {
            super(context, items, layoutResId);
            this.list = items;
        }

        public void setList(List<ColorFilter> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public List<ColorFilter> getColorList() {
            return list;
        }


        @Override
        public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, ColorFilter item) {
            final ColorFilter colorFilter = list.get(layoutPosition);
            ImageView imageView = (ImageView) holder.findViewById(R.id.image_iv);
            View selected_view = holder.findViewById(R.id.selected_view);
            // A null or empty colour string means the cell shows the picture from getPic with a
            // white placeholder; otherwise it is a solid swatch.
            if (TextUtils.isEmpty(colorFilter.getColor())) {
                Glide.with(getContext()).load(colorFilter.getPic()).placeholder(R.color.white_color).crossFade().into(imageView);
            } else {
                // Clearing any pending Glide load stops a picture requested for an earlier item in
                // this recycled view from landing over the swatch. Dropping the drawable lets the
                // background colour show.
                Glide.clear(imageView);
                imageView.setImageDrawable(null);
                // The colour comes without the hash, so FF0000 becomes #FF0000, red.
                // Color.parseColor accepts six or eight hex digits and throws
                // IllegalArgumentException otherwise.
                imageView.setBackgroundColor(Color.parseColor("#" + colorFilter.getColor()));
            }
            // Without a CurrentColor extra currentColorId is null, equals returns false and no
            // cell is marked.
            selected_view.setVisibility(colorFilter.getId().equals(currentColorId) ? View.VISIBLE : View.GONE);
            // The marker gets its own listener with the same result as an item tap, so tapping the
            // marked cell still selects it.
            selected_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, new Intent().putExtra("ColorFilterBean", colorFilter));
                    finish();
                }
            });
        }
    }
}
