/*
 * Lists the goods of one category as a three-column grid of tiles, with pull-to-refresh and paging
 * that loads more when scrolled. CategoryType from the intent picks the query: 0 uses the filter
 * query with the category plus optional child category, brand and color ids, 1 uses the plain
 * category query, and any other value loads nothing. Paging state lives in the inherited skip
 * field. It is reset on a refresh or a new filter, and the callbacks move it forward after each
 * page. The adapter is created with the first answered page. Tapping a tile opens
 * AddSingleGoodsActivity, and a RESULT_OK from it closes this screen too. The filter button opens
 * GoodsContentFilterActivity, and its result reloads the grid.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.Single;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lee.pullrefresh.ui.PullToRefreshBase;
import lee.pullrefresh.ui.PullToRefreshGridView;

public class SingleCategoryDetailActivity extends BaseActivity {

    /**
     * These are package-private so the static nested callbacks and listeners can reach them
     * through owner.
     */
    PullToRefreshGridView refreshGridView;
    GridView gridView;

    GoodsGridAdapter goodsAdapter;

    View loadingView;
    View emptyView;

    private String categoryId;
    private String categoryName;
    private String childCategoryId;
    private String brandId;
    private String colorId;
    /**
     * Selects the query in loadData and the title in initData, and it is passed on to the goods
     * screen.
     */
    private int categoryType;

    @Override
    protected int getContentLayout() {
        return R.layout.single_category_layout;
    }

    @Override
    protected void initData() {
        if (this.getIntent() != null) {
            categoryName = this.getIntent().getStringExtra("CategoryName");
            categoryId = this.getIntent().getStringExtra("CategoryId");
            categoryType = this.getIntent().getIntExtra("CategoryType", 0);
        }

        // Type 0 uses the category name as its title; every other type shows a fixed label.
        initCommonTitleView(categoryType == 0 ? categoryName : "详情");

        // loadData reads refreshGridView, so initViews must already have run when this is reached.
        loadData();
    }

    @Override
    protected void initViews() {
        // Clicks go to onClick below, which lets the base class handle its own ids first.
        findViewById(R.id.filter_iv).setOnClickListener(this);

        loadingView = findViewById(R.id.loading_data_view);
        emptyView = findViewById(R.id.empty_data_view);

        refreshGridView = (PullToRefreshGridView) findViewById(R.id.refresh_grid_view);
        refreshGridView.setScrollLoadEnabled(true);
        refreshGridView.setOnRefreshListener(new CategoryRefreshListener(this));
        gridView = refreshGridView.getRefreshableView();
        // Spacing is given in pixels. Three columns match the tile height the adapter sets,
        // SCREEN_WIDTH / 3, so the tiles come out about square.
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
        // A transparent selector hides the grid's press highlight.
        gridView.setSelector(this.getResources().getDrawable(R.drawable.transparent));
        gridView.setNumColumns(3);
        gridView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Both queries read skip and LIMIT as they stand. Callers set skip to SKIP to reload from the
     * start, or leave the value the last callback stored in order to fetch the next page.
     */
    final void loadData() {
        if (categoryType == 0) {
            loadDataByFilter();
        } else if (categoryType == 1) {
            loadDataByCategory();
        }
    }

    final void openAddGoods(Single single) {
        Intent intent = new Intent(this, AddSingleGoodsActivity.class);
        intent.putExtra("Single", single);
        intent.putExtra("CategoryType", categoryType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 516 is matched in onActivityResult.
        this.startActivityForResult(intent, 516);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel from either screen, leaves the grid as it is.
        if (resultCode == RESULT_OK && requestCode == 516) {
            this.finish();
        } else if (resultCode == RESULT_OK && requestCode == 529) {
            // The filter screen returns the child category, color and brand ids. These stay null
            // until the first filter result and are passed as-is to the filter query, which starts
            // again from the first page.
            childCategoryId = data.getStringExtra("ChildCategoryId");
            colorId = data.getStringExtra("ColorId");
            brandId = data.getStringExtra("BrandId");
            skip = SKIP;
            // CategoryFilterCallback closes this dialog, whether the request succeeds or fails.
            this.showLoadingDialog();
            loadData();
        }
    }

    private void loadDataByFilter() {
        // Stamps the pull header with the time of this request before the request is sent.
        refreshGridView.setLastUpdatedLabel(DateUtils.nowTime());
        ApiClient.getFilteredGoods(categoryId, childCategoryId, brandId, colorId, skip, LIMIT, new CategoryFilterCallback(this));
    }

    private void loadDataByCategory() {
        refreshGridView.setLastUpdatedLabel(DateUtils.nowTime());
        // No filter ids are sent here, so for type 1 a filter result only reloads the grid.
        ApiClient.getCategoryGoods(categoryId, skip, LIMIT, new CategoryListCallback2(this));
    }

    private void openFilter() {
        Intent intent = new Intent(this, GoodsContentFilterActivity.class);
        intent.putExtra("CategoryId", categoryId);
        intent.putExtra("CategoryName", this.categoryName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 529 brings the chosen ids back to onActivityResult.
        startActivityForResult(intent, 529);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.filter_iv:
                this.openFilter();
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only the three intent values are saved and restored; filter ids, paging and loaded tiles
        // are not.
        super.onRestoreInstanceState(savedInstanceState);

        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        if (savedInstanceState != null) {
            categoryName = savedInstanceState.getString("CategoryName");
            categoryId = savedInstanceState.getString("CategoryId");
            categoryType = savedInstanceState.getInt("CategoryType", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putString("CategoryName", categoryName);
        savedInstanceState.putString("CategoryId", categoryId);
        savedInstanceState.putInt("CategoryType", categoryType);
    }

    /**
     * A page of goods from the filter query: the first page replaces the tiles, a later one is
     * appended, and the next load starts after this page.
     */
    static class CategoryFilterCallback extends FashionArrayResponse<Single> {
        private final SingleCategoryDetailActivity owner;

        CategoryFilterCallback(SingleCategoryDetailActivity owner) {
            super(owner, Single.class, owner.loadingView, owner.emptyView);
            this.owner = owner;
        }

        @Override
        public void onSuccess(Single[] data, int skip, int statusCode) {
            super.onSuccess(data, skip, statusCode);
            owner.dismissLoaddingDialog();
            // The adapter is created on the first answered page, so the grid has no adapter while
            // the first request is still out.
            if (owner.goodsAdapter == null) {
                owner.goodsAdapter = new GoodsGridAdapter(owner);
                owner.gridView.setAdapter(owner.goodsAdapter);
            }
            // A skip of 0 marks the first page: the old tiles are dropped before the new ones are
            // added, so a refresh does not show them twice.
            if (skip == 0) {
                owner.goodsAdapter.goods.clear();
            }
            owner.goodsAdapter.goods.addAll(Arrays.asList(data));
            owner.goodsAdapter.notifyDataSetChanged();
            owner.refreshGridView.onRefreshComplete();
            // A page shorter than LIMIT ends scroll loading. If LIMIT were 20, a page of 20 keeps
            // it on and a page of 7 turns it off.
            owner.refreshGridView.setHasMoreData(data.length >= owner.LIMIT);
            // Worked from the page just answered: skip 0 with a LIMIT of 20 sets the next load to
            // start at 20.
            owner.skip = skip + owner.LIMIT;
        }

        @Override
        public void onFailure(int httpCode) {
            // skip stays unchanged on failure, so the next scroll load asks for the same page
            // again; the dialog and the refresh indicator are still closed.
            super.onFailure(httpCode);
            owner.dismissLoaddingDialog();
            owner.refreshGridView.onRefreshComplete();
        }
    }

    /**
     * A page of goods from the category query; shown as the filter query's are.
     */
    static class CategoryListCallback2 extends CategoryFilterCallback {
        CategoryListCallback2(SingleCategoryDetailActivity owner) {
            super(owner);
        }
    }

    /**
     * Square goods tiles with the price; a tap opens the goods.
     */
    static class GoodsGridAdapter extends BaseAdapter {
        private final SingleCategoryDetailActivity owner;
        /**
         * Package-private so the callbacks can change the list directly and then call
         * notifyDataSetChanged.
         */
        final List<Single> goods = new ArrayList<>();

        GoodsGridAdapter(SingleCategoryDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Single getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(owner).inflate(R.layout.single_goods_item, parent, false);
                // Size and visibility are set only when a view is inflated. Recycled tiles keep
                // them, so they need not be set on each bind.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, owner.SCREEN_WIDTH / 3));
                convertView.findViewById(R.id.like_iv).setVisibility(View.GONE);
            }
            final Single single = goods.get(position);
            ImageLoader.getInstance().displayImage(ImageConfig.IMAGE_HOST + single.pic + ImageConfig.thumbnailSuffix(200),
                    (ImageView) convertView.findViewById(R.id.single_image_iv));
            ((TextView) convertView.findViewById(R.id.goods_price_tv)).setText("￥" + single.price);
            // A new listener is set on each bind, so a recycled tile opens the goods now at this
            // position and not the earlier one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.openAddGoods(single);
                }
            });
            return convertView;
        }
    }

    /**
     * Pulling down reloads the first page; reaching the end loads the next one.
     */
    static class CategoryRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {
        private final SingleCategoryDetailActivity owner;

        CategoryRefreshListener(SingleCategoryDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // Only a pull resets skip. onLoad keeps the value the last successful page stored,
            // which makes it fetch the next page.
            owner.skip = owner.SKIP;
            owner.loadData();
        }

        @Override
        public void onLoad(PullToRefreshBase<GridView> refreshView) {
            owner.loadData();
        }
    }
}
