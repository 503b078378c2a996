/*
 * Shows a product filter screen: a horizontal strip of category tabs above a two-column product
 * grid. initData asks the presenter for the tabs of the intent's type. onFilterInfoSuccess stores
 * the category tree, fills the strip and loads the first tab through toTab. Tab clicks either show
 * a deeper level of the tree or load that tab's products. The toolbar icon opens FilterSelActivity
 * for a result, whose color, brand and price values narrow the next product requests. Product
 * pages arrive in showSuccess, which replaces or appends items, and the scroll listener pages on
 * with skip.
 */
package com.elrovo.fashionmii.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.adapter.home.filter.FilterListAdapter;
import com.elrovo.fashionmii.adapter.home.filter.FilterTypeAdapter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseBarActivity;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.filter.ChildrenOne;
import com.elrovo.fashionmii.bean.filter.ChildrenTwo;
import com.elrovo.fashionmii.bean.filter.FilterInfo;
import com.elrovo.fashionmii.bean.filter.TypeInfo;
import com.elrovo.fashionmii.mvp.presenter.FilterPresenter;
import com.elrovo.fashionmii.mvp.view.FilterView;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选页
 */
public class FilterActivity extends MVPBaseBarActivity<FilterView, FilterPresenter> implements FilterView {
    private RecyclerView top_recycler, main_recycler;
    private FilterTypeAdapter mTypeAdapter;
    private FilterListAdapter mFilterListAdapter;

