/*
 * Lists the topics the signed-in user has collected, in a vertical list loaded page by page.
 * queryAllSpecialList shares the skip offset and the isMore flag with the scroll listener and the
 * pull-to-refresh handler. The first load and each refresh reset to the first page and replace the
 * list, while reaching the bottom advances the offset and appends. A failed load-more rolls the
 * offset back so the same page can be retried.
 */
package com.elrovo.fashionmii.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.home.maidui.SpecialTopicAdapter;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.home.SpecialTopicInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.EmptyView;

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

public class MineSpecialActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout mPtrFrame;
    private EmptyView mEmptyView;


    /**
     * Topic rows are drawn by SpecialTopicAdapter with the item_special_topic layout, starting
     * from an empty list.
     */
    private SpecialTopicAdapter mSpecialTopicAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Offset of the next page's first topic; reset to 0 on refresh, advanced by LIMIT on load-more
     * and stepped back on a failed load-more.
     */
    private int skip = 0;
    /**
     * True only after a full page arrives; cleared while a load-more is pending so the bottom
     * trigger fires once per page.
     */
    private boolean isMore = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_single);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("我收藏的专题");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
    }

    @Override
    protected void initData() {
        // The pull-to-refresh settings are the same as the picture screen: it triggers on release
        // after a 1.2-header pull, and the header stays shown during refresh.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSpecialTopicAdapter = new SpecialTopicAdapter(mContext,new ArrayList(),R.layout.item_special_topic);
        mRecyclerView.setAdapter(mSpecialTopicAdapter);

        queryAllSpecialList(false);
    }

    /**
     * Fetches one page of collected topics, sending the user's id under "vuid". isLoadMore selects
     * append versus replace, and whether a failure rolls skip back; when no user is logged in, no
     * request is made and only the empty text is set.
     */
    private void queryAllSpecialList(final boolean isLoadMore){
        if (UserHelper.getInstance().isLogin(mContext)) {
            String uid = UserHelper.getInstance().getUserId(mContext);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("vuid", uid);
            map.put("skip", skip);
            map.put("limit", LIMIT);

            LogUtil.i("queryAllSpecialList","vuid = " + map.get("vuid"));
            LogUtil.i("queryAllSpecialList","skip = " + map.get("skip"));
            LogUtil.i("queryAllSpecialList","limit = " + map.get("limit"));
            Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryAllSpecialList(map);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        List<SpecialTopicInfo> list = new ArrayList<>();
                        // The body must be a JSON object with a "data" array; a null body or a
                        // missing array throws into the catch, which logs and shows the exception
                        // text.
                        JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Gson gson = new GsonBuilder().create();
                            SpecialTopicInfo info = gson.fromJson(jsonArray.getJSONObject(i).toString(), SpecialTopicInfo.class);
                            LogUtil.i("SpecialTopicAdapter","info = " + jsonArray.getJSONObject(i).toString());
                            list.add(info);
                        }

                        // A page shorter than LIMIT ends paging: with a page size of 20, 12 topics
                        // set isMore false, while 20 keep it true.
                        isMore = list.size() >= LIMIT;
                        if (!isLoadMore) {
                            mSpecialTopicAdapter.clear();
                        }
                        mSpecialTopicAdapter.addAll(list);

                        // The "no collected topics" text is set only when the adapter is empty
                        // overall, so a short later page does not hide existing rows.
                        if (mSpecialTopicAdapter.getCount() == 0) {
                            mEmptyView.setEmptyText(getString(R.string.no_collect_special));
                        }

                    } catch (Exception e) {
                        LogUtil.i("SpecialTopicAdapter","Exception = " + e.toString());
                        ToastUtil.showToast(e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Reverses the advance made by the scroll listener (with a page size of 20,
                    // skip 40 back to 20) and re-enables isMore so the same page is retried on the
                    // next reach of the bottom.
                    if (isLoadMore) {
                        skip = skip - LIMIT;
                        isMore = true;
                    }
                    ToastUtil.showToast(getString(R.string.request_error));
                }
            });
        } else {
            mEmptyView.setEmptyText(getString(R.string.user_not_login));
        }
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The guard on isMore, together with clearing it before the request, keeps
                // repeated scroll events from queuing the same page twice.
                if (isSlideToBottom(recyclerView) && isMore) {
                    skip = skip + LIMIT;
                    isMore = false;
                    queryAllSpecialList(true);
                }
            }
        });

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits 1800 ms, then reloads from offset 0. The header is closed as soon as the
                // request is queued, not when it returns.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skip = 0;
                        queryAllSpecialList(false);
                        mPtrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is wired in initAction, so it is the only id handled here.
        switch (v.getId()){
            case R.id.toolbar_left:
                this.finish();
                break;
        }
    }
}
