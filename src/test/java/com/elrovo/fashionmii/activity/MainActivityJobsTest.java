/*
 * Checks two controls of the main frame: the plus tab that starts the creation entry, and the back
 * key, which first warns with a toast and only on a second press within a second finishes the app
 * and removes its picture folder.
 */
package com.elrovo.fashionmii.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.KeyEvent;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.CreateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The main frame's own controls: the creation entry and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    /**
     * Sends a back key-down straight to onKeyDown.
     */
    private static void back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    // The tabs are switched in StartTest
    @Test
    public void thePlusOpensCreation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabBtnAdd).performClick();
        assertEquals(CreateMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // A back press only warns; a second one within a second leaves and deletes the pictures
    @Test
    public void twoBackPressesLeaveTheAppAndDeleteItsPictures() throws Exception {
        // Picture folder under external storage that the exit clears; the mkdirs assert needs it
        // absent at the start of the test.
        File images = new File(Environment.getExternalStorageDirectory(), "FashionMii/Images");
        File picture = new File(images, "release/a.jpg");
        assertTrue(picture.getParentFile().mkdirs());
        assertTrue(picture.createNewFile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        back(main);
        assertEquals("再次按返回键注销应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(picture.exists());
        // Waiting 1.1 s lets the warning lapse, so the next press warns again instead of leaving.
        Thread.sleep(1100);
        back(main);
        assertFalse(main.isFinishing());
        assertTrue(picture.exists());

        // A third press within a second of the second one finishes the activity and the whole
        // Images folder is gone.
        back(main);
        assertTrue(main.isFinishing());
        assertFalse(images.exists());
    }
}
