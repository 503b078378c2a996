/*
 * Main screen with five bottom tabs, each backed by a fragment that is created on first use and
 * then kept in a field. initViews builds the tab list, and it must run before initData, which
 * calls selectTab. For a logged-in user, initData also registers a chat broadcast receiver and
 * connection listener, then either logs in to the chat server or loads its groups and
 * conversations. showFragment tracks the visible fragment by currentTag and swaps it in one
 * transaction, and onResume refreshes the unread count each time the screen returns.
 */
package com.elrovo.fashionmii;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.d;

import com.amap.api.location.e;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.elrovo.fashionmii.activitys.PublishShareDialogActivity;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.ShareExtral;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.constant.BroadcastActions;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.fragments.HomeFragment;
import com.elrovo.fashionmii.fragments.MainMatchFragment;
import com.elrovo.fashionmii.fragments.MessageFragment;
import com.elrovo.fashionmii.fragments.SelfFragment;
import com.elrovo.fashionmii.location.LocationCallback;
import com.elrovo.fashionmii.util.Logger;

import java.util.ArrayList;

public class FashionMiiActivity extends BaseActivity {


    public static final String LOG_TAG = FashionMiiActivity.class.getSimpleName();
    /**
     * Fetched on the first showFragment call and reused after that.
     */
    private android.support.v4.app.ad fragmentManager;
    /**
     * Tag of the fragment shown last; null until the first showFragment call.
     */
    private String currentTag;
    private ArrayList<View> tabViews;
    private View mainTableLayout;
    /**
     * Each tab's fragment is made the first time its tab is shown and then reused, so switching
     * back shows the same instance.
     */
    Fragment homeFragment, discoverFragment, matchFragment, messageFragment, selfFragment;

    FashionMiiTextView messageRedText;

    @Override
    protected int getContentLayout() {
        return R.layout.fashion_mii_layout;
    }

    @Override
    protected void initData() {
        if (FashionApplication.getInstance().isLogin()) {
            initMessageBroadcast();

            Logger.debug(LOG_TAG, "注册环信连接监听");

            // Kept in a field so onDestroy can remove this same listener instance.
            connectionListener = new ConnectionListener(this);
            EMChatManager.getInstance().addConnectionListener(connectionListener);
            EMChat.getInstance().setAppInited();

            // A user already logged in to the chat server only needs local groups and
            // conversations loaded; otherwise the stored id, chat password and name are used to
            // log in.
            if (!FashionApplication.getInstance().isEMLogin()) {
                SimpleUser userInfo = FashionApplication.getInstance().getUserInfo();

                loginChatServer(userInfo.id, userInfo.epwd, userInfo.name);
            } else {
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();

                EMChatManager.getInstance().getChatOptions().setOnNotificationClickListener(new NotificationClickListener(this));
            }
        }

        // Tab 0 and the home fragment are shown on every start, whether or not the user is logged
        // in.
        selectTab(0);

        homeFragment = new HomeFragment();

        showFragment(homeFragment, HomeFragment.FRAGMENT_TAG);
    }

    private MessageReceiver messageReceiver;
    private ConnectionListener connectionListener;

    private void initMessageBroadcast() {
        Logger.debug(LOG_TAG, "注册新私信广播监听");

        messageReceiver = new MessageReceiver(this);
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.addAction(BroadcastActions.CHAT_ACTION);
        // Priority 3 places this receiver among the receivers of the same ordered broadcast;
        // higher values receive first.
        intentFilter.setPriority(3);
        registerReceiver(messageReceiver, intentFilter);
    }

    private void requestById(String id) {
        ApiClient.requestById(id, new RequestByIdCallback(this));
    }

    /**
     * 获取消息未读条数
     */
    private void refreshUnreadCount() {
        ApiClient.getUnreadCount(new UnreadCountCallback(this));
    }

    private void loginChatServer(String userName, String pwdMd5, String userNickName) {
        // With an empty id or password the login is skipped and only an error is logged, so no
        // chat connection is made on this start.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwdMd5)) {
            Logger.error(LOG_TAG, "用户名或者密码为空,无法登录聊天服务器!!!");
            return;
        }

        Logger.debug(LOG_TAG, "登录到聊天服务器");

