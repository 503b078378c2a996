/*
 * Settings screen with a login/logout button, cache size and clearing, a chat with the contact
 * user, push settings, sharing the app, the app market and an about page. CacheSizeThread and
 * ClearCacheThread do their file work off the UI thread and post the result back with
 * runOnUiThread. ContactUserHandler fetches the contact user once and stores it in contactUser, so
 * later taps open the chat without another request. Logout clears the local login, sends the JPush
 * registration id to the server, broadcasts ACTION_LOGOUT and closes the screen.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.PushMessageSetActivity;
import com.elrovo.fashionmii.activity.mine.im.ChatActivity;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.api.ApiResponseHandler;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.ShareExtral;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.config.AppUrls;
import com.elrovo.fashionmii.config.BroadcastActions;
import com.elrovo.fashionmii.customeview.FashionMiiButton;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.util.ListViewUtils;
import com.elrovo.fashionmii.utils.DataCleanManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

public class SettingsActivity extends BaseActivity {
    private FashionMiiButton exitLoginButton;
    FashionMiiTextView cacheSizeText;
    SimpleUser contactUser;

    @Override
    protected int getContentLayout() {
        return R.layout.settings_layout;
    }

    @Override
    protected void initData() {
        boolean isLogin = FashionApplication.getInstance().isLogin();
        exitLoginButton.setText(isLogin ? R.string.logout : R.string.login);
        cacheSizeText.setText("正在计算缓存大小...");
        // The size is measured on another thread, and the placeholder text shows until that thread
        // posts the result.
        new CacheSizeThread(this).start();
    }

    @Override
    protected void initViews() {
        initCommonTitleView("设置");
        cacheSizeText = (FashionMiiTextView) findViewById(R.id.chache_size_tv);
        exitLoginButton = (FashionMiiButton) findViewById(R.id.exit_login_btn);
        exitLoginButton.setOnClickListener(this);
        findViewById(R.id.appmark_touch_view).setOnClickListener(this);
        findViewById(R.id.share_to_friend_touch_view).setOnClickListener(this);
        findViewById(R.id.constact_us_touch_view).setOnClickListener(this);
        findViewById(R.id.about_fashion_mii_touch_view).setOnClickListener(
                this);
        findViewById(R.id.clear_cache_touch_view).setOnClickListener(this);
        findViewById(R.id.edit_user_touch_view).setOnClickListener(this);
        findViewById(R.id.push_settings_touch_view).setOnClickListener(this);
    }

    /**
     * The loading dialog stays up until ClearCacheThread finishes. The size text is then set to
     * "0KB" rather than measured again.
     */
    private void clearCache() {
        showLoadingDialog();
        new ClearCacheThread(this).start();
    }

    /**
     * Also called from ContactUserHandler once the contact user has been parsed.
     */
    final void startPrivateChat(SimpleUser user) {
        startActivity(new Intent(SettingsActivity.this,
                ChatActivity.class).putExtra("SimpleUser", user)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void logout() {
        FashionApplication.getInstance().exitLogin();
        // A bare ApiResponseHandler is passed, so nothing here reacts to the server's reply.
        ApiClient.logout(JPushInterface.getRegistrationID(this), new ApiResponseHandler());
        // Lets other screens react to the logout.
        sendBroadcast(new Intent(BroadcastActions.ACTION_LOGOUT));
        finish();
    }

    private void editUserInfo() {
        startActivity(new Intent(this, UpdateUserInfoActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void contactUs() {
        showLoadingDialog();
        ApiClient.getContactUser(new ContactUserHandler(this));
    }

    private void openPushSettings() {
        startActivity(new Intent(this, PushMessageSetActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void onClick(View v) {
        // Editing the profile and contacting both need a login, and contacting reuses the cached
        // user when there is one. Ids not matched here go to the base class.
        switch (v.getId()) {
            case R.id.edit_user_touch_view:
                if (FashionApplication.getInstance().isLogin())
                    editUserInfo();
                else
                    showLoginConfrimDialog();
                break;
            case R.id.push_settings_touch_view:
                openPushSettings();
                break;
            case R.id.clear_cache_touch_view:
                clearCache();
                break;
            case R.id.about_fashion_mii_touch_view:
                showWebsiteAct("http://www.site.example/home/about.html", "关于我们");
                break;
            case R.id.constact_us_touch_view:
                if (FashionApplication.getInstance().isLogin()) {
                    if (contactUser != null)
                        startPrivateChat(contactUser);
                    else
                        contactUs();
                } else
                    showLoginConfrimDialog();
                break;
            case R.id.appmark_touch_view:
                ListViewUtils.openAppMarket(getBaseContext());
                break;
            case R.id.share_to_friend_touch_view:
                // Shares the app itself: IsShareApp is true and the ShareExtral is built from the
                // app name, a fixed URL and null.
                startActivity(new Intent(getBaseContext(),
                        ShareDialogActivity.class)
                        .putExtra("IsShareApp", true)
                        .putExtra(
                                "ShareExtral",
                                new ShareExtral(getString(R.string.app_name),
                                        "http://fir.im/sampleapp", null))
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.exit_login_btn:
                if (FashionApplication.getInstance().isLogin())
                    logout();
                else
                    showLoginActivity();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Measures what clearing removes (the app's caches and files, the picture cache) and shows it.
     */
    static class CacheSizeThread extends Thread {
        private final SettingsActivity owner;

        CacheSizeThread(SettingsActivity owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            final String size = DataCleanManager.getCacheSize(owner.getCacheDir(), owner.getFilesDir(),
                    owner.getExternalCacheDir(), new File(AppUrls.IMAGE_CACHE_DIR));
            // Views may only be changed on the UI thread, so the result is posted back.
            owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.cacheSizeText.setText(size);
                }
            });
        }
    }

    static class ClearCacheThread extends Thread {
        private final SettingsActivity owner;

        ClearCacheThread(SettingsActivity owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // Clears the internal cache, databases, files and external cache, then the image
            // loader's disk and memory caches, and only after that updates the UI.
            DataCleanManager.cleanInternalCache(owner);
            DataCleanManager.cleanDatabases(owner);
            DataCleanManager.cleanFiles(owner);
            DataCleanManager.cleanExternalCache(owner);
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.dismissLoaddingDialog();
                    owner.cacheSizeText.setText("0KB");
                    owner.showToast("缓存已清除");
                }
            });
        }
    }

    /**
     * The contact user (the editors' account): kept for the next tap, and the chat with it opens.
     */
    static class ContactUserHandler extends ApiResponseHandler {
        private final SettingsActivity owner;

        ContactUserHandler(SettingsActivity owner) {
            this.owner = owner;
        }

        /**
         * A server "error" or an unreadable reply shows a toast and leaves contactUser as it was,
         * so the next tap asks again. The chat opens only after parsing succeeds.
         */
        @Override
        public void onSuccess(String content) {
            owner.dismissLoaddingDialog();
            try {
                JSONObject reply = new JSONObject(content);
                if (!reply.isNull("error")) {
                    owner.showToast(reply.getString("error"));
                    return;
                }
                owner.contactUser = new SimpleUser(reply.getJSONObject("data"));
            } catch (JSONException e) {
                owner.showToast(R.string.request_error);
                return;
            }
            owner.startPrivateChat(owner.contactUser);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // The loading dialog from contactUs is closed on failure as well, and contactUser
            // stays unset.
            owner.dismissLoaddingDialog();
            owner.showToast(R.string.request_error);
        }
    }
}
