/*
 * Lets the user crop and rotate the image whose path arrives in the launching intent, then save
 * the crop. initViews binds the CropImageView and attaches the button and rotate listeners.
 * initData relies on that view already being bound: it reads the path and aspect-ratio flag,
 * decodes a downsampled bitmap, and shows or hides the crop overlay using a flag set during
 * decoding. Saving hands the cropped bitmap to a background thread that writes it into the image
 * cache directory under the source file's name.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.edmodo.cropper.CropImageView;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.config.AppUrls;
import com.elrovo.fashionmii.utils.DensityUtil;
import com.elrovo.fashionmii.utils.Logger;

public class ImageEditActivity extends BaseActivity {

	private String imagePath;
	
	private CropImageView cropImageView;
	
	/**
	 * Taken from the "IsRecCrop" extra; when true the crop frame keeps a fixed aspect ratio.
	 */
	private boolean fixedAspectRatio = false;
	
	/**
	 * Cleared inside calculateSampleSize for images at most half the screen size in both
	 * dimensions; initData reads it after decoding.
	 */
	boolean cropOverlayVisible = true;
	
	/*************************** 业务逻辑处理部分 ****************************/
	
	private Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass only fills outWidth and outHeight without allocating pixels, so the
			// sample size can be chosen before the real decode.
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = calculateSampleSize(options);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Null when decoding fails or runs out of memory; initData then leaves the view without an
		// image.
		return bitmap;
	}

	/**
	 * Images over 1000 px on either side shrink by the shorter side divided by 1000, rounded. For
	 * example, 4000x3000 gives round(3000/1000) = 3, while 1200x1100 gives round(1.1) = 1, so no
	 * downsampling.
	 */
	public int calculateSampleSize(BitmapFactory.Options options) {
		int height = options.outHeight;
		int width = options.outWidth;
		int _width = DensityUtil.getScreenSize(getWindowManager()).x;
		int _height = DensityUtil.getScreenSize(getWindowManager()).y;
		// On a 1080x1920 screen, a 500x900 image is under both 540 and 960, so the overlay is
		// hidden.
		if (height <= _height/2 && width <= _width/2) {
			cropOverlayVisible = false;
		}
		int inSampleSize = 1;
		if (height > 1000 || width > 1000) {
			if (width > height) {
				inSampleSize = Math.round((float) height	/ (float) 1000);
			} else {
				inSampleSize = Math.round((float) width / (float) 1000);
			}
		}
		return inSampleSize;
	}	
	
	boolean rotating = false;
	
	/**
	 * Does nothing while rotating is true or before the view is bound.
	 */
	final void rotateRight() {
		try {
			if (!rotating && cropImageView != null) {
				cropImageView.rotateImage(90);
			}
		} catch (OutOfMemoryError e) {
			rotating = false;
			e.printStackTrace();
		}
	}
	
	final void rotateLeft() {
		try {
			if (!rotating && cropImageView != null) {
				cropImageView.rotateImage(-90);
			}
		} catch (OutOfMemoryError e) {
			rotating = false;
			e.printStackTrace();
		}
	}
	
	final void saveCroppedImage() {
		Bitmap cropped = cropImageView.getCroppedImage();
		if (cropped != null) {
			// Keeps the text after the last "/", so "/sdcard/DCIM/a.jpg" is saved as
			// IMAGE_CACHE_DIR + "a.jpg".
			String name = imagePath.substring(imagePath.lastIndexOf("/")+1,imagePath.length());
			final String tempPath = AppUrls.IMAGE_CACHE_DIR+ name;
			// The dialog is shown before the thread starts; a null crop shows nothing and saves
			// nothing.
			showLoadingDialog();
			new SaveCroppedImageThread(this,cropped, tempPath).start();
		}
	}
	
	final void confirmExit() {
		showConfrimDialog(this, "确定要退出编辑么?", "退出", new ExitEditConfirmListener(this));
	}
	
	/*************************** 系统回调相关方法 ****************************/
	
	@Override
	protected int getContentLayout() {
		return R.layout.edit_image_layout;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Without an "ImagePath" extra, imagePath stays null and the empty check below finishes
		// the activity.
		if (intent != null && intent.hasExtra("ImagePath")) {
			fixedAspectRatio = intent.getBooleanExtra("IsRecCrop", false);
			imagePath = intent.getStringExtra("ImagePath");
		}
		cropImageView.setFixedAspectRatio(fixedAspectRatio);
		Logger.debug(TAG,"图片地址\u05b7:" + imagePath);
		if (TextUtils.isEmpty(imagePath)) {
			showToast("图片不存在");
			finish();
		} else {
			Bitmap bitmap = loadBitmap(imagePath);
			if (bitmap != null) {
				cropImageView.setImageBitmap(bitmap);
			}
			// Must come after loadBitmap, because that call is what may clear the flag.
			if (cropOverlayVisible) {
				cropImageView.showCropOverView();
			} else {
				cropImageView.hideCropOverView();
			}
		}
	}

	@Override
	protected void initViews() {
		cropImageView = (CropImageView) findViewById(R.id.image_civ);
		cropImageView.isShowCropPadding(false);
		cropImageView.setOnImageRotateListener(new RotateImageListener(this));
		EditClickListener listener = new EditClickListener(this);
		findViewById(R.id.cancel_iv).setOnClickListener(listener);
		findViewById(R.id.left_iv).setOnClickListener(listener);
		findViewById(R.id.right_iv).setOnClickListener(listener);
		findViewById(R.id.save_tv).setOnClickListener(listener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			// Consuming the back key stops the default finish, so leaving always goes through the
			// confirmation dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
