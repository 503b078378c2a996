/*
 * Draws a grey 270-degree arc that rotates while spinning. Each onDraw moves the start angle by 8
 * degrees and schedules the next frame, so the animation is driven by the draw loop until
 * stopSpinning.
 */
package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: an arc that turns between spin() and stopSpinning(), and nothing otherwise.
 */
public class CircleProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mSpinning;
    private float mAngle;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF888888);
    }

    public void spin() {
        mSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mSpinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When stopped, nothing is drawn and no next frame is posted, which ends the animation
        // loop.
        if (!mSpinning) return;
        // Insetting by half the stroke width keeps the stroke inside the view, and the arc sits in
        // a square on the shorter side.
        float inset = mPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mOval.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(mOval, mAngle, 270, false, mPaint);
        // The modulo keeps the angle in steps of 8 from 0 to 352, e.g. 356 + 8 = 364 becomes 4.
        mAngle = (mAngle + 8) % 360;
        postInvalidateOnAnimation();
    }
}
