/*
 * Shows products in a two-column grid under a horizontal row of category tabs. Depending on the
 * status argument, a product click either opens its detail screen or adds it to a selection.
 * initData builds both lists and calls requestTopTabByType, which loads the category tree for
 * type, builds the first tab row and loads page one through toTab. Tab clicks reload the grid or
 * swap in sub-categories, reaching the bottom loads more pages, and a FilterSelActivity result
 * applies brand, colour and price filters. Every request reads the shared fields skip, isMore and
 * the category and filter values.
 */
package com.elrovo.fashionmii.fragment.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.GoodsDetailAddActivity;
import com.elrovo.fashionmii.activity.home.FilterSelActivity;
import com.elrovo.fashionmii.adapter.home.filter.FilterListAdapter;
import com.elrovo.fashionmii.adapter.home.filter.FilterTypeAdapter;
import com.elrovo.fashionmii.base.BaseFragment;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.bean.filter.ChildrenOne;
import com.elrovo.fashionmii.bean.filter.ChildrenTwo;
import com.elrovo.fashionmii.bean.filter.FilterInfo;
import com.elrovo.fashionmii.bean.filter.TypeInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;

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

public class CreateTimeFilterFragment extends BaseFragment {
    private RecyclerView top_recycler;
    private RecyclerView main_recycler;

    private FilterTypeAdapter mTypeAdapter;
    private FilterListAdapter mFilterListAdapter;

    /**
     * Category tree from requestTopTabByType. It is only ever appended to, and tab clicks change
     * the tab row only while it holds exactly one entry.
     */
    private List<FilterInfo> mFilterInfos = new ArrayList<>();
    private String type;
    /**
     * Offset of the page being requested. toTab and a filter result reset it to 0, each load-more
     * raises it by LIMIT, and a failed load-more lowers it again.
     */
    private int skip = 0;
    /**
     * Id of the current tab as a string. A filter result reloads this category, and
     * FilterSelActivity receives it.
     */
    private String category1;
    private String category2;
    /**
     * Filter values from the last FilterSelActivity result, null until one arrives; toTab keeps
     * them when switching tabs.
     */
    private String brandId;
    private String colorId;
    private String minPrice;
    private String maxPrice;
    /**
     * True when the last page came back full. It is cleared before each load-more, so repeated
     * scroll events cannot start a second one.
     */
    private boolean isMore;
    /**
     * Passed to FilterListAdapter. An adapter status of "normal" makes grid clicks open details;
     * any other status toggles selection.
     */
    private String status;
    /**
     * True while the tab row shows the sub-categories of one top-level category rather than the
     * top-level list.
     */
    boolean isShowOneChildren = false;
    /**
     * Products picked in selection mode, with at most one entry per goods id because selecting
     * first removes any entry with the same id.
     */
    private List<ImageInfo> imageList = new ArrayList<>();


    public static CreateTimeFilterFragment newInstance(String type, String status) {
        CreateTimeFilterFragment tabFragment = new CreateTimeFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("status", status);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_filter;
    }

    @Override
    public void initUI() {
        top_recycler = (RecyclerView) findViewById(R.id.top_recycler);
        main_recycler = (RecyclerView) findViewById(R.id.main_recycler);

    }

