/*
 * Checks ClipImageLayout, which shows a picture under a square frame and cuts out what lies inside
 * it. A 400x200 picture, half red and half blue, is written to a temp PNG and loaded by path.
 * After layout the clip is read twice: once at the starting position, and once after a drag past
 * the picture's edge. Pixel colours show which part of the picture fell inside the frame.
 */
package com.elrovo.fashionmii.widget.clipimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageLayoutTest {

    @Test
    public void clipGivesThePictureInsideTheFrameEvenAfterADragTooFar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 400x200: left half red, right half blue.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        c.drawRect(0, 0, 200, 200, paint);
        paint.setColor(Color.BLUE);
        c.drawRect(200, 0, 400, 200, paint);
        File file = File.createTempFile("clip", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Lossless PNG, so red and blue come back exact for the pixel checks.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ClipImageLayout layout = new ClipImageLayout(context);
        layout.setImgPath(context, file.getPath());
        // Before measure and layout, clip gives null.
        assertNull(layout.clip());
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A portrait 480x800 layout, so the frame's side is set by the width.
        layout.layout(0, 0, 480, 800);

        // The frame is 480 less 20dp at each end, square, in the middle. The picture covers it
        // at the least scale: its height fills the frame, centred, so the middle line splits it.
        int side = 480 - 2 * (int) (20 * context.getResources().getDisplayMetrics().density);
        Bitmap clip = layout.clip();
        assertEquals(side, clip.getWidth());
        assertEquals(side, clip.getHeight());
        // 5 px in from each edge at mid-height: red on the left, blue on the right.
        assertEquals(Color.RED, clip.getPixel(5, side / 2));
        assertEquals(Color.BLUE, clip.getPixel(side - 5, side / 2));

        // Dragged far to the right, the picture stops with its left edge on the frame's.
        long now = SystemClock.uptimeMillis();
        // All events share one down time, so they form one gesture.
        send(layout, now, MotionEvent.ACTION_DOWN, 100, 400);
        send(layout, now, MotionEvent.ACTION_MOVE, 300, 400);
        // The total drag is 370 px to the right. At density 1 that is more than the 220 px the
        // scaled picture reaches past the frame's left edge.
        send(layout, now, MotionEvent.ACTION_MOVE, 470, 400);
        send(layout, now, MotionEvent.ACTION_UP, 470, 400);
        clip = layout.clip();
        // Both sides of the frame are now red. The red half is 440 px wide at density 1, the same
        // as the frame, and starts on its left edge.
        assertEquals(Color.RED, clip.getPixel(0, side / 2));
        assertEquals(Color.RED, clip.getPixel(side - 5, side / 2));
    }

    private static void send(View view, long downTime, int action, float x, float y) {
        // Event time is taken now, while downTime is shared across the gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
