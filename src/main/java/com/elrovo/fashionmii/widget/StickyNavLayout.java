package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout of a top view (first child), a bar (the children between) and the content
 * (last child, the pager), which gets the height the bar leaves. Scrolling up first moves the top
 * view away until the bar sticks at the top, then the content's list scrolls; scrolling down, the
 * list first returns to its start, then the top view comes back. A drag that starts on the top
 * view moves it too. The listener hears how far the top view is hidden, 0 to 1.
 */
public class StickyNavLayout extends LinearLayout {
    private onProgressListener mListener;
    private int mTopHeight;
    private final int mTouchSlop;
    private float mLastY;
    private boolean mDragging;

    public interface onProgressListener {
        void progress(float progress);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(onProgressListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2) return;
        int bar = 0;
        for (int i = 1; i < count - 1; i++) {
            bar += getChildAt(i).getMeasuredHeight();
        }
        getChildAt(count - 1).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - bar), MeasureSpec.EXACTLY));
        mTopHeight = getChildAt(0).getMeasuredHeight();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hideTop = dy > 0 && getScrollY() < mTopHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean onTop = mLastY + getScrollY() < mTopHeight;
                if (onTop && Math.abs(ev.getY() - mLastY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(0, (int) (mLastY - event.getY()));
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Kept between 0 (top view shown) and its height (hidden).
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, mTopHeight)));
        if (mListener != null) {
            mListener.progress(mTopHeight == 0 ? 0 : (float) getScrollY() / mTopHeight);
        }
    }
}
