/*
 * Round-trip test of the QR maker: CodeUtils.createImage draws a link with a logo into a 240x240
 * bitmap, and ZXing's own QRCodeReader decodes those pixels back to the same text.
 */
package com.elrovo.fashionmii.utils.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeUtilsTest {

    @Test
    public void theQrPictureReadsBackAsTheShareLink() throws Exception {
        String url = "http://share.example/Share?type=sets&id=7&uid=42";
        // A solid red 20x20 logo is passed in; the decode below shows the code still reads with it
        // present.
        Bitmap logo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFFFF0000);
        Bitmap qr = CodeUtils.createImage(url, 240, 240, logo);

        // Pixels are copied out row by row with stride 240, as the ARGB ints that
        // RGBLuminanceSource takes.
        int[] pixels = new int[240 * 240];
        qr.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(240, 240, pixels)))).getText();

        assertEquals(url, read);
        // Empty content yields null instead of a bitmap.
        assertNull(CodeUtils.createImage("", 240, 240, null));
    }
}
