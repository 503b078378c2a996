package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.util.DateUtils;
import com.elrovo.fashionmii.util.ListViewUtils;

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
        refreshListView.setOnRefreshListener(new FansRefreshListener(this));
        listView = refreshListView.getRefreshableView();
        ListViewUtils.setup(this, listView, 1);
        findViewById(R.id.sear_user_touch_view).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        SimpleUser user = (SimpleUser) getIntent().getSerializableExtra("SimpleUser");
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
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(-1, -1);
    }
}
