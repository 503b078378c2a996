/*
 * Creates, writes and reads local image files. newFile is the one place that builds paths under
 * FashionMii/Images/<dir>/ on external storage, makes the folder and removes any file with the
 * same name; getNewFile, saveBitmapToLocal and saveInputStreamToFile all go through it. The
 * remaining methods read images back, resolve gallery Uris to paths, write raw bytes to any path
 * and delete trees recursively. Streams are closed through close, which only prints its own
 * IOException.
 */
package com.elrovo.fashionmii.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地图片文件。
 * 临时图片放在 SD卡的 FashionMii/Images/<dir>/ 下，发布成功或退出应用时整个 FashionMii/Images 被删除。
 */
public class FileUtil {

    /**
     * 在 Images/<dir>/ 下新建图片文件 <name>.jpg，name 为空时用当前毫秒数；已有的同名文件被替换。
     * 目录建不成（如没有 SD卡）时返回 null
     */
    public static File getNewFile(Context context, String dir, String name) {
        // Returns only a File path; nothing exists on disk until someone opens it for writing.
        return newFile(dir, name, ".jpg");
    }

    /**
     * 把图片存为 Images/<dir>/ 下的 PNG（保留透明），返回路径；失败返回 null
     */
    public static String saveBitmapToLocal(Context context, String dir, Bitmap bitmap) {
        // An empty name makes newFile use the current milliseconds, giving <millis>.png.
        File file = newFile(dir, "", ".png");
        if (file == null || bitmap == null) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect. A false from compress falls
            // through to null.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
        return null;
    }

    /**
     * 把流写到 Images/<dir>/<name>.jpg，返回路径；失败返回 null。流由本方法关闭
     */
    public static String saveInputStreamToFile(InputStream is, Context context, String dir, String name) {
        File file = getNewFile(context, dir, name);
        if (file == null) {
            // The input stream is closed on every path, including this early return.
            close(is);
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(out);
            close(is);
        }
    }

    /**
     * 读本地图片，文件不存在或不是图片时返回 null
     */
    public static Bitmap getLocalImageToBitmap(String path) {
        // A blank or missing path gives null before decoding; decodeFile itself returns null for
        // data that is not an image.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 相册返回的 Uri 对应的文件路径：file:// 直接取路径，content:// 从 MediaStore 查；查不到返回 null
     */
    public static String getImagePathFromAlbum(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Other schemes query the DATA column. A provider without that column throws, which is
            // caught below and gives null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 旧版的名字：同 getImagePathFromAlbum
     */
    public static String getPathFromUri(Context context, Uri uri) {
        return getImagePathFromAlbum(context, uri);
    }

    /**
     * 把数据写到 path（需要时建好目录），结果交给 callback
     */
    public static void saveBytes(byte[] bytes, String path, SaveResultCallback callback) {
        File file = new File(path);
        OutputStream out = null;
        try {
            // If mkdirs fails, the failure shows up as the FileOutputStream IOException below.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            callback.onFailure(String.valueOf(e.getMessage()));
            // onFailure runs before the finally block closes the stream.
            return;
        } finally {
            close(out);
        }
        // Reached only when no IOException occurred, after the stream has been closed.
        callback.onSuccess(path);
    }

    /**
     * 删除目录下的所有文件和子目录；deleteThisPath 为 true 时连这个目录（或文件）本身也删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // Children are always removed with deleteThisPath true, so only the top path can be
        // spared: ("/a", false) empties /a but keeps it.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            // A directory can only be deleted once empty, which is why its children go first.
            file.delete();
        }
    }

    private static File newFile(String dir, String name, String suffix) {
        File folder = new File(Environment.getExternalStorageDirectory(), "FashionMii/Images/" + dir);
        // The folder is created only if it is missing. A false from mkdirs, for example when
        // storage is not mounted, gives null.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, (TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name) + suffix);
        if (file.exists()) {
            // Removing an existing file means the caller always writes into a fresh one.
            file.delete();
        }
        return file;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
