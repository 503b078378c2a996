/*
 * Uploads a local image to Qiniu storage. The file is decoded with downsampling and compressed to
 * JPEG at quality 80. An upload token is then fetched from the app API, and the bytes are put with
 * that token. Every stage reports to one OnUploadImageListener. The UploadManager and the cancel
 * flag belong to the instance, and the running upload reads that flag.
 */
package com.elrovo.fashionmii.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.elrovo.fashionmii.http.QiNiuHelper;
import com.elrovo.fashionmii.http.RetrofitHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadImageUtil {

    private volatile boolean isCancelled = false;
    private UploadManager uploadManager;

    public UploadImageUtil() {
        // Payloads over 512 KB are sent in 256 KB chunks, and smaller ones go in a single request.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  // 分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时，单位秒
                .responseTimeout(60) // 服务器响应超时，单位秒
                .zone(QiNiuHelper.UPLOAD_ZONE)
                .build();
        uploadManager = new UploadManager(config);
    }

    /**
     * 压缩图片并上传
     */
    public void uploadImageToQiNiu(String imageUrl, final OnUploadImageListener listener) {
        final byte[] bytes;
        // An empty path returns without calling the listener at all, not even onStart.
        if (!TextUtils.isEmpty(imageUrl)) {
            // onStart fires before decoding. If the bitmap cannot be decoded or compresses to
            // nothing, onFail follows.
            listener.onStart();
            final Bitmap bm = loadImageBitmap(imageUrl, 1000);
            if (bm != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                bytes = baos.toByteArray();
                if (bytes != null && bytes.length != 0) {
                    requsetQiNiuToken(bytes, listener);
                } else {
                    ToastUtil.showToast("图片不存在");
                    listener.onFail("图片不存在");
                }
            } else {
                listener.onFail("图片不存在");
            }
        }
    }

    /**
     * 获取七牛token
     */
    private void requsetQiNiuToken(final byte[] bytes, final OnUploadImageListener listener) {
        // Retrofit runs the request asynchronously, so this method returns before any listener
        // call.
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requestQiNiuToken(QiNiuHelper.BUCKET_NAME);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An unsuccessful HTTP response has a null body, so the exception that follows
                    // is caught and reported through onFail. Malformed JSON or a missing field
                    // ends the same way.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int code = jsonObject.getInt("code");
                    // A non-zero code is reported as onFail.
                    if (code == 0) {
                        String qiNiuToken = jsonObject.getString("data");
                        uploadImage(bytes, qiNiuToken, listener);
                    } else {
                        listener.onFail("上传失败");
                    }
                } catch (Exception e) {
                    listener.onFail("上传失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFail("上传失败");
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImage(byte[] bytes, String qiNiuToken, final OnUploadImageListener listener) {
        // A null key is passed, so the stored key is read back from the key field of the server
        // response. No extra params or mime type are sent, and CRC checking is off.
        uploadManager.put(bytes, null, qiNiuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // If the response is missing or has no key, onFail is called.
                try {
                    String string = response.getString("key");
                    listener.onSuccess(string);
                } catch (Exception e) {
                    listener.onFail("上传失败");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                listener.onProgress(key, percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        }));
    }

    /**
     * Only the Qiniu upload reads this flag, so a token request already in flight still goes
     * ahead. The flag is never cleared, so any later upload on this instance is cancelled too.
     */
    public void cancell() {
        isCancelled = true;
    }

    public Bitmap loadImageBitmap(String path, int maxSize) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    final BitmapFactory.Options op = new BitmapFactory.Options();
                    // The first pass reads only the image size into op and allocates no pixels, so
                    // the sample size can be chosen before the real decode.
                    op.inJustDecodeBounds = true;
                    op.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    BitmapFactory.decodeFile(path, op);

                    op.inSampleSize = calculateInSampleSize(op, maxSize);
                    op.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, op);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 计算采样大小
     */
    public int calculateInSampleSize(final BitmapFactory.Options options, final int maxSize) {
        final int outheight = options.outHeight;
        final int outwidth = options.outWidth;
        int inSampleSize = 1;
        if (outheight > maxSize || outwidth > maxSize) {
            if (outwidth > outheight) {
                inSampleSize = Math.round((float) outheight / (float) maxSize);
            } else {
                inSampleSize = Math.round((float) outwidth / (float) maxSize);
            }
        }
        return inSampleSize;
    }

    /**
     * Callbacks for one upload: onStart once a non-empty path is given, onProgress with the
     * percent reported by the upload, then onSuccess with the stored key or onFail with a message.
     */
    public interface OnUploadImageListener {
        public void onStart();

        public void onProgress(String key, double percent);

        public void onSuccess(String key);

        public void onFail(String error);
    }
}
