/*
 * Tests the create entry screen: its three pages with the pink mark on the selected tab, the free
 * or template buttons of the collocation page, and the moment page's photo grid. Gallery answers
 * MediaStore queries from the static PHOTOS list, which momentPage fills with small files before
 * starting the screen. The grid has one cell more than there are photos, and cell i holds
 * PHOTOS.get(i - 1), so tapping cells 1 and 3 picks the first and third photo; at most three can
 * be picked, and the "(n/3)继续" button carries the picks on.
 */
package com.elrovo.fashionmii.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.adapter.create.SelectImageAdapter;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.fragment.create.CreateCollFragment;
import com.elrovo.fashionmii.fragment.create.CreateTimeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The create entry: its three pages, the free/template choice and the moment photo picker. */
@RunWith(RobolectricTestRunner.class)
public class CreateMainJobsTest {

    /** The device gallery as MediaStore answers it: the photos this test put there, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by every test through the static field, so momentPage clears it before adding
         * photos.
         */
        static final List<String> PHOTOS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Fills only the columns the query asks for; any other column stays null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < PHOTOS.size(); i++) {
                File file = new File(PHOTOS.get(i));
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    if (MediaStore.Images.Media.DATA.equals(projection[c])) {
                        row[c] = file.getPath();
                    } else if (MediaStore.Images.Media.DISPLAY_NAME.equals(projection[c])) {
                        row[c] = file.getName();
                    } else if (MediaStore.Images.Media.DATE_ADDED.equals(projection[c])) {
                        // DATE_ADDED falls by one per entry, so earlier entries count as newer and
                        // a photo added at index 0 comes first.
                        row[c] = 1500000000L - i;
                    } else if (MediaStore.Images.Media.SIZE.equals(projection[c])) {
                        row[c] = file.length();
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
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

    /**
     * An empty intent is enough for the entry to open on its first page.
     */
    private CreateMainActivity start() {
        return Robolectric.buildActivity(CreateMainActivity.class, new Intent()).setup().get();
    }

    private static int color(CreateMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    // Tapping 拼搭配 and swiping to 组优集 move the page and turn that tab #E22961
    @Test
    public void tabsAndSwipesMoveThePageAndMarkItsTab() throws Exception {
        CreateMainActivity activity = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        activity.findViewById(R.id.create_coll_layout).performClick();
        // Page 1 is the collocation page; the selected tab is drawn in #E22961, the others in
        // #767676.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.parseColor("#E22961"), color(activity, R.id.create_coll));
        assertEquals(Color.parseColor("#767676"), color(activity, R.id.create_time));

        // Moving the pager in code must also move the mark, here to the third tab.
        pager.setCurrentItem(2);
        assertEquals(Color.parseColor("#E22961"), color(activity, R.id.create_ugs));
        assertEquals(Color.parseColor("#767676"), color(activity, R.id.create_coll));
    }

    // "free" opens the sticker canvas, "template" the template screen, the back arrow closes the entry
    @Test
    public void collocationPageOpensFreeOrTemplateCreation() throws Exception {
        CreateMainActivity activity = start();
        activity.findViewById(R.id.create_coll_layout).performClick();
        View page = CreateViews.fragment(activity, CreateCollFragment.class).getView();

        page.findViewById(R.id.free_create).performClick();
        assertEquals(FreeCreateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.template_create).performClick();
        assertEquals(TemplateCreateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.top_bar_left).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Writes a four-byte file holding only the JPEG start and end markers, enough for a path and a
     * size in the gallery.
     */
    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return file.getPath();
    }

    private CreateTimeFragment momentPage(int photos) throws Exception {
        Gallery.PHOTOS.clear();
        for (int i = 1; i <= photos; i++) {
            Gallery.PHOTOS.add(photo("IMG_" + i + ".jpg"));
        }
        // Registers Gallery under the MediaStore authority before the screen starts, so the page's
        // loader queries it.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        CreateMainActivity activity = start();
        CreateTimeFragment page = CreateViews.fragment(activity, CreateTimeFragment.class);
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        // Photos plus the one extra cell: e.g. three photos give a count of 4.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == photos + 1);
        return page;
    }

    // Two gallery photos tapped -> "(2/3)继续" -> CreateTimeDetailActivity with both paths
    @Test
    public void twoPickedPhotosGoOnToTagging() throws Exception {
        CreateTimeFragment page = momentPage(3);
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        TextView next = (TextView) page.getView().findViewById(R.id.top_bar_right);
        // The continue button stays hidden until something is picked.
        assertEquals(View.GONE, next.getVisibility());

        CreateViews.tap(grid, 1);
        CreateViews.tap(grid, 3);
        assertEquals(View.VISIBLE, next.getVisibility());
        // Two of at most three picked show "(2/3)继续".
        assertEquals("(2/3)继续", next.getText().toString());

        next.performClick();
        Intent started = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(CreateTimeDetailActivity.class.getName(), started.getComponent().getClassName());
        List<ImageInfo> picked = started.getParcelableArrayListExtra("mImageInfos");
        assertEquals(2, picked.size());
        // Picks come in the order tapped: cell 1 holds PHOTOS.get(0) and cell 3 PHOTOS.get(2).
        assertEquals(Gallery.PHOTOS.get(0), picked.get(0).getPath());
        assertEquals(Gallery.PHOTOS.get(2), picked.get(1).getPath());
    }

    // A fourth photo is refused with a toast; tapping a picked photo again drops it
    @Test
    public void atMostThreePhotosAndASecondTapDeselects() throws Exception {
        CreateTimeFragment page = momentPage(4);
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        SelectImageAdapter adapter = (SelectImageAdapter) grid.getAdapter();
        TextView next = (TextView) page.getView().findViewById(R.id.top_bar_right);
        for (int i = 1; i <= 4; i++) {
            CreateViews.tap(grid, i);
        }
        // The fourth tap is refused with a toast and leaves cell 4 unpicked, so the count stays at
        // 3.
        assertEquals("最多选择3张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(adapter.getItem(4).isSelected());
        assertEquals("(3/3)继续", next.getText().toString());

        // Tapping a picked photo drops it, taking the count from 3 to 2.
        CreateViews.tap(grid, 2);
        assertFalse(adapter.getItem(2).isSelected());
        assertEquals("(2/3)继续", next.getText().toString());
        CreateViews.tap(grid, 1);
        CreateViews.tap(grid, 3);
        // With no pick left the button is hidden again.
        assertEquals(View.GONE, next.getVisibility());
    }

    // A photo picked before a camera shot moved it on by one is still the one a second tap drops
    @Test
    public void aPickIsDroppedByItsPhotoAfterACameraShot() throws Exception {
        CreateTimeFragment page = momentPage(3);
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        CreateViews.tap(grid, 1);
        // A camera result adds its shot at cell 1, so the photo picked at cell 1 moves to cell 2.
        page.onActivityResult(1, Activity.RESULT_OK, null);   // the camera's shot goes in at cell 1
        // Cell 2 now holds the first pick, so this tap drops it; cell 3 then holds PHOTOS.get(1),
        // which is picked.
        CreateViews.tap(grid, 2);
        CreateViews.tap(grid, 3);
        page.getView().findViewById(R.id.top_bar_right).performClick();
        List<ImageInfo> picked = shadowOf(page.getActivity()).getNextStartedActivity().getParcelableArrayListExtra("mImageInfos");
        // Only the photo picked after the shot remains, PHOTOS.get(1).
        assertEquals(1, picked.size());
        assertEquals(Gallery.PHOTOS.get(1), picked.get(0).getPath());
    }

    // A pick stays picked when the gallery reloads after a new photo, and a second tap drops it
    @Test
    public void aPickSurvivesAGalleryReload() throws Exception {
        CreateTimeFragment page = momentPage(2);
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        TextView next = (TextView) page.getView().findViewById(R.id.top_bar_right);
        CreateViews.tap(grid, 1);
        // A new photo at index 0 is the newest, so the picked IMG_1 moves from cell 1 to cell 2
        // after the reload.
        Gallery.PHOTOS.add(0, photo("IMG_new.jpg"));
        // Telling the gallery loader its content changed makes it query Gallery again and refill
        // the grid.
        page.getActivity().getSupportLoaderManager().getLoader(0).onContentChanged();
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        // The pick follows the photo to its new cell instead of staying on cell 1.
        assertTrue(((SelectImageAdapter) grid.getAdapter()).getItem(2).isSelected());
        assertEquals("(1/3)继续", next.getText().toString());
        // Tapping the photo at its new cell drops the only pick, so the button hides.
        CreateViews.tap(grid, 2);
        assertEquals(View.GONE, next.getVisibility());
    }
}
