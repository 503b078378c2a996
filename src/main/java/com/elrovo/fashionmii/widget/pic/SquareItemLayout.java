package com.elrovo.fashionmii.widget.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * RelativeLayout as tall as it is wide: the square picture being composed. save writes what it
 * shows to a JPEG file.
 */
public class SquareItemLayout extends RelativeLayout {

    public SquareItemLayout(Context context) {
        super(context);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Draws the laid-out layout on white (JPEG has no transparency) into file. A write error
     * is logged and leaves the file as it is.
     */
    public void save(File file) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        File tmp = new File(file.getPath() + ".tmp");
        boolean ok = false;
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            if (!ok) {
                Log.e("SquareItemLayout", "save " + file + ": compress failed");
            }
        } catch (IOException e) {
            ok = false;
            Log.e("SquareItemLayout", "save " + file + ": " + e);
        }
        if (ok && !tmp.renameTo(file)) {
            ok = false;
            Log.e("SquareItemLayout", "save " + file + ": rename failed");
        }
        if (!ok) {
            tmp.delete();
        }
        bitmap.recycle();
    }
}
