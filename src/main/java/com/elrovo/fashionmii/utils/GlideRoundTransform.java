/*
 * A Glide transformation that redraws each image onto a bitmap of the same size, clipped to a
 * rounded rectangle with a corner radius given in dp. The radius is converted to pixels once in
 * the constructor. It also feeds getId, the key Glide caches the transformed result under.
 */
package com.elrovo.fashionmii.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角：按 dp 给出的半径把图片切成圆角；半径不小于边长一半时就是圆（正方形图）或胶囊形
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        // For example, 8 dp at density 3 gives 24 px.
        this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Reuses a pooled bitmap of that size when one exists. outWidth and outHeight are not
        // applied, so the output keeps the source size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels; CLAMP would only matter outside the bitmap, and the
        // rectangle never reaches there.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // Clamped to half the shorter side: 24 px on a 40×100 image becomes 20, which gives a
        // capsule shape.
        float r = Math.min(radius, Math.min(width, height) / 2f);
        canvas.drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // The rounded pixel radius is part of the id, so transforms with different radii are
        // cached separately.
        return getClass().getName() + Math.round(radius);
    }
}
