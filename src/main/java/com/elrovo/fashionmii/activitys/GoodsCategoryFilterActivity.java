/*
 * Lists either the child categories or the brands of the category given by the intent's
 * "CategoryId", under the title from "CategoryName". "CategoryType" 0 requests child categories
 * and 1 requests brands; any other value requests nothing. Each reply goes to a callback built
 * with this activity.
 */
package com.elrovo.fashionmii.activitys;

import android.widget.ListView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;

public class GoodsCategoryFilterActivity extends BaseActivity {

    ListView categoryListView;

    private String categoryId, categoryName;

    private void loadChildCategories() {
        ApiClient.getChildCategories(categoryId, new CategoryListCallback(this));
    }

    private void loadBrands() {
        ApiClient.getBrands(categoryId, new BrandListCallback(this));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.goods_category_filter_layout;
    }

    @Override
    protected void initData() {
        categoryId = getIntent().getStringExtra("CategoryId");
        categoryName = getIntent().getStringExtra("CategoryName");
        initCommonTitleView(categoryName);
        int categoryType = getIntent().getIntExtra("CategoryType", 0);
        // The intent default of 0 makes child categories the choice when no type is passed.
        if (categoryType == 0) {
            loadChildCategories();
        } else if (categoryType == 1) {
            loadBrands();
        }
    }

    @Override
    protected void initViews() {
        // Filled in initViews, so the callbacks have a list to fill.
        categoryListView = (ListView) findViewById(R.id.category_list_view);
    }
}
