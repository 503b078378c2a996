/*
 * Shows a paged list of the logged-in user's items, with pull-to-refresh and loading more on
 * reaching the bottom. Subclasses supply only a title, an adapter, the item class and the request.
 * Each queryList call sends uid, vuid, skip and limit. Every element of the reply's data array is
 * parsed into the item class, and the result either replaces the rows or is appended to them. The
 * fields skip and isMore are shared by the scroll listener, the refresh handler and the response
 * callbacks, and they decide which page comes next and whether another one may be requested.
 */
package com.elrovo.fashionmii.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.http.api.FashionMiiApi;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.EmptyView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;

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
import retrofit2.Response;

/**
 * 我的列表 (收藏的搭配, 时刻, 优集, 单品, 花生账单): 与收藏的专题同样的下拉刷新和滑到底部翻页,
 * 子类给出标题, 适配器, 数据类型和请求.
 */
public abstract class MineListActivity<T> extends BaseActivity {
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout mPtrFrame;
    private EmptyView mEmptyView;
    protected SuperAdapter<T> mAdapter;

    /**
     * Offset of the next page to fetch. It moves by LIMIT on each load-more, returns to 0 on
     * refresh, and moves back by LIMIT when a load-more fails.
     */
    private int skip = 0;
    /**
     * True only after a full page arrives. It gates the bottom-of-list trigger, so an empty or
     * short page stops further paging.
     */
    private boolean isMore = false;

    protected abstract String getTitleText();

    protected abstract SuperAdapter<T> createAdapter();

    protected abstract Class<T> getItemClass();

    protected abstract Call<ResponseBody> query(FashionMiiApi api, Map<String, Object> map);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_single);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText(getTitleText());

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
    }

    @Override
    protected void initData() {
        // Needs initView to have run first, because mRecyclerView is assigned there.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);
        queryList(false);
    }

    private void queryList(final boolean isLoadMore) {
        // Without a login no request is sent, and the empty view explains why.
        if (!UserHelper.getInstance().isLogin(mContext)) {
            mEmptyView.setEmptyText(getString(R.string.user_not_login));
            return;
        }
        String uid = UserHelper.getInstance().getUserId(mContext);
        Map<String, Object> map = new HashMap<String, Object>();
        // Both uid and vuid carry the current user's id, so the list is the user's own.
        map.put("uid", uid);
        map.put("vuid", uid);
        map.put("skip", skip);
        map.put("limit", LIMIT);
        query(RetrofitHelper.getFashionMiiApi(), map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<T> list = new ArrayList<>();
                    // A reply without a body or without a data array throws here. The catch below
                    // handles it, so the list keeps its old rows.
                    JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), getItemClass()));
                    }
                    // A page as long as the limit means there may be more. With a limit of 10, a
                    // page of 10 rows sets this to true and a page of 7 rows sets it to false.
                    isMore = list.size() >= LIMIT;
                    // A refresh or first load replaces the rows, while a load-more appends to
                    // them.
                    if (!isLoadMore) {
                        mAdapter.clear();
                    }
                    mAdapter.addAll(list);
                    // The count is checked after the merge, so the empty text shows only when no
                    // rows exist at all.
                    if (mAdapter.getCount() == 0) {
                        mEmptyView.setEmptyText("暂无数据");
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, "Exception = " + e.toString());
                    ToastUtil.showToast(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // This undoes the advance the scroll listener made before the request, so the next
                // scroll asks for the same page again. For example, with a limit of 10, skip goes
                // from 20 back to 10, and max keeps it from going below 0.
                if (isLoadMore) {
                    skip = Math.max(0, skip - LIMIT);
                    isMore = true;
                }
                ToastUtil.showToast(getString(R.string.request_error));
            }
        });
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // isMore is cleared before the request so that further scroll events during the
                // request do not fire a second load.
                if (isSlideToBottom(recyclerView) && isMore) {
                    isMore = false;
                    skip = skip + LIMIT;
                    queryList(true);
                }
            }
        });
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh starts again from the first page, and queryList(false) clears the old
                // rows when the reply arrives.
                skip = 0;
                queryList(false);
                // The pull header collapses as soon as the request is queued, not when the reply
                // arrives.
                mPtrFrame.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_left) {
            finish();
        }
    }
}
