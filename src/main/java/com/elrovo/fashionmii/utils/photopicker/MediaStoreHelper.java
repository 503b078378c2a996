/*
 * Queries external MediaStore images of JPEG or PNG type, newest first, through a CursorLoader
 * managed by the activity's support LoaderManager, and turns each delivered cursor into a list of
 * ImageInfo for the callback. The list always starts with an empty ImageInfo placeholder, and rows
 * with no path or a size of zero or less are skipped. When the storage permission is missing, the
 * loader yields a null cursor, so the list holds only the placeholder.
 */
package com.elrovo.fashionmii.utils.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 从 MediaStore 读取手机里的图片（jpeg、png），新的在前。
 * 结果的第 0 项是给“拍照”格子占位的空 ImageInfo，图片从第 1 项开始；没有图片或没有读取权限时只有这一项。
 * 用 Activity 的 LoaderManager 加载，图库变化时会再次回调。
 */
public class MediaStoreHelper {

    /**
     * There is one loader per activity under this id; initLoader reuses an existing loader with
     * the same id, so a second call gets that loader and its last result instead of a new query.
     */
    private static final int LOADER_ID = 0;

    /**
     * These are the only columns the cursor carries; onLoadFinished looks them up by name with
     * getColumnIndexOrThrow, so reading a column not listed here throws.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.SIZE
    };

    public interface PhotosResultCallback {
        void onResultCallback(List<ImageInfo> images);
    }

    public static void getPhotoDirs(final FragmentActivity activity, Bundle args, final PhotosResultCallback resultCallback) {
        activity.getSupportLoaderManager().initLoader(LOADER_ID, args, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new PhotoLoader(activity);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                List<ImageInfo> images = new ArrayList<>();
                // The placeholder is added before the cursor is checked, so index 0 holds it even
                // when the cursor is null or empty.
                images.add(new ImageInfo());
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                        // In a do-while, continue jumps to the moveToNext condition, so a skipped
                        // row still moves the cursor forward.
                        if (path == null || size <= 0) {
                            continue;
                        }
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                        // DATE_ADDED 是秒
                        long time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)) * 1000L;
                        images.add(new ImageInfo(path, name, time));
                    } while (cursor.moveToNext());
                }
                // The CursorLoader owns the cursor and manages its lifecycle, so it is not closed
                // here.
                resultCallback.onResultCallback(images);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    private static class PhotoLoader extends CursorLoader {

        PhotoLoader(Context context) {
            // The selection binds two MIME type values joined by "or", and the sort order puts the
            // largest DATE_ADDED first.
            super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        }

        @Override
        public Cursor loadInBackground() {
            try {
                return super.loadInBackground();
            } catch (SecurityException e) {
                // 没有读取存储的权限
                LogUtil.w("MediaStoreHelper", e.toString());
                // Returning null instead of throwing lets onLoadFinished still deliver the list
                // with only the placeholder.
                return null;
            }
        }
    }
}
