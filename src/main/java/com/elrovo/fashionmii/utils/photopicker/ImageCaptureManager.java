/*
 * Builds a camera intent that writes the photo to a new timestamped JPEG in the public DCIM
 * directory, keeps that file's path in mCurrentPhotoPath, and later sends the path to the media
 * scanner. dispatchTakePictureIntent sets the path, while galleryAddPic and getCurrentPhotoPath
 * read it, so it must survive until the camera returns; the caller passes it through
 * onSaveInstanceState and onRestoreInstanceState in case the activity is recreated in between.
 */
package com.elrovo.fashionmii.utils.photopicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照：生成相机的 Intent，照片存到 DCIM 下的新文件；拍完后把它加入图库。
 * 照片路径在界面重建时经 onSaveInstanceState / onRestoreInstanceState 保留。
 */
public class ImageCaptureManager {

    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";

    private final Context mContext;
    private String mCurrentPhotoPath;

    public ImageCaptureManager(Context context) {
        this.mContext = context;
    }

    private File createImageFile() throws IOException {
        // File names have one-second resolution, so two captures within the same second get the
        // same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // mkdirs runs only when the directory is missing; if it cannot be created, the method
        // throws before any path is recorded.
        if (!storageDir.isDirectory() && !storageDir.mkdirs()) {
            throw new IOException("无法创建目录 " + storageDir);
        }
        File image = new File(storageDir, "IMG_" + timeStamp + ".jpg");
        // The path is stored before the camera runs, because the camera writes to this file and
        // galleryAddPic later reads the same field.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 相机的 Intent，照片写到新建的文件；没有相机应用或建不了文件时抛 IOException
     */
    public Intent dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checking for a camera app first means a missing camera throws before any file path is
        // recorded.
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) == null) {
            throw new IOException("没有可以拍照的应用");
        }
        File photoFile = createImageFile();
        // EXTRA_OUTPUT tells the camera app to write the full-size image to this file, passed as a
        // file URI.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        return takePictureIntent;
    }

    /**
     * 通知媒体库扫描刚拍的照片
     */
    public void galleryAddPic() {
        // There is nothing to scan when no capture was prepared, or when the path was not restored
        // after recreation.
        if (TextUtils.isEmpty(mCurrentPhotoPath)) {
            return;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(mCurrentPhotoPath)));
        mContext.sendBroadcast(mediaScanIntent);
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only a non-null path is saved, so a later restore finds no key and leaves the field as
        // it is.
        if (savedInstanceState != null && mCurrentPhotoPath != null) {
            savedInstanceState.putString(CAPTURED_PHOTO_PATH_KEY, mCurrentPhotoPath);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            mCurrentPhotoPath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
        }
    }
}
