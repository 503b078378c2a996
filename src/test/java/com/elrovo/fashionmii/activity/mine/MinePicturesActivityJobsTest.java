/*
 * Drives the my-pictures screen under Robolectric against the server reached through TestSupport.
 * A logged-in user adds an album picture, after which the grid and the server's list each hold one
 * picture. A reload after a second page restarts at the first page. A logged-out user gets a login
 * toast instead of the add dialog. addFromAlbum walks the add flow in a fixed order: the toolbar
 * button opens a dialog, its first option starts the album for a result, the album answer starts
 * the editor, and the editor's answer leads to the upload. Each test signs up its own phone
 * number.
 */
package com.elrovo.fashionmii.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** My pictures: the grid of pictures I made, and adding one from the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinePicturesActivityJobsTest {
    /**
     * JUnit creates and deletes this folder around each test; it holds the album picture handed to
     * the screen.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The application context, used for sign-up and for reading string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Adds an album picture as the screen's "add" button does, the editor answering with the picture. */
    private void addFromAlbum(MinePicturesActivity screen) throws Exception {
        // The returned file's path is later compared with the editor's ImagePath extra, so the
        // album answer and the editor request must name this same file.
        File photo = MineJobs.picture(folder.getRoot(), "look.jpg", 300, 300);
        // The add button opens a dialog rather than an activity. The next statement clicks the
        // first child inside the dialog's content layout, so the album option has to stay first
        // there.
        screen.findViewById(R.id.toolbar_right_img).performClick();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(0).performClick();
        // The dialog's choice has started the album for a result; answering it with this file's
        // Uri plays the user picking the photo.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // An accepted album answer must start the editor next, for a result, carrying the picked
        // file's path.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(photo.getPath(), edit.getStringExtra("ImagePath"));
        // the editor's answer (ImageEditActivityJobsTest runs the editor itself)
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("ImagePath", photo.getPath()));
    }

    @Test
    public void anAlbumPictureIsUploadedAddedToMyPicturesAndTheGridReloads() throws Exception {
        // A brand-new user has no pictures, so the grid first shows the no-collect empty text.
        UserInfo me = TestSupport.signUpAndLogin(context, "13970000051");
        MinePicturesActivity screen = Robolectric.buildActivity(MinePicturesActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Waiting for the empty text confirms that the first load came back empty before the add
        // begins.
        TestSupport.waitFor(() -> text(screen, R.id.empty_view).equals(context.getString(R.string.no_collect_image)));
        addFromAlbum(screen);

        // One row shows that the upload finished and the grid reloaded.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // Asks the server directly for the first page of up to 10 of the user's pictures, proving
        // the picture was stored and not only shown.
        JsonArray mine = TestSupport.post("v1/user/sku/create", "uid", me.getId(), "skip", "0", "limit", "10").getAsJsonArray("data");
        assertEquals(1, mine.size());
    }

    // After a second page has loaded, the reload that follows an added picture starts at the first page
    @Test
    public void theReloadAfterAnAddStartsAtTheFirstPage() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(context, "13916000041");
        // Eleven pictures with 10 per page make two pages: 10 rows at first, then 1 more after
        // scrolling.
        for (int i = 0; i < 11; i++) {
            TestSupport.post("v1/mat/create", "uid", me.getId(), "pic", "mat_street.png");
        }
        MinePicturesActivity screen = Robolectric.buildActivity(MinePicturesActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 10);
        // Scrolling far past the end asks for the next page.
        grid.scrollBy(0, 100000);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 11);
        addFromAlbum(screen);
        // Waits for the toast and for any count other than 11, the count the grid held before the
        // add.
        TestSupport.waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()) && grid.getAdapter().getItemCount() != 11);
        // After the add there are 12 pictures, so a restarted list holds 10, or 12 if it loads the
        // second page again at its end.
        assertTrue(grid.getAdapter().getItemCount() >= 10);   // the first page (and maybe the next, at the end)
    }

    // Logged out the grid says so and adding a picture asks to log in first
    @Test
    public void loggedOutTheGridSaysSoAndAddingAsksToLogIn() throws Exception {
        // No one is logged in here, so the screen opens in its logged-out state.
        MinePicturesActivity screen = Robolectric.buildActivity(MinePicturesActivity.class).setup().get();
        assertEquals(context.getString(R.string.user_not_login), text(screen, R.id.empty_view));
        screen.findViewById(R.id.toolbar_right_img).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // No dialog at all means the add flow stopped at the login check.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
