/*
 * Checks that ScrollZoomLayoutManager, paired with CenterScrollListener, brings the item nearest
 * the middle to the centre once scrolling stops. Five 100 px views sit in a 400x100 list. The list
 * is scrolled by hand, the idle state is passed to the listener, and the main looper runs until
 * the smooth scroll ends. The centred child is then found by its left edge and checked for its tag
 * and scale.
 */
package com.elrovo.fashionmii.widget.layout_manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScrollZoomLayoutManagerTest {

    @Test
    public void aStoppedScrollBringsTheNearestItemToTheMiddleAtFullSize() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(context);
        // Attached to a window, so the list's smooth scroll gets animation frames.
        context.setContentView(list, new ViewGroup.LayoutParams(400, 100));
        list.setLayoutManager(new ScrollZoomLayoutManager(context, 20));
        CenterScrollListener listener = new CenterScrollListener();
        list.addOnScrollListener(listener);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The position is stored as a tag, so the centred child can be identified after
                // scrolling and relayout.
                holder.itemView.setTag(position);
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        // The first layout places the items before the hand scroll.
        layout(list);

        // Items are 120px apart; 70px on, item 1 is nearer the middle than item 0.
        list.scrollBy(70, 0);
        // As the list tells its listeners when a drag ends.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // Two seconds of looper time let the smooth scroll run to its end before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Relaid out after the animation, so child bounds are current for the left-edge search.
        layout(list);

        View middle = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // 150 is the left edge of a 100 px item centred in the 400 px list: (400 - 100) / 2.
            if (child.getLeft() == 150) {
                middle = child;
            }
        }
        // 70 px is past half of 120 (60), so the snap goes forward to item 1 rather than back to
        // item 0.
        assertEquals(1, middle.getTag());
        // Scale 1 at the middle, within 0.001.
        assertEquals(1f, middle.getScaleX(), 0.001f);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 100);
    }
}
