/*
 * Checks ImageUtil.loadImageBitmap on a real PNG written with native graphics. An 800x600 picture
 * loaded with 300 comes back 400x300: the shorter side is brought to 300 and the 4:3 ratio is
 * kept. A path that does not exist gives null rather than an exception.
 */
package com.elrovo.fashionmii.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilTest {

    @Test
    public void loadsAPictureScaledToItsMaxSizeAndNothingForAMissingFile() throws Exception {
        File file = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap loaded = ImageUtil.loadImageBitmap(file.getPath(), 300);
        assertEquals(400, loaded.getWidth());
        assertEquals(300, loaded.getHeight());
        assertNull(ImageUtil.loadImageBitmap(file.getPath() + ".gone", 300));
    }
}
