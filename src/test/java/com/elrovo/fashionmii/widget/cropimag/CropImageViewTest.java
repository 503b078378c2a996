/*
 * Tests the starting crop of CropImageView on a 300x200 picture in a 600x600 view, with crop
 * padding off. A free crop starts on the whole picture and a fixed-ratio crop on its largest
 * square. With the overlay hidden, the crop after a quarter turn is the whole rotated picture, and
 * the rotate listener gets start then finish.
 */
package com.elrovo.fashionmii.widget.cropimag;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

    private CropImageView newView() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        // As in a screen's layout: the cropper sets its own size through its layout params.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // With padding off, the asserted sizes match the picture's own dimensions exactly.
        view.isShowCropPadding(false);
        // The picture is 300x200, wider than tall, so its largest square is 200x200 and a quarter
        // turn gives 200x300.
        view.setImageBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        return view;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // A square 600x600 view, larger than the picture on both sides.
        view.layout(0, 0, 600, 600);
    }

    private static String size(Bitmap bitmap) {
        // Formats as widthxheight, so one assertEquals checks both sides.
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void withoutPaddingTheCropStartsOnTheWholePictureOrItsLargestSquare() {
        CropImageView free = newView();
        free.showCropOverView();
        layout(free);
        assertEquals("300x200", size(free.getCroppedImage()));

        CropImageView square = newView();
        // The fixed ratio is set before the overlay is shown; the square's side is the picture's
        // shorter side, 200.
        square.setFixedAspectRatio(true);
        square.showCropOverView();
        layout(square);
        assertEquals("200x200", size(square.getCroppedImage()));
    }

    @Test
    public void aHiddenOverlayCropsTheWholeRotatedPictureAndRotationIsReported() {
        final List<String> events = new ArrayList<>();
        CropImageView view = newView();
        view.setFixedAspectRatio(true);
        // With the overlay hidden, the crop covers the whole picture even though the ratio is
        // fixed, so no square is cut.
        view.hideCropOverView();
        view.setOnImageRotateListener(new CropImageView.OnImageRotateListener() {
            @Override
            public void onRotateStart() {
                events.add("start");
            }

            @Override
            public void onRotateFinish() {
                events.add("finish");
            }
        });
        layout(view);
        // Both listener calls are made within this call, which is why the list can be checked on
        // the next line.
        view.rotateImage(90);
        assertEquals("[start, finish]", events.toString());
        // Width and height swap: 300x200 becomes 200x300.
        assertEquals("200x300", size(view.getCroppedImage()));
    }
}
