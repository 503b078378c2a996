/*
 * Tests StickerRelativeLayout, a 400x400 canvas of StickerView children, by sending touches to the
 * canvas. Each sticker is full size, holds a 100x100 solid picture and logs its listener calls by
 * id. One test drags stickers, then checks that child order and goods or material ids survive. It
 * also checks that the saved picture has the canvas size and the moved colours. The other test
 * checks which sticker and handle a touch hits: top moves a sticker to the last child, and delete
 * removes it.
 */
package com.elrovo.fashionmii.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerRelativeLayoutTest {

    /**
     * Canvas side in pixels, used for measure, layout and the saved picture's size.
     */
    private static final int SIZE = 400;
    private Context context;
    private StickerRelativeLayout canvas;
    /**
     * Listener calls as a kind plus the goods id, in call order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        canvas = new StickerRelativeLayout(context);
    }

    /** As the free-create screen adds one: full-size child, edit mode on, ids set. */
    private StickerView add(int color, String goodId, String matId) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        final StickerView sticker = new StickerView(context);
        sticker.setBitmap(bitmap);
        sticker.setGoodId(goodId);
        sticker.setMatId(matId);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                events.add("delete " + sticker.getGoodId());
                // Removal happens here in the listener; the child-count check after a delete
                // depends on it.
                canvas.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                events.add("edit " + stickerView.getGoodId());
            }

            @Override
            public void onTop(StickerView stickerView) {
                events.add("top " + stickerView.getGoodId());
            }
        });
        // Full-size params: the sticker view covers the whole canvas, and its picture is drawn
        // inside it.
        canvas.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Laid out again after each add, so the new sticker has bounds before any touch arrives.
        layout();
        return sticker;
    }

    private void layout() {
        canvas.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, SIZE, SIZE);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event gets its own down time, equal to its event time.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // A move to the midpoint before the final move.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void movedStickersKeepTheirIdsAndTheSavedPictureHasTheCanvasSize() throws Exception {
        // Each 100px picture is placed centred at half the canvas: 200px, from 100 to 300.
        StickerView goods = add(Color.RED, "g1", null);
        StickerView material = add(Color.BLUE, null, "m2");
        // Blue is put in edit mode; red is not.
        material.setInEdit(true);

        // The blue one is on top: drag it to the left, then the red one (under it) to the right.
        drag(200, 200, 100, 200);
        // 290 is inside red's 100..300 and to the right of blue, which now spans 0..200.
        drag(290, 200, 390, 200);
        // Only red reports: it was not in edit mode, so its touch asks for edit, while blue,
        // already in edit, reports nothing.
        assertEquals("[edit g1]", events.toString());

        // The drags leave child order unchanged: red first, blue second.
        StickerView first = (StickerView) canvas.getChildAt(0);
        StickerView second = (StickerView) canvas.getChildAt(1);
        assertSame(goods, first);
        assertEquals("g1", first.getGoodId());
        assertEquals(null, first.getMatId());
        assertEquals(null, second.getGoodId());
        assertEquals("m2", second.getMatId());

        File file = File.createTempFile("sticker", "");
        material.setInEdit(false);
        // Both stickers leave edit mode before the save.
        goods.setInEdit(false);
        String path = canvas.saveBitmapToLocal(file);
        // The returned path is the file's absolute path.
        assertEquals(file.getAbsolutePath(), path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(saved);
        assertEquals(SIZE, saved.getWidth());
        assertEquals(SIZE, saved.getHeight());
        // Blue moved left by 100 (now 0..200), red right by 100 (now 200..400), nothing at the top.
        assertColor(Color.BLUE, saved.getPixel(50, 200));
        assertColor(Color.RED, saved.getPixel(350, 200));
        // (200,30) lies above both pictures, which span 100..300 vertically, so it shows the white
        // background.
        assertColor(Color.WHITE, saved.getPixel(200, 30));
    }

    @Test
    public void topAndDeleteHandlesWorkOnlyInEditMode() {
        StickerView goods = add(Color.RED, "g1", null);
        StickerView material = add(Color.BLUE, "g2", "m2");
        // Red, underneath, is in edit mode; blue, on top, is not.
        goods.setInEdit(true);
        // Both pictures span 100..300. At the corner (300,100) the blue one, on top and not in
        // edit, takes the touch as a tap on its picture: it asks to be edited.
        touch(MotionEvent.ACTION_DOWN, 300, 100);
        touch(MotionEvent.ACTION_UP, 300, 100);
        assertEquals("[edit g2]", events.toString());
        // An edit request does not reorder the children: blue stays last.
        assertSame(material, canvas.getChildAt(1));

        // Handle reach goes beyond the picture: (310,90) misses blue and hits red's top handle.
        events.clear();
        touch(MotionEvent.ACTION_DOWN, 310, 90);
        touch(MotionEvent.ACTION_UP, 310, 90);
        assertEquals("[top g1]", events.toString());
        // Top moves red to the last child, above blue.
        assertSame(goods, canvas.getChildAt(1));

        events.clear();
        // (92,92) lies just outside the pictures' top-left corner at (100,100), where red's delete
        // handle sits.
        touch(MotionEvent.ACTION_DOWN, 92, 92);
        touch(MotionEvent.ACTION_UP, 92, 92);
        assertEquals("[delete g1]", events.toString());
        assertEquals(1, canvas.getChildCount());
        // After the delete, blue is the only child left.
        assertSame(material, canvas.getChildAt(0));
    }

    /**
     * Each colour channel may differ by up to 8; alpha is not compared.
     */
    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }
}
