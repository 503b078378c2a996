/*
 * Builds the settings screen. It binds rows for profile editing, security, push settings, cache
 * clearing, about, store rating, sharing and logout, and routes every tap through one onClick
 * switch keyed on view id. initView looks up the views and hides the logout button when no user is
 * logged in, initData fills the cache-size label, and initAction registers this activity as the
 * click listener for each row, so the views must be found before listeners are attached. The
 * profile and security rows open their screens only for a logged-in user and otherwise offer a
 * login prompt. Logout signs out of the chat service first, then clears the local login state,
 * sends a broadcast and closes the screen.
 */
package com.elrovo.fashionmii.activity.mine;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.im.FashionHXSDKHelper;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.utils.DataCleanManager;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.SPUtils;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

public class SetActivity extends BaseActivity {
    /**
     * Shows the combined size reported by DataCleanManager; initData refreshes it when the screen
     * is set up and again after each cache clear.
     */
    private FashionMiiTextView chache_size_tv;
    private FashionMiiTextView edit_user_touch_view;
    private FashionMiiTextView safe_settings_touch_view;
    private FashionMiiTextView push_settings_touch_view;
    private RelativeLayout clear_cache_touch_view;
    private FashionMiiTextView about_fashion_mii_touch_view;
    private FashionMiiTextView constact_us_touch_view;
    private FashionMiiTextView appmark_touch_view;
    private FashionMiiTextView share_to_friend_touch_view;
    private Button exit_login_btn;
    /**
     * Shared by the navigation cases of onClick; each case overwrites it before starting an
     * activity.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
    }

    @Override
    protected void initView() {
        // Shows the back control and title in the toolbar; a tap on the back control is handled in
        // onClick by finishing this activity.
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("设置");
        chache_size_tv = (FashionMiiTextView) findViewById(R.id.chache_size_tv);
        edit_user_touch_view = (FashionMiiTextView) findViewById(R.id.edit_user_touch_view);
        safe_settings_touch_view = (FashionMiiTextView) findViewById(R.id.safe_settings_touch_view);
        push_settings_touch_view = (FashionMiiTextView) findViewById(R.id.push_settings_touch_view);
        clear_cache_touch_view = (RelativeLayout) findViewById(R.id.clear_cache_touch_view);
        about_fashion_mii_touch_view = (FashionMiiTextView) findViewById(R.id.about_fashion_mii_touch_view);
        constact_us_touch_view = (FashionMiiTextView) findViewById(R.id.constact_us_touch_view);
        appmark_touch_view = (FashionMiiTextView) findViewById(R.id.appmark_touch_view);
        share_to_friend_touch_view = (FashionMiiTextView) findViewById(R.id.share_to_friend_touch_view);
        exit_login_btn = (Button) findViewById(R.id.exit_login_btn);

        // A logged-in user only gets the button relabelled; for a guest it is removed from the
        // layout with GONE, so the logout case in onClick can only be reached after login.
        if (UserHelper.getInstance().isLogin(mContext)) {
            exit_login_btn.setText("退出登录");
        } else {
            exit_login_btn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        try {
            // Measures the app's external files directory and external cache directory together;
            // if the size calculation throws, the stack trace is printed and the label keeps
            // whatever text it had before.
            String size = DataCleanManager.getCacheSize(getExternalFilesDir(null), getExternalCacheDir());
            chache_size_tv.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAction() {
        // Every row shares this activity as its listener, so onClick tells them apart by view id;
        // an id with no matching case falls to the default branch and does nothing.
        toolbar_left.setOnClickListener(this);
        edit_user_touch_view.setOnClickListener(this);
        safe_settings_touch_view.setOnClickListener(this);
        push_settings_touch_view.setOnClickListener(this);
        clear_cache_touch_view.setOnClickListener(this);
        about_fashion_mii_touch_view.setOnClickListener(this);
        constact_us_touch_view.setOnClickListener(this);
        appmark_touch_view.setOnClickListener(this);
        share_to_friend_touch_view.setOnClickListener(this);
        exit_login_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.edit_user_touch_view:
                // Login gate: a logged-in user goes straight to the editor, while a guest gets a
                // dialog whose cancel action is null and whose confirm action opens LoginActivity;
                // after logging in, the row has to be tapped again to reach the editor.
                if (UserHelper.getInstance().isLogin(mContext)) {
                    intent = new Intent(mContext, EditUserInfoActivity.class);
                    startActivity(intent);
                } else {
                    Dialog dialog = DialogUtils.showLoginTipDialog(mContext, "你还没有登陆","取消", "确定", null, new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.safe_settings_touch_view:
                // Same login gate as the profile row, leading to SafetyActivity instead.
                if (UserHelper.getInstance().isLogin(mContext)) {
                    intent = new Intent(mContext, SafetyActivity.class);
                    startActivity(intent);
                } else {
                    Dialog dialog = DialogUtils.showLoginTipDialog(mContext, "你还没有登陆","取消", "确定", null, new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.push_settings_touch_view:
                intent = new Intent(mContext, PushMessageSetActivity.class);
                startActivity(intent);
                break;
            case R.id.clear_cache_touch_view:
                // Five clean steps run in this order on every tap. None of their results is
                // checked here.
                DataCleanManager.cleanInternalCache(mContext);
                DataCleanManager.cleanDatabases(mContext);
                DataCleanManager.cleanFiles(mContext);
                DataCleanManager.cleanExternalCache(mContext);
                DataCleanManager.cleanExternalFiles(mContext);
                // Re-measures the directories so the label shows the size that is left after
                // cleaning.
                initData();
                break;
            case R.id.about_fashion_mii_touch_view:
                intent = new Intent(mContext, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.appmark_touch_view:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                // This local declaration shadows the intent field for the rest of the switch, so
                // the field keeps its previous value.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // On a device with no activity for the market scheme, startActivity throws
                // ActivityNotFoundException; it is caught and logged, so the tap has no visible
                // effect.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_to_friend_touch_view:
                SharePopWindow.Builder builder=new SharePopWindow.Builder();
                // The builder anchors the share popup to the share row and marks it as sharing the
                // app itself; nothing appears until showSharePopwindow is called.
                SharePopWindow sharePopWindow=builder.With(mContext).Parent(share_to_friend_touch_view).ShareType(9).IsShareApp(true).build();
                sharePopWindow.showSharePopwindow();
                break;
            case R.id.exit_login_btn:
                // Only the confirm action starts the logout; the cancel action is null.
                DialogUtils.showLoginTipDialog(mContext, "确定要退出登录？", "取消", "确定", null, new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both outcomes of the chat logout post their work with runOnUiThread,
                        // because finish and the other steps belong on the UI thread rather than
                        // on the thread that delivers the callback.
                        final EMCallBack listener = new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // login_way records how the user signed in, and -1 is the
                                        // default when nothing is stored. Values 2 to 5 select QQ,
                                        // WeChat, Weibo and Facebook, whose stored authorization
                                        // is then removed. Any other value skips this step, so 1
                                        // or -1 only clears the local session below.
                                        int loginWay = (Integer) SPUtils.get(mContext, "login_way", -1);
                                        if (loginWay == 2) {
                                            Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
                                            qq.removeAccount(true);
                                        } else if (loginWay == 3) {
                                            Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
                                            wechat.removeAccount(true);
                                        } else if (loginWay == 4) {
                                            Platform weibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                                            weibo.removeAccount(true);
                                        } else if (loginWay == 5) {
                                            Platform facebook = ShareSDK.getPlatform(mContext, Facebook.NAME);
                                            facebook.removeAccount(true);
                                        }
                                        // After the third-party step, the success path clears the
                                        // ShareSDK authorization cookies, marks the user logged
                                        // out, wipes the stored user info and broadcasts
                                        // out_login_success to any registered receivers before
                                        // closing this screen.
                                        ShareSDK.removeCookieOnAuthorize(true);
                                        UserHelper.getInstance().setLogin(mContext, false);
                                        UserHelper.getInstance().clearUserInfo(mContext);
                                        sendBroadcast(new Intent().setAction("out_login_success"));
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                            }

                            // A failed chat logout still ends the local session and sends the same
                            // broadcast, but leaves ShareSDK accounts and cookies as they are.
                            @Override
                            public void onError(int code, String message) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        UserHelper.getInstance().setLogin(mContext, false);
                                        UserHelper.getInstance().clearUserInfo(mContext);
                                        sendBroadcast(new Intent().setAction("out_login_success"));
                                        finish();
                                    }
                                });
                            }
                        };
                        // The true argument is passed through to the chat helper; the listener
                        // above receives its success or error result.
                        FashionHXSDKHelper.getInstance().logout(true, listener);
                    }
                });

                break;
            default:
                break;
        }
    }
}
