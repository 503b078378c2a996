package com.elrovo.fashionmii.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.NetUtils;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.CreateMainActivity;
import com.elrovo.fashionmii.activity.mine.im.FashionHXSDKHelper;
import com.elrovo.fashionmii.activity.mine.im.applib.controller.HXSDKHelper;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.fragment.maidui.MaiDuiFragment;
import com.elrovo.fashionmii.fragment.mine.MineFragment;
import com.elrovo.fashionmii.fragment.percenter.PerCenterFragment;
import com.elrovo.fashionmii.fragment.share.ShareFragment;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.FileUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, EMEventListener {

    RadioGroup mBottomRadioGroup;       // 底部RadioGroup
    RadioButton mTabMaidui;             // 迈对
    RadioButton mTabShare;              // 分享
    RadioButton mTabKongjian;           // 空间
    RadioButton mTabMe;                 // 我
    ImageView mTabBtnAdd;               // 加号

    private Fragment[] fragments;
    private MaiDuiFragment maiduiFragment;      // 迈对
    private ShareFragment shareFragment;        // 分享
    private PerCenterFragment perFragment;      // 空间
    private MineFragment mineFragment;          // 我
    private int currentTabIndex;                // 当前显示Fragment
    private RadioButton[] mTabs;                // RadioButton集合

    private long lastTime = 0;                  // 退出时间记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flags written by onSaveInstanceState. When a recreated activity finds either one set, it
        // goes straight to login, and the return skips building the tabs. The removed-account path
        // also logs out of chat.
        if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
            // 账号已被移除：退出环信并跳转登录页
            FashionHXSDKHelper.getInstance().logout(true, null);
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            // 账号在别处登录：跳转登录页
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        } else {
            setContentView(R.layout.activity_main);
            initView();
            initData();
            initAction();
        }
    }

    protected void initView() {
        mBottomRadioGroup = (RadioGroup) findViewById(R.id.bottomRadioGroup);
        mTabMaidui = (RadioButton) findViewById(R.id.tabMaidui);
        mTabShare = (RadioButton) findViewById(R.id.tabShare);
        mTabKongjian = (RadioButton) findViewById(R.id.tabKongjian);
        mTabMe = (RadioButton) findViewById(R.id.tabMe);

        mTabBtnAdd = (ImageView) findViewById(R.id.tabBtnAdd);
    }

    protected void initData() {
        // 选中第一个按钮
        mTabMaidui.setChecked(true);

        // Index order must match the fragments array and the onCheckedChanged switch: 0 maidui, 1
        // share, 2 kongjian, 3 me.
        mTabs = new RadioButton[4];
        mTabs[0] = mTabMaidui;
        mTabs[1] = mTabShare;
        mTabs[2] = mTabKongjian;
        mTabs[3] = mTabMe;

        // 四个Fragment
        maiduiFragment = new MaiDuiFragment();
        shareFragment = new ShareFragment();
        perFragment = new PerCenterFragment();
        mineFragment = new MineFragment();

        // All four fragments are added at once with only the first shown, so ChangeFragment mostly
        // toggles visibility. currentTabIndex starts at 0, matching maiduiFragment.
        fragments = new Fragment[]{maiduiFragment, shareFragment, perFragment, mineFragment};

        // 添加显示第一个Fragment
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, maiduiFragment)
                .add(R.id.fragment_container, shareFragment)
                .add(R.id.fragment_container, perFragment)
                .add(R.id.fragment_container, mineFragment)
                .hide(shareFragment)
                .hide(perFragment)
                .hide(mineFragment)
                .show(maiduiFragment)
                .commit();


        // The same intent flags are checked again in onNewIntent. The *DialogShow fields keep each
        // dialog from opening twice for this instance.
        if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
            showConflictDialog();

        } else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }

        // Registers the connection listener; onDestroy removes it.
        init();
    }

    private static boolean isCurrentAccountRemoved = false;

    public static boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    /**
     * 显示帐号在别处登录dialog
     */
    private boolean isConflictDialogShow;
    public static boolean isConflict = false;

    /**
     * Chat logout happens before the dialog and even when the activity is finishing. Both buttons
     * clear login state, broadcast out_login_success and open LoginActivity.
     */
    private void showConflictDialog() {
        isConflictDialogShow = true;
        FashionHXSDKHelper.getInstance().logout(false, null);  // 环信退出登录，清空数据
        if (!MainActivity.this.isFinishing()) {
            DialogUtils.showLoginTipDialog(this, "你的账号在别处登录", "取消", "确定", new DialogUtils.OnDialogClickListener() {
                @Override
                public void onClick(View v) {
                    UserHelper.getInstance().setLogin(MainActivity.this, false);                // 更新登录状态，并清空用户信息
                    UserHelper.getInstance().clearUserInfo(MainActivity.this);                  // 重置用户信息
                    MainActivity.this.sendBroadcast(new Intent().setAction("out_login_success"));   // 发送广播
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));          // 去登录
                    finish();
                }
            }, new DialogUtils.OnDialogClickListener() {
                @Override
                public void onClick(View v) {
                    UserHelper.getInstance().setLogin(MainActivity.this, false);
                    UserHelper.getInstance().clearUserInfo(MainActivity.this);
                    MainActivity.this.sendBroadcast(new Intent().setAction("out_login_success"));
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            });

            // Static, so it outlives this instance. onResume reads it and onSaveInstanceState
            // persists it for the next onCreate.
            isConflict = true;
        }
    }

    /**
     * 显示帐号被移除的dialog
     */
    private boolean isAccountRemovedDialogShow;

    /**
     * Same flow as the conflict dialog, except that chat logout is called with true.
     */
    private void showAccountRemovedDialog() {
        isAccountRemovedDialogShow = true;
        FashionHXSDKHelper.getInstance().logout(true, null);
        if (!MainActivity.this.isFinishing()) {
            // 您的账户已被移除
            DialogUtils.showLoginTipDialog(this, "你的账号已被移除", "取消", "确定", new DialogUtils.OnDialogClickListener() {
                @Override
                public void onClick(View v) {
                    UserHelper.getInstance().setLogin(MainActivity.this, false);            // 更新登录状态，并清空用户信息
                    UserHelper.getInstance().clearUserInfo(MainActivity.this);              // 重置用户信息
                    MainActivity.this.sendBroadcast(new Intent().setAction("out_login_success"));
                    finish();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));      // 去登录
                }
            }, new DialogUtils.OnDialogClickListener() {
                @Override
                public void onClick(View v) {
                    UserHelper.getInstance().setLogin(MainActivity.this, false);
                    UserHelper.getInstance().clearUserInfo(MainActivity.this);
                    MainActivity.this.sendBroadcast(new Intent().setAction("out_login_success"));
                    finish();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            });
            isCurrentAccountRemoved = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow) {
            showConflictDialog();
        } else if (intent.getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }
    }

    protected void initAction() {
        mBottomRadioGroup.setOnCheckedChangeListener(this);

        // 加号的点击事件
        mTabBtnAdd.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabBtnAdd:
                startActivity(new Intent(this, CreateMainActivity.class));
                break;
        }
    }

    /**
     * Switches content to index 1 (share) directly; the RadioGroup's checked button is not changed
     * here.
     */
    public void toTAb2() {
        ChangeFragment(1);
    }

    /**
     * RadioGroup点击改变选中监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tabMaidui:
                ChangeFragment(0);
                break;
            case R.id.tabShare:
                ChangeFragment(1);
                break;
            case R.id.tabKongjian:
                ChangeFragment(2);
                break;
            case R.id.tabMe:
                ChangeFragment(3);
                break;
        }
    }

    private void ChangeFragment(int index) {
        // Re-selecting the current tab skips the transaction but still refreshes the selected
        // state below.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // Adds the fragment only if it is not already attached, to avoid adding it twice.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * 捕获回退键，退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 1000 ms delete the external FashionMii/Images folder and finish.
        // Presses at 0 and 800 ms exit; at 0 and 1200 ms the second press only shows the toast
        // again and restarts the window. Returning true consumes the key so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 在1秒内按返回键，注销应用  否则提示： 再次按返回键注销应用
            if (System.currentTimeMillis() - lastTime < 1000) {
                // 删除缓存路径
                FileUtil.deleteFolderFile(Environment.getExternalStorageDirectory() + "/FashionMii/Images", true);
                finish();
            } else {
                // 并记录当前按键时间
                ToastUtil.showToast("再次按返回键注销应用");
                lastTime = System.currentTimeMillis();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 注册环信用户登录监听
     */
    private void init() {
        // 注册connectionListener监听
        connectionListener = new MyConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * 环信监听
     */
    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {
        switch (emNotifierEvent.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) emNotifierEvent.getData();
                // 提示新消息
                HXSDKHelper.getInstance().getNotifier().onNewNotificationMsg(message);
                refreshUI();
                break;
            }
            case EventOfflineMessage: {
                refreshUI();
                break;
            }
            case EventConversationListChanged: {
                refreshUI();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
    }

    /**
     * 连接监听listener
     */
    private MyConnectionListener connectionListener = null;

    /**
     * Chat room messages are excluded from the total, e.g. 12 unread overall with 5 in chat rooms
     * gives 7.
     */
    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        int chatroomUnreadMsgCount = 0;
        unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
        }
        return unreadMsgCountTotal - chatroomUnreadMsgCount;
    }

    /**
     * 刷新页面
     */
    public void updateUnreadLabel() {
        // 更新未读消息条数
        int count = getUnreadMsgCountTotal();
        // Only a positive count is passed to mineFragment.
        if (count > 0) {
            mineFragment.updateUnReadMsgNum(count);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Chat activity is not marked resumed once the account has conflicted or been removed.
        if (!isConflict && !isCurrentAccountRemoved) {
            EMChatManager.getInstance().activityResumed();
        }

        // pushActivity here pairs with popActivity in onStop.
        FashionHXSDKHelper sdkHelper = (FashionHXSDKHelper) FashionHXSDKHelper.getInstance();
        sdkHelper.pushActivity(this);

        // 注册消息事件监听
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged});
    }

    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        FashionHXSDKHelper sdkHelper = (FashionHXSDKHelper) FashionHXSDKHelper.getInstance();
        sdkHelper.popActivity(this);

        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate to route a recreated activity to login.
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        super.onSaveInstanceState(outState);
    }

    /**
     * 在主线程刷新未读消息数
     */
    private void refreshUI() {
        // updateUnreadLabel touches views, so it is posted to the UI thread whichever thread
        // delivered the event.
        runOnUiThread(new Runnable() {
            public void run() {
                // 刷新bottom bar消息未读数
                updateUnreadLabel();
            }
        });
    }

    /**
     * 连接监听
     */
    public class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            LogUtil.i("MyConnectionListener", "链接到聊天服务器成功。。。。");
        }

        @Override
        public void onDisconnected(final int error) {
            // Strings are read before posting so the runnable only captures final values.
            final String st1 = getResources().getString(R.string.can_not_connect_chat_server_connection);
            final String st2 = getResources().getString(R.string.the_current_network);
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // -1023 is handled as account removed and -1014 as login on another device;
                    // any other error is only logged, with a message chosen by network
                    // availability.
                    if (error == -1023) {
                        // 显示帐号已经被移除
                        showAccountRemovedDialog();
                    } else if (error == -1014) {
                        // 显示帐号在其他设备登陆dialog
                        showConflictDialog();
                    } else {
                        if (NetUtils.hasNetwork(MainActivity.this)) {
                            LogUtil.i("MyConnectionListener", "环信链接监听 = " + st1 + "  error = " + error);
                        } else {
                            LogUtil.i("MyConnectionListener", "环信链接监听 = " + st2 + "  error = " + error);
                        }
                    }
                }
            });
        }
    }

}
