/*
 * Drives a SlideSwitch with synthetic touch events inside a 200x100 parent and records each
 * listener call in a list. Taps flip the state. Drags settle on the side the knob is released on.
 * setState changes the state without a callback, and setSlideable(false) drops touches. Each test
 * gets a fresh switch and an empty list from setUp.
 */
package com.elrovo.fashionmii.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideSwitchTest {
    private SlideSwitch slideSwitch;
    /**
     * Listener calls in order, one entry per callback; tests compare the whole list, so an extra
     * or missing call fails.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        slideSwitch = new SlideSwitch(activity);
        parent.addView(slideSwitch, new FrameLayout.LayoutParams(200, 100));
        parent.measure(0, 0);
        // The explicit layout gives the switch real 200x100 bounds before any touch is sent.
        parent.layout(0, 0, 200, 100);
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                calls.add("open");
            }

            @Override
            public void close() {
                calls.add("close");
            }
        });
    }

    private void touch(int action, float x) {
        // Every event uses down time 0 and y 50, mid-height; only the action and x vary.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 50, 0);
        slideSwitch.dispatchTouchEvent(event);
        // Recycled once dispatched, because obtain takes events from a shared pool.
        event.recycle();
    }

    private void tap() {
        // Down and up at the same x with no move between them, so the switch sees a tap.
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_UP, 50);
    }

    private void drag(float fromX, float toX) {
        touch(MotionEvent.ACTION_DOWN, fromX);
        // A single move straight to the end x, then the release there, so toX is where the knob is
        // let go.
        touch(MotionEvent.ACTION_MOVE, toX);
        touch(MotionEvent.ACTION_UP, toX);
    }

    @Test
    public void tapsFlipTheSwitchAndTellTheListener() {
        tap();
        // The second tap starts from the open state and closes it, giving open then close.
        tap();
        assertEquals(Arrays.asList("open", "close"), calls);
    }

    @Test
    public void setStateIsSilentAndTheNextTapStartsFromIt() {
        // setState records nothing; the tap then starts from open and closes.
        slideSwitch.setState(true);
        tap();
        assertEquals(Arrays.asList("close"), calls);
    }

    @Test
    public void aDragEndsOnTheSideTheKnobIsReleasedOn() {
        // the knob travels 100 px: 30 stays closed, 80 opens
        drag(10, 40);
        // The first drag, released at 40, leaves the switch closed and reports nothing, so only
        // this drag adds open.
        drag(10, 90);
        assertEquals(Arrays.asList("open"), calls);
    }

    @Test
    public void notSlideableIgnoresTouches() {
        slideSwitch.setSlideable(false);
        tap();
        // Neither the tap nor the drag reaches the listener while the switch is not slideable.
        drag(10, 90);
        assertEquals(new ArrayList<String>(), calls);
    }
}
