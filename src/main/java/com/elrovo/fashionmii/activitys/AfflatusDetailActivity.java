/*
 * Shows the goods under one inspiration Tag, passed in the Intent, as a two-column falls list with
 * pull-to-refresh. loadData fetches a page at skip with LIMIT. Its callback creates the adapter on
 * the first response, replaces the adapter's array when skip is 0 and appends otherwise. A tap on
 * a tile opens AddSingleGoodsActivity for a result with category type 1. When that screen returns
 * RESULT_OK this one finishes too, so adding a goods item closes both screens.
 */
package com.elrovo.fashionmii.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.Single;
import com.elrovo.fashionmii.bean.Tag;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.utils.DateUtils;

import lee.pullrefresh.lib.MultiColumnListView;
import lee.pullrefresh.ui.PullToRefreshBase;
import lee.pullrefresh.ui.PullToRefreshFallsListView;

public class AfflatusDetailActivity extends BaseActivity {

    /**
     * Read from the Intent, which must carry it; its id selects the goods and its name becomes the
     * title.
     */
    private Tag tag;

    AfflatusSingleAdapter adapter;

    PullToRefreshFallsListView refreshView;
    MultiColumnListView listView;
    View loadingView
            , emptyView;

    @Override
    protected int getContentLayout() {
        return R.layout.find_idear_detail_layout;
    }

    @Override
    protected void initData() {
        tag = (Tag) getIntent().getSerializableExtra("Tag");
        initCommonTitleView(tag.name);
        loadData();
    }

    @Override
    protected void initViews() {
        loadingView = findViewById(R.id.loading_data_view);
        emptyView = findViewById(R.id.empty_data_view);
        refreshView = (PullToRefreshFallsListView) findViewById(R.id.refresh_fall_view);
        // Scroll loading is switched on while onLoad below is empty, so only pull-to-refresh sends
        // a request.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MultiColumnListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
                loadData();
            }

            @Override
            public void onLoad(PullToRefreshBase<MultiColumnListView> refreshView) {

            }
        });
        listView = refreshView.getRefreshableView();
        // A transparent selector removes the pressed highlight from the tiles.
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
    }

    final void loadData() {
        // The label shows the time of this request.
        refreshView.setLastUpdatedLabel(DateUtils.getCurrentTime());
        // skip and LIMIT come from BaseActivity; loadingView and emptyView are handed to the
        // response along with the item class.
        ApiClient.getTagSingles(tag.id, skip, LIMIT, new FashionArrayResponse<Single>(this, Single.class, loadingView, emptyView) {
            @Override
            public void onSuccess(Single[] data, int skip, int statusCode) {
                super.onSuccess(data, skip, statusCode);
                refreshView.onRefreshComplete();
                if (adapter == null) {
                    adapter = new AfflatusSingleAdapter(data);
                    listView.setAdapter(adapter);
                } else {
                    if (skip == 0) {
                        adapter.items = data;
                        adapter.notifyDataSetChanged();
                    } else
                        adapter.addHandler(data);
                }
            }

            @Override
            protected void onLoadFail() {
                super.onLoadFail();
                // onLoadFail starts the same request again straight away.
                loadData();
            }

            @Override
            public void onFailure(int httpCode) {
                super.onFailure(httpCode);
                // Stops the refresh indicator after an HTTP failure so the list can be used again.
                refreshView.onRefreshComplete();
            }
        });
    }

    final void openGoodsDetail(Single single) {
        // 516 is the request code that onActivityResult checks.
        startActivityForResult(new Intent(this, AddSingleGoodsActivity.class)
                .putExtra("Single", single)
                .putExtra("CategoryType", 1)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 516);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as backing out of the goods screen, leave this list open.
        if (resultCode == Activity.RESULT_OK && requestCode == 516)
            finish();
    }

    /**
     * Goods tiles (picture and price) over items, which a first page replaces; addHandler appends
     * a later page. A tap opens the goods.
     */
    class AfflatusSingleAdapter extends BaseAdapter {
        /**
         * On a first page the whole array is replaced, and the adapter then holds the response's
         * own array.
         */
        Single[] items;

        AfflatusSingleAdapter(Single[] items) {
            this.items = items;
        }

        /**
         * Builds a new array of the combined length and copies both parts in order: 20 shown plus
         * 10 more gives 30, with the new items at indexes 20 to 29.
         */
        void addHandler(Single[] more) {
            Single[] all = new Single[items.length + more.length];
            System.arraycopy(items, 0, all, 0, items.length);
            System.arraycopy(more, 0, all, items.length, more.length);
            items = all;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Single getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(AfflatusDetailActivity.this).inflate(R.layout.single_goods_item, parent, false);
                // The tile height is half the screen width and is set only when a row is inflated;
                // recycled rows keep it.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SCREEN_WIDTH / 2));
                convertView.findViewById(R.id.like_iv).setVisibility(View.GONE);
            }
            final Single single = items[position];
            ImageLoader.getInstance().displayImage(ImageConfig.IMAGE_HOST + single.pic + ImageConfig.getImageSuffix(400),
                    (ImageView) convertView.findViewById(R.id.single_image_iv));
            ((TextView) convertView.findViewById(R.id.goods_price_tv)).setText("￥" + single.price);
            // A fresh listener is set on every bind, so a recycled row opens the item now at its
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGoodsDetail(single);
                }
            });
            return convertView;
        }
    }
}
