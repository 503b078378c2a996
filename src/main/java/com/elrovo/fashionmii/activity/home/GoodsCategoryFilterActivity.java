/*
 * Shows a brand picker for one category. For the brand type it fetches the category's brands into
 * a vertical list and, when asked, a horizontal strip of top brands shown as that list's header.
 * initView must run before initData, which configures the recyclers initView finds. initData must
 * run before initAction, which hooks clicks onto the adapters initData creates. A picked brand
 * either goes back to the caller as a result or opens NewGoodsActivity in brand mode, depending on
 * chooseTag and on whether the header is shown. Both network calls are asynchronous and fill their
 * adapters only when a parsed reply arrives.
 */
package com.elrovo.fashionmii.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.home.filter.CategoryListAdapter;
import com.elrovo.fashionmii.adapter.home.filter.FilterBrandListAdapter;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GoodsCategoryFilterActivity extends BaseActivity {

    /**
     * Values of the CategoryType extra. Only BRAND leads to any loading; STYLE, which is also the
     * fallback when the extra is absent, leaves both lists empty.
     */
    public final static int STYLE = 0;
    public final static int BRAND = 1;
    public final static String CATEGORY_TYPE = "CategoryType";
    /**
     * Keys of boolean extras. HaveTop adds the top-brand header and its query; chooseTag makes a
     * pick in the header flow return a result instead of opening a goods list.
     */
    public static final String HAVE_TOP = "HaveTop";
    public static final String CHOOSE_TAG = "chooseTag";

    private String categoryId;
    private String categoryName;
    private boolean haveTop;
    private boolean chooseTag;
    private RecyclerView mRecyclerView;
    private View mHeadView;
    private RecyclerView top_recycler;
    private int type;
    private CategoryListAdapter mCategoryListAdapter;
    private FilterBrandListAdapter mFilterBrandListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_category_filter);
    }

    protected void initView() {
        // Inflated with no parent so it can later be handed to the brand adapter as its header
        // view; the top-brand strip lives inside it.
        mHeadView = View.inflate(mContext, R.layout.head_goods_category_filter, null);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        top_recycler = (RecyclerView) mHeadView.findViewById(R.id.top_recycler);
    }

    protected void initData() {
        // The callers put CategoryId as a String; a missing one is left out of the request.
        categoryId = getIntent().getStringExtra("CategoryId");
        categoryName = getIntent().getStringExtra("CategoryName");
        haveTop = getIntent().getBooleanExtra(HAVE_TOP, false);
        chooseTag = getIntent().getBooleanExtra(CHOOSE_TAG, false);
        type = getIntent().getIntExtra(CATEGORY_TYPE, 0);

        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText(categoryName);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        top_recycler.setLayoutManager(manager);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Both adapters start empty and are filled only by the network callbacks, so the screen
        // first shows nothing.
        mCategoryListAdapter = new CategoryListAdapter(mContext, new ArrayList<BrandInfo>(), R.layout.goods_category_item);
        top_recycler.setAdapter(mCategoryListAdapter);

        mFilterBrandListAdapter = new FilterBrandListAdapter(mContext, new ArrayList<BrandInfo>(), R.layout.brand_top_item);
        mRecyclerView.setAdapter(mFilterBrandListAdapter);

        // The header is attached before queryBrandTop so the strip it fills is already inside the
        // list; with haveTop false only the brand list is requested.
        if (type != STYLE) {
            if (type == BRAND) {
                if (haveTop) {
                    mFilterBrandListAdapter.addHeaderView(mHeadView);
                    queryBrandTop();
                }
                queryBrandList();
            }
        }
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        mFilterBrandListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, final int position) {
                // With the header, the brand is returned or, when chooseTag is false, opened in
                // NewGoodsActivity. Without the header every tap returns the brand and closes,
                // whatever chooseTag says.
                if (type != STYLE) {
                    if (type == BRAND) {
                        // Example: a tap on the second brand row arrives as position 2 and maps to
                        // item 1 of the adapter's data.
                        if (haveTop) {
                            // the header view takes position 0
                            final BrandInfo info = (BrandInfo) mFilterBrandListAdapter.getItem(position - 1);
                            if (chooseTag) {
                                // BrandInfo must be Parcelable or Serializable for this putExtra
                                // overload; the caller reads it back under the BrandInfo key.
                                setResult(RESULT_OK, new Intent().putExtra("BrandInfo", info));
                                finish();
                            } else {
                                Intent intent = new Intent(mContext, NewGoodsActivity.class);
                                intent.putExtra("BrandInfoId", info.getId());
                                intent.putExtra("BrandInfoName", info.getName());
                                intent.putExtra("type", "brand");
                                startActivity(intent);
                            }
                        } else {
                            final BrandInfo info = (BrandInfo) mFilterBrandListAdapter.getItem(position);
                            setResult(RESULT_OK, new Intent().putExtra("BrandInfo", info));
                            finish();
                        }
                    }
                }
            }
        });
        mCategoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // The strip has no header, so the position indexes its data directly; chooseTag
                // decides between returning and opening, as in the main list's header flow.
                final BrandInfo brandInfo = (BrandInfo) mCategoryListAdapter.getItem(position);
                if (chooseTag) {
                    setResult(RESULT_OK, new Intent().putExtra("BrandInfo", brandInfo));
                    finish();
                } else {
                    Intent intent = new Intent(mContext, NewGoodsActivity.class);
                    intent.putExtra("BrandInfoId", brandInfo.getId());
                    intent.putExtra("BrandInfoName", brandInfo.getName());
                    intent.putExtra("type", "brand");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Fetches top brands without using categoryId and hands the decoded list to the strip adapter.
     */
    private void queryBrandTop() {
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryGoodsBrandTop();
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<BrandInfo> list = new ArrayList<BrandInfo>();
                    // Retrofit gives a null body for a non-2xx reply, so that case, a missing data
                    // array or malformed JSON all land in the catch, which only logs and leaves
                    // the strip unchanged.
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray array = json.getJSONArray("data");
                    Gson gson = new GsonBuilder().create();
                    // Each element of data is turned back into a string and decoded by Gson into a
                    // BrandInfo; an empty array yields an empty list.
                    for (int i = 0; i < array.length(); i++) {
                        BrandInfo info = gson.fromJson(array.getJSONObject(i).toString(), BrandInfo.class);
                        list.add(info);
                    }
                    mCategoryListAdapter.setCategoryInfos(list);
                } catch (Exception e) {
                    LogUtil.i("CategoryListAdapter", "Exception==" + e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.i("CategoryListAdapter", "Throwable= =" + t.toString());
            }

        });
    }

    private void queryBrandList() {
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryGoodsBrandDetail(categoryId);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<BrandInfo> list = new ArrayList<BrandInfo>();
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray array = json.getJSONArray("data");
                    Gson gson = new GsonBuilder().create();
                    for (int i = 0; i < array.length(); i++) {
                        BrandInfo info = gson.fromJson(array.getJSONObject(i).toString(), BrandInfo.class);
                        list.add(info);
                    }
                    // addAll appends, so rows from any earlier call would stay; errors are logged
                    // as in queryBrandTop.
                    mFilterBrandListAdapter.addAll(list);
                } catch (Exception e) {
                    LogUtil.i("FilterBrandListAdapter", "Exception==" + e.toString());
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.i("FilterBrandListAdapter", "Throwable= =" + t.toString());
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
        }
    }
}
