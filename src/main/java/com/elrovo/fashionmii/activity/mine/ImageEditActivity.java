/*
 * Lets the user crop and rotate one image file passed in by path, then writes the crop to the app
 * cache and returns that path to the caller. initData reads the path and crop mode from the
 * launching Intent, decodes a downsampled bitmap into the CropImageView, and picks whether to show
 * the crop overlay. Rotation buttons go through a shared isRotateing flag that the view's rotate
 * listener sets and clears, so only one rotation runs at a time. Saving compresses the crop on a
 * worker thread and finishes with RESULT_OK and the saved path under IMAGE_PATH.
 */
package com.elrovo.fashionmii.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.utils.Constant;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.PhoneUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.cropimag.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageEditActivity extends BaseActivity {
    /**
     * Intent extra keys: IMAGE_PATH carries the source path in and the saved path back out in the
     * result Intent.
     */
    public final static String IMAGE_PATH = "ImagePath";
    public static final String IS_REC_CROP = "IsRecCrop";
    public static final String IS_CUSTOM_CROP = "IsCustomCrop";
    private CropImageView mCropImageView;// 剪裁控件
    private ImageView left_iv, right_iv;
    private TextView cancel_iv, save_tv;
    private String imagePath;// 原图地址
    /**
     * When true the crop box keeps a fixed aspect ratio.
     */
    private boolean isRecMode = false;// 是否是剪裁
    /**
     * Set and cleared by the CropImageView rotate listener, and checked before each rotation so
     * that a new turn cannot start while one is still running.
     */
    boolean isRotateing = false;// 是否正在旋转
    /**
     * Cleared by calculateInSampleSize for small images, so its value is only final after
     * loadImageBitmap has run.
     */
    boolean isShowAsp = true;// 是否显示剪裁框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("图片编辑");
        mCropImageView = (CropImageView) findViewById(R.id.crop_image);
        cancel_iv = (TextView) findViewById(R.id.cancel_iv);
        save_tv = (TextView) findViewById(R.id.save_tv);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
    }

    @Override
    protected void initData() {
        mCropImageView.isShowCropPadding(false);
        // The view reports the start and end of its rotation here, which keeps isRotateing in step
        // with the animation.
        mCropImageView.setOnImageRotateListener(new CropImageView.OnImageRotateListener() {
            @Override
            public void onRotateStart() {
                isRotateing = true;
            }

            @Override
            public void onRotateFinish() {
                isRotateing = false;
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // The crop-mode flag is read only when a path extra is present, so without a path it
            // stays false and the activity closes below.
            if (intent.hasExtra(IMAGE_PATH)) {
                isRecMode = intent.getBooleanExtra(IS_REC_CROP, false);
                imagePath = intent.getStringExtra(IMAGE_PATH);
            }
        }
        mCropImageView.setFixedAspectRatio(isRecMode);// 方形裁剪;
        LogUtil.i(TAG, "图片地址ַ:" + imagePath);
        // An empty or missing path closes the screen at once with a toast.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtil.showToast("图片不存在");
            finish();
        } else {
            // A failed decode leaves the view without an image, but the overlay choice below still
            // runs.
            Bitmap bm = loadImageBitmap(imagePath);
            if (bm != null) {
                mCropImageView.setImageBitmap(bm);
            }
            // This check must come after loadImageBitmap, because calculateInSampleSize may have
            // cleared isShowAsp during decoding.
            if (isShowAsp) {
                mCropImageView.showCropOverView();// 显示遮罩
            } else {
                mCropImageView.hideCropOverView();// 隐藏遮罩
            }
        }

    }

    /**
     * Decodes in two passes: first only the dimensions, then the pixels at the sample size those
     * dimensions give. Returns null if decoding runs out of memory.
     */
    private Bitmap loadImageBitmap(String path) {


        Bitmap bitmap = null;
        try {

            BitmapFactory.Options op = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, which
            // calculateInSampleSize then reads.
            op.inJustDecodeBounds = true;
            op.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(path, op);
            op.inSampleSize = calculateInSampleSize(op);
            op.inJustDecodeBounds = false;
            // Second pass with the computed inSampleSize returns the real bitmap.
            bitmap = BitmapFactory.decodeFile(path, op);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }


    /**
     * Uses the smaller side to pick the sample size. A 3000x2000 image has width greater than
     * height, so it gets round(2000/1000) = 2 and decodes at 1500x1000. A 1200x4000 image gets
     * round(1200/1000) = 1 and decodes at full size. As a side effect it also decides whether the
     * crop overlay is shown.
     */
    public int calculateInSampleSize(BitmapFactory.Options options) {
        final int outheight = options.outHeight;
        final int outwidth = options.outWidth;

        int PIC_WIDTH = PhoneUtil.getPICSize(getWindowManager()).x;
        int PIC_HEIGHT = PhoneUtil.getPICSize(getWindowManager()).y;
        int inSampleSize = 1;
        // Example: if PhoneUtil reports 1080x1920, a 500x900 image is within 540x960, so the
        // overlay is hidden.
        if (outheight <= PIC_HEIGHT / 2 && outwidth <= PIC_WIDTH / 2) {// 如果宽高都小于一半 不显示遮罩层
            isShowAsp = false;
        }

        // Images of 1000 px or less on both sides keep a sample size of 1.
        if (outheight > 1000 || outwidth > 1000) {


            if (outwidth > outheight) {
                inSampleSize = Math.round((float) outheight / (float) 1000);
            } else {
                inSampleSize = Math.round((float) outwidth / (float) 1000);
            }
        }
        return inSampleSize;
    }

    // 旋转90度
    private void rotateRight() {
        try {
            // Ignored while a rotation is in progress, which stops quick repeated taps from
            // stacking rotations.
            if (!isRotateing && mCropImageView != null) {
                mCropImageView.rotateImage(90);
            }
        } catch (OutOfMemoryError e) {
            // Clearing the flag after an out-of-memory error keeps later rotations from being
            // blocked.
            isRotateing = false;
            e.printStackTrace();
        }
    }

    // 向左旋转90度
    private void rotateLeft() {
        try {
            if (!isRotateing && mCropImageView != null) {
                mCropImageView.rotateImage(-90);
            }
        } catch (OutOfMemoryError e) {
            isRotateing = false;
            e.printStackTrace();
        }
    }

    // 保存图片
    private void saveImage() {
        // Nothing happens if the view returns no crop.
        final Bitmap bm = mCropImageView.getCroppedImage();
        if (bm != null) {
            // Keeps only the file name, so "/sdcard/DCIM/a.jpg" is saved as
            // Constant.APP_CACHE_PATH + "a.jpg" and overwrites any earlier save with that name.
            String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1,
                    imagePath.length());
            final String savePath = Constant.APP_CACHE_PATH + fileName;
            DialogUtils.createProgressDialog(mContext, "图片保存中...");
            new Thread() {
                @Override
                public void run() {
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The whole JPEG is encoded at quality 100 into memory first, then written
                        // to the file in a single writeTo call.
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        // Nothing else creates the cache folder, so it is made before the first save.
                        new File(savePath).getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(new File(savePath));
                        try {
                            baos.writeTo(out);
                        } finally {
                            out.close();
                        }
                        // On success the dialog is dismissed and the activity finished straight
                        // from the worker thread; only the failure paths post back through
                        // runOnUiThread.
                        DialogUtils.dismissProgressDialog();
                        Intent intent = new Intent();
                        intent.putExtra(IMAGE_PATH, savePath);
                        // The caller reads the saved file's path from the IMAGE_PATH extra of this
                        // result.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } catch (FileNotFoundException e) {
                        // Toasts and dialog changes on failure are posted to the UI thread, and
                        // the activity stays open so the user can try again.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                DialogUtils.dismissProgressDialog();
                                ToastUtil.showToast(getString(R.string.file_not_exits));
                            }
                        });
                        e.printStackTrace();
                    } catch (IOException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                DialogUtils.dismissProgressDialog();
                                ToastUtil.showToast(getString(R.string.IO_error));
                            }
                        });
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        cancel_iv.setOnClickListener(this);
        save_tv.setOnClickListener(this);
        left_iv.setOnClickListener(this);
        right_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                showCenterDialog();
                break;
            // The cancel button closes without asking, while the toolbar back button and the
            // hardware back key ask for confirmation first.
            case R.id.cancel_iv:
                finish();
                break;
            case R.id.left_iv:
                rotateLeft();
                break;
            case R.id.right_iv:
                rotateRight();
                break;
            case R.id.save_tv:
                saveImage();
                break;
            default:
                break;
        }
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; returning true consumes the key so the activity only closes
        // through the dialog.
        if (keyCode == 4) {// 按下返回键
            showCenterDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCenterDialog() {
        // Only the "退出" button's listener finishes the activity; "取消" has no listener.
        Dialog dialog = DialogUtils.showLoginTipDialog(mContext, "你确定要退出编辑么？", "取消",
                "退出", null, new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        dialog.show();
    }
}
