package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.utils.DateUtils;
import com.elrovo.fashionmii.utils.ListViewUtils;

import lee.pullrefresh.ui.PullToRefreshListView;

/**
 * Lists the users followed by the user passed in the "SimpleUser" extra. The list supports
 * pull-to-refresh and loading more on scroll.
 */
public class FollowedUserActivity extends BaseActivity {

    PullToRefreshListView refreshListView;

    ListView listView;

    View loadingView;

    FollowedUserAdapter userAdapter;

    private String userId;

    boolean isToChat;

    final void loadUsers() {
        refreshListView.setLastUpdatedLabel(DateUtils.getCurrentTimeString());
        // Paging uses skip and LIMIT. The refresh label is stamped with the time before the
        // request goes out.
        ApiClient.getFollowedUsers(userId, skip, LIMIT, new FollowedUsersCallback(this));
    }

    final void openChat(SimpleUser data) {
        startActivity(new Intent(this, PrivateChatActivity.class).putExtra("SimpleUser", data).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void openSearch() {
        // The chat flag is passed on, and the search is limited to users.
        startActivity(new Intent(this, SearchActivity.class).putExtra("IsToChat", isToChat).putExtra("OnlySearchUser", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(-1, -1);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.followed_user_layout;
    }

    @Override
    protected void initData() {
        isToChat = getIntent().getBooleanExtra("IsToChat", false);
        // This extra is required: user.id is read on every branch below.
        SimpleUser user = (SimpleUser) getIntent().getSerializableExtra("SimpleUser");
        FashionApplication application = FashionApplication.getInstance();
        // Login only changes the title. Both branches end up with userId equal to user.id.
        if (application.isLogin()) {
            String currentId = application.getUserInfo().id;
            if (user.id.equals(currentId)) {
                initCommonTitleView("我关注的人");
                userId = currentId;
            } else {
                initCommonTitleView(user.name + "关注的人");
                userId = user.id;
            }
        } else {
            initCommonTitleView(user.name + "关注的人");
            userId = user.id;
        }
        // Must come after userId is set above.
        loadUsers();
    }

    @Override
    protected void initViews() {
        // Placeholder title. initData replaces it once the user is known.
        initCommonTitleView("用户关注的人");
        loadingView = findViewById(R.id.loading_data_view);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new UserListRefreshListener(this));

        listView = refreshListView.getRefreshableView();
        ListViewUtils.initListView(this, listView, 1);

        findViewById(R.id.sear_user_touch_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles shared views first.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sear_user_touch_view:
                openSearch();
                return;
        }
    }
}
