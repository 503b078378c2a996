/*
 * Shows a share dialog for one published item and shares it to a single chosen platform. initData
 * reads the ShareExtral passed as the "ShareExtral" intent extra and loads its thumbnail into
 * matchImage, which initViews must already have found. Each of the three share views passes its
 * ShareSDK platform to share(). On the first call, share() builds an OnekeyShare through
 * initShare(), fills it from shareExtral and shows it in silent mode. The listener set up in
 * initShare closes the loading dialog and reports the outcome in a toast.
 */
package com.elrovo.fashionmii.activitys;

import android.view.View;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.ShareExtral;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.util.Logger;

public class PublishShareDialogActivity extends BaseActivity implements View.OnClickListener {

	private OnekeyShare oneKeyShare;
	private RoundedImageView matchImage;
	private ShareExtral shareExtral;
	/**
	 * A value of 0 means "not set": initShare replaces both coordinates from the cached location
	 * when either one is still 0.
	 */
	private float latitude = 0, longitude = 0;
	/**
	 * When true, share() opens a loading dialog, and only the share listener built in initShare
	 * dismisses it.
	 */
	public boolean showLoading = true;

	/**
	 * A null platform is only logged and no dialog is shown. Otherwise the one OnekeyShare is
	 * filled again from shareExtral on every call, so the content matches the current extra.
	 */
	private void share(Platform plat) {
		if (plat == null) {
			Logger.error(TAG, "平台信息为空");
		} else {
			if (showLoading)
				showLoadingDialog("分享中...");

			// The instance is built once and then reused. Building it here also installs the
			// listener that dismisses the loading dialog opened just above.
			if (oneKeyShare == null)
				initShare();

			oneKeyShare.setTitle(getString(R.string.app_name));
			// 分享文本，输入框文字
			oneKeyShare.setText(shareExtral.shareText);
			oneKeyShare.setUrl(shareExtral.shareUrl);
			// titleUrl 标题跳转链接
			oneKeyShare.setTitleUrl(shareExtral.shareUrl);
			// siteUrl是分享此内容的网站地址
			oneKeyShare.setSiteUrl(shareExtral.shareUrl);
			// The stored image is a path relative to ImageConfig.IMAGE_ROOT, and the full URL is
			// the two joined. When there is no image path, no image URL is set.
			if (shareExtral.shareImage != null)
				oneKeyShare.setImageUrl(ImageConfig.IMAGE_ROOT
						+ shareExtral.shareImage);
			Logger.debug(TAG, "分享地址: " + shareExtral.shareUrl + "\n图片地址: "
						+ shareExtral.shareImage);

			// Naming one platform, together with the silent mode set in initShare, sends the share
			// straight to that platform.
			oneKeyShare.setPlatform(plat.getName());
			oneKeyShare.show(this);
		}
	}

	/**
	 * 初始化分享
	 */
	private void initShare() {
		oneKeyShare = new OnekeyShare();
		oneKeyShare.setTitle(getString(R.string.app_name));
		oneKeyShare.setSite(getString(R.string.app_name));

		// The cached location is read as an array of strings: index 0 is parsed as latitude and
		// index 1 as longitude. A null cache leaves both at their current values.
		String[] cacheLocation = FashionApplication.getInstance().getCacheLocation();
		if (cacheLocation != null) {
			// The test uses OR, so latitude 31.2 with longitude 0 counts as unset, and both values
			// are reloaded from the cache.
			if (latitude == 0 || longitude == 0) {
				latitude = Float.parseFloat(cacheLocation[0]);
				longitude = Float.parseFloat(cacheLocation[1]);
			}
		}

		oneKeyShare.setLatitude(latitude);
		oneKeyShare.setLongitude(longitude);

		// 静默分享，不显示编辑页
		oneKeyShare.setSilent(true);

		// This runs per platform just before sending. Only for Wechat does the share text become
		// the title, with the platform name as the body text.
		oneKeyShare.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {
				if (Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(shareExtral.shareText);
					paramsToShare.setText(Wechat.NAME);
				}

			}
		});

		// Success, error and cancel all dismiss the loading dialog opened in share() and show a
		// toast, so the dialog never outlives the share attempt.
		oneKeyShare.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int what, Throwable thr) {
				dismissLoaddingDialog();
				toast("分享失败");
				Logger.error(TAG, "分享失败-->" + what + "," + thr.getMessage());
			}

			@Override
			public void onComplete(Platform platform, int what, HashMap<String, Object> hashmap) {
				dismissLoaddingDialog();
				toast("分享成功");
				Logger.error(TAG, "分享成功-->" + what);
			}

			@Override
			public void onCancel(Platform platform, int what) {
				dismissLoaddingDialog();
				toast("取消分享");
				Logger.error(TAG, "取消分享-->" + what);
			}
		});
	}

	/**
	 * The three share views and the close icon all route to this activity's onClick.
	 */
	protected void bindClickListeners() {
		findViewById(R.id.share_friend_view).setOnClickListener(this);
		findViewById(R.id.share_sina_view).setOnClickListener(this);
		findViewById(R.id.share_qzone_view).setOnClickListener(this);
		findViewById(R.id.close_iv).setOnClickListener(this);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.publish_share_dialog_layout;
	}

	@Override
	protected void initData() {
		if (getIntent() != null)
			shareExtral = (ShareExtral) getIntent().getSerializableExtra("ShareExtral");
		// The thumbnail URL is IMAGE_ROOT, then the item's image path, then the suffix returned by
		// getAvatarMatchSmall.
		String url = ImageConfig.IMAGE_ROOT + shareExtral.shareImage
				+ ImageConfig.getAvatarMatchSmall();
		ImageLoader.getInstance().displayImage(url, matchImage);
	}

	@Override
	protected void initViews() {
		matchImage = (RoundedImageView) findViewById(R.id.share_match_image);
		// The content panel is set narrower than the screen by the pixel value of 40dp.
		findViewById(R.id.content_layout).getLayoutParams().width =
				SCREEN_WIDTH - dpToPx(getResources(), 40);
		bindClickListeners();
	}

	@Override
	public void onClick(View v) {
		// The close icon ends the activity, and each share view maps to exactly one platform.
		switch (v.getId()) {
			case R.id.close_iv:
				finish();
				break;
			case R.id.share_friend_view:
				share(ShareSDK.getPlatform(WechatMoments.NAME));
				break;
			case R.id.share_sina_view:
				share(ShareSDK.getPlatform(SinaWeibo.NAME));
				break;
			case R.id.share_qzone_view:
				share(ShareSDK.getPlatform(QZone.NAME));
				break;
		}
	}
}
