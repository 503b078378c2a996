/*
 * Drives the edit-profile screen under Robolectric against the server reached through TestSupport.
 * It checks what a commit stores on the server, in UserHelper and in a broadcast. The first test
 * walks the avatar path: a tap on the head image opens a dialog, its first row starts an album
 * pick, and the returned file URI leads to an ImageEditActivity start whose ImagePath result feeds
 * the commit. The other tests cover refusals: a nickname of only spaces, a commit for a locally
 * saved user with id "0", and the camera row while external storage reads as removed. Each test
 * signs up its own phone number.
 */
package com.elrovo.fashionmii.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.utils.UserHelper;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Editing my nickname, gender and avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditUserInfoActivityJobsTest {
    /**
     * TemporaryFolder holds the JPEG made by MineJobs.picture and is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the user's record back from the server as that same user (uid and vuid both the id)
     * and returns its data object, so assertions see what was stored rather than what the screen
     * shows.
     */
    private static JsonObject serverUser(String id) throws Exception {
        return TestSupport.post("v1/user/info", "uid", id, "vuid", id).getAsJsonObject("data");
    }

    @Test
    public void aNewNicknameGenderAndAlbumAvatarAreSavedAndAnnounced() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(context, "13970000041");
        File photo = MineJobs.picture(folder.getRoot(), "head.jpg", 200, 200);
        // setup() brings the activity to resumed, and by then the nickname field already holds the
        // logged-in user's name.
        EditUserInfoActivity screen = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        assertEquals(me.getName(), ((EditText) screen.findViewById(R.id.nick_name_et)).getText().toString());

        screen.findViewById(R.id.user_head_iv).performClick();
        // The picker dialog's content view wraps one container whose children are the choice rows:
        // index 0 is the album row, and index 1 is the camera row, as the camera test shows.
        ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("从相册选择", ((TextView) choices.getChildAt(0)).getText().toString());
        choices.getChildAt(0).performClick();
        // The album pick goes out through startActivityForResult, and receiveResult answers the
        // exact intent the screen sent, so that intent is taken from the queue first.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The editor is started only after the album result arrives, so this second queued request
        // is the edit request.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        // the editor's answer (ImageEditActivityJobsTest runs the editor itself)
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("ImagePath", photo.getPath()));

        ((EditText) screen.findViewById(R.id.nick_name_et)).setText("小米");
        screen.findViewById(R.id.gender_woman_v).performClick();
        screen.findViewById(R.id.commit_btn).performClick();
        // The save completes asynchronously, and waitFor polls until the screen finishes itself
        // after the commit.
        TestSupport.waitFor(screen::isFinishing);

        JsonObject saved = serverUser(me.getId());
        assertEquals("小米", saved.get("name").getAsString());
        // Tapping the woman view stores gender 2 on the server.
        assertEquals(2, saved.get("gender").getAsInt());
        // The avatar only has to be non-empty; the stored value is not compared with the local
        // path.
        assertNotEquals("", saved.get("avatar").getAsString());
        assertEquals("小米", UserHelper.getInstance().getUserName(context));
        // The first broadcast the application sent is the update notice, and it carries the new
        // UserInfo as a Parcelable under "UserInfo".
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("update_user_info", sent.getAction());
        assertEquals("小米", ((UserInfo) sent.getParcelableExtra("UserInfo")).getName());
    }

    // A blank nickname sends nothing; a refusal from the server is shown and the screen stays
    @Test
    public void aBlankNicknameIsRefusedAndTheServersRefusalIsShown() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(context, "13970000042");
        EditUserInfoActivity screen = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.nick_name_et)).setText("   ");
        screen.findViewById(R.id.commit_btn).performClick();
        // A name of only spaces counts as empty: the toast shows and the server still holds the
        // old name.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(me.getName(), serverUser(me.getId()).get("name").getAsString());

        // Overwriting the saved user with id "0" makes the next commit reach the server with that
        // id, and the refusal text comes back from there.
        UserInfo stranger = new UserInfo();
        stranger.setId("0");
        UserHelper.getInstance().saveUserInfo(context, stranger);
        EditUserInfoActivity other = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        ((EditText) other.findViewById(R.id.nick_name_et)).setText("小米");
        other.findViewById(R.id.commit_btn).performClick();
        // The refusal arrives asynchronously, so the latest toast is polled rather than read once.
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the screen open and sends no update broadcast.
        assertFalse(other.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    // Without an SD card the camera is refused with a toast
    @Test
    public void withoutAnSdCardTheCameraIsRefused() throws Exception {
        TestSupport.signUpAndLogin(context, "13970000043");
        // External storage must report removed before the screen is built, so that the camera
        // row's check fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        EditUserInfoActivity screen = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        screen.findViewById(R.id.user_head_iv).performClick();
        ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("拍照", ((TextView) choices.getChildAt(1)).getText().toString());
        choices.getChildAt(1).performClick();
        assertEquals("SD卡不存在，不能拍照", ShadowToast.getTextOfLatestToast());
        // No activity was started for a result, so the camera was never asked for.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
