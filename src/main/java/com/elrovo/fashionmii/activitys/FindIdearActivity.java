/*
 * Lists inspiration tags in a pull-to-refresh ListView, one row per tag showing its name. loadData
 * fetches a page from getAfflatusList at skip with LIMIT, and the response creates AfflatusAdapter
 * or updates its list. A tap on a row opens AfflatusDetailActivity for that tag. Failed loads
 * restart the request, and HTTP failures only end the refresh.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.Tag;
import com.elrovo.fashionmii.utils.DensityUtil;
import com.elrovo.fashionmii.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lee.pullrefresh.ui.PullToRefreshBase;
import lee.pullrefresh.ui.PullToRefreshListView;

public class FindIdearActivity extends BaseActivity {

    ListView listView;

    private PullToRefreshListView refreshView;

    AfflatusAdapter adapter;

    View loadingView;

    @Override
    protected int getContentLayout() {
        return R.layout.find_idear_layout;
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void initViews() {
        initCommonTitleView("搭配灵感");

        refreshView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        // Scroll loading is enabled, yet onLoad is empty, so new pages come only from pulling
        // down.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }

            @Override
            public void onLoad(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listView = refreshView.getRefreshableView();
        // Rows are separated by a 2.5 dp divider, converted to pixels.
        ListViewUtils.setupDivider(this,listView,DensityUtil.dip2px(getResources(),2.5f));

        // Must be bound before loadData runs, because the response is built with it.
        loadingView = findViewById(R.id.loading_data_view);
    }

    final void loadData() {
        ApiClient.getAfflatusList(skip, LIMIT, new FashionArrayResponse<Tag>(this, Tag.class, loadingView) {
            @Override
            public void onSuccess(Tag[] data, int skip, int statusCode) {
                super.onSuccess(data, skip, statusCode);
                refreshView.onRefreshComplete();
                // Only the first response creates the adapter. A skip of 0 replaces the rows, and
                // any other skip appends them.
                if (adapter == null) {
                    adapter = new AfflatusAdapter(data);
                    listView.setAdapter(adapter);
                } else {
                    if (skip == 0)
                        adapter.tags.clear();
                    adapter.addAll(data);
                }
            }

            @Override
            protected void onLoadFail() {
                super.onLoadFail();
                // onLoadFail retries by sending the same request again at once.
                loadData();
            }

            @Override
            public void onFailure(int httpCode) {
                super.onFailure(httpCode);
                // Ends the refresh indicator after an HTTP failure; rows already shown stay.
                refreshView.onRefreshComplete();
            }
        });
    }

    final void openAfflatusDetail(Tag tag) {
        // The Tag goes under the key "Tag", which AfflatusDetailActivity reads in initData.
        startActivity(new Intent(FindIdearActivity.this, AfflatusDetailActivity.class).putExtra("Tag", tag)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * One row per inspiration tag, its name; a tap opens the tag's goods.
     */
    class AfflatusAdapter extends BaseAdapter {
        /**
         * A list owned by the adapter, cleared by loadData on a skip of 0 and appended to through
         * addAll.
         */
        private final List<Tag> tags = new ArrayList<>();

        AfflatusAdapter(Tag[] tags) {
            addAll(tags);
        }

        /**
         * Appends in order: 20 rows plus 20 more gives 40, with the new rows at positions 20 to
         * 39.
         */
        void addAll(Tag[] more) {
            tags.addAll(Arrays.asList(more));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Tag getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(FindIdearActivity.this).inflate(R.layout.find_idear_item, parent, false);
            }
            final Tag tag = tags.get(position);
            ((TextView) convertView.findViewById(R.id.tag_name_tv)).setText(tag.name);
            // Set on each bind, so a recycled row opens the tag now at its position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAfflatusDetail(tag);
                }
            });
            return convertView;
        }
    }
}
