/*
 * Horizontal tab strip tied to a ViewPager, with one equal-width TextView per title and a bar
 * painted under the current tab. setViewPager builds the tabs and registers the strip as the
 * pager's page-change listener. From then on, onPageScrolled records the page and the fraction
 * scrolled toward the next one. onDraw slides the bar between those two tabs by that fraction, and
 * onPageSelected recolours the titles. Calling setViewPager again drops the previous pager's
 * listener and rebuilds the tabs.
 */
package com.elrovo.fashionmii.widget.sliding_tab_layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per title, sharing the width, with a line under the current
 * page that follows the pager's scrolling. Tapping a tab shows its page; the listener hears
 * onTabSelect for another tab and onTabReselect for the current one.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFF999999;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private int mCurrentTab;
    private float mPageOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to the strip's width, so the weight-1 tabs share
        // that width instead of wrapping their text.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the bar is painted in onDraw, so drawing has to
        // be switched on.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(COLOR_SELECTED);
        // Two dp in pixels; e.g. density 3 gives 6 px.
        mIndicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mTabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager.getCurrentItem() != position) {
                        mViewPager.setCurrentItem(position);
                        if (mListener != null) mListener.onTabSelect(position);
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly; e.g. 4 tabs on a 1080 px strip get 270
            // px each.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(this);
        // Sets the bar and title colours from the pager's current page, since no scroll callback
        // has arrived yet.
        mCurrentTab = viewPager.getCurrentItem();
        mPageOffset = 0;
        updateTabColors(mCurrentTab);
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left-hand page in view and positionOffset the fraction of the way to
        // position + 1, so midway from page 1 to page 2 the bar lies between tabs 1 and 2.
        mCurrentTab = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabColors(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentTab + 1);
        // Each edge moves toward the next tab by the offset; e.g. offset 0.5, tab 1 from 270 to
        // 540 and tab 2 from 540 to 810 gives a bar from 405 to 675. With no next tab the bar
        // stays under the current one.
        if (next != null && mPageOffset > 0) {
            left += mPageOffset * (next.getLeft() - left);
            right += mPageOffset * (next.getRight() - right);
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
