/*
 * Shows one of three paged lists, chosen by the "title" intent extra: hot outfits, outfits linked
 * to one topic, or UGS sets. initData needs recycler_view from initView. It installs the matching
 * adapter and requests the first page at skip 0. The scroll listener in initAction moves skip
 * forward by LIMIT and asks the same query method for the next page. Each query method sends a GET
 * with skip, limit and, when logged in, uid. On success it replaces or appends the adapter's items
 * and sets isMore; on a failed load-more it rolls skip and isMore back.
 */
package com.elrovo.fashionmii.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.home.mine.CollectMatchAdapter;
import com.elrovo.fashionmii.adapter.home.mine.MineUGSAdapter;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.JsonUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部热门搭配、关联搭配和全部优集列表页面
 */
public class AllHotOrUgsListActivity extends BaseActivity {
    /**
     * Holds whichever of the two adapters initData installs.
     */
    private RecyclerView recycler_view;
    /**
     * Offset of the page being requested. It starts at 0 for the first load and grows by LIMIT on
     * each load-more, so page n asks for items from n*LIMIT.
     */
    private int skip = 0;
    /**
     * Gates scroll-triggered loading. It is set from the size of the latest page, cleared while a
     * load-more is in flight and restored if that load-more fails.
     */
    private boolean isMore;
    /**
     * Serves as both the toolbar text and the mode switch. It is compared by exact string in
     * initData and the scroll listener, and any value other than the two outfit titles selects the
     * UGS list.
     */
    private String title;
    /**
     * Read from the intent only in the related-outfit mode and sent as a request parameter by
     * queryAssColl.
     */
    private String topic_id;
    // 搭配列表
    private CollectMatchAdapter mCollAdapter;
    /**
     * Created only in the UGS mode.
     */
    private MineUGSAdapter mUGSAdapter;// 优集列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_hot_or_ugs);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        tool_bar_center_title.setText(title);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter type and the query method chosen here must match the branch in the scroll
        // listener, because each query method writes to only one adapter.
        if (title.equals("全部热门搭配")) {
            mCollAdapter = new CollectMatchAdapter(mContext, new ArrayList<CollocationInfo>(), R.layout.item_type_coll);
            recycler_view.setAdapter(mCollAdapter);
            // isLoadMore false makes the success handler clear the empty adapter before adding the
            // first page.
            queryAllColl(false);
        } else if (title.equals("关联搭配")) {
            topic_id = getIntent().getStringExtra("topic_id");
            mCollAdapter = new CollectMatchAdapter(mContext, new ArrayList<CollocationInfo>(), R.layout.item_type_coll);
            recycler_view.setAdapter(mCollAdapter);
            queryAssColl(false);
        } else {
            mUGSAdapter = new MineUGSAdapter(mContext, new ArrayList<UGSInfo>(), R.layout.item_type_ugs);
            recycler_view.setAdapter(mUGSAdapter);
            queryAllUgs(false);
        }
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isMore goes false before the request is sent, so further scroll events at the
                // bottom cannot start a second request for the same page while this one is in
                // flight.
                if (isSlideToBottom(recyclerView) && isMore) {
                    skip = skip + LIMIT;
                    isMore = false;
                    if (title.equals("全部热门搭配")) {
                        queryAllColl(true);
                    } else if (title.equals("关联搭配")) {
                        queryAssColl(true);
                    } else {
                        queryAllUgs(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
        }
    }

    /**
     * Fetches one page of UGS sets from the set-list endpoint; uid is added only for a logged-in
     * user.
     */
    private void queryAllUgs(final boolean isLoadMore) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("skip", skip);
        params.put("limit", LIMIT);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(mContext, RetrofitHelper.SERVER_HOST + "v1/uset/list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A full page, at least LIMIT items, means more may follow. A shorter page,
                // including an empty one, ends paging because isMore stays false.
                List<UGSInfo> list = JsonUtil.resolveJson("全部优集", response, UGSInfo.class);
                isMore = list.size() >= LIMIT ? true : false;

                // A first load replaces the list; a load-more appends after the existing items.
                if (!isLoadMore) {
                    mUGSAdapter.clear();
                }
                mUGSAdapter.addAll(list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On failure a toast is shown and the list keeps its items; a failed load-more
                // rolls skip back and allows the same page to be requested again.
                if (isLoadMore) {
                    skip = skip - LIMIT;
                    isMore = true;
                }
                ToastUtil.showToast(getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures with a JSON body are sent to the String overload so both paths share
                // the rollback and toast. The cast to String picks that overload instead of
                // calling this method again.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Fetches one page of recommended outfits. Each element of the response's "data" array is
     * turned into a CollocationInfo with Gson.
     */
    private void queryAllColl(final boolean isLoadMore) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("skip", skip);
        params.put("limit", LIMIT);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(mContext, RetrofitHelper.SERVER_HOST + "v1/sets/recommend", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Any parse error, such as a missing "data" key or a bad item, is only logged. The
                // adapter then stays as it was, and after a load-more paging stops.
                try {
                    List<CollocationInfo> list = new ArrayList<>();
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CollocationInfo info = new GsonBuilder().create().fromJson(jsonArray.getJSONObject(i).toString(), CollocationInfo.class);
                        list.add(info);
                    }
                    // isMore is set only after every item parsed, so a bad item leaves it false
                    // and the list unchanged.
                    isMore = list.size() >= LIMIT ? true : false;

                    if (!isLoadMore) {
                        mCollAdapter.clear();
                    }
                    mCollAdapter.addAll(list);
                } catch (Exception e) {
                    LogUtil.i("queryAllColl", "Exception = " + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (isLoadMore) {
                    skip = skip - LIMIT;
                    isMore = true;
                }
                ToastUtil.showToast(getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Does the same as queryAllColl against the topic endpoint, with topic_id added to scope the
     * outfits to one topic.
     */
    private void queryAssColl(final boolean isLoadMore) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        // topic_id is set only in the related mode, which is the only mode that calls this method.
        params.put("topic_id", topic_id);
        params.put("skip", skip);
        params.put("limit", LIMIT);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(mContext, RetrofitHelper.SERVER_HOST + "v1/topic/sets", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    List<CollocationInfo> list = new ArrayList<>();
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CollocationInfo info = new GsonBuilder().create().fromJson(jsonArray.getJSONObject(i).toString(), CollocationInfo.class);
                        list.add(info);
                    }
                    // Uses the same full-page rule: fewer than LIMIT items stops scroll-triggered
                    // loading.
                    isMore = list.size() >= LIMIT ? true : false;

                    if (!isLoadMore) {
                        mCollAdapter.clear();
                    }
                    mCollAdapter.addAll(list);
                } catch (Exception e) {
                    LogUtil.i("queryAllColl", "Exception = " + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Rolling skip back by LIMIT lets the next scroll to the bottom request the same
                // page again.
                if (isLoadMore) {
                    skip = skip - LIMIT;
                    isMore = true;
                }
                ToastUtil.showToast(getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }
}
