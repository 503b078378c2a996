/*
 * Shows the colors available for the category in the intent's "CategoryId" as a grid. They are
 * requested once in initData, and the reply goes to ColorListCallback built with this activity.
 * The grid and the loading view are found in initViews for that callback to use.
 */
package com.elrovo.fashionmii.activitys;

import android.view.View;
import android.widget.GridView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;

public class GoodsColorFilterActivity extends BaseActivity {

    GridView colorGridView;

    View loadingView;

    private String categoryId;

    private void loadColors() {
        ApiClient.getColors(categoryId, new ColorListCallback(this));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.color_filter_layout;
    }

    @Override
    protected void initData() {
        categoryId = getIntent().getStringExtra("CategoryId");
        loadColors();
    }

    @Override
    protected void initViews() {
        initCommonTitleView("颜色");
        colorGridView = (GridView) findViewById(R.id.color_grid_view);
        loadingView = findViewById(R.id.loading_data_view);

    }

}
