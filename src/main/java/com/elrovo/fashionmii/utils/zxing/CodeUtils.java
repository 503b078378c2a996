/*
 * Encodes text into a black and white QR code bitmap with ZXing, and can draw a logo in the centre
 * scaled to one fifth of the code's width while keeping the logo's aspect ratio.
 */
package com.elrovo.fashionmii.utils.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片
 */
public class CodeUtils {

    /**
     * 把 content 编成 width x height 的黑白二维码；logo 不为空时画在中间（占宽度的 1/5）。
     * content 为空或编码失败时返回 null
     */
    public static Bitmap createImage(String content, int width, int height, Bitmap logo) {
        // A size of zero or less returns null before encoding, since the pixel array and the
        // bitmap both need positive dimensions.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 中间盖了 logo 时用最高纠错等级，盖住的部分仍能识别
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        // The quiet zone around the code is set to one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The pixel array is row-major, index y * width + x, and filled from the matrix, which
        // ZXing has already scaled to the requested width and height.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            int logoWidth = width / 5;
            // The logo keeps its aspect ratio: e.g. a 300 px code gives a 60 px wide logo, so a
            // 200x100 logo becomes 60x30; a logo of zero width falls back to a square.
            int logoHeight = logo.getWidth() > 0 ? logoWidth * logo.getHeight() / logo.getWidth() : logoWidth;
            // Integer halving centres the logo, e.g. (300 - 60) / 2 = 120 from the left.
            int left = (width - logoWidth) / 2;
            int top = (height - logoHeight) / 2;
            // A null source rect draws the whole logo, scaled into the destination rect.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        }
        return bitmap;
    }
}
