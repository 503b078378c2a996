package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.Single;
import com.elrovo.fashionmii.utils.DateUtils;

import lee.pullrefresh.ui.PullToRefreshGridView;

/**
 * Three-column goods grid for one category. It loads either through the filter API (type 0) or the
 * category API (type 1).
 */
public class SingleCategoryDetailActivity extends BaseActivity {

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
            // Defaults to 0, which means filter mode.
            categoryType = this.getIntent().getIntExtra("CategoryType", 0);
        }

        // Only filter mode shows the category name. Category mode shows a fixed title.
        initCommonTitleView(categoryType == 0 ? categoryName : "详情");

        loadData();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.filter_iv).setOnClickListener(this);

        loadingView = findViewById(R.id.loading_data_view);
        emptyView = findViewById(R.id.empty_data_view);

        refreshGridView = (PullToRefreshGridView) findViewById(R.id.refresh_grid_view);
        refreshGridView.setScrollLoadEnabled(true);
        refreshGridView.setOnRefreshListener(new CategoryRefreshListener(this));
        gridView = refreshGridView.getRefreshableView();
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
        gridView.setSelector(this.getResources().getDrawable(R.drawable.transparent));
        gridView.setNumColumns(3);
        gridView.setVerticalScrollBarEnabled(false);
    }

    /**
     * categoryType 0 uses the filter query, 1 uses the category query, and any other value loads
     * nothing. Paging comes from skip and LIMIT.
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
        // A successful add also closes this list.
        if (resultCode == RESULT_OK && requestCode == 516) {
            this.finish();
        } else if (resultCode == RESULT_OK && requestCode == 529) {
            // The filter screen returns the child category, color and brand ids. These stay null
            // until the first filter result and are passed as-is to the filter query.
            childCategoryId = data.getStringExtra("ChildCategoryId");
            colorId = data.getStringExtra("ColorId");
            brandId = data.getStringExtra("BrandId");
            this.showLoadingDialog();
            loadData();
        }
    }

    private void loadDataByFilter() {
        refreshGridView.setLastUpdatedLabel(DateUtils.nowTime());
        ApiClient.getFilteredGoods(categoryId, childCategoryId, brandId, colorId, skip, LIMIT, new CategoryFilterCallback(this));
    }

    private void loadDataByCategory() {
        refreshGridView.setLastUpdatedLabel(DateUtils.nowTime());
        ApiClient.getCategoryGoods(categoryId, skip, LIMIT, new CategoryListCallback2(this));
    }

    private void openFilter() {
        Intent intent = new Intent(this, GoodsContentFilterActivity.class);
        intent.putExtra("CategoryId", categoryId);
        intent.putExtra("CategoryName", this.categoryName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 529 is matched in onActivityResult.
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
}
