package com.elrovo.fashionmii.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 自由搭配画布: holds the StickerView children, which the screen adds, removes and reads in child
 * order. saveBitmapToLocal draws the canvas as it shows into a file.
 */
public class StickerRelativeLayout extends RelativeLayout {

    public StickerRelativeLayout(Context context) {
        super(context);
    }

    public StickerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Writes the canvas at its own size as a JPEG into file, on white where nothing is drawn, and
     * returns the file's path. Returns null when the canvas has no size yet or the file cannot be
     * written.
     */
    public String saveBitmapToLocal(File file) {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
