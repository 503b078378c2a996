/*
 * Drives the UGS page of CreateMainActivity end to end under Robolectric with native graphics. A
 * fake MediaStore provider serves one generated photo to the cover picker, which starts the crop
 * screen. The crop screen's result is broadcast as "cut_out_image" and becomes the page's cover.
 * Other tests fill in the title, description, goods from the goods picker and tags from an
 * activity result, then check the intent the next button sends to ReleaseActivity. They also check
 * the toast naming the first missing part, and that a "clear_ui_data" broadcast resets the form.
 * The helpers are used in the order openUgsPage, openPicker, cropGalleryPhoto, each building the
 * next screen from the intent the previous one started.
 */
package com.elrovo.fashionmii.fragment.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.create.CreateMainActivity;
import com.elrovo.fashionmii.activity.create.CreateTimeSelectGoodsActivity;
import com.elrovo.fashionmii.activity.create.CutOutImageActivity;
import com.elrovo.fashionmii.activity.create.ReleaseActivity;
import com.elrovo.fashionmii.activity.create.UgsSelectPicActivity;
import com.elrovo.fashionmii.bean.baseinfo.ChildrenInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.widget.clipimage.ClipImageLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The UGS page of the create screen: its cover picked and cropped and the set composed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateUGSJobsTest {
    /**
     * Application context used to register the receivers and to send the broadcasts the page
     * reacts to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The device gallery as MediaStore answers the picker: one photo, the test's. */
    public static class Gallery extends ContentProvider {
        /**
         * Path of the single photo, set by each test before the provider is registered; it is
         * static because Robolectric creates the provider instance itself.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds exactly one row holding exactly the requested columns, in the requested
            // order; uri, selection, args and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                String column = projection[c];
                // DATA gets the photo's path, DISPLAY_NAME its file name and SIZE its length in
                // bytes; every other requested column gets the fixed long 1500000000L.
                row[c] = column.equals(MediaStore.Images.Media.DATA) ? photo : column.equals(MediaStore.Images.Media.DISPLAY_NAME)
                        ? new File(photo).getName() : column.equals(MediaStore.Images.Media.SIZE) ? new File(photo).length() : 1500000000L;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; getType, insert, delete and update return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, String typeArgument) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && (typeArgument == null || typeArgument.equals(fragment.getArguments().getString("type")))) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The create screen on its UGS page, as the user opens it by its tab. */
    private CreateMainActivity openUgsPage() throws Exception {
        // Built with an empty Intent, so the screen starts without extras; the click then switches
        // to the UGS tab.
        CreateMainActivity main = Robolectric.buildActivity(CreateMainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.create_ugs_layout).performClick();
        // The condition holds at once, so this call is made for whatever TestSupport.waitFor does
        // while waiting, not for the check itself.
        TestSupport.waitFor(() -> true);
        return main;
    }

    private static View view(Fragment page, int id) {
        // Searches only inside this fragment's own view, so the same id on another page is not
        // found instead.
        return page.getView().findViewById(id);
    }

    private static void tapCell(RecyclerView list, int position) throws Exception {
        // The holder is null until the RecyclerView has bound that position, so the click waits
        // for it.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.waitFor(() -> true);
    }

    private List<Intent> listen(String action) {
        // Every matching intent is appended to this list as it arrives, so a test registers before
        // acting and reads the list afterwards.
        List<Intent> heard = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(action));
        return heard;
    }

    /** A 600x400 photo, left half red and right half blue, as a camera would leave it. */
    private static String photo() throws Exception {
        // The photo is 600 by 400, so a square crop has to cut its width; the red and blue halves
        // show which part of the picture the crop kept.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        // Clipping to the right half before the second fill turns only x from 300 to 599 blue.
        canvas.clipRect(300, 0, 600, 400);
        canvas.drawColor(Color.BLUE);
        File file = File.createTempFile("IMG_", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so decoded pixels keep the exact red and blue.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Opens the cover picker from the UGS page's cover. */
    private static UgsSelectPicActivity openPicker(CreateMainActivity main) throws Exception {
        view(fragment(main, CreateUGSFragment.class, null), R.id.usg_image).performClick();
        // Under Robolectric the click only records the started intent, so the picker is then built
        // from that intent by hand.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(UgsSelectPicActivity.class.getName(), pick.getComponent().getClassName());
        UgsSelectPicActivity picker = Robolectric.buildActivity(UgsSelectPicActivity.class, pick).setup().get();
        TestSupport.waitFor(() -> true);
        return picker;
    }

    /** Taps the gallery's photo (cell 1; cell 0 is the camera) and opens the crop screen it starts. */
    private static CutOutImageActivity cropGalleryPhoto(UgsSelectPicActivity picker, String photo) throws Exception {
        RecyclerView grid = (RecyclerView) view(fragment(picker, UgsSelectPicFragment.class, "PhotoGallery"), R.id.recycler_view);
        // Two cells are expected: the camera cell plus the one photo that Gallery returns.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        tapCell(grid, 1);
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals(CutOutImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen must receive the provider's DATA path unchanged.
        assertEquals(photo, crop.getStringExtra("imagePath"));
        CutOutImageActivity cut = Robolectric.buildActivity(CutOutImageActivity.class, crop).setup().get();
        TestSupport.waitFor(() -> true);
        return cut;
    }

    // A gallery photo, clipped in the crop screen, is saved, announced and becomes the UGS cover;
    // the picker closes.
    @Test
    public void aClippedGalleryPhotoBecomesTheCover() throws Exception {
        Gallery.photo = photo();
        // Registering under the MediaStore authority routes the picker's gallery queries to
        // Gallery, after Gallery.photo has been set.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        // Registered before anything runs, so the clip's broadcast is caught.
        List<Intent> clipped = listen("cut_out_image");
        CreateMainActivity main = openUgsPage();
        CreateUGSFragment page = fragment(main, CreateUGSFragment.class, null);
        UgsSelectPicActivity picker = openPicker(main);
        CutOutImageActivity cut = cropGalleryPhoto(picker, Gallery.photo);

        cut.findViewById(R.id.clip_btn).performClick();
        // A successful clip finishes the crop screen and also closes the picker; the test waits on
        // the picker.
        TestSupport.waitFor(() -> picker.isFinishing());
        assertTrue(cut.isFinishing());
        assertEquals(1, clipped.size());
        Bitmap cover = BitmapFactory.decodeFile(clipped.get(0).getStringExtra("imagePath"));
        // The clip is square, whatever the photo's 600 by 400 shape.
        assertEquals(cover.getWidth(), cover.getHeight());
        // Pixels 2 in from the left edge and 3 in from the right, at mid height, must be red and
        // blue. This means the square spans the colour border at x 300 and is not cut from one
        // side only.
        assertEquals(Color.RED, cover.getPixel(2, cover.getHeight() / 2));
        assertEquals(Color.BLUE, cover.getPixel(cover.getWidth() - 3, cover.getHeight() / 2));
        // The add-image button is hidden once a cover is set.
        assertEquals(View.GONE, view(page, R.id.add_image_btn).getVisibility());
    }

    // Cancelling the crop sends nothing and leaves picker and page as they were; the collection
    // page asks the server only for a logged-in user.
    @Test
    public void cancellingTheCropChangesNothingAndTheCollectionNeedsALogin() throws Exception {
        Gallery.photo = photo();
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        List<Intent> clipped = listen("cut_out_image");
        CreateMainActivity main = openUgsPage();
        UgsSelectPicActivity picker = openPicker(main);
        CutOutImageActivity cut = cropGalleryPhoto(picker, Gallery.photo);
        // center_btn cancels the crop here: nothing is broadcast and the picker stays open.
        cut.findViewById(R.id.center_btn).performClick();
        TestSupport.waitFor(() -> true);
        assertTrue(cut.isFinishing());
        assertTrue(clipped.isEmpty());
        assertFalse(picker.isFinishing());
        assertEquals(View.VISIBLE, view(fragment(main, CreateUGSFragment.class, null), R.id.add_image_btn).getVisibility());

        // This page is kept from the logged-out picker so that later its count can be checked as
        // still 0, after a login it never reloads for.
        RecyclerView loggedOut = (RecyclerView) view(fragment(picker, UgsSelectPicFragment.class, "MineCollect"), R.id.recycler_view);
        UserInfo user = TestSupport.signUpAndLogin(context, "13940000021");
        // Creates one collected picture for the new user on the server, so the collection page has
        // exactly one item.
        TestSupport.post("v1/mat/create", "uid", user.getId(), "pic", "mat_street.png");
        // Only a picker opened after the login loads this user's collection.
        UgsSelectPicActivity again = openPicker(main);
        RecyclerView collection = (RecyclerView) view(fragment(again, UgsSelectPicFragment.class, "MineCollect"), R.id.recycler_view);
        // Exactly one cell is expected, because the collection page has no camera cell.
        TestSupport.waitFor(() -> collection.getAdapter().getItemCount() == 1);
        assertEquals(0, loggedOut.getAdapter().getItemCount());
        // with no camera cell, the first cell shows its picture
        TestSupport.waitFor(() -> collection.findViewHolderForAdapterPosition(0) != null);
        assertTrue(((ImageView) collection.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo)).getDrawable() != null);

        // A collected picture is a web address: the crop screen fetches it, and its clip is the cover.
        tapCell(collection, 0);
        Intent crop = shadowOf(again).getNextStartedActivity();
        // Collected pictures reach the crop screen as a web address, not as a local path.
        assertTrue(crop.getStringExtra("imagePath").startsWith("http"));
        CutOutImageActivity fromCollection = Robolectric.buildActivity(CutOutImageActivity.class, crop).setup().get();
        ClipImageLayout clipLayout = fromCollection.findViewById(R.id.id_clipImageLayout);
        // Clicking clip before the fetched picture is shown could clip nothing, so the test waits
        // until clip() returns a bitmap.
        TestSupport.waitFor(() -> clipLayout.clip() != null);
        fromCollection.findViewById(R.id.clip_btn).performClick();
        TestSupport.waitFor(() -> again.isFinishing());
        // The cancel earlier broadcast nothing, so index 0 is this flow's clip; its file must not
        // be empty.
        assertTrue(new File(clipped.get(0).getStringExtra("imagePath")).length() > 0);
        assertEquals(View.GONE, view(fragment(main, CreateUGSFragment.class, null), R.id.add_image_btn).getVisibility());
    }

    /** Adds goods through the goods picker the add tile opens (first tab, first cells). */
    private static void addGoods(CreateMainActivity main, CreateUGSFragment page, int count) throws Exception {
        // Cell 0 of the page's goods list is the add tile.
        tapCell((RecyclerView) view(page, R.id.recycler_view), 0);
        // The goods picker is started for a result, which the last lines hand back to main by
        // hand.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CreateTimeSelectGoodsActivity.class.getName(), request.intent.getComponent().getClassName());
        // The goods picker must be started with status "ugs".
        assertEquals("ugs", request.intent.getStringExtra("status"));
        CreateTimeSelectGoodsActivity goods = Robolectric.buildActivity(CreateTimeSelectGoodsActivity.class, request.intent).setup().get();
        // The goods screen's first fragment is taken as its first tab.
        RecyclerView grid = (RecyclerView) view(goods.getSupportFragmentManager().getFragments().get(0), R.id.main_recycler);
        // Waits until at least count goods are listed, so cells 0 to count-1 can be tapped.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() >= count);
        for (int i = 0; i < count; i++) {
            tapCell(grid, i);
        }
        // The bar's right button sets the picker's result, which is passed to main as RESULT_OK,
        // as the system would do when the picker finishes.
        goods.findViewById(R.id.top_bar_right_tv).performClick();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(goods).getResultIntent());
        TestSupport.waitFor(() -> true);
    }

    // Cover, title, description, three goods and tags -> "下一步" -> ReleaseActivity with all of them.
    @Test
    public void aComposedSetGoesToReleaseWithItsParts() throws Exception {
        CreateMainActivity main = openUgsPage();
        CreateUGSFragment page = fragment(main, CreateUGSFragment.class, null);
        String cover = photo();
        // The cover arrives through the same broadcast the crop screen sends, which skips the
        // picker.
        context.sendBroadcast(new Intent("cut_out_image").putExtra("imagePath", cover));
        ((EditText) view(page, R.id.ugs_title)).setText("春日通勤");
        ((EditText) view(page, R.id.ugs_desc)).setText("三件单品搭一周");
        addGoods(main, page, 3);
        view(page, R.id.create_idear_tag_tv).performClick();
        ShadowActivity.IntentForResult tagRequest = shadowOf(main).getNextStartedActivityForResult();
        // Tags as the tag screen would return them under "mSelectedTagArr", parsed from JSON into
        // ChildrenInfo.
        ArrayList<ChildrenInfo> tags = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"id\":\"7001\",\"name\":\"通勤\"},{\"id\":\"7101\",\"name\":\"简约\"}]", ChildrenInfo[].class)));
        shadowOf(main).receiveResult(tagRequest.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("mSelectedTagArr", tags));
        // One child view per tag in the flow layout.
        assertEquals(2, ((android.view.ViewGroup) view(page, R.id.tag_flow_layout)).getChildCount());

        view(page, R.id.next_btn).performClick();
        Intent release = shadowOf(main).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), release.getComponent().getClassName());
        assertEquals("ugs", release.getStringExtra("createType"));
        assertEquals(cover, release.getStringExtra("image_path"));
        assertEquals("春日通勤", release.getStringExtra("ugsTitle"));
        assertEquals("三件单品搭一周", release.getStringExtra("ugsDesc"));
        // Tags are sent as their ids in bracketed list form, for example ids 7001 and 7101 give
        // "[7001, 7101]".
        assertEquals("[7001, 7101]", release.getStringExtra("ugsTags"));
        List<ImageInfo> sku = release.getParcelableArrayListExtra("ugsSku");
        // There are four entries for three goods; only entries 1 to 3 are checked as goods with
        // non-empty ids.
        assertEquals(4, sku.size());
        for (ImageInfo goods : sku.subList(1, 4)) {
            assertFalse(goods.getId().isEmpty());
        }
    }

    // After "clear_ui_data" the next set goes to release without the cleared cover and tags.
    @Test
    public void aSetComposedAfterClearingCarriesNoOldCoverOrTags() throws Exception {
        CreateMainActivity main = openUgsPage();
        CreateUGSFragment page = fragment(main, CreateUGSFragment.class, null);
        context.sendBroadcast(new Intent("cut_out_image").putExtra("imagePath", photo()));
        view(page, R.id.create_idear_tag_tv).performClick();
        ShadowActivity.IntentForResult tagRequest = shadowOf(main).getNextStartedActivityForResult();
        ArrayList<ChildrenInfo> tags = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"id\":\"7001\",\"name\":\"通勤\"}]", ChildrenInfo[].class)));
        shadowOf(main).receiveResult(tagRequest.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("mSelectedTagArr", tags));
        // Clears the page after both a cover and a tag have been set.
        context.sendBroadcast(new Intent("clear_ui_data"));
        TestSupport.waitFor(() -> true);

        ((EditText) view(page, R.id.ugs_title)).setText("春日通勤");
        ((EditText) view(page, R.id.ugs_desc)).setText("描述");
        addGoods(main, page, 3);
        view(page, R.id.next_btn).performClick();
        Intent release = shadowOf(main).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), release.getComponent().getClassName());
        // The cleared cover and tags are sent as empty strings, not as missing extras.
        assertEquals("", release.getStringExtra("image_path"));
        assertEquals("", release.getStringExtra("ugsTags"));
    }

    // "下一步" names the first missing part; "clear_ui_data" empties the form back to its start,
    // the add-goods tile included.
    @Test
    public void nextStepNamesWhatIsMissingAndClearingEmptiesTheForm() throws Exception {
        CreateMainActivity main = openUgsPage();
        CreateUGSFragment page = fragment(main, CreateUGSFragment.class, null);
        View next = view(page, R.id.next_btn);
        next.performClick();
        // The checks run in the order title, description, goods, and each click names only the
        // first missing part.
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) view(page, R.id.ugs_title)).setText("春日通勤");
        next.performClick();
        assertEquals("请填写描述", ShadowToast.getTextOfLatestToast());
        ((EditText) view(page, R.id.ugs_desc)).setText("描述");
        addGoods(main, page, 2);
        next.performClick();
        // Two goods are one short of the required three.
        assertEquals("请至少添加3个商品", ShadowToast.getTextOfLatestToast());
        // Drains every started intent; none may be ReleaseActivity, so a refused next step starts
        // nothing there.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent().getClassName().equals(ReleaseActivity.class.getName()));
        }

        // A cover is set just before the clear, so the add-image button coming back to VISIBLE
        // proves that the clear reset it.
        context.sendBroadcast(new Intent("cut_out_image").putExtra("imagePath", photo()));
        context.sendBroadcast(new Intent("clear_ui_data"));
        TestSupport.waitFor(() -> true);
        assertEquals("", ((TextView) view(page, R.id.ugs_title)).getText().toString());
        assertEquals("", ((TextView) view(page, R.id.ugs_desc)).getText().toString());
        assertEquals(View.VISIBLE, view(page, R.id.add_image_btn).getVisibility());
        RecyclerView goods = (RecyclerView) view(page, R.id.recycler_view);
        // Only the add tile remains after the clear.
        assertEquals(1, goods.getAdapter().getItemCount());
        // After a clear, the add tile must still open the goods picker.
        tapCell(goods, 0);
        assertEquals(CreateTimeSelectGoodsActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
