/*
 * Lists the followers of the user in the SimpleUser extra, titled as the viewer's own fans when
 * that user is the one logged in. loadFans requests one page at the current skip offset.
 * FansLoadCallback replaces the rows for the first page, appends later pages and advances skip by
 * LIMIT. FansRefreshListener resets skip on pull-down and calls loadFans again for load-more. A
 * search entry opens SearchActivity limited to users.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.seach.SearchActivity;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.api.ApiResponseHandler;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.util.DateUtils;
import com.elrovo.fashionmii.util.ListViewUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lee.pullrefresh.ui.PullToRefreshBase;
import lee.pullrefresh.ui.PullToRefreshListView;

/**
 * 当前用户或者其它用户的粉丝列表界面, 可跳转搜索用户
 */
public class UserFansActivity extends BaseActivity {
    PullToRefreshListView refreshListView;
    ListView listView;
    FansListAdapter adapter;
    private String userId;
    View loadingView;

    @Override
    protected int getContentLayout() {
        return R.layout.followed_user_layout;
    }

    @Override
    protected void initViews() {
        loadingView = findViewById(R.id.loading_data_view);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        refreshListView.setScrollLoadEnabled(true);
        // Pull-down and scroll loading both end up in FansRefreshListener, which decides whether
        // skip is reset.
        refreshListView.setOnRefreshListener(new FansRefreshListener(this));
        listView = refreshListView.getRefreshableView();
        ListViewUtils.setup(this, listView, 1);
        // The activity itself handles the click; onClick acts on the search entry and passes other
        // clicks to BaseActivity.
        findViewById(R.id.sear_user_touch_view).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        SimpleUser user = (SimpleUser) getIntent().getSerializableExtra("SimpleUser");
        // The title reads 我的粉丝 only when someone is logged in and the extra's id equals theirs.
        // userId ends up as the extra's id in every branch.
        if (FashionApplication.getInstance().isLogin()) {
            String curUserId = FashionApplication.getInstance().getUserInfo().id;
            if (user.id.equals(curUserId)) {
                initCommonTitleView("我的粉丝");
                userId = curUserId;
            } else {
                initCommonTitleView(user.name + "的粉丝");
                userId = user.id;
            }
        } else {
            initCommonTitleView(user.name + "的粉丝");
            userId = user.id;
        }
        loadFans();
    }

    final void loadFans() {
        // Stamps the refresh header with the current time before each request.
        refreshListView.setLastUpdatedLabel(DateUtils.getCurrentTime());
        ApiClient.getFansList(userId, skip, LIMIT, new FansLoadCallback(UserFansActivity.this));
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sear_user_touch_view://跳转到搜索界面
                openSearch();
                break;
        }
    }

    private void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("OnlySearchUser", true);
        // If a SearchActivity is already in the task, the activities above it are cleared instead
        // of stacking on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(-1, -1);
    }

    /**
     * 一页粉丝：第一页换掉列表，之后的页接在后面；满一页时还能再加载
     */
    static class FansLoadCallback extends ApiResponseHandler {
        private final UserFansActivity owner;

        FansLoadCallback(UserFansActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(String content) {
            // Both outcomes hide the first-load view and end the pull gesture first, so an error
            // reply does not leave the list stuck refreshing.
            owner.loadingView.setVisibility(View.GONE);
            owner.refreshListView.onRefreshComplete();
            SimpleUser[] users;
            try {
                JSONObject reply = new JSONObject(content);
                if (!reply.isNull("error")) {
                    owner.toast(reply.getString("error"));
                    return;
                }
                // Any parse problem, including a missing data array, lands in the catch and shows
                // operation_failure.
                users = new Gson().fromJson(reply.getJSONArray("data").toString(), SimpleUser[].class);
            } catch (Exception e) {
                owner.toast(R.string.operation_failure);
                return;
            }
            // The adapter is created on the first successful reply and reused afterwards.
            if (owner.adapter == null) {
                owner.adapter = new FansListAdapter();
                owner.listView.setAdapter(owner.adapter);
            }
            // A reply to a request made at the starting offset clears the old rows, so a pull-down
            // refresh replaces the list instead of duplicating it.
            if (skip == owner.SKIP) {
                owner.adapter.users.clear();
            }
            owner.adapter.users.addAll(Arrays.asList(users));
            owner.adapter.notifyDataSetChanged();
            // A short page means there is no more data. For example, with a LIMIT of 20, a page of
            // 20 rows keeps load-more on and a page of 7 turns it off.
            owner.refreshListView.setHasMoreData(users.length >= owner.LIMIT);
            // The next request starts after this page; for example, a skip of 0 with a LIMIT of 20
            // becomes 20.
            owner.skip = skip + owner.LIMIT;
        }

        @Override
        public void onFailure(Throwable error, String content) {
            owner.loadingView.setVisibility(View.GONE);
            owner.refreshListView.onRefreshComplete();
            // skip is not advanced on failure, so the next load asks for the same page again.
            owner.toast(R.string.operation_failure);
        }
    }

    /**
     * 一行一个用户：头像、名字，认证用户带标记（发布页的两个名单也用它）
     */
    public static class FansListAdapter extends BaseAdapter {
        /**
         * Callers fill and clear this list directly, then call notifyDataSetChanged.
         */
        public final List<SimpleUser> users = new ArrayList<SimpleUser>();

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public SimpleUser getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then recycled. Each bind sets name, badge and avatar
                // again, so a reused row shows nothing from its previous user.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_fans, parent, false);
            }
            SimpleUser user = getItem(position);
            ((TextView) convertView.findViewById(R.id.user_name_fmtv)).setText(user.name);
            convertView.findViewById(R.id.vip_view).setVisibility(user.su == 1 ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayImage(user.avatarUrl(), (ImageView) convertView.findViewById(R.id.user_head_riv));
            return convertView;
        }
    }

    /**
     * 下拉从第一页重新加载，上拉加载下一页
     */
    static class FansRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        private final UserFansActivity owner;

        FansRefreshListener(UserFansActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting skip first makes the reply take the clear-and-replace path in
            // FansLoadCallback.
            owner.skip = owner.SKIP;
            owner.loadFans();
        }

        @Override
        public void onLoad(PullToRefreshBase<ListView> refreshView) {
            // Uses the skip advanced by the last successful page, so the next page is appended.
            owner.loadFans();
        }
    }
}