    /**
     * Adapters exist before the first request because its callback fills them, and status is read
     * before FilterListAdapter is built with it. Without arguments, type and status stay null.
     */
    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        top_recycler.setLayoutManager(manager);
        GridLayoutManager mManager = new GridLayoutManager(mContext, 2);
        main_recycler.setLayoutManager(mManager);
        mTypeAdapter = new FilterTypeAdapter(mContext, new ArrayList<TypeInfo>(), R.layout.item_filter_textview);
        top_recycler.setAdapter(mTypeAdapter);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            status = getArguments().getString("status");
        }
        mFilterListAdapter = new FilterListAdapter(mContext, new ArrayList<SingleProInfo>(), R.layout.item_activity_new_goods, status);
        main_recycler.setAdapter(mFilterListAdapter);
        requestTopTabByType();
    }

    /**
     * Loads the category tree for type and turns its first entry into the tab row. An empty data
     * array makes get(0) throw, and an unsuccessful HTTP response has a null body. Both cases end
     * in the catch, which only shows the error toast and leaves the tabs and grid empty.
     */
    private void requestTopTabByType() {
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requestFilterByType(type);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FilterInfo info = new GsonBuilder().create().fromJson(jsonArray.getJSONObject(i).toString(), FilterInfo.class);
                        mFilterInfos.add(info);
                    }
                    List<ChildrenOne> childrenOnes = mFilterInfos.get(0).getChildren();
                    List<TypeInfo> titles = new ArrayList<>();
                    // The leading "全部商品" tab carries the parent entry's id, so selecting it loads
                    // the whole entry rather than one child.
                    titles.add(new TypeInfo(mFilterInfos.get(0).getId(), "全部商品"));
                    for (ChildrenOne one : childrenOnes) {
                        TypeInfo typeInfo = new TypeInfo(one.getId(), one.getName());
                        titles.add(typeInfo);
                    }
                    mTypeAdapter.clear();
                    mTypeAdapter.addAll(titles);
                    toTab(titles.get(0).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext.getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showToast(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * Switches the grid to another category. It drops any sub-category, restarts at offset 0 and
     * replaces the grid, while brand, colour and price filters stay as they were.
     */
    private void toTab(int tabId) {
        category1 = String.valueOf(tabId);
        LogUtil.i("FilterSelActivity", "category1 = " + category1);
        category2 = null;
        skip = 0;
        requestSingleProDetailsList(category1, category2, brandId, colorId, minPrice, maxPrice, false);
    }

    /**
     * Requests one page at the current skip and either replaces the grid (first page) or appends
     * to it (load-more). The callbacks keep skip at the last page asked for and isMore true only
     * when another page may be asked for.
     */
    private void requestSingleProDetailsList(String category1, String category2, String brandId, String colorId,
                                             String minPrice, String maxPrice, final boolean isLoadMore) {
        Map<String, Object> map = new HashMap<>();
        map.put("category1", category1);
        map.put("sale_category", null);
        map.put("brand", brandId);
        map.put("color", colorId);
        map.put("min_price", minPrice);
        map.put("max_price", maxPrice);
        map.put("skip", skip);
        map.put("limit", LIMIT);
        // Lets a callback see whether skip moved while this request was in flight. Example: a
        // load-more raises skip from 0 to LIMIT, then a tab change resets it to 0. If the
        // load-more then fails, 0 no longer equals LIMIT, so the rollback is skipped.
        final int requestSkip = skip;
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requestSingleProDetailsList(map);
        LogUtil.i("requestSingleProDetailsList", "url = " + RetrofitHelper.SERVER_HOST + "v1/sku/list/filter?" +
                "category1=" + category1 + "&skip=" + 0 + "&limit=" + 3);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<SingleProInfo> listInfos = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SingleProInfo info = new GsonBuilder().create().fromJson(jsonArray.getJSONObject(i).toString(), SingleProInfo.class);
                        listInfos.add(info);
                    }
                    // A full page means more may follow. If LIMIT were 20, a page of 20 keeps
                    // paging on and a page of 7 stops it.
                    isMore = listInfos.size() >= LIMIT;
                    // A first page replaces the grid; a load-more page is appended after the rows
                    // already shown.
                    if (!isLoadMore) {
                        mFilterListAdapter.clear();
                    }
                    mFilterListAdapter.addAll(listInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed load-more undoes its offset step and turns paging back on, so the
                    // next scroll to the bottom retries the same page. A failed first page leaves
                    // the grid unchanged.
                    if (isLoadMore && skip == requestSkip) {
                        skip -= LIMIT;
                        isMore = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isLoadMore && skip == requestSkip) {
                    skip -= LIMIT;
                    isMore = true;
                }
                ToastUtil.showToast(mContext.getString(R.string.request_error));
            }
        });

    }

    /**
     * Opens FilterSelActivity for the current category ids with request code 529, which
     * onActivityResult checks before applying the chosen filters.
     */
    public void startFilterSelActivity() {
        LogUtil.i("FilterSelActivity", "点击 category1 = " + category1);
        Intent intent = new Intent(getActivity(), FilterSelActivity.class);
        intent.putExtra("CategoryId", category1);
        intent.putExtra("ChildCategoryId", category2);
        intent.putExtra("CategoryName", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 529);
    }

    /**
     * Returns the live selection list itself, so later grid clicks keep changing what the caller
     * holds.
     */
    public List<ImageInfo> getImageList() {
        return imageList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only an OK result for request 529 applies. Every filter is overwritten, and an extra
        // missing from the result comes back null and clears that filter. The grid then reloads
        // from offset 0 for the same category.
        if (resultCode == Activity.RESULT_OK && requestCode == 529) {
            colorId = data.getStringExtra("ColorId");
            brandId = data.getStringExtra("BrandId");
            minPrice = data.getStringExtra("MinPriceName");
            maxPrice = data.getStringExtra("MaxPriceName");
            skip = 0;
            requestSingleProDetailsList(category1, category2, brandId, colorId, minPrice, maxPrice, false);
        }
    }


    @Override
    public void initAction() {
        mTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, final int position) {
                // The copied list shares its TypeInfo objects with the adapter, so setSelected
                // marks the adapter's own items and leaves only the clicked tab selected.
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
                // Tab rows change only for a single-entry tree; otherwise a click just moves the
                // highlight. "全部商品" restores the top-level row and loads the whole entry. While a
                // sub-category row is showing, any other tab loads its own id. Otherwise the
                // clicked top-level tab is expanded into its sub-categories.
                if (mFilterInfos.size() == 1) {
                    List<TypeInfo> titles = new ArrayList<>();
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
                        } else {
                            isShowOneChildren = true;
                            // position - 1 skips the leading tab. Example: in row ["全部商品", A, B],
                            // clicking B at position 2 reads child index 1, and the row becomes
                            // ["全部商品", "全部B", B1, B2, ...]. No request is sent, so the grid keeps
                            // its previous contents.
                            List<ChildrenTwo> childrenTwos = mFilterInfos.get(0).getChildren().get(position - 1).getChildren();
                            titles.add(new TypeInfo(mFilterInfos.get(0).getId(), "全部商品"));
                            titles.add(new TypeInfo(typeInfo.getId(), "全部" + typeInfo.getName()));
                            for (ChildrenTwo two : childrenTwos) {
                                titles.add(new TypeInfo(two.getId(), two.getName()));
                            }
                            mTypeAdapter.clear();
                            mTypeAdapter.addAll(titles);
                        }
                    }
                }
            }
        });
        mFilterListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                SingleProInfo info = mFilterListAdapter.getItem(position);
                // In "normal" status a click opens GoodsDetailAddActivity with the product's
                // fields and createType "time"; matId and blocksId are sent as empty strings.
                if (mFilterListAdapter.getStatus().equals("normal")) {
                    Intent intent = new Intent(mContext, GoodsDetailAddActivity.class);
                    intent.putExtra("type", "single");
                    intent.putExtra("picUrl", info.getPic());
                    intent.putExtra("fav", info.getFav());
                    intent.putExtra("brand", info.getBrand());
                    intent.putExtra("like", info.getLike());
                    intent.putExtra("price", info.getPrice());
                    intent.putExtra("goodsId", info.getId());
                    intent.putExtra("matId", "");
                    intent.putExtra("blocksId", "");
                    intent.putExtra("goodsName", info.getName());
                    intent.putExtra("createType", "time");
                    getActivity().startActivity(intent);
                } else {
                    if (info.isSelected()) {
                        for (int i = 0; i < imageList.size(); i++) {
                            // Entries are matched by goods id, which stays with the item when the
                            // grid is reloaded for another tab.
                            if (imageList.get(i).getId().equals(info.getId())) {
                                imageList.remove(i);
                                break;
                            }
                        }
                        info.setSelected(false);
                    } else {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setPath(info.getPic());
                        imageInfo.setPosition(position);
                        imageInfo.setId(info.getId());
                        imageInfo.setFav(info.getFav());
                        imageInfo.setBrand(info.getBrand());
                        imageInfo.setPrice(info.getPrice());
                        imageInfo.setLike(info.getLike());
                        // Drops any older entry with the same id before adding, keeping one entry
                        // per product.
                        for (int i = 0; i < imageList.size(); i++) {
                            if (imageList.get(i).getId().equals(info.getId())) {
                                imageList.remove(i);
                                break;
                            }
                        }
                        imageList.add(imageInfo);
                        info.setSelected(true);
                    }
                    mFilterListAdapter.notifyItemChanged(position);
                }
            }
        });
        // When the grid reaches the bottom and isMore is set, this advances skip one page and
        // clears isMore before requesting. Further scroll events then wait until the callback
        // decides whether paging continues.
        main_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView) && isMore) {
                    skip += LIMIT;
                    isMore = false;
                    requestSingleProDetailsList(category1, category2, brandId, colorId, minPrice, maxPrice, true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
