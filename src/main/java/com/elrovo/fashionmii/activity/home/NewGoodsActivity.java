/*
 * Shows a two-column staggered grid of goods in one of three modes chosen by the type extra: a
 * brand's products, a topic's current commodities, or the newest goods. Each request goes through
 * the presenter with an offset skip. The show methods take the results, record whether another
 * page may exist and fill the adapter of the current mode. Reaching the bottom asks for the next
 * page only when the last page was full and no load-more is pending. Both adapters are built in
 * initData, because initAction attaches a click listener to each whichever mode is shown.
 */
package com.elrovo.fashionmii.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.adapter.home.filter.FilterListAdapter;
import com.elrovo.fashionmii.adapter.home.maidui.NewGoodsAdapter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseBarActivity;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.home.NewGoods;
import com.elrovo.fashionmii.mvp.presenter.NewGoodsPresenter;
import com.elrovo.fashionmii.mvp.view.NewGoodsView;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.recyclerview_helper.AbsRecyclerViewAdapter;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NewGoodsActivity extends MVPBaseBarActivity<NewGoodsView, NewGoodsPresenter> implements NewGoodsView {

    private RecyclerView recycler_view;
    private StaggeredGridLayoutManager mManager;
    private FilterListAdapter mFilterListAdapter;
    private String BrandInfoId;
    private String BrandInfoName;
    private NewGoodsAdapter mNewGoodsAdapter;
    /**
     * Offset of the next page; it grows by LIMIT on each load-more and is stepped back when that
     * load fails.
     */
    private int skip = 0;
    /**
     * isMore starts false, so no paging happens before a first page arrives. isLoading stays true
     * from a load-more request until its success or failure.
     */
    private boolean isMore;
    private boolean isLoading;
    private String type;
    private String topic_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        mManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(mManager);
        type = getIntent().getStringExtra("type");
        mFilterListAdapter = new FilterListAdapter(mContext, new ArrayList<SingleProInfo>(), R.layout.item_activity_new_goods, "normal");
        mNewGoodsAdapter = new NewGoodsAdapter(recycler_view, NewGoodsAdapter.TYPE_NewGoodsActivity);

        // brand and Special share the product adapter, and any other type uses the newest-goods
        // adapter. Each first request passes skip 0 and isLoadMore false.
        if (type.equals("brand")) {
            recycler_view.setAdapter(mFilterListAdapter);
            BrandInfoId = getIntent().getStringExtra("BrandInfoId");
            BrandInfoName = getIntent().getStringExtra("BrandInfoName");
            tool_bar_center_title.setText(BrandInfoName);
            mPresenter.requestSingleProDetailsList(BrandInfoId, skip, false);
        } else if (type.equals("Special")) {
            topic_id = getIntent().getStringExtra("topic_id");
            recycler_view.setAdapter(mFilterListAdapter);
            tool_bar_center_title.setText("本期商品");
            mPresenter.requestCurrentCommodities(topic_id, skip, false);
        } else {
            recycler_view.setAdapter(mNewGoodsAdapter);
            tool_bar_center_title.setText("最新好货");
            mPresenter.requestNewGoods(skip, false);
        }
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView)) {
                    // onScrolled can fire many times near the bottom, so isLoading blocks
                    // duplicate requests. Example: the first load-more moves skip from 0 to LIMIT,
                    // the next to twice LIMIT.
                    if (isMore && !isLoading) {
                        isLoading = true;
                        skip += LIMIT;
                        if (type.equals("brand")) {
                            mPresenter.requestSingleProDetailsList(BrandInfoId, skip, true);
                        } else if (type.equals("Special")) {
                            mPresenter.requestCurrentCommodities(topic_id, skip, true);
                        } else {
                            mPresenter.requestNewGoods(skip, true);
                        }
                    }
                }
            }
        });
        mNewGoodsAdapter.setOnItemClickListener(new AbsRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, AbsRecyclerViewAdapter.ClickableViewHolder holder) {
                // The position indexes the adapter's own newest-goods list.
                NewGoods newGoods = mNewGoodsAdapter.getNewgoodsList().get(position);
                Intent intent = new Intent(mContext, SingleGoodsDetailActivity.class);
                intent.putExtra("singleId", newGoods.getId());
                startActivity(intent);
            }
        });
        mFilterListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // Used in both brand and Special modes; opens the product detail by its id.
                SingleProInfo filterListInfo = (SingleProInfo) mFilterListAdapter.getItem(position);
                Intent intent = new Intent(mContext, SingleGoodsDetailActivity.class);
                intent.putExtra("singleId", filterListInfo.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected NewGoodsPresenter createPresenter() {
        return new NewGoodsPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
        }
    }

    @Override
    public void showLoading(Load.Type type, String msg) {
    }

    @Override
    public void showFailure(String flag, String msg) {
        // Only a failed load-more undoes its skip step, so the next bottom scroll asks for the
        // same page again. A failed first load leaves skip at 0.
        if (isLoading) {
            skip -= LIMIT;
            isLoading = false;
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void showNewGoodsSuccess(List<NewGoods> data, boolean isLoadMore) {
        // A page of LIMIT or more items means another may follow; a shorter one, such as an empty
        // page, stops paging. isLoadMore tells the adapter whether to append or replace.
        isMore = data.size() >= LIMIT;
        isLoading = false;
        mNewGoodsAdapter.setNewgoodsList(data, isLoadMore);
    }

    @Override
    public void showSingleProDetailsListSuccess(List<SingleProInfo> data, boolean isLoadMore) {
        isMore = data.size() >= LIMIT;
        isLoading = false;
        // A first page replaces the list; a later page is appended after the existing rows.
        if (!isLoadMore) {
            mFilterListAdapter.clear();
        }
        mFilterListAdapter.addAll(data);
    }

    @Override
    public void showCurrentCommoditiesSuccess(List<SingleProInfo> data, boolean isLoadMore) {
        isMore = data.size() >= LIMIT;
        isLoading = false;
        if (!isLoadMore) {
            mFilterListAdapter.clear();
        }
        mFilterListAdapter.addAll(data);
    }
}
