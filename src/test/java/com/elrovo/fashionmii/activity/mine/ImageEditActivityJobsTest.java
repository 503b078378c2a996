/*
 * Runs the picture editor on a JPEG made by MineJobs.picture and checks what it hands back. With
 * IsRecCrop false, one tap on the right-rotate control and then save must finish with RESULT_OK.
 * The returned ImagePath lies under Constant.APP_CACHE_PATH and keeps the source file name. A
 * 400×300 input that comes back taller than wide shows a quarter turn was applied.
 */
package com.elrovo.fashionmii.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.utils.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Cropping and rotating a picked picture before it is used. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRotatedPictureIsSavedAsJpegInTheCacheAndReturned() throws Exception {
        File photo = MineJobs.picture(folder.getRoot(), "wide.jpg", 400, 300);
        ImageEditActivity screen = Robolectric.buildActivity(ImageEditActivity.class,
                new Intent().putExtra("ImagePath", photo.getPath()).putExtra("IsRecCrop", false)).setup().get();
        screen.findViewById(R.id.right_iv).performClick();
        TestSupport.waitFor(() -> true);
        screen.findViewById(R.id.save_tv).performClick();
        TestSupport.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String saved = shadowOf(screen).getResultIntent().getStringExtra("ImagePath");
        // The output path is the cache directory plus the input's file name, so wide.jpg comes
        // back as APP_CACHE_PATH + "wide.jpg".
        assertEquals(Constant.APP_CACHE_PATH + "wide.jpg", saved);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header: outWidth, outHeight and outMimeType are filled
        // and no pixels are decoded.
        BitmapFactory.decodeFile(saved, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // 400 wide by 300 high turned a quarter gives 300 by 400, so height must exceed width; on
        // failure the message shows the real size.
        assertTrue(bounds.outWidth + "x" + bounds.outHeight, bounds.outHeight > bounds.outWidth);
    }

    // Without a picture the editor says so and closes
    @Test
    public void withoutAPictureTheEditorClosesWithAToast() throws Exception {
        ImageEditActivity screen = Robolectric.buildActivity(ImageEditActivity.class, new Intent()).setup().get();
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
        // The toast and the finish both happen within setup(), before any click.
        assertTrue(screen.isFinishing());
    }
}
