/*
 * Pages through the list of users that a given user follows, with pull-to-refresh. The intent's
 * "SimpleUser" decides whose list is loaded and the title; the title differs when that user is the
 * logged-in one. loadUsers requests the page at skip with LIMIT rows, and FollowedUsersCallback
 * fills FollowedUserAdapter and moves skip forward. Pull-down resets skip to SKIP, while pull-up
 * continues from the current skip. When the intent's "IsToChat" is true, tapping a row opens a
 * chat with that user, and the search screen receives the same flag.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.seach.SearchActivity;
import com.elrovo.fashionmii.activity.mine.im.ChatActivity;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.api.ApiResponseHandler;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.utils.DateUtils;
import com.elrovo.fashionmii.utils.ListViewUtils;
import com.elrovo.fashionmii.utils.Logger;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lee.pullrefresh.ui.PullToRefreshBase;
import lee.pullrefresh.ui.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowedUserActivity extends BaseActivity {

    PullToRefreshListView refreshListView;

    ListView listView;

    /**
     * Covers the list until the first reply. It is hidden on success and on failure, and never
     * shown again.
     */
    View loadingView;

    /**
     * Created lazily by the first successful reply; null until then.
     */
    FollowedUserAdapter userAdapter;

    /**
     * Id of the user whose followed list is requested, chosen in initData.
     */
    private String userId;

    /**
     * From the intent's "IsToChat" extra. Decides whether tapping a row opens a chat.
     */
    boolean isToChat;

    /**
     * Each request stamps the refresh header with the current time, whatever the outcome.
     */
    final void loadUsers() {
        refreshListView.setLastUpdatedLabel(DateUtils.getCurrentTimeString());
        ApiClient.getFollowedUsers(userId, skip, LIMIT, new FollowedUsersCallback(this));
    }

    final void openChat(SimpleUser data) {
        // The chosen user travels as the "SimpleUser" extra.
        startActivity(new Intent(this, ChatActivity.class).putExtra("SimpleUser", data).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void openSearch() {
        // OnlySearchUser limits the search to users, and IsToChat carries the chat mode over to
        // the results.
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
        // The "SimpleUser" extra must be present, because its id and name are read on every
        // branch.
        SimpleUser user = (SimpleUser) getIntent().getSerializableExtra("SimpleUser");
        FashionApplication application = FashionApplication.getInstance();
        // When the shown user is the logged-in one, the title says "my follows". Otherwise it is
        // titled with the user's name; a logged-out viewer always gets that form.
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
        // The first page is requested as soon as the target id is known.
        loadUsers();
    }

    @Override
    protected void initViews() {
        // Placeholder title; initData replaces it once the user is known.
        initCommonTitleView("用户关注的人");
        loadingView = findViewById(R.id.loading_data_view);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        // Enables pull-up loading at the list's end, which calls onPullUpToRefresh.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new UserListRefreshListener(this));

        listView = refreshListView.getRefreshableView();
        ListViewUtils.initListView(this, listView, 1);

        findViewById(R.id.sear_user_touch_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // super handles the common title clicks before this screen's own ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sear_user_touch_view:
                openSearch();
                return;
        }
    }

    /**
     * 关注的人一页：第一页替换列表，之后的页接在后面；满一页时还能再加载
     */
    static class FollowedUsersCallback extends ApiResponseHandler {
        final FollowedUserActivity owner;

        FollowedUsersCallback(FollowedUserActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(String content) {
            // Loading view and refresh state are cleared first, so a parse failure still stops the
            // spinner.
            owner.loadingView.setVisibility(View.GONE);
            owner.refreshListView.onRefreshComplete();
            SimpleUser[] users;
            try {
                // The "data" array is converted back to a string and parsed by Gson into
                // SimpleUser[]; on JSONException nothing in the list changes.
                users = new Gson().fromJson(new JSONObject(content).getJSONArray("data").toString(), SimpleUser[].class);
            } catch (JSONException e) {
                Logger.error(owner.TAG, "关注的人解析失败");
                return;
            }
            if (owner.userAdapter == null) {
                owner.userAdapter = new FollowedUserAdapter(owner);
                owner.listView.setAdapter(owner.userAdapter);
            }
            // A first page replaces the rows, and later pages are appended.
            if (skip == 0) {
                owner.userAdapter.users.clear();
            }
            owner.userAdapter.users.addAll(Arrays.asList(users));
            owner.userAdapter.notifyDataSetChanged();
            // A short page marks the end. For example, if LIMIT were 20, a reply of 7 users
            // disables further loading, while 20 users leaves it on and moves skip forward by 20.
            owner.refreshListView.setHasMoreData(users.length >= owner.LIMIT);
            owner.skip = skip + owner.LIMIT;
        }

        @Override
        public void onFailure(Throwable error, String content) {
            owner.loadingView.setVisibility(View.GONE);
            owner.refreshListView.onRefreshComplete();
            owner.showToast(R.string.request_error);
        }
    }

    /**
     * 一行一个用户：头像、名字、v 标签；要聊天时点一行和他聊天
     */
    static class FollowedUserAdapter extends BaseAdapter {
        final FollowedUserActivity owner;
        /**
         * Owned by the adapter but filled by FollowedUsersCallback, which calls
         * notifyDataSetChanged after each change.
         */
        final List<SimpleUser> users = new ArrayList<SimpleUser>();

        FollowedUserAdapter(FollowedUserActivity owner) {
            this.owner = owner;
        }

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
            // Rows are inflated only when no recycled view is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(owner).inflate(R.layout.followed_user_item, parent, false);
            }
            final SimpleUser user = getItem(position);
            ImageView avatarView = (ImageView) convertView.findViewById(R.id.user_head_riv);
            // An empty avatar shows the bundled default image; otherwise the image comes from
            // avatarUrl.
            if (TextUtils.isEmpty(user.avatar)) {
                avatarView.setImageResource(R.mipmap.default_avatar);
            } else {
                ImageLoader.getInstance().displayImage(user.avatarUrl(), avatarView);
            }
            ((TextView) convertView.findViewById(R.id.user_name_tv)).setText(user.name);
            // A badge is shown only when su equals 1.
            convertView.findViewById(R.id.vip_view).setVisibility(user.su == 1 ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, so a recycled row always acts on its current
            // user. Outside chat mode a tap does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (owner.isToChat) {
                        owner.openChat(user);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * 下拉从第一页重新加载，上拉加载下一页
     */
    static class UserListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        final FollowedUserActivity owner;

        UserListRefreshListener(FollowedUserActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting to SKIP makes the next reply count as a first page, which clears the list.
            owner.skip = owner.SKIP;
            owner.loadUsers();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            owner.loadUsers();
        }
    }
}
