/*
 * Checks the "Space" tab: the header and counters, the content tabs, the login and logout
 * broadcasts, and changing the cover picture through the album and the image editor. Helpers find
 * the space fragment among MainActivity's fragments, find a content tab among its child fragments
 * by title, count a tab's rows, and tap an entry of the open choice dialog by its label. The cover
 * tests send album results back with receiveResult, run ImageEditActivity themselves, and pass its
 * result back to MainActivity. Native graphics mode gives bitmap operations real pixel data for
 * the test pictures.
 */
package com.elrovo.fashionmii.fragment.percenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.host.AppHost;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.activity.mine.ImageEditActivity;
import com.elrovo.fashionmii.activity.mine.MineJobs;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.fragment.mine.UserCenterTabFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The "Space" tab: my header, counters and content tabs, and changing my cover picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerCenterFragmentJobsTest {
    /**
     * Holds the test pictures; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity openSpaceTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabKongjian).performClick();
        TestSupport.waitFor(() -> true);
        return main;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Fails with an AssertionError when MainActivity holds no PerCenterFragment instead of
     * returning null.
     */
    private static PerCenterFragment space(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PerCenterFragment) {
                return (PerCenterFragment) fragment;
            }
        }
        throw new AssertionError("no space tab");
    }

    /**
     * Looks among the space fragment's child fragments, not the activity's, and matches the tab by
     * its TITLE argument.
     */
    private static UserCenterTabFragment tab(MainActivity main, String title) {
        for (Fragment fragment : space(main).getChildFragmentManager().getFragments()) {
            if (fragment instanceof UserCenterTabFragment && title.equals(fragment.getArguments().getString(UserCenterTabFragment.TITLE))) {
                return (UserCenterTabFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static int rows(Fragment tab) {
        // Counts the adapter's items, not the laid-out rows, so no layout pass is needed first.
        return ((RecyclerView) tab.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** Taps the item of the open choice list (album / camera) with this text. */
    private static void choose(String label) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content frame holds a single container whose children are the choices, each
        // one a TextView.
        ViewGroup items = (ViewGroup) dialog.findViewById(android.R.id.content);
        items = (ViewGroup) items.getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            if (item.getText().toString().equals(label)) {
                item.performClick();
                // Lets the click's work run before the caller reads the started intent, and
                // returns after the first match.
                TestSupport.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    @Test
    public void myHeaderCountersAndMomentsTabComeFromTheServer() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(context, "13970000011");
        // A second user follows me, so the fans counter should read 1. A moment with one picture
        // gives the moments tab one row.
        TestSupport.post("v1/user/follow", "uid", MineJobs.otherUser("13970000012"), "fuid", me.getId(), "follow_s", "1");
        TestSupport.post("v1/moment/create", "uid", me.getId(), "text", "周末", "pic", "[{\"key\":\"m.png\"}]");

        MainActivity main = openSpaceTab();
        TestSupport.waitFor(() -> text(main, R.id.fans_count_tv).equals("1"));
        assertEquals(me.getName(), text(main, R.id.user_name_fmtv));
        assertEquals("0", text(main, R.id.follow_count_tv));
        // Reads the texts under the sculpt counter's parent; the second one is the label checked
        // here.
        assertEquals("受欢迎", AppHost.texts((View) main.findViewById(R.id.sculpt_count_tv).getParent()).get(1));
        // On my own space the follow button stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.do_follow_touch_view).getVisibility());
        TestSupport.waitFor(() -> rows(tab(main, PerCenterFragment.SHIKE)) == 1);

        main.findViewById(R.id.fans_touch_view).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("Fans", next.getStringExtra("activityType"));
        assertEquals("mine", next.getStringExtra("showType"));
    }

    // Logged out the header asks to log in, counts are 0 and the cover does not react
    @Test
    public void loggedOutTheNameLeadsToTheLoginAndTheCoverIsIgnored() throws Exception {
        MainActivity main = openSpaceTab();
        assertEquals("点击登陆", text(main, R.id.user_name_fmtv));
        assertEquals("0", text(main, R.id.fans_count_tv));

        // Logged out, tapping the cover opens no choice dialog.
        main.findViewById(R.id.user_cover).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        main.findViewById(R.id.user_name_fmtv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // A login fills the header and reloads the collocations tab; a logout resets the header
    @Test
    public void aLoginBroadcastReloadsAndALogoutResetsTheSpace() throws Exception {
        // Opens the tab logged out, then logs in and broadcasts login_success with the user. The
        // name and the collocation row can then only come from handling that broadcast.
        MainActivity main = openSpaceTab();
        UserInfo me = TestSupport.signUpAndLogin(context, "13970000015");
        TestSupport.post("v1/sets/create", "uid", me.getId(), "pic", "s.png", "title", "通勤");
        context.sendBroadcast(new Intent("login_success").putExtra("user_info", me));
        TestSupport.waitFor(() -> text(main, R.id.user_name_fmtv).equals(me.getName()));
        TestSupport.waitFor(() -> rows(tab(main, PerCenterFragment.DAPEI)) == 1);

        context.sendBroadcast(new Intent("out_login_success"));
        TestSupport.waitFor(() -> text(main, R.id.user_name_fmtv).equals("点击登陆"));
        // After logout the counters return to 0 and the top bar shows its plain title instead of a
        // user name.
        assertEquals("0", text(main, R.id.follow_like_tv));
        assertEquals("空间", text(main, R.id.top_bar_username));
    }

    // A login fills the moments tab with my moments
    @Test
    public void aLoginBroadcastGivesTheMomentsTabMyMoments() throws Exception {
        MainActivity main = openSpaceTab();
        UserInfo me = TestSupport.signUpAndLogin(context, "13970000016");
        // The moment is created before the broadcast, so the reload it triggers finds one moment.
        TestSupport.post("v1/moment/create", "uid", me.getId(), "text", "周末", "pic", "[{\"key\":\"m.png\"}]");
        context.sendBroadcast(new Intent("login_success").putExtra("user_info", me));
        TestSupport.waitFor(() -> rows(tab(main, PerCenterFragment.SHIKE)) == 1);
    }

    @Test
    public void anAlbumPictureCroppedAndSavedBecomesMyCover() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(context, "13970000013");
        // Writes a 400 by 300 picture into the temporary folder to act as the album pick.
        File photo = MineJobs.picture(folder.getRoot(), "cover.jpg", 400, 300);
        MainActivity main = openSpaceTab();
        TestSupport.waitFor(() -> text(main, R.id.user_name_fmtv).equals(me.getName()));

        main.findViewById(R.id.user_cover).performClick();
        choose("从相册选择");
        // Picking the album choice starts a GET_CONTENT request for a result. The file Uri is
        // handed back as if the user had chosen the photo.
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // An album result that resolves to a file opens the image editor with that file's path.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.getPath(), edit.getStringExtra("ImagePath"));
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        // Saving in the editor finishes it. Its result code and intent are then passed back to
        // MainActivity, as the system would do.
        editor.findViewById(R.id.save_tv).performClick();
        TestSupport.waitFor(editor::isFinishing);
        shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // Polls the server's user info because the cover is saved after the result is handled; the
        // wait ends once the cover field is non-empty.
        TestSupport.waitFor(() -> !TestSupport.post("v1/user/info", "uid", me.getId(), "vuid", me.getId())
                .getAsJsonObject("data").get("cover").getAsString().isEmpty());
        JsonObject info = TestSupport.post("v1/user/info", "uid", me.getId(), "vuid", me.getId()).getAsJsonObject("data");
        // The name is unchanged, so the cover save did not overwrite other profile fields.
        assertEquals(me.getName(), info.get("name").getAsString());
        assertNotEquals("", info.get("cover").getAsString());
    }

    // An album item that is no readable file, or whose file is gone, opens no editor
    @Test
    public void anUnreadableOrMissingAlbumPictureIsToldAndNotEdited() throws Exception {
        TestSupport.signUpAndLogin(context, "13970000014");
        MainActivity main = openSpaceTab();

        main.findViewById(R.id.user_cover).performClick();
        choose("从相册选择");
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        // A content Uri that the test never backed with a file leads to the fetch-failure toast
        // and starts no editor.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals("图片获取失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        main.findViewById(R.id.user_cover).performClick();
        choose("从相册选择");
        album = shadowOf(main).getNextStartedActivityForResult().intent;
        // A file Uri pointing at a file that was never created leads to the missing-file toast
        // instead, and no editor starts either.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "gone.jpg"))));
        assertEquals("本地图片不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertFalse(main.isFinishing());
    }
}
