/*
 * Checks that FileUtil's save helpers write under FashionMii/Images on external storage, and that
 * deleteFolderFile removes that folder. A new file name is made in a Sticker subfolder with a .jpg
 * ending. A 40x30 bitmap is saved and read back. A three-byte stream is saved as
 * temp/weChatMomentShare.jpg. NATIVE graphics mode gives real bitmap encoding and decoding, so the
 * width survives the round trip.
 */
package com.elrovo.fashionmii.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void imagesAreSavedUnderFashionMiiImagesWhichThePublishCleanupDeletes() {
        File images = new File(Environment.getExternalStorageDirectory(), "FashionMii/Images");
        File sticker = FileUtil.getNewFile(context, "Sticker", "");
        String cut = FileUtil.saveBitmapToLocal(context, "temp", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        String share = FileUtil.saveInputStreamToFile(new ByteArrayInputStream(new byte[]{1, 2, 3}), context, "temp", "weChatMomentShare");

        assertEquals(new File(images, "Sticker"), sticker.getParentFile());
        assertTrue(sticker.getName().endsWith(".jpg"));
        Bitmap read = FileUtil.getLocalImageToBitmap(cut);
        assertNotNull(read);
        assertEquals(40, read.getWidth());
        assertEquals(new File(images, "temp/weChatMomentShare.jpg"), new File(share));
        // A length of 3 shows the stream was copied byte for byte.
        assertEquals(3, new File(share).length());

        // ReleaseModel and MainActivity remove the whole folder this way
        FileUtil.deleteFolderFile(Environment.getExternalStorageDirectory() + "/FashionMii/Images", true);

        assertFalse(images.exists());
    }
}
