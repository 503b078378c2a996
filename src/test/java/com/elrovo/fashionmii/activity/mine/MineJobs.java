package com.elrovo.fashionmii.activity.mine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovo.fashionmii.TestSupport;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What the tests of the Me / profile jobs share: a second account on the stand-in server, a
 * picture file as the album or the camera would give it, and laying a list out so its rows bind.
 */
public final class MineJobs {

    private MineJobs() {
    }

    /** Signs another phone account up (not logged in on the device) and returns its id. */
    public static String otherUser(String phone) throws Exception {
        return TestSupport.post("v1/user/signup", "user", phone, "pwd", "pwd-" + phone)
                .getAsJsonObject("data").get("id").getAsString();
    }

    /** A JPEG of the given size, two colours side by side, in the test's temp folder. */
    public static File picture(File dir, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(Color.BLUE);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Lays the list out on a phone-sized area so its visible rows are bound. */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
