/*
 * Decodes and composes Android bitmaps. A file can be decoded downsampled to a size limit, a raw
 * resource can be decoded whole, and an image can be copied with a faint icon and a red caption
 * drawn near its bottom. loadImageBitmap reads the image bounds first and hands them to
 * calculateInSampleSize before the real decode; the other methods stand alone.
 */
package com.elrovo.fashionmii.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * 从制定路径加载图片, 并按指定图片最大值进行缩放
     *
     * @param path    图片路径
     * @param maxSize 图片最大边长
     *
     * @return 返回已经按照maxSize进行缩放后的图片
     */
    public static Bitmap loadImageBitmap(String path, int maxSize) {
        // Returns null for an empty path, a missing file, an OutOfMemoryError, or a file
        // BitmapFactory cannot decode.
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight, without allocating pixels; the
            // same Options object carries inPreferredConfig into the second pass.
            op.inJustDecodeBounds = true;
            op.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(path, op);

            op.inSampleSize = calculateInSampleSize(op, maxSize);
            op.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, op);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Divides the shorter side by maxSize. For 3000x2000 with maxSize 1000, 2000/1000 rounds to 2.
     * For 3000x400 it rounds 0.4 to 0, which BitmapFactory treats as 1. The decoder also rounds
     * down to a power of two, so the longer side can still exceed maxSize (3000x2000 decodes to
     * 1500x1000).
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxSize) {
        int inSampleSize = 1;


        final int outheight = options.outHeight;
        final int outwidth = options.outWidth;

        if (outheight > maxSize || outwidth > maxSize) {
            if (outwidth > outheight) {
                inSampleSize = Math.round((float) (outheight) / (float) (maxSize));
            } else {
                inSampleSize = Math.round((float) (outwidth) / (float) (maxSize));
            }
        }
        return inSampleSize;
    }

    public static Bitmap getBitmapFromResourse(Context context, int resourseId) {
        Resources r = context.getResources();
        InputStream is = r.openRawResource(resourseId);
        BitmapDrawable bmpDraw;
        try {
            // The constructor decodes the whole stream, so the stream can be closed right after;
            // the finally block closes it even when decoding throws.
            bmpDraw = new BitmapDrawable(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Bitmap bitmap = bmpDraw.getBitmap();
        return bitmap;
    }

    /**
     * Draws onto a new ARGB_8888 bitmap the size of src, leaving src itself unchanged.
     */
    public static Bitmap watermarkBitmap(Bitmap src, Bitmap watermark, String title) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // These stay 0 without a watermark, which puts the caption at x = w/3 + 10 with its
        // baseline 5 px below the bottom edge.
        int ww = 0;
        int wh = 0;
        //// create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        //// draw src into ，在 0，0坐标开始画入src
        cv.drawBitmap(src, 0, 0, null);
        ////draw watermark into
        Paint paint = new Paint();
        if (watermark != null) {
            // 加入图标
            ww = watermark.getWidth();
            wh = watermark.getHeight();
            // Alpha 50 of 255 draws the icon at about 20 percent opacity; this paint is used only
            // for the icon.
            paint.setAlpha(50);
            // For a 600x800 source and a 60x40 icon, the icon lands at (200, 765), so its last 5
            // rows fall past the bottom and are clipped.
            cv.drawBitmap(watermark, w / 3, h - wh + 5, paint);//// 在src的底部画入水印
        }
        // 加入文字
        if (title != null) {
            Typeface font = Typeface.create("宋体", Typeface.BOLD);
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.RED);
            textPaint.setTypeface(font);
            textPaint.setTextSize(22);

            StaticLayout layout = new StaticLayout(title, textPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            // In the same example the caption starts at x = 200 + 60 + 10 = 270 with its baseline
            // at 800 - 40 + 20 + 5 = 785, and drawText puts it on one unwrapped line.
            cv.drawText(title, w / 3 + ww + 10, h - wh + wh / 2 + 5, textPaint);
        }
        cv.save(Canvas.ALL_SAVE_FLAG);//save all，保存画布
        cv.restore();//store
        return newb;
    }

}
