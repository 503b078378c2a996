package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the SwipeMenuListView library, which is not served: one row of the list, the
 * adapter's view with the menu buttons waiting beyond its right edge; the offset slides both to
 * the left, up to the width of the menu.
 */
class SwipeMenuLayout extends FrameLayout {
    private final SwipeMenuListView listView;
    private final LinearLayout menuView;
    View content;
    SwipeMenu menu;
    int position;
    int offset;

    SwipeMenuLayout(Context context, SwipeMenuListView listView) {
        super(context);
        this.listView = listView;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        menuView.setVisibility(INVISIBLE);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    void setMenu(SwipeMenu menu) {
        this.menu = menu;
        menuView.removeAllViews();
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setBackgroundDrawable(item.background);
            if (item.iconResId != 0) {
                button.setImageResource(item.iconResId);
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
        }
        setOffset(0);
    }

    void setContent(View view) {
        if (view == content) {
            return;
        }
        if (content != null) {
            removeView(content);
        }
        content = view;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
        setOffset(offset);
    }

    int menuWidth() {
        int width = 0;
        if (menu != null) {
            for (SwipeMenuItem item : menu.items) {
                width += item.width;
            }
        }
        return width;
    }

    /**
     * The offset takes effect at once through setTranslationX, so a row jumps open or shut. The
     * library instead slides its rows open and shut with a scroller animation.
     */
    void setOffset(int offset) {
        int menuWidth = menuWidth();
        this.offset = Math.max(0, Math.min(offset, menuWidth));
        if (content != null) {
            content.setTranslationX(-this.offset);
        }
        menuView.setTranslationX(menuWidth - this.offset);
        menuView.setVisibility(this.offset > 0 ? VISIBLE : INVISIBLE);
    }
}
