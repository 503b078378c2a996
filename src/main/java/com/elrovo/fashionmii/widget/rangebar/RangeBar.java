package com.elrovo.fashionmii.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 价格区间: a bar of ticks from tickStart to tickEnd, tickInterval apart, with two pins that stop on
 * ticks. Each pin shows its value in a bubble above it. The listener hears the pins' indices and
 * values when they are set by index and when a drag ends on other ticks. A disabled bar is grey and
 * takes no touches.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private static final int DEFAULT_WIDTH_DP = 250;
    private static final int DEFAULT_HEIGHT_DP = 64;

    private float mTickStart = 0;
    private float mTickEnd = 5;
    private float mTickInterval = 1;
    private int mTickCount = 6;

    /**
     * The pins as set. Until a pin is set by index or by touch, the right pin follows the last
     * tick. Indices beyond the ticks are kept, so pins set before the ticks arrive still apply,
     * and are read through leftIndex()/rightIndex(), which hold them on the bar.
     */
    private int mLeftIndex = 0;
    private int mRightIndex = 5;
    private boolean mPinsSet = false;

    private OnRangeBarChangeListener mListener;

    /** Pin being dragged: 0 none, 1 left, 2 right; and its x while dragged. */
    private int mPressedPin = 0;
    private float mPressedX;
    private int mDownLeft, mDownRight;

    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final IRangeBarFormatter mFormatter = new IRangeBarFormatter() {
        @Override
        public String format(String value) {
            // 整数 shows without ".0"
            return value.endsWith(".0") ? value.substring(0, value.length() - 2) : value;
        }
    };

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    public void setTickStart(float tickStart) {
        mTickStart = tickStart;
        onTicksChanged();
    }

    public void setTickEnd(float tickEnd) {
        mTickEnd = tickEnd;
        onTicksChanged();
    }

    public void setTickInterval(float tickInterval) {
        mTickInterval = tickInterval;
        onTicksChanged();
    }

    /**
     * The number of ticks is (end - start) / interval + 1, at least 1.
     */
    private void onTicksChanged() {
        int count = mTickInterval > 0 ? (int) ((mTickEnd - mTickStart) / mTickInterval + 1e-4f) + 1 : 1;
        mTickCount = Math.max(1, count);
        if (!mPinsSet) {
            mLeftIndex = 0;
            mRightIndex = mTickCount - 1;
        }
        invalidate();
    }

    /**
     * Places both pins and tells the listener. The left index must not be above the right one,
     * otherwise the call is ignored.
     */
    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        if (leftPinIndex < 0 || leftPinIndex > rightPinIndex) {
            return;
        }
        mLeftIndex = leftPinIndex;
        mRightIndex = rightPinIndex;
        mPinsSet = true;
        invalidate();
        notifyListener();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    private int leftIndex() {
        return Math.min(mLeftIndex, mTickCount - 1);
    }

    private int rightIndex() {
        return Math.max(leftIndex(), Math.min(mRightIndex, mTickCount - 1));
    }

    private String getPinValue(int index) {
        return mFormatter.format(String.valueOf(mTickStart + index * mTickInterval));
    }

    private void notifyListener() {
        if (mListener != null) {
            int left = leftIndex();
            int right = rightIndex();
            mListener.onRangeChangeListener(this, left, right, getPinValue(left), getPinValue(right));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec, (int) (DEFAULT_WIDTH_DP * mDensity));
        int height = measureSize(heightMeasureSpec, (int) (DEFAULT_HEIGHT_DP * mDensity));
        setMeasuredDimension(width, height);
    }

    private int measureSize(int measureSpec, int defaultSize) {
        int size = MeasureSpec.getSize(measureSpec);
        MeasureSpecMode mode = MeasureSpecMode.getMode(measureSpec);
        if (mode == MeasureSpecMode.EXACTLY) {
            return size;
        } else if (mode == MeasureSpecMode.AT_MOST) {
            return Math.min(size, defaultSize);
        }
        return defaultSize;
    }

    private float pinRadius() {
        return 9 * mDensity;
    }

    /** Half the bubble's width: the bar starts and ends this far in, so bubbles stay inside. */
    private float sideInset() {
        return 18 * mDensity;
    }

    private float barY() {
        return getHeight() - pinRadius() - 4 * mDensity;
    }

    private float tickX(int index) {
        float left = sideInset();
        float length = getWidth() - 2 * sideInset();
        return mTickCount <= 1 ? left : left + length * index / (mTickCount - 1);
    }

    private int nearestIndex(float x) {
        if (mTickCount <= 1) {
            return 0;
        }
        float length = getWidth() - 2 * sideInset();
        int index = Math.round((x - sideInset()) / length * (mTickCount - 1));
        return Math.max(0, Math.min(mTickCount - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean enabled = isEnabled();
        int activeColor = enabled ? Color.parseColor("#FF4081") : Color.parseColor("#BBBBBB");
        float y = barY();
        float left = mPressedPin == 1 ? mPressedX : tickX(leftIndex());
        float right = mPressedPin == 2 ? mPressedX : tickX(rightIndex());

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mDensity);
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(tickX(0), y, tickX(mTickCount - 1), y, mPaint);
        for (int i = 0; i < mTickCount; i++) {
            canvas.drawLine(tickX(i), y - 3 * mDensity, tickX(i), y + 3 * mDensity, mPaint);
        }
        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setColor(activeColor);
        canvas.drawLine(left, y, right, y, mPaint);

        drawPin(canvas, left, y, getPinValue(mPressedPin == 1 ? nearestIndex(mPressedX) : leftIndex()), activeColor);
        drawPin(canvas, right, y, getPinValue(mPressedPin == 2 ? nearestIndex(mPressedX) : rightIndex()), activeColor);
    }

    private void drawPin(Canvas canvas, float x, float y, String value, int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        canvas.drawCircle(x, y, pinRadius(), mPaint);
        // 气泡 above the pin with its value
        float half = sideInset();
        float bottom = y - pinRadius() - 4 * mDensity;
        RectF bubble = new RectF(x - half, bottom - 22 * mDensity, x + half, bottom);
        canvas.drawRoundRect(bubble, 4 * mDensity, 4 * mDensity, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(12 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        canvas.drawText(value, x, bubble.centerY() - (fm.ascent + fm.descent) / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = Math.max(tickX(0), Math.min(tickX(mTickCount - 1), event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownLeft = leftIndex();
                mDownRight = rightIndex();
                float toLeft = Math.abs(x - tickX(mDownLeft));
                float toRight = Math.abs(x - tickX(mDownRight));
                // On the same tick the side of the touch decides, so the pins can part again.
                if (toLeft < toRight || (toLeft == toRight && x < tickX(mDownLeft))) {
                    mPressedPin = 1;
                } else {
                    mPressedPin = 2;
                }
                mPressedX = tickX(mPressedPin == 1 ? mDownLeft : mDownRight);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedPin == 1) {
                    mPressedX = Math.min(x, tickX(mDownRight));
                } else if (mPressedPin == 2) {
                    mPressedX = Math.max(x, tickX(mDownLeft));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPressedPin = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mPressedPin == 0) {
                    return true;
                }
                int index = nearestIndex(mPressedX);
                if (mPressedPin == 1) {
                    mLeftIndex = Math.min(index, mDownRight);
                    mRightIndex = mDownRight;
                } else {
                    mLeftIndex = mDownLeft;
                    mRightIndex = Math.max(index, mDownLeft);
                }
                mPinsSet = true;
                mPressedPin = 0;
                invalidate();
                if (leftIndex() != mDownLeft || rightIndex() != mDownRight) {
                    notifyListener();
                }
                return true;
        }
        return true;
    }
}
