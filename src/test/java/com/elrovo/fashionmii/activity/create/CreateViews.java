package com.elrovo.fashionmii.activity.create;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovo.fashionmii.TestSupport;

/** What the create jobs' tests share: finding a page's fragment and tapping a list cell as a user does. */
final class CreateViews {

    private CreateViews() {
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out at the given size so its cells exist, as the screen would show them. */
    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Taps the cell of the adapter position, scrolling it into view first. */
    static void tap(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        layout(list, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("cell " + position + " not shown");
        }
        holder.itemView.performClick();
        TestSupport.waitFor(() -> true);
    }

    /** Taps a view inside the cell of the adapter position. */
    static void tap(RecyclerView list, int position, int viewId) throws Exception {
        list.scrollToPosition(position);
        layout(list, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("cell " + position + " not shown");
        }
        holder.itemView.findViewById(viewId).performClick();
        TestSupport.waitFor(() -> true);
    }
}
