/*
 * Lets the user drag and pinch a picture under a fixed square frame and cut out the part the frame
 * covers. The layout stacks two full-size children: a view that draws the bitmap through a matrix
 * and moves it by touch, and a view drawn over it that dims everything outside the frame and
 * outlines it. Both children and clip() work out the frame from the layout's current size through
 * getFrame, so they share one rectangle. A new bitmap or a new size re-centres the picture at its
 * smallest covering scale, and every move is clamped back so the frame stays covered.
 */
package com.elrovo.fashionmii.widget.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 抠图: a picture that can be dragged and pinched under a fixed square frame. The frame spans the
 * shorter side less HORIZONTAL_PADDING_DP at each end and sits in the middle; outside it the view
 * is dimmed. The picture always covers the frame. clip() gives the part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    private static final int HORIZONTAL_PADDING_DP = 20;
    private static final float MAX_SCALE_TIMES = 4f;

    private final ClipZoomImageView mZoomImageView;
    private final ClipBorderView mBorderView;
    private final int mHorizontalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels: at density 3 the padding is 60 px.
        mHorizontalPadding = (int) (HORIZONTAL_PADDING_DP * getResources().getDisplayMetrics().density);
        mZoomImageView = new ClipZoomImageView(context);
        mBorderView = new ClipBorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mZoomImageView, lp);
        // Added after the picture view so it draws on top; a plain View is not clickable, so
        // touches pass through to the picture view beneath.
        addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the picture at path, sampled down so its longer side stays within twice the screen
     * width. A path that does not decode leaves the view empty. A web address (the pictures of
     * "我的收藏") is fetched by Glide and shown when it arrives.
     */
    public void setImgPath(Context context, String path) {
        // For example, a 1080 px wide screen allows 2160 px on the longer side.
        int maxSide = 2 * context.getResources().getDisplayMetrics().widthPixels;
        if (path != null && path.startsWith("http")) {
            // The target size asks Glide for a bitmap fitted within maxSide on each side, so web
            // pictures get the same bound as local files.
            Glide.with(context).load(path).asBitmap().into(new SimpleTarget<Bitmap>(maxSide, maxSide) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    mZoomImageView.setBitmap(bitmap);
                }
            });
            // The bitmap arrives later in onResourceReady, so the local decode below must not run.
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the decoded longer side fits: a 4000 px side with maxSide 2160
        // gives 2, because 4000 is over 2160 but not over 4320, so the decode is 2000 px.
        while (Math.max(options.outWidth, options.outHeight) > maxSide * sample) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // A failed decode gives null, which the picture view stores and simply does not draw.
        mZoomImageView.setBitmap(BitmapFactory.decodeFile(path, options));
    }

    /**
     * The part of the picture inside the frame, at the frame's size on screen. Null before a
     * picture is shown or before layout.
     */
    public Bitmap clip() {
        RectF frame = getFrame();
        if (mZoomImageView.mBitmap == null || frame.width() <= 0 || frame.height() <= 0) {
            return null;
        }
        // The result is the frame's size truncated to whole pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the frame's corner makes the frame's top-left the bitmap's origin; the
        // picture view fills the layout from its origin, so its coordinates match the frame's and
        // only the framed part lands in the bitmap. The border view is not drawn, so no dimming or
        // outline appears in the result.
        canvas.translate(-frame.left, -frame.top);
        mZoomImageView.draw(canvas);
        return bitmap;
    }

    private RectF getFrame() {
        // On a 1080x1920 view at density 3: side 1080 - 120 = 960, left 60, top (1920 - 960) / 2 =
        // 480. A view narrower than twice the padding gives a side of zero or less, which callers
        // check.
        float side = Math.min(getWidth(), getHeight()) - 2 * mHorizontalPadding;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    private class ClipZoomImageView extends View {
        private Bitmap mBitmap;
        private final Matrix mMatrix = new Matrix();
        /**
         * True once the matrix is set for the current bitmap and size; setBitmap and onSizeChanged
         * clear it so place() runs again.
         */
        private boolean mPlaced;
        /**
         * Centroid and mean finger spread from the previous event, the reference for the next
         * move.
         */
        private float mLastX, mLastY;
        private float mLastSpan;
        /**
         * Scale at which the bitmap just covers the frame; pinching may not go below it or above
         * MAX_SCALE_TIMES times it.
         */
        private float mMinScale;

        ClipZoomImageView(Context context) {
            super(context);
        }

        void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            mPlaced = false;
            // Before the first layout the frame is empty and place() returns early; onSizeChanged
            // places the picture later.
            place();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new size moves the frame, so any drag or zoom is dropped and the picture is
            // re-centred.
            mPlaced = false;
            place();
        }

        /**
         * Centres the picture at the smallest scale that covers the frame.
         */
        private void place() {
            RectF frame = getFrame();
            if (mPlaced || mBitmap == null || frame.width() <= 0 || frame.height() <= 0) {
                return;
            }
            // The larger ratio makes both sides cover: a 2000x1000 bitmap in a 960 frame gives
            // max(0.48, 0.96) = 0.96, so 1920x960.
            mMinScale = Math.max(frame.width() / mBitmap.getWidth(), frame.height() / mBitmap.getHeight());
            mMatrix.reset();
            mMatrix.postScale(mMinScale, mMinScale);
            // Centres the scaled bitmap on the frame: with frame centre x 540 and scaled width
            // 1920, x shifts to 540 - 960 = -420.
            mMatrix.postTranslate(frame.centerX() - mBitmap.getWidth() * mMinScale / 2,
                    frame.centerY() - mBitmap.getHeight() * mMinScale / 2);
            mPlaced = true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, mMatrix, null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Without a bitmap the view takes no gesture.
            if (mBitmap == null) {
                return false;
            }
            float x = 0, y = 0;
            int count = event.getPointerCount();
            // On ACTION_POINTER_UP the lifting finger is still in the event; skipping it makes the
            // centroid match what the next move reports. used stays at least 1, since this case
            // has two or more pointers.
            boolean up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
            int used = 0;
            for (int i = 0; i < count; i++) {
                if (up && i == event.getActionIndex()) {
                    continue;
                }
                x += event.getX(i);
                y += event.getY(i);
                used++;
            }
            x /= used;
            y /= used;
            float span = 0;
            for (int i = 0; i < count; i++) {
                if (up && i == event.getActionIndex()) {
                    continue;
                }
                // Mean distance of the fingers from their centroid; the ratio of two spans is the
                // pinch factor.
                span += Math.hypot(event.getX(i) - x, event.getY(i) - y);
            }
            span /= used;
            // Only moves change the matrix; down, up and pointer changes just record the new
            // reference below.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Pans by how far the centroid moved.
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    if (used > 1 && mLastSpan > 0 && span > 0) {
                        float current = currentScale();
                        float scale = span / mLastSpan;
                        // Bounds the factor so the resulting scale stays within mMinScale and
                        // MAX_SCALE_TIMES times it: min 0.96, current 3.5, pinch 1.2 gives an
                        // upper bound of 3.84 / 3.5, about 1.097, ending at 3.84.
                        scale = Math.max(mMinScale / current, Math.min(scale, mMinScale * MAX_SCALE_TIMES / current));
                        // Scaling about the centroid keeps the point under the fingers in place.
                        mMatrix.postScale(scale, scale, x, y);
                    }
                    keepFrameCovered();
                    invalidate();
                    break;
            }
            // Every change in the number of fingers restarts from the current centre and spread.
            mLastX = x;
            mLastY = y;
            mLastSpan = span;
            return true;
        }

        private float currentScale() {
            float[] values = new float[9];
            mMatrix.getValues(values);
            // The matrix only ever gets equal scales and translations, so MSCALE_X is the whole
            // scale.
            return values[Matrix.MSCALE_X];
        }

        private void keepFrameCovered() {
            RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            // The bitmap's bounds in view coordinates after the current matrix.
            mMatrix.mapRect(rect);
            RectF frame = getFrame();
            float dx = 0, dy = 0;
            // The scale is never below mMinScale, so the picture is at least as wide as the frame
            // and only one side can fall short; a left edge at 100 with the frame at 60 gives dx =
            // -40.
            if (rect.left > frame.left) {
                dx = frame.left - rect.left;
            } else if (rect.right < frame.right) {
                dx = frame.right - rect.right;
            }
            if (rect.top > frame.top) {
                dy = frame.top - rect.top;
            } else if (rect.bottom < frame.bottom) {
                dy = frame.bottom - rect.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }
    }

    private class ClipBorderView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF frame = getFrame();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#AA000000"));
            // The top and bottom bands span the full width; the side bands span only the frame's
            // height, so no area is darkened twice.
            canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            // One dp outline, centred on the frame's edge.
            mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(frame, mPaint);
        }
    }
}