    /**
     * category1 is the current tab id as a string; category2 is only ever set to null here. Brand,
     * color and price stay null until FilterSelActivity returns them, and type falls back to "1".
     */
    private String category1, category2, brandId, colorId, minPrice, maxPrice, type = "1";
    /**
     * Replaced by the presenter's tab callback. When it holds exactly one entry, tab clicks walk
     * that entry's child levels.
     */
    private List<FilterInfo> mFilterInfos = new ArrayList<>();
    private boolean isMore;
    private int skip = 0;
    /**
     * True while the strip shows the second level under one first-level category. Clicks then load
     * products instead of drilling further.
     */
    boolean isShowOneChildren = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
    }

    @Override
    protected void initView() {
        tool_bar_center_title.setVisibility(View.VISIBLE);
        toolbar_left.setVisibility(View.VISIBLE);
        toolbar_right_img.setVisibility(View.VISIBLE);
        toolbar_right_img.setImageResource(R.drawable.filter_icon);
        toolbar_left.setVisibility(View.VISIBLE);

        top_recycler = (RecyclerView) findViewById(R.id.top_recycler);
        main_recycler = (RecyclerView) findViewById(R.id.main_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        top_recycler.setLayoutManager(manager);

        // Two columns for the product grid.
        GridLayoutManager mManager = new GridLayoutManager(mContext, 2);
        main_recycler.setLayoutManager(mManager);
    }

    @Override
    protected void initData() {
        // A missing or empty extra becomes "1"; the value "all" also changes the toolbar title in
        // onFilterInfoSuccess.
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            type = "1";
        }

        List<TypeInfo> list = new ArrayList<>();
        mTypeAdapter = new FilterTypeAdapter(mContext, list, R.layout.item_filter_textview);
        top_recycler.setAdapter(mTypeAdapter);

        mFilterListAdapter = new FilterListAdapter(mContext, new ArrayList<SingleProInfo>(), R.layout.item_activity_new_goods, "normal");
        main_recycler.setAdapter(mFilterListAdapter);

        // The tabs arrive later through onFilterInfoSuccess, which starts the first product load.
        mPresenter.requestTopTabByType(type);
    }

    /**
     * Starts a category from its first page. category2 is cleared and skip reset, and isLoadMore
     * false makes showSuccess clear the grid. The brand, color and price filters are kept.
     */
    private void toTab(int tabId) {
        category1 = String.valueOf(tabId);
        LogUtil.i("FilterSelActivity", "category1 = " + category1);
        category2 = null;
        skip = 0;
        mPresenter.requestSingleProDetailsList(category1, category2, brandId, colorId, minPrice, maxPrice, skip, false);
    }

    @Override
    protected void initAction() {
        toolbar_right_img.setOnClickListener(this);
        toolbar_left.setOnClickListener(this);

        mTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // The copied list holds the adapter's own TypeInfo objects, so setSelected marks
                // the tapped tab in place and unmarks every other one.
                List<TypeInfo> tabList = new ArrayList<>();
                tabList.addAll(mTypeAdapter.getData());
                for (int i = 0; i < tabList.size(); i++) {
                    if (position == i) {
                        tabList.get(i).setSelected(true);
                    } else {
                        tabList.get(i).setSelected(false);
                    }
                }
                mTypeAdapter.notifyDataSetChanged();
                mTypeAdapter.notifyItemChanged(position);

                TypeInfo typeInfo = mTypeAdapter.getItem(position);
                // Drill-down runs only when exactly one FilterInfo was loaded. With several, a
                // click loads the tapped tab's products.
                if (mFilterInfos.size() == 1) {
                    List<TypeInfo> titles = new ArrayList<>();
                    // The "全部商品" tab rebuilds the top level: "全部商品" first, then one tab per
                    // first-level child. It resets the drill state and loads the whole category.
                    if (typeInfo.getName().equals("全部商品")) {
                        isShowOneChildren = false;
                        List<ChildrenOne> childrenOnes = mFilterInfos.get(0).getChildren();
                        titles.add(new TypeInfo(mFilterInfos.get(0).getId(), "全部商品"));
                        for (ChildrenOne one : childrenOnes) {
                            titles.add(new TypeInfo(one.getId(), one.getName()));
                        }

                        mTypeAdapter.clear();
                        mTypeAdapter.addAll(titles);
                        toTab(mFilterInfos.get(0).getId());
                    } else {
                        if (isShowOneChildren) {
                            toTab(typeInfo.getId());
                        } else {// 更新二级数据
                            isShowOneChildren = true;
                            // position - 1 skips the leading "全部商品" tab, so a tap on position 2
                            // opens first-level child 1. Drilling down only rebuilds the strip and
                            // does not load products.
                            List<ChildrenTwo> childrenTwos = mFilterInfos.get(0).getChildren().get(position - 1).getChildren();
                            titles.add(new TypeInfo(mFilterInfos.get(0).getId(), "全部商品"));
                            // This tab carries the parent's id, so tapping it later loads every
                            // product under that first-level category.
                            titles.add(new TypeInfo(typeInfo.getId(), "全部" + typeInfo.getName()));
                            for (ChildrenTwo two : childrenTwos) {
                                titles.add(new TypeInfo(two.getId(), two.getName()));
                            }

                            mTypeAdapter.clear();
                            mTypeAdapter.addAll(titles);
                        }
                    }
                } else {
                    // When several categories were loaded the strip stays flat, and every tab
                    // loads its own products.
                    toTab(typeInfo.getId());
                }
            }
        });

        mFilterListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // Opens the detail screen for the tapped product, passing its id as "singleId".
                SingleProInfo info = mFilterListAdapter.getData().get(position);
                Intent intent = new Intent(mContext, SingleGoodsDetailActivity.class);
                intent.putExtra("singleId", info.getId());
                startActivity(intent);
            }
        });

        main_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the same paging rule as the category strip: isMore stays false until
                // showSuccess sees a full page.
                if (isSlideToBottom(recyclerView) && isMore) {
                    isMore = false;
                    skip = skip + LIMIT;
                    mPresenter.requestSingleProDetailsList(category1, category2, brandId, colorId, minPrice, maxPrice, skip, true);
                }
            }
        });
    }

    @Override
    protected FilterPresenter createPresenter() {
        return new FilterPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.toolbar_right_img:
                LogUtil.i("FilterSelActivity", "点击 category1 = " + category1);
                // Passes the current category so FilterSelActivity can show it; request code 529
                // is matched in onActivityResult.
                Intent intent = new Intent(FilterActivity.this, FilterSelActivity.class);
                intent.putExtra("CategoryId", category1);
                intent.putExtra("ChildCategoryId", category2);
                intent.putExtra("CategoryName", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 529);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result keeps the current filters and grid.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 529:
                    // getStringExtra returns null for any value the selection screen did not set,
                    // and that null is passed on to the presenter as is.
                    colorId = data.getStringExtra("ColorId");
                    brandId = data.getStringExtra("BrandId");
                    minPrice = data.getStringExtra("MinPriceName");
                    maxPrice = data.getStringExtra("MaxPriceName");
                    skip = 0;
                    // Reloads from the first page with the new filters, keeping the current
                    // category.
                    mPresenter.requestSingleProDetailsList(category1, category2, brandId, colorId, minPrice, maxPrice, skip, false);
                    break;
            }
        }
    }

    /* TOP分类成功回调 */
    @Override
    public void onFilterInfoSuccess(List<FilterInfo> mFilterInfos, List<TypeInfo> titles) {
        this.mFilterInfos = mFilterInfos;
        // For any type other than "all", the title comes from the first category. This method and
        // the toTab call below expect at least one category and one tab.
        if (type.equals("all")) {
            tool_bar_center_title.setText("所有分类");
        } else {
            tool_bar_center_title.setText(mFilterInfos.get(0).getName());
        }

        mTypeAdapter.clear();
        mTypeAdapter.addAll(titles);
        // Selects the first tab's products right away, so the grid fills without a click.
        toTab(titles.get(0).getId());
    }

    @Override
    public void showLoading(Load.Type type, String msg) {

    }

    @Override
    public void showFailure(String flag, String msg) {
        // A failure only shows the message; the grid keeps its items.
        ToastUtil.showToast(msg);
    }

    @Override
    public void showSuccess(String flag, List<SingleProInfo> data, boolean isLoadMore) {
        // A page shorter than LIMIT ends paging; a first load replaces the grid, and a load-more
        // appends.
        isMore = data.size() >= LIMIT ? true : false;
        if (!isLoadMore) {
            mFilterListAdapter.clear();
        }
        mFilterListAdapter.addAll(data);
    }
}
