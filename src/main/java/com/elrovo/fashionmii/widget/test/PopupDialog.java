/*
 * Builds a full-screen, transparent dialog whose root FrameLayout paints the outside area and
 * holds one content FrameLayout with the inflated layout. The setters only store configuration and
 * return this; show applies width, margins and gravity to the content. It then waits for the first
 * pre-draw after layout, when the content's size is known, and place moves the content by
 * translation next to the attached view. The attached view must be set before show and laid out on
 * screen by then.
 */
package com.elrovo.fashionmii.widget.test;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import com.elrovo.fashionmii.R;

/**
 * A popup over the whole screen that shows a layout next to the view it is attached to: below it,
 * or above it when there is no room below. Horizontally it is centred on that view (gravity 0) or
 * placed by a Gravity value, and kept within the left and right margins (dp). The area around it
 * has the outside colour; a tap there closes it when touchOutsideDismiss is set.
 * The layout's buttons tip_direction_btn, tip_delete_btn and tip_detail_btn get the three
 * listeners of setLayoutResourceId.
 */
public class PopupDialog {

    private final Context mContext;
    private final Dialog mDialog;
    /**
     * Spans the whole window, so its coordinates match the screen area the dialog covers.
     */
    private final FrameLayout mRoot;
    /**
     * The popup box. Its position comes from layout gravity plus the translations set in place.
     */
    private final FrameLayout mContent;
    private View mAttachedView;
    /**
     * 0 means centre on the attached view. Any other value is a Gravity constant; only its
     * horizontal bits are used.
     */
    private int mGravity = 0;
    private boolean mTouchOutsideDismiss = true;
    private boolean mMatchParent = false;
    /**
     * Stored in pixels, already converted from the dp given to setMarginLeftAndRight.
     */
    private int mMarginLeft, mMarginRight;

    /**
     * selectPosition is the caller's picture index; the popup looks the same for each.
     */
    public PopupDialog(Context context, int selectPosition) {
        mContext = context;
        // A translucent theme without a title, so only mRoot's own colours show over the screen
        // below.
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mRoot = new FrameLayout(context);
        mContent = new FrameLayout(context);
        // Taps on the popup itself do not reach the outside area.
        mContent.setClickable(true);
        // WRAP_CONTENT here is replaced in show by the width that setMatchParent chooses.
        mRoot.addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTouchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        // Android needs window features requested before the content is set, so this must stay
        // ahead of setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mRoot);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // MATCH_PARENT on both axes makes mRoot fill the screen, which the outside-tap area
            // and place's bounds rely on.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public PopupDialog setBackgroundColor(int color) {
        mContent.setBackgroundColor(color);
        return this;
    }

    public PopupDialog setOutsideColor(int color) {
        mRoot.setBackgroundColor(color);
        return this;
    }

    /**
     * Only the reference is kept. Its position is read in place at pre-draw time, not now.
     */
    public PopupDialog setLocationByAttachedView(View view) {
        mAttachedView = view;
        return this;
    }

    public PopupDialog setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public PopupDialog setTouchOutsideDismiss(boolean dismiss) {
        mTouchOutsideDismiss = dismiss;
        return this;
    }

    public PopupDialog setMatchParent(boolean matchParent) {
        mMatchParent = matchParent;
        return this;
    }

    /**
     * For example, 16 dp at density 2.0 gives 32 px. The cast truncates any fraction.
     */
    public PopupDialog setMarginLeftAndRight(int left, int right) {
        float density = mContext.getResources().getDisplayMetrics().density;
        mMarginLeft = (int) (left * density);
        mMarginRight = (int) (right * density);
        return this;
    }

    public PopupDialog setLayoutResourceId(int layoutId, View.OnClickListener directionListener,
                                           View.OnClickListener deleteListener, View.OnClickListener detailListener) {
        // Removing the old views first lets a second call replace the layout instead of stacking
        // another one on top.
        mContent.removeAllViews();
        // Passing mContent with attachToRoot false makes the XML root's layout attributes resolve
        // as FrameLayout params without attaching the view twice.
        View layout = LayoutInflater.from(mContext).inflate(layoutId, mContent, false);
        mContent.addView(layout);
        bind(layout, R.id.tip_direction_btn, directionListener);
        bind(layout, R.id.tip_delete_btn, deleteListener);
        bind(layout, R.id.tip_detail_btn, detailListener);
        return this;
    }

    /**
     * An id that the layout does not contain is skipped, and a null listener clears the button's
     * click handling.
     */
    private void bind(View layout, int id, View.OnClickListener listener) {
        View button = layout.findViewById(id);
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    public void show() {
        // The cast holds because mContent was added to mRoot with FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        lp.width = mMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.leftMargin = mMarginLeft;
        lp.rightMargin = mMarginRight;
        // Vertical gravity is always TOP because place sets the vertical position by translation.
        // For example, RIGHT|BOTTOM becomes RIGHT|TOP, and 0 becomes TOP|LEFT before place centres
        // it.
        lp.gravity = mGravity == 0 ? Gravity.TOP | Gravity.LEFT : (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
        mContent.setLayoutParams(lp);
        // Sizes are only known after layout. The listener removes itself so it runs once per show,
        // and returning true lets that frame draw.
        mContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mContent.getViewTreeObserver().removeOnPreDrawListener(this);
                place();
                return true;
            }
        });
        mDialog.show();
    }

    public void dismiss() {
        // The guard makes dismiss a no-op when the dialog is not showing, as happens on a second
        // outside tap.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Moves the laid-out popup next to the attached view.
     */
    private void place() {
        // Without an attached view, the popup keeps its gravity position at the top of the screen.
        if (mAttachedView == null) {
            return;
        }
        int[] rootLocation = new int[2];
        int[] viewLocation = new int[2];
        mRoot.getLocationOnScreen(rootLocation);
        mAttachedView.getLocationOnScreen(viewLocation);
        // Converts screen coordinates into mRoot's coordinates by subtracting mRoot's own screen
        // offset.
        int viewLeft = viewLocation[0] - rootLocation[0];
        int viewTop = viewLocation[1] - rootLocation[1];
        int width = mContent.getWidth();
        int height = mContent.getHeight();
        int top = viewTop + mAttachedView.getHeight();
        // The popup flips above only if it overflows below and also fits above; otherwise it stays
        // below. For example, root height 1000, view top 800, view height 100 and popup height 200
        // give 900, 1100 > 1000 and 600 ≥ 0, so top becomes 600.
        if (top + height > mRoot.getHeight() && viewTop - height >= 0) {
            top = viewTop - height;
        }
        // The translation is measured from the laid-out top, which TOP gravity and a zero top
        // margin place at 0.
        mContent.setTranslationY(top - mContent.getTop());
        // Full-width popups and explicit gravity keep the horizontal position that layout gave
        // them.
        if (mGravity == 0 && !mMatchParent) {
            int left = viewLeft + (mAttachedView.getWidth() - width) / 2;
            // Clamps the left edge between the margins. For example, with root width 480, margins
            // 16, popup width 200, view left 400 and view width 80, the centred value 340 becomes
            // min(340, 264), which is 264. A popup wider than the room falls back to the left
            // margin.
            left = Math.max(mMarginLeft, Math.min(left, mRoot.getWidth() - mMarginRight - width));
            mContent.setTranslationX(left - mContent.getLeft());
        }
    }
}
