package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Red count badge on the top right corner of a target view. It is drawn in the overlay of the
 * target's parent, so the target keeps its place in the layout, and setTargetView may move it
 * from one target to another. A count of 0 hides it.
 */
public class BadgeView extends TextView {
    private View mTarget;
    private int mMarginTop;
    private int mMarginRight;
    private final View.OnLayoutChangeListener mPlaceOnLayout = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            place();
        }
    };

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setPadding(dp(4), 0, dp(4), 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE53935);
        background.setCornerRadius(dp(8));
        setBackground(background);
        setVisibility(GONE);
    }

    public void setTargetView(View target) {
        if (mTarget != null) {
            mTarget.removeOnLayoutChangeListener(mPlaceOnLayout);
            ViewParent oldParent = mTarget.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).getOverlay().remove(this);
            }
        }
        mTarget = target;
        target.addOnLayoutChangeListener(mPlaceOnLayout);
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        place();
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
        place();
    }

    /**
     * Margins in dp; at the top right corner only top and right move the badge.
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        mMarginTop = dp(top);
        mMarginRight = dp(right);
        place();
    }

    private void place() {
        if (mTarget == null) return;
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int right = mTarget.getRight() - mMarginRight;
        int top = mTarget.getTop() + mMarginTop;
        layout(right - getMeasuredWidth(), top, right, top + getMeasuredHeight());
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
