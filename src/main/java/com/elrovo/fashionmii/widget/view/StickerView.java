package com.elrovo.fashionmii.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 贴纸: one picture drawn through a matrix on a view that covers the whole canvas. A drag moves it,
 * the bottom-right handle scales and rotates it around its centre, the top-left handle asks for
 * deletion and the top-right handle brings it to the top. Touches outside the picture are not
 * taken, so they reach the stickers below. The handles and the frame show only in edit mode.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE_SCALE = 2;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private boolean mPlaced = false;
    private boolean isInEdit = false;
    private OperationListener mOperationListener;

    /**
     * 商品id and 素材id of the picture; both stay null when not set.
     */
    private String goodId;
    private String matId;

    private int mMode = MODE_NONE;
    private float mLastX, mLastY;

    private final float mHandleRadius;
    private final float mMinSize;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGlyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mFramePath = new Path();
    /**
     * Corners of the picture on the view, in the order top-left, top-right, bottom-right,
     * bottom-left, then the centre.
     */
    private final float[] mPoints = new float[10];

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHandleRadius = 12 * density;
        mMinSize = 4 * mHandleRadius;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(1.5f * density);
        mFramePaint.setColor(Color.parseColor("#999999"));
        mHandlePaint.setStyle(Paint.Style.FILL);
        mGlyphPaint.setStyle(Paint.Style.STROKE);
        mGlyphPaint.setStrokeWidth(2 * density);
        mGlyphPaint.setStrokeCap(Paint.Cap.ROUND);
        mGlyphPaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPlaced = false;
        placeBitmap();
        invalidate();
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mOperationListener = listener;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getMatId() {
        return matId;
    }

    public void setMatId(String matId) {
        this.matId = matId;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    /**
     * The first placement centres the picture and scales its longer side to half the shorter side
     * of the view. It waits until both the picture and the view size are known.
     */
    private void placeBitmap() {
        if (mPlaced || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth(), getHeight()) * 0.5f / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        mPlaced = true;
    }

    private void mapPoints() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        mMatrix.mapPoints(mPoints, src);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, null);
        if (!isInEdit) {
            return;
        }
        mapPoints();
        mFramePath.reset();
        mFramePath.moveTo(mPoints[0], mPoints[1]);
        for (int i = 2; i < 8; i += 2) {
            mFramePath.lineTo(mPoints[i], mPoints[i + 1]);
        }
        mFramePath.close();
        canvas.drawPath(mFramePath, mFramePaint);

        float r = mHandleRadius * 0.45f;
        // 删除: red, a cross
        float x = mPoints[0], y = mPoints[1];
        drawHandle(canvas, x, y, Color.parseColor("#E53935"));
        canvas.drawLine(x - r, y - r, x + r, y + r, mGlyphPaint);
        canvas.drawLine(x - r, y + r, x + r, y - r, mGlyphPaint);
        // 置顶: blue, an arrow up
        x = mPoints[2];
        y = mPoints[3];
        drawHandle(canvas, x, y, Color.parseColor("#1E88E5"));
        canvas.drawLine(x, y + r, x, y - r, mGlyphPaint);
        canvas.drawLine(x - r, y, x, y - r, mGlyphPaint);
        canvas.drawLine(x + r, y, x, y - r, mGlyphPaint);
        // 缩放旋转: green, a diagonal double arrow
        x = mPoints[4];
        y = mPoints[5];
        drawHandle(canvas, x, y, Color.parseColor("#43A047"));
        canvas.drawLine(x - r, y - r, x + r, y + r, mGlyphPaint);
        canvas.drawLine(x + r, y + r, x + r * 0.1f, y + r, mGlyphPaint);
        canvas.drawLine(x + r, y + r, x + r, y + r * 0.1f, mGlyphPaint);
        canvas.drawLine(x - r, y - r, x - r * 0.1f, y - r, mGlyphPaint);
        canvas.drawLine(x - r, y - r, x - r, y - r * 0.1f, mGlyphPaint);
    }

    private void drawHandle(Canvas canvas, float x, float y, int color) {
        mHandlePaint.setColor(color);
        canvas.drawCircle(x, y, mHandleRadius, mHandlePaint);
    }

    private boolean onHandle(float x, float y, int index) {
        float dx = x - mPoints[index * 2];
        float dy = y - mPoints[index * 2 + 1];
        float reach = mHandleRadius * 1.5f;
        return dx * dx + dy * dy <= reach * reach;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= mBitmap.getWidth() && p[1] >= 0 && p[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapPoints();
                if (isInEdit && onHandle(x, y, 0)) {
                    mMode = MODE_NONE;
                    if (mOperationListener != null) {
                        mOperationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && onHandle(x, y, 1)) {
                    mMode = MODE_NONE;
                    if (mOperationListener != null) {
                        mOperationListener.onTop(this);
                    }
                    // 置顶: drawn last and touched first among the canvas' children
                    bringToFront();
                    return true;
                }
                if (isInEdit && onHandle(x, y, 2)) {
                    mMode = MODE_ROTATE_SCALE;
                } else if (onBitmap(x, y)) {
                    mMode = MODE_DRAG;
                    if (!isInEdit && mOperationListener != null) {
                        mOperationListener.onEdit(this);
                    }
                } else {
                    // Outside the picture: left to the views below.
                    return false;
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == MODE_ROTATE_SCALE) {
                    rotateAndScale(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
        }
        return true;
    }

    /**
     * Turns and scales around the picture's centre by the handle's move from the last point. The
     * scale stops where the picture's longer side would become shorter than mMinSize.
     */
    private void rotateAndScale(float x, float y) {
        mapPoints();
        float cx = mPoints[8];
        float cy = mPoints[9];
        float lastDist = (float) Math.hypot(mLastX - cx, mLastY - cy);
        float dist = (float) Math.hypot(x - cx, y - cy);
        if (lastDist == 0 || dist == 0) {
            return;
        }
        float scale = dist / lastDist;
        float side = Math.max((float) Math.hypot(mPoints[2] - mPoints[0], mPoints[3] - mPoints[1]),
                (float) Math.hypot(mPoints[6] - mPoints[0], mPoints[7] - mPoints[1]));
        if (scale < 1 && side * scale < mMinSize) {
            scale = Math.min(1, mMinSize / side);
        }
        double degrees = Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(mLastY - cy, mLastX - cx));
        mMatrix.postScale(scale, scale, cx, cy);
        mMatrix.postRotate((float) degrees, cx, cy);
    }
}
