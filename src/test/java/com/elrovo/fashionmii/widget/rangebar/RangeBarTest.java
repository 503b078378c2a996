/*
 * Tests the pin indices and values RangeBar reports, for pins set by index and for pins dragged by
 * touch. The listener from setUp turns each report into a string, and tests compare the whole
 * list. Tick start, end and interval are set in varying orders, because value text is derived from
 * them. A helper turns a tick index into an x position, so each drag lands on a tick.
 */
package com.elrovo.fashionmii.widget.rangebar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RangeBarTest {

    private RangeBar bar;
    /**
     * Each report as "left,right:leftValue-rightValue", in call order.
     */
    private final List<String> reports = new ArrayList<>();

    @Before
    public void setUp() {
        bar = new RangeBar(RuntimeEnvironment.getApplication());
        bar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                              String leftPinValue, String rightPinValue) {
                reports.add(leftPinIndex + "," + rightPinIndex + ":" + leftPinValue + "-" + rightPinValue);
            }
        });
    }

    @Test
    public void reportsThePinValuesForGivenIndices() {
        bar.setTickInterval(1.0f);
        bar.setTickStart(0);
        bar.setTickEnd(5);
        // With ticks 0..5 by 1, indices 1 and 4 give the values 1 and 4.
        bar.setRangePinsByIndices(1, 4);

        bar.setTickStart(100);
        bar.setTickEnd(300);
        bar.setTickInterval(50);
        // With ticks 100..300 by 50, index 2 is 100 + 2*50 = 200; whole values show without a
        // decimal.
        bar.setRangePinsByIndices(0, 2);

        bar.setTickInterval(0.5f);
        // Interval 0.5 with start 100: index 1 is 100.5 and index 3 is 101.5, shown with one
        // decimal.
        bar.setRangePinsByIndices(1, 3);
        assertEquals("[1,4:1-4, 0,2:100-200, 1,3:100.5-101.5]", reports.toString());
    }

    @Test
    public void pinsRestoredBeforeTheTicksArriveKeepTheirIndices() {
        // The filter screen restores the saved pins, then the price steps (here 10) arrive.
        bar.setTickInterval(1.0f);
        // The pins are set to 3 and 8 before the 0..9 ticks arrive, and they must keep those
        // indices afterwards.
        bar.setRangePinsByIndices(3, 8);
        bar.setTickStart(0);
        bar.setTickEnd(9);
        // Reports from the setup calls are dropped, so only the drag's report is checked.
        reports.clear();
        layout();
        // Drags the right pin from tick 8 to tick 5 of 10; the left pin stays at 3.
        drag(8, 5, 10);
        assertEquals("[3,5:3-5]", reports.toString());
    }

    @Test
    public void draggingAPinReportsItsNewTickAndADisabledBarTakesNoTouch() {
        bar.setTickStart(0);
        bar.setTickEnd(5);
        layout();
        // Six ticks, 0..5: the right pin starts at 5 and ends at 2, and the left pin stays at 0.
        drag(5, 2, 6);
        bar.setEnabled(false);
        // The bar is disabled, so this drag adds no report.
        drag(2, 4, 6);
        bar.setEnabled(true);
        // Dragged past the right pin, the left pin stops on it.
        drag(0, 5, 6);
        // The left pin, dragged from 0 toward 5, stops on the right pin's index 2, giving 2,2.
        assertEquals("[0,2:0-2, 2,2:2-2]", reports.toString());
    }

    private void layout() {
        bar.measure(View.MeasureSpec.makeMeasureSpec(536, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
    }

    /** The bar keeps 18dp free at each end; the ticks share the rest evenly. */
    private float x(int tick, int ticks) {
        float inset = 18 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // For example, at density 1 with width 536 and 6 ticks: inset 18, spacing (536 - 36) / 5 =
        // 100, so tick 2 sits at 218.
        return inset + tick * (bar.getWidth() - 2 * inset) / (ticks - 1);
    }

    /** Drags from one tick to a little past another. */
    private void drag(int fromTick, int toTick, int ticks) {
        float fromX = x(fromTick, ticks);
        float toX = x(toTick, ticks);
        float y = bar.getHeight() - 10;
        long now = SystemClock.uptimeMillis();
        send(now, MotionEvent.ACTION_DOWN, fromX, y);
        // A move to the midpoint, then one 3 px past the target, so the release lands just past
        // the tick.
        send(now, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
        send(now, MotionEvent.ACTION_MOVE, toX + 3, y);
        send(now, MotionEvent.ACTION_UP, toX + 3, y);
    }

    private void send(long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }
}