        //调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(userName, pwdMd5, new ImLoginCallback(this, userNickName));
    }

    @Override
    protected void initViews() {
        // The order of the adds fixes the indexes that selectTab uses: 0 idear, 1 discover, 2
        // match, 3 message, 4 self.
        tabViews = new ArrayList<>();

        mainTableLayout = findViewById(R.id.main_table_layout);

        tabViews.add(findViewById(R.id.idear_touch_view));
        tabViews.add(findViewById(R.id.discover_touch_view));
        tabViews.add(findViewById(R.id.match_touch_view));
        tabViews.add(findViewById(R.id.message_touch_view));
        tabViews.add(findViewById(R.id.self_touch_view));

        messageRedText = (FashionMiiTextView) findViewById(R.id.message_red_tv);

        TabClickListener tabClickListener = new TabClickListener(this);

        for (View view : tabViews) {
            view.setOnClickListener(tabClickListener);
        }
    }

    /**
     * Set by the first back press; a back press that finds it still true exits the app.
     */
    boolean exitPending;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed (true); any other key goes to the default handling.
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                FashionApplication.getInstance().exitApp();
            } else {
                exitPending = true;

                showToast("再次点击退出应用");

                // ExitRunnable is posted 2000 ms later; exiting needs a second press while
                // exitPending is still true.
                mHandler.postDelayed(new ExitRunnable(this), 2000);
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Clears the selection on all five tab views and then selects one; index must be 0 to 4, or
     * ArrayList.get throws IndexOutOfBoundsException.
     */
    public void selectTab(int index) {
        for (View view : tabViews) {
            view.setSelected(false);
        }

        tabViews.get(index).setSelected(true);
    }

    public void showFragment(Fragment fragment, String tag) {
        // A null fragment, or the tag already on screen, returns at once, so tapping the current
        // tab does nothing; tag itself must not be null.
        if (fragment == null || tag.equals(currentTag)) {
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        // Looked up before currentTag changes, so it finds the fragment being replaced; on the
        // first call currentTag is null.
        Fragment lastFragment = fragmentManager.a(currentTag);

        currentTag = tag;

        Logger.debug(LOG_TAG, "show: " + tag);

        android.support.v4.app.au transaction = fragmentManager.a();

        // Four cases: a fragment already added is only brought back, while a new one is added into
        // R.id.content under its tag so later lookups by tag find it; when a previous fragment
        // exists it is handled first in the same transaction.
        if (fragment.isAdded()) {
            if (lastFragment == null) {
                transaction.c(fragment).b();
            } else {
                transaction.b(lastFragment).c(fragment).b();
            }
        } else {
            if (lastFragment == null) {
                transaction.a(R.id.content, fragment, tag).b();
            } else {
                transaction.b(lastFragment).a(R.id.content, fragment, tag).b();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only an OK result with request code 531, 532 or 533 is forwarded, and only to the home
        // fragment; initData always creates a HomeFragment there, so the cast holds.
        if (resultCode == RESULT_OK && (requestCode == 531 || requestCode == 532 || requestCode == 533)) {
            ((HomeFragment) homeFragment).handleResult(intent, requestCode);
        }
    }

    private com.amap.api.location.f locationClient;
    LocationCallback locationCallback;

    @Override
    protected void initInCreate() {
        super.initInCreate();

        //	定位业务
        {
            // The callback is created once and then handed to startLocation.
            initLocationCallback();

            startLocation(locationCallback);
        }

        {
            // The share dialog opens on every creation, with the ShareExtral returned by d.b for
            // this activity.
            openShareDialog(d.b(this));
        }
    }

    private void initLocationCallback() {
        if (locationCallback == null) {
            locationCallback = new LocationCallbackImpl(this);
        }
    }

    public void openShareDialog(ShareExtral share) {
        startActivity(new Intent(this, PublishShareDialogActivity.class).putExtra("ShareExtral", share).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public void startLocation(LocationCallback locationCallback) {
        locationClient = com.amap.api.location.f.a(this);

        locationClient.a("lbs", 60 * 1000L, 1.0F, locationCallback);

        locationClient.a(false);
    }

    public void handleLocation(e location) {
        // Does nothing until startLocation has created locationClient.
        if (locationClient != null) {
            locationClient.a(location);
            locationClient.a();
        }
    }

    public void showMessageTab() {
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
        }

        showFragment(messageFragment, MessageFragment.FRAGMENT_TAG);

        // Unlike the other show methods, this one highlights the tab after showing the fragment;
        // the end state is the same.
        selectTab(3);
    }

    public void showSelfTab() {
        selectTab(4);

        if (selfFragment == null) {
            selfFragment = new SelfFragment();
        }

        showFragment(selfFragment, SelfFragment.FRAGMENT_TAG);
    }

    public void showHomeTab() {
        selectTab(0);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }

        showFragment(homeFragment, HomeFragment.FRAGMENT_TAG);
    }

    public void showMatchTab() {
        selectTab(2);

        if (matchFragment == null) {
            matchFragment = new MainMatchFragment();
        }

        showFragment(matchFragment, MainMatchFragment.FRAGMENT_TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen returns, so the count reflects messages read on other screens.
        refreshUnreadCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (connectionListener != null) {
            // Null when the user was not logged in during initData, since the listener is only
            // created there.
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
    }

    public void setMessageRedCount(int messageRedCount) {
        // Posted through runOnUiThread, so callers on any thread can update the badge.
        runOnUiThread(new MessageRunnable(this, messageRedCount));
    }


    public void clearMessageRedDot() {
        // Resets the badge text to 0 and hides the badge.
        messageRedText.setText("0");

        messageRedText.setVisibility(View.GONE);
    }
}
