/*
 * Draws a rounded track and a round knob, and turns touch events into the on/off state held in
 * mIsOpen. On down the switch claims the gesture from its parent. A move beyond the touch slop
 * starts a drag that tracks mKnobLeft, clamped to the knob's range. On up, a drag settles on
 * whichever side of the midpoint the knob is on, while a tap toggles. changeState notifies the
 * listener only when the value actually changes, while setState just redraws.
 */
package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On/off switch: a tap flips it, a drag moves the knob and it ends on the side the knob is
 * released on. When the state changes by touch the listener hears open() or close();
 * setState changes it without a call. While not slideable it ignores touches.
 */
public class SlideSwitch extends View {
    private static final int COLOR_OPEN = 0xFF4CD964;
    private static final int COLOR_CLOSED = 0xFFDDDDDD;
    private static final int COLOR_KNOB = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The distance a finger must move before a press counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    private boolean mIsOpen;
    private boolean mSlideable = true;
    private SlideListener mListener;

    private boolean mDragging;
    private float mDownX;
    /**
     * Left edge of the knob while dragging, from 0 (closed) to getWidth() - getHeight() (open).
     */
    private float mKnobLeft;

    public interface SlideListener {
        void open();

        void close();
    }

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    public void setSlideable(boolean slideable) {
        mSlideable = slideable;
    }

    public void setState(boolean isOpen) {
        mIsOpen = isOpen;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50x30 dp, used unless the parent's measure spec fixes the size or
        // limits it.
        setMeasuredDimension(resolveSize(Math.round(50 * density), widthMeasureSpec),
                resolveSize(Math.round(30 * density), heightMeasureSpec));
    }

    /**
     * The knob is a circle as wide as the view is tall, so it can travel the width minus the
     * height; the range is clamped at 0 for a view taller than it is wide.
     */
    private float knobRange() {
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // Outside a drag the knob rests at one end, e.g. a 150x90 px view has a range of 60, so
        // the open state draws the knob at 60.
        float knobLeft = mDragging ? mKnobLeft : (mIsOpen ? knobRange() : 0);
        // During a drag the track colour follows the side of the midpoint the knob is on, matching
        // the state a release will choose.
        boolean showOpen = mDragging ? knobLeft > knobRange() / 2 : mIsOpen;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(showOpen ? COLOR_OPEN : COLOR_CLOSED);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(COLOR_KNOB);
        // The knob radius is 2 dp smaller than the track's, which leaves a ring of track visible
        // around it.
        canvas.drawCircle(knobLeft + radius, radius, radius - 2 * getResources().getDisplayMetrics().density, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSlideable) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                // Keeps a scrolling parent from intercepting the rest of the gesture, so
                // horizontal drags reach this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    float start = mIsOpen ? knobRange() : 0;
                    // The drag starts from the current end, e.g. when open with a range of 60, a
                    // dx of -40 puts the knob at 20, which is below the midpoint of 30, so release
                    // closes it.
                    mKnobLeft = Math.max(0, Math.min(knobRange(), start + dx));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // An up without a drag counts as a tap and toggles the state.
                boolean open = mDragging ? mKnobLeft > knobRange() / 2 : !mIsOpen;
                mDragging = false;
                changeState(open);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the old state and redraws the knob at its end.
                mDragging = false;
                invalidate();
                return true;
        }
        return false;
    }

    private void changeState(boolean open) {
        // This is computed before the assignment, so the listener fires only on a real change,
        // e.g. a drag released back on its starting side calls nothing.
        boolean changed = open != mIsOpen;
        mIsOpen = open;
        invalidate();
        if (changed && mListener != null) {
            if (open) {
                mListener.open();
            } else {
                mListener.close();
            }
        }
    }
}
