/*
 * Shows a share sheet for content passed in the intent and sends it to one of five social
 * platforms through ShareSDK's one-key share. initData reads the ShareExtral and the app-share
 * flag, and for content shares loads the content's picture into a card layout. Each platform tap
 * fills in one OnekeyShare that is built on first use and kept. An app share is shown at once. A
 * content share first saves a JPEG snapshot of the card to the cache directory and is shown only
 * after that file is written. Static nested listeners hold the activity and report results back to
 * it: they close the loading dialog, show a toast and finish the screen.
 */
package com.elrovo.fashionmii.activitys;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.config.AppUrls;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.ShareExtral;
import com.elrovo.fashionmii.utils.FileUtil;
import com.elrovo.fashionmii.utils.Logger;
import com.elrovo.fashionmii.utils.SaveResultCallback;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class ShareDialogActivity extends BaseActivity implements View.OnClickListener {

    private ImageView shareImageView;
    /**
     * The card whose drawing cache becomes the shared picture; it is hidden when the app itself is
     * shared.
     */
    private LinearLayout qrCodeLayout;

    /**
     * Text, URL and picture of the content. shareToPlatform reads it for every platform tap, so
     * the intent must carry it.
     */
    private ShareExtral shareExtra;
    /**
     * Zero means the coordinate is not known yet. initShareSdk fills both from the app's cached
     * location while either one is still zero, and the values go into every share.
     */
    private float latitude = 0.0f;
    private float longitude = 0.0f;

    public boolean isShareApp;
    public boolean silentShare;
    /**
     * When true, which is the default, each platform tap opens a loading dialog.
     * ShareResultListener or a failed save closes it later.
     */
    public boolean showLoading = true;

    /**
     * A fixed cache file: saveQrCode writes the snapshot here and the share reads it, and each
     * share overwrites it.
     */
    private String matchQrPath = AppUrls.CACHE_DIR + "matchQRImage.jpg";

    @Override
    protected int getContentLayout() {
        return R.layout.share_option_layout;
    }

    @Override
    protected void initViews() {
        shareImageView = (ImageView) findViewById(R.id.share_image_iv);
        qrCodeLayout = (LinearLayout) findViewById(R.id.share_qrcode_image_ll);

        // Runs after both views are looked up, so the click targets already exist in the inflated
        // layout.
        bindClickListeners();
    }

    @Override
    protected void initData() {
        // Without an intent, shareExtra stays null and isShareApp stays false, so the else branch
        // below would still read shareExtra.
        if (null != this.getIntent()) {
            shareExtra = (ShareExtral) this.getIntent().getSerializableExtra("ShareExtral");
            isShareApp = this.getIntent().getBooleanExtra("IsShareApp", false);
        }

        if (isShareApp) {
            qrCodeLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(shareExtra.shareImage)) {
                String imageUrl = shareExtra.shareImage.startsWith("http") ? shareExtra.shareImage + ImageConfig.getImageSuffix() : "file://" + shareExtra.shareImage;
                ImageLoader.getInstance().displayImage(imageUrl, shareImageView, new QrImageLoadListener(this));
            }
        }
    }

    protected void bindClickListeners() {
        findViewById(R.id.weixin_view).setOnClickListener(this);
        findViewById(R.id.friend_view).setOnClickListener(this);
        findViewById(R.id.qq_view).setOnClickListener(this);
        findViewById(R.id.qqzone_view).setOnClickListener(this);
        findViewById(R.id.sina_view).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Each share button maps to a ShareSDK platform through that platform's NAME constant; the
        // close button just finishes the screen.
        switch (viewId) {
            case R.id.weixin_view:
                shareToPlatform(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.friend_view:
                shareToPlatform(ShareSDK.getPlatform(WechatMoments.NAME));
                break;
            case R.id.qq_view:
                shareToPlatform(ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.qqzone_view:
                shareToPlatform(ShareSDK.getPlatform(QZone.NAME));
                break;
            case R.id.sina_view:
                shareToPlatform(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
            case R.id.close_iv:
                finish();
                break;
        }
    }

    OnekeyShare oneKeyShare;

    private void shareToPlatform(Platform platform) {
        // A null platform is logged and the tap is ignored before any loading dialog appears, so
        // there is nothing to dismiss.
        if (platform == null) {
            Logger.error(TAG, "平台信息为空");
            return;
        }

        if (showLoading) {
            showLoadingDialog("分享中...");
        }

        // The OnekeyShare is built once per activity. Its location, silent mode, customizer and
        // result listener carry over to every later tap.
        if (this.oneKeyShare == null) {
            initShareSdk();
        }

        oneKeyShare.setTitle(getString(R.string.app_name));
        oneKeyShare.setText(shareExtra.shareText);
        // The content URL is set as the plain, title and site URL alike.
        oneKeyShare.setUrl(shareExtra.shareUrl);
        oneKeyShare.setTitleUrl(shareExtra.shareUrl);
        oneKeyShare.setSiteUrl(shareExtra.shareUrl);
        // Points at the file that saveQrCode rewrites below, so each share sends the current
        // layout snapshot. Sharing the app hides the card, so it sends no picture.
        oneKeyShare.setImagePath(isShareApp ? null : matchQrPath);

        Logger.debug(TAG, "分享地址: " + shareExtra.shareUrl + "\n图片地址: " + shareExtra.shareImage);

        // Limits this share to the platform that was tapped.
        oneKeyShare.setPlatform(platform.getName());

        // An app share has no picture to prepare. A content share waits for the snapshot file, and
        // ShareActionListener calls show() from the save callback.
        if (isShareApp) {
            oneKeyShare.show(this);
        } else {
            saveQrCode(new ShareActionListener(this));
        }
    }

    // 保存二维码
    private void saveQrCode(SaveResultCallback callback) {
        // Enabling the drawing cache lets getDrawingCache return a bitmap of the card as it is
        // drawn now, including the picture if its load has finished.
        qrCodeLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = qrCodeLayout.getDrawingCache();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Quality 100 is the top JPEG setting. The whole image is held in memory before FileUtil
        // writes it to matchQrPath and reports through the callback.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] byteArray = baos.toByteArray();

        FileUtil.saveBytes(byteArray, matchQrPath, callback);
    }

    private void initShareSdk() {
        oneKeyShare = new OnekeyShare();

        oneKeyShare.setTitle(getString(R.string.app_name));
        oneKeyShare.setSite(getString(R.string.app_name));

        String[] locations = FashionApplication.getInstance().getCacheLocation();
        // The cache array is read as latitude then longitude. For example, latitude 0 with
        // longitude 12.5 means both are replaced. Both entries must parse as floats, or parseFloat
        // throws.
        if (null != locations && (0 == latitude || 0 == longitude)) {
            latitude = Float.parseFloat(locations[0]);
            longitude = Float.parseFloat(locations[1]);
        }

        oneKeyShare.setLatitude(latitude);
        oneKeyShare.setLongitude(longitude);
        oneKeyShare.setSilent(true);

        // Called for each share with the platform's parameters, so it can adjust them just before
        // they are sent.
        oneKeyShare.setShareContentCustomizeCallback(new ShareContentCustomizer(this));

        // ShareSDK reports the share's outcome here. ShareResultListener posts its UI work itself,
        // so these calls may come from any thread.
        oneKeyShare.setCallback(new ShareResultListener(this));
    }

    /**
     * The card's picture: a failed load is only logged, the card then shares without it.
     */
    static class QrImageLoadListener extends SimpleImageLoadingListener {
        /**
         * Held only to reach the activity's log tag.
         */
        private final ShareDialogActivity owner;

        QrImageLoadListener(ShareDialogActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            Logger.error(owner.TAG, "分享图片加载失败: " + imageUri);
        }
    }

    /**
     * The snapshot is saved: share it; not saved: the share fails.
     */
    static class ShareActionListener implements SaveResultCallback {
        private final ShareDialogActivity owner;

        ShareActionListener(ShareDialogActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(String path) {
            // Shows the OnekeyShare that shareToPlatform has already set up. The loading dialog
            // stays open until ShareResultListener reports a result.
            owner.oneKeyShare.show(owner);
        }

        @Override
        public void onFailure(String message) {
            // The share never starts here, so no ShareResultListener call will close the dialog.
            // It is closed here instead, and the sheet stays open for another try.
            owner.dismissLoaddingDialog();
            owner.toast("分享失败");
            Logger.error(owner.TAG, "保存分享图片失败: " + message);
        }
    }

    /**
     * WeChat shows the title, so the share text goes there.
     */
    static class ShareContentCustomizer implements ShareContentCustomizeCallback {
        private final ShareDialogActivity owner;

        ShareContentCustomizer(ShareDialogActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // Only the WeChat friends platform matches. Moments and all other platforms keep the
            // app-name title.
            if (Wechat.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(owner.shareExtra.shareText);
            }
        }
    }

    /**
     * Each outcome closes the loading dialog, tells the user and closes the sheet.
     */
    static class ShareResultListener implements PlatformActionListener {
        private final ShareDialogActivity owner;

        ShareResultListener(ShareDialogActivity owner) {
            this.owner = owner;
        }

        /**
         * Dialog, toast and finish are UI work, so they are posted with runOnUiThread rather than
         * run on the callback's thread.
         */
        private void done(final String message) {
            owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.dismissLoaddingDialog();
                    Toast.makeText(owner, message, Toast.LENGTH_SHORT).show();
                    owner.finish();
                }
            });
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            Logger.debug(owner.TAG, "分享成功-->" + action);
            done("分享成功");
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            Logger.error(owner.TAG, "分享失败-->" + action + "," + t.getMessage());
            done("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Logger.error(owner.TAG, "取消分享-->" + action);
            done("取消分享");
        }
    }
}
