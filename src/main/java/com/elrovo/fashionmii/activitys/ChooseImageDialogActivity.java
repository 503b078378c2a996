/*
 * A dialog-style picker that gets a picture from the gallery or the camera and passes its path to
 * ImageEditActivity. The editor's result is handed back to the caller as ImagePath with RESULT_OK.
 * Three request codes chain the flow: 512 for the camera, 513 for the gallery and 514 for the
 * editor. IsCustomCut from the caller is forwarded to the editor as IsRecCrop, and any result
 * other than RESULT_OK is ignored, so the dialog stays open after a cancelled pick.
 */
package com.elrovo.fashionmii.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.ImageEditActivity;
import com.elrovo.fashionmii.config.AppUrls;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.utils.DensityUtil;
import com.elrovo.fashionmii.utils.FileUtil;
import com.elrovo.fashionmii.utils.Logger;

import java.io.File;

public class ChooseImageDialogActivity extends BaseActivity {

    private boolean isCustomCut;
    /**
     * A fixed file in the image cache directory, so each capture writes to the same file.
     */
    private String capturePath = AppUrls.IMAGE_CACHE_DIR + "Capture.jpg";
    private File captureFile;

    @Override
    protected int getContentLayout() {
        return R.layout.selected_image_type_layout;
    }

    @Override
    protected void initData() {
        isCustomCut = getIntent().getBooleanExtra("IsCustomCut", false);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    final void openGallery() {
        Logger.debug("ChooseImageDialogActivity", "打开图库");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 513);
    }

    final void openCamera() {
        Logger.debug("ChooseImageDialogActivity", "打开相机");
        // Without external storage the camera is not opened and the tap does nothing.
        if (DensityUtil.hasSdCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureFile = new File(capturePath);
            // The camera writes the photo to captureFile rather than returning it in the result
            // Intent, which is why the 512 branch checks the file on disk.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, 512);
        }
    }

    private void openImageEditor(String path) {
        startActivityForResult(new Intent(this, ImageEditActivity.class)
                .putExtra("ImagePath", path)
                .putExtra("IsRecCrop", isCustomCut), 514);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 512) {
                // The path is rebuilt if it is empty, before the file check.
                if (TextUtils.isEmpty(capturePath))
                    capturePath = AppUrls.IMAGE_CACHE_DIR + "Capture.jpg";
                if (new File(capturePath).exists())
                    openImageEditor(capturePath);
                else
                    Logger.error("ChooseImageDialogActivity", "拍照返回图片为空");
            } else if (requestCode == 513) {
                // A null Intent or Uri only logs, while an unresolvable path or a missing file
                // shows a toast; in each of these cases the dialog stays open.
                if (data != null) {
                    Uri imageData = data.getData();
                    if (imageData == null) {
                        Logger.error("ChooseImageDialogActivity", "图库返回图片为空");
                        return;
                    }
                    String path = FileUtil.getPathFromUri(this, imageData);
                    if (TextUtils.isEmpty(path)) {
                        showToast("图片获取失败");
                    } else {
                        Logger.debug("ChooseImageDialogActivity", "本地图路径= " + path);
                        File file = new File(path);
                        if (file != null && file.exists()) {
                            openImageEditor(path);
                        } else {
                            showToast("本地图片不存在");
                        }
                    }
                } else {
                    Logger.error("ChooseImageDialogActivity", "图库返回图片为空");
                }
            } else if (requestCode == 514) {
                // The editor's path is returned unchanged to this activity's caller.
                String path = data.getStringExtra("ImagePath");
                setResult(RESULT_OK, new Intent().putExtra("ImagePath", path));
                finish();
            }
        }
    }
}
