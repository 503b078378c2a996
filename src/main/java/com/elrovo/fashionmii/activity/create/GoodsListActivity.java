/*
 * Lists outfit pictures or single goods for one category in a two-column grid, with the server
 * paging them by skip and limit. type picks the mode once in initData: "Single" uses a plain grid,
 * a divider and a filter button, and calls querySingleList, while every other type uses a
 * staggered grid and queryMatList. Each mode keeps its own offset and has-more flag. Scrolling to
 * the bottom advances the offset and loads the next page, and pull-to-refresh resets both offsets.
 * A result from the filter screen reloads single goods from offset zero with the chosen filters,
 * and createType and blocksId are only handed on to the adapters.
 */
package com.elrovo.fashionmii.activity.create;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.home.FilterSelActivity;
import com.elrovo.fashionmii.adapter.create.GoodsListAfflatusAdapter;
import com.elrovo.fashionmii.adapter.create.GoodsListSingleAdapter;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.mine.MinePic;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.widget.recyclerview_helper.DividerGridItemDecoration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsListActivity extends BaseActivity {
    private RecyclerView recycler_view;
    private GridLayoutManager mGridLayoutManager;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Paging offsets, skip for the outfit list and singSkip for single goods, each moving in steps
     * of LIMIT.
     */
    private int skip = 0;
    private int singSkip = 0;
    /**
     * Set after each page: true when the page came back full, so another page may exist. It is
     * cleared before a load-more request so that scrolling cannot send a duplicate while one
     * request is in flight.
     */
    private boolean isMore;
    private boolean isSingMore;
    private String type;
    private String categoryId;
    private String title_name;
    private String createType;
    private String blocksId;
    private GoodsListAfflatusAdapter mGoodsListAfflatusAdapter;
    private GoodsListSingleAdapter mGoodsListSingleAdapter;
    /**
     * Filter values from FilterSelActivity. They are null until the first filter result and are
     * sent as they are in the single goods query.
     */
    private String colorId;
    private String brandId;
    private String minPrice;
    private String maxPrice;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_goods_list);
    }

    @Override
    protected void initView() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);

        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Tunes the pull gesture: the drag resistance, the pull distance as a ratio of header
        // height, and close durations in milliseconds. The header is kept visible while
        // refreshing.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mGridLayoutManager = new GridLayoutManager(mContext, 2);
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        type = getIntent().getStringExtra("type");
        categoryId = getIntent().getStringExtra("categoryId");
        title_name = getIntent().getStringExtra("title_name");
        createType = getIntent().getStringExtra("createType");
        blocksId = getIntent().getStringExtra("blocksId");

        tool_bar_center_title.setText(title_name);
        // Only "Single" switches to single goods. "StreetBeat" and any other type get the same
        // outfit setup, so the first and last branches match.
        if (type.equals("StreetBeat")) {
            recycler_view.setLayoutManager(mStaggeredGridLayoutManager);
            mGoodsListAfflatusAdapter = new GoodsListAfflatusAdapter(mContext, new ArrayList<>(),
                    R.layout.item_create_goods_afflaus, createType, blocksId, type);
            recycler_view.setAdapter(mGoodsListAfflatusAdapter);
            queryMatList(false);
        } else if (type.equals("Single")) {
            recycler_view.setLayoutManager(mGridLayoutManager);
            // The divider is added only in the Single branch, inside initData.
            recycler_view.addItemDecoration(new DividerGridItemDecoration(mContext));
            toolbar_right_img.setVisibility(View.VISIBLE);
            toolbar_right_img.setImageResource(R.drawable.filter_icon);
            mGoodsListSingleAdapter = new GoodsListSingleAdapter(mContext, new ArrayList<>(),
                    R.layout.type_collocation_grid, createType, blocksId);
            recycler_view.setAdapter(mGoodsListSingleAdapter);
            querySingleList(false);
        } else {
            recycler_view.setLayoutManager(mStaggeredGridLayoutManager);
            mGoodsListAfflatusAdapter = new GoodsListAfflatusAdapter(mContext, new ArrayList<>(),
                    R.layout.item_create_goods_afflaus, createType, blocksId, type);
            recycler_view.setAdapter(mGoodsListAfflatusAdapter);
            queryMatList(false);
        }
    }


    /**
     * 搜索穿搭
     */
    private void queryMatList(final boolean isLoadMore) {
        // Builds the outfit query from the category filter, an empty tag and the current
        // skip/limit window.
        Map<String, Object> map = new HashMap<>();
        LogUtil.i("queryMatList", "categoryId = " + categoryId);
        map.put("category", categoryId);
        map.put("tag", "");
        map.put("skip", skip);
        map.put("limit", LIMIT);
        // Captures the offset this request was sent with, so the callbacks can tell whether skip
        // has moved on since.
        final int requestSkip = skip;
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryMatList(map);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<MinePic> list = new ArrayList<>();
                    JSONArray jsonArray = null;
                    // Expects a JSON object whose "data" field is an array, and maps each element
                    // to MinePic through Gson.
                    jsonArray = (new JSONObject(response.body().string())).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new GsonBuilder().create();
                        MinePic minePic = gson.fromJson(jsonArray.getJSONObject(i).toString(), MinePic.class);
                        list.add(minePic);
                    }
                    // If LIMIT is 10, a page of 10 keeps isMore true and a page of 7 ends paging
                    // until the next refresh.
                    isMore = list.size() >= LIMIT;
                    // A first load or a refresh replaces the list; a load-more appends after the
                    // items already shown.
                    if (!isLoadMore) {
                        mGoodsListAfflatusAdapter.clear();
                    }
                    mGoodsListAfflatusAdapter.addAll(list);
                } catch (Exception e) {
                    LogUtil.i("queryMatList", "e = " + e);
                    // Rolls the offset back one page only for a failed load-more whose offset has
                    // not changed since it was sent. isMore is set to true so the next scroll to
                    // the bottom retries that page. Example: skip went from 0 to 10 for this
                    // request, failure returns it to 0, and the next scroll sends skip 10 again.
                    if (isLoadMore && skip == requestSkip) {
                        skip = skip - LIMIT;
                        isMore = true;
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.i("queryMatList", "t = " + t);
                // A network failure uses the same rollback as a parse failure.
                if (isLoadMore && skip == requestSkip) {
                    skip = skip - LIMIT;
                    isMore = true;
                }
            }
        });
    }

    /**
     * 搜索单品
     */
    private void querySingleList(final boolean isLoadMore) {

        // The single goods query combines category, brand, colour and price-range filters with
        // sale_category always null; null filters are put into the map as they are.
        Map<String, Object> map = new HashMap<>();
        map.put("category1", categoryId);
        map.put("sale_category", null);
        map.put("brand", brandId);
        map.put("color", colorId);
        map.put("min_price", minPrice);
        map.put("max_price", maxPrice);
        map.put("skip", singSkip);
        map.put("limit", LIMIT);
        final int requestSingSkip = singSkip;

        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requestSingleProDetailsList(map);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONArray jsonArray = null;
                try {
                    List<SingleProInfo> listInfos = new ArrayList<>();
                    jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new GsonBuilder().create();
                        SingleProInfo singleProInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), SingleProInfo.class);
                        listInfos.add(singleProInfo);
                    }
                    // Same full-page rule as the outfit list, tracked separately in isSingMore.
                    isSingMore = listInfos.size() >= LIMIT;
                    if (!isLoadMore) {
                        mGoodsListSingleAdapter.clear();
                    }
                    mGoodsListSingleAdapter.addAll(listInfos);
                } catch (Exception e) {
                    LogUtil.i("querySingleList", "e = " + e);
                    // Same one-page rollback as the outfit list, applied to singSkip and
                    // isSingMore.
                    if (isLoadMore && singSkip == requestSingSkip) {
                        singSkip = singSkip - LIMIT;
                        isSingMore = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.i("querySingleList", "t = " + t);
                if (isLoadMore && singSkip == requestSingSkip) {
                    singSkip = singSkip - LIMIT;
                    isSingMore = true;
                }
            }
        });
    }

    @Override
    protected void initAction() {
        // Every scroll event checks for the bottom. Because the has-more flag is cleared before
        // the offset advances, repeated onScrolled calls at the bottom send just one request until
        // its callback sets the flag again.
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView)) {
                    if (type.equals("StreetBeat")) {
                        if (isMore) {
                            isMore = false;
                            // The offset moves forward one page before the request, so
                            // queryMatList sends the new skip; a failed request moves it back.
                            skip = skip + LIMIT;
                            queryMatList(true);
                        }
                    } else if (type.equals("Single")) {
                        if (isSingMore) {
                            isSingMore = false;
                            singSkip = singSkip + LIMIT;
                            querySingleList(true);
                        }
                    } else {
                        if (isMore) {
                            isMore = false;
                            skip = skip + LIMIT;
                            queryMatList(true);
                        }
                    }
                }
            }
        });

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload runs 1800 ms after the refresh begins. Both offsets reset to 0, so
                // the non-load-more query clears the adapter and refills it.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        singSkip = 0;
                        skip = 0;
                        if (type.equals("StreetBeat")) {
                            queryMatList(false);
                        } else if (type.equals("Single")) {
                            querySingleList(false);
                        } else {
                            queryMatList(false);
                        }
                        // refreshComplete runs right after the request is enqueued, so the header
                        // closes before the new page arrives.
                        mPtrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the content cannot scroll further up, by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        toolbar_left.setOnClickListener(this);
        toolbar_right_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.toolbar_right_img:
                // The filter screen gets the current category id and name, plus an empty child
                // category.
                Intent intent = new Intent(mContext, FilterSelActivity.class);
                intent.putExtra("CategoryId", categoryId);
                intent.putExtra("CategoryName", title_name);
                intent.putExtra("ChildCategoryId", "");
                // 529 is the request code that onActivityResult checks for this filter.
                startActivityForResult(intent, 529);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the filter request applies; a cancelled filter keeps the old
        // filters and list.
        if (resultCode == RESULT_OK && requestCode == 529) {
            // The MinPriceName and MaxPriceName extras are stored as the price bounds for the
            // query.
            colorId = data.getStringExtra("ColorId");
            brandId = data.getStringExtra("BrandId");
            minPrice = data.getStringExtra("MinPriceName");
            maxPrice = data.getStringExtra("MaxPriceName");
            // Resets only the single goods offset; querySingleList(false) then clears the adapter
            // and loads the first filtered page.
            singSkip = 0;
            querySingleList(false);
        }
    }
}
