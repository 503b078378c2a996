/*
 * Robolectric tests that drive the moment-tagging screen, CreateTimeDetailActivity, and its goods
 * picker, CreateTimeSelectGoodsActivity, through clicks, taps and touch events. Each test follows
 * the chain of started intents by hand. The detail screen starts a brand or goods picker, the
 * goods picker starts GoodsDetailAddActivity, that screen starts the detail screen again, and "完成"
 * starts ReleaseActivity. Results come back through shadow receiveResult or controller.newIntent
 * rather than real transitions. The helpers write small PNG files to serve as photos, read tag
 * titles off the ImageTagLayout, and find the picker's CreateTimeFilterFragment pages.
 */
package com.elrovo.fashionmii.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.home.GoodsCategoryFilterActivity;
import com.elrovo.fashionmii.adapter.home.filter.FilterListAdapter;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.bean.tags.TagViewInfo;
import com.elrovo.fashionmii.fragment.create.CreateTimeFilterFragment;
import com.elrovo.fashionmii.fragment.create.CreateUGSFragment;
import com.elrovo.fashionmii.widget.tags.ImageTagLayout;
import com.elrovo.fashionmii.widget.tags.PictureTagView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Tagging moment photos with brands and goods, and the goods picker behind it (normal and UGS mode). */
@RunWith(RobolectricTestRunner.class)
public class CreateTimeDetailJobsTest {
    /**
     * Writes a blank 40x30 ARGB bitmap as a lossless PNG under the app cache dir, so the photo
     * path points to a real decodable file. A FileOutputStream replaces any earlier file with the
     * same name, so each photo in a test needs its own name.
     */
    private static ImageInfo photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageInfo info = new ImageInfo();
        info.setPath(file.getPath());
        return info;
    }

    /**
     * Returns the titles of the tags on image_tag_layout in child order, which is also drawing
     * order. Every child is cast to PictureTagView, so a child of any other type would throw
     * ClassCastException.
     */
    private static List<String> tags(Activity activity) {
        ImageTagLayout layer = (ImageTagLayout) activity.findViewById(R.id.image_tag_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            names.add(((PictureTagView) layer.getChildAt(i)).getTitle());
        }
        return names;
    }

    /**
     * The goods load asynchronously, so this polls with waitFor until the adapter holds at least
     * one item. The fragment's view must already exist, otherwise getView returns null.
     */
    private static RecyclerView goodsGrid(CreateTimeFilterFragment page) throws Exception {
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.main_recycler);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        return grid;
    }

    /**
     * Keeps only the CreateTimeFilterFragment pages, in FragmentManager order. The tests name
     * index 0 the women's tab and index 1 the men's tab.
     */
    private static List<CreateTimeFilterFragment> pickerPages(Activity picker) {
        List<CreateTimeFilterFragment> pages = new ArrayList<>();
        for (Object f : ((CreateTimeSelectGoodsActivity) picker).getSupportFragmentManager().getFragments()) {
            if (f instanceof CreateTimeFilterFragment) {
                pages.add((CreateTimeFilterFragment) f);
            }
        }
        return pages;
    }

    // Normal mode, time flow: a brand on photo 1, a goods item on photo 2, "完成" -> ReleaseActivity
    @Test
    public void brandAndGoodsTagsGoOnToRelease() throws Exception {
        ArrayList<ImageInfo> photos = new ArrayList<>();
        photos.add(photo("moment_1.png"));
        photos.add(photo("moment_2.png"));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CreateTimeDetailActivity.class)
                .putParcelableArrayListExtra("mImageInfos", photos);
        // setup() runs the create, start, resume and visible steps, so every view can be found and
        // clicked. The controller is kept so a later newIntent reaches this same instance.
        ActivityController<CreateTimeDetailActivity> controller = Robolectric.buildActivity(CreateTimeDetailActivity.class, start).setup();
        CreateTimeDetailActivity detail = controller.get();

        // brand_btn only starts the brand picker; nothing is tagged until a result carrying a
        // BrandInfo extra comes back.
        detail.findViewById(R.id.brand_btn).performClick();
        Intent brandPicker = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsCategoryFilterActivity.class.getName(), brandPicker.getComponent().getClassName());
        assertTrue(brandPicker.getBooleanExtra("chooseTag", false));
        // Gson builds the bean from JSON, so no setters are needed. The id 4002 is checked again
        // later as the saved tag id on photo 1.
        BrandInfo brand = new Gson().fromJson("{\"id\":\"4002\",\"name\":\"棉语\"}", BrandInfo.class);
        // Passing the started intent back lets its request code match the one the activity used.
        shadowOf(detail).receiveResult(brandPicker, Activity.RESULT_OK, new Intent().putExtra("BrandInfo", brand));
        assertEquals(1, tags(detail).size());
        assertEquals("棉语", tags(detail).get(0));

        // Tags belong to the photo on show, so switching to photo 2 empties the layer and the
        // count drops from 1 to 0.
        detail.findViewById(R.id.top_image_two_layout).performClick();
        assertEquals(0, tags(detail).size());
        detail.findViewById(R.id.goods_btn).performClick();
        Intent goodsPicker = shadowOf(detail).getNextStartedActivity();
        // "normal" makes a tap on a tile open a preview, while "ugs" makes a tap toggle the tile's
        // selection.
        assertEquals("normal", goodsPicker.getStringExtra("status"));
        Activity picker = Robolectric.buildActivity(CreateTimeSelectGoodsActivity.class, goodsPicker).setup().get();
        RecyclerView women = goodsGrid(pickerPages(picker).get(0));
        // The first goods is read before the tap so that its name and id can be matched later
        // against the tag and the saved list.
        SingleProInfo first = ((com.elrovo.fashionmii.adapter.home.filter.FilterListAdapter) women.getAdapter()).getItem(0);
        CreateViews.tap(women, 0);
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(GoodsDetailAddActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("time", preview.getStringExtra("createType"));

        // add_btn starts the detail screen again with the goods and finishes this screen. Both
        // effects are asserted below.
        Activity add = Robolectric.buildActivity(GoodsDetailAddActivity.class, preview).setup().get();
        add.findViewById(R.id.add_btn).performClick();
        Intent back = shadowOf(add).getNextStartedActivity();
        assertTrue(add.isFinishing());
        assertEquals(CreateTimeDetailActivity.class.getName(), back.getComponent().getClassName());
        // the system hands this intent to the open tagging screen (its onNewIntent) only when it is singleTask
        ActivityInfo info = detail.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // newIntent hands the back intent to the existing detail instance, as a singleTask launch
        // would. That instance then tags photo 2, the photo still on show.
        controller.newIntent(back);
        assertEquals(1, tags(detail).size());
        assertEquals(first.getName(), tags(detail).get(0));

        detail.findViewById(R.id.finish_btn).performClick();
        Intent release = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), release.getComponent().getClassName());
        assertEquals("TimeDetail", release.getStringExtra("createType"));
        // There is one saved list per photo. The brand tag carries type 0 and the goods tag
        // carries type 1, and the third list is empty because only two photos were given.
        List<TagViewInfo> one = release.getParcelableArrayListExtra("saveOneList");
        List<TagViewInfo> two = release.getParcelableArrayListExtra("saveTwoList");
        assertEquals(1, one.size());
        assertEquals("4002", one.get(0).getId());
        assertEquals(0, one.get(0).getType());
        assertEquals(1, two.size());
        assertEquals(first.getId(), two.get(0).getId());
        assertEquals(1, two.get(0).getType());
        assertEquals(0, release.getParcelableArrayListExtra("saveThreeList").size());
        assertEquals(2, release.getParcelableArrayListExtra("mImageInfos").size());
    }

    // Tapping the thumbnail of the photo already shown keeps its tags on the layer
    @Test
    public void tappingTheShownPhotoKeepsItsTags() throws Exception {
        ArrayList<ImageInfo> photos = new ArrayList<>();
        photos.add(photo("moment_3.png"));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CreateTimeDetailActivity.class)
                .putParcelableArrayListExtra("mImageInfos", photos);
        // With a single photo, the second thumbnail layout is hidden.
        CreateTimeDetailActivity detail = Robolectric.buildActivity(CreateTimeDetailActivity.class, start).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.top_image_two_layout).getVisibility());
        detail.findViewById(R.id.brand_btn).performClick();
        BrandInfo brand = new Gson().fromJson("{\"id\":\"4001\",\"name\":\"MiiStyle\"}", BrandInfo.class);
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("BrandInfo", brand));
        // Photo one is already shown, so this tap must not clear the layer, and the brand tag
        // stays.
        detail.findViewById(R.id.top_image_one_layout).performClick();
        assertEquals(1, tags(detail).size());
    }

    // A tag's direction button flips that tag, whichever tag was flipped before
    @Test
    public void eachTagsDirectionButtonFlipsThatTag() throws Exception {
        ArrayList<ImageInfo> photos = new ArrayList<>();
        photos.add(photo("moment_4.png"));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CreateTimeDetailActivity.class)
                .putParcelableArrayListExtra("mImageInfos", photos);
        CreateTimeDetailActivity detail = Robolectric.buildActivity(CreateTimeDetailActivity.class, start).setup().get();
        ImageTagLayout layer = (ImageTagLayout) detail.findViewById(R.id.image_tag_layout);
        // The second round checks that the direction button flips the newly added tag, whichever
        // tag was flipped in the first round.
        for (String id : new String[]{"4001", "4002"}) {
            detail.findViewById(R.id.brand_btn).performClick();
            BrandInfo brand = new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"b" + id + "\"}", BrandInfo.class);
            shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("BrandInfo", brand));
            // the new tag lies on the earlier one; a tap takes the top one, the one drawn last
            PictureTagView tag = (PictureTagView) layer.getChildAt(layer.getChildCount() - 1);
            // Waits until the tag is laid out so that getX, getY and getWidth give real values for
            // the touch point.
            TestSupport.waitFor(() -> tag.getWidth() > 0);
            // A point 2 px inside the tag's top-left corner makes the touch land on this tag.
            float x = tag.getX() + 2;
            float y = tag.getY() + 2;
            // A DOWN and an UP at one point, 10 ms apart, make a tap rather than a drag. The layer
            // answers it with a dialog for this tag.
            layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            layer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
            // The latest dialog is the one this tap opened, so its direction button acts on this
            // tag.
            ShadowDialog.getLatestDialog().findViewById(R.id.tip_direction_btn).performClick();
            assertEquals(1, tag.getD());
        }
    }

    private static FilterListAdapter goods(RecyclerView grid) {
        return (FilterListAdapter) grid.getAdapter();
    }

    /**
     * Builds a picker with no intent extra other than status; the tests pass "normal" or "ugs".
     */
    private static Activity picker(String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTimeSelectGoodsActivity.class).putExtra("status", status);
        return Robolectric.buildActivity(CreateTimeSelectGoodsActivity.class, intent).setup().get();
    }

    // A filter's result lists its goods from the first page, even after a second page has loaded
    @Test
    public void aFilterResultStartsAtTheFirstPage() throws Exception {
        Activity picker = picker("normal");
        RecyclerView women = goodsGrid(pickerPages(picker).get(0));
        // The first page holds 10 goods. Its first id is kept so the filtered result can be
        // compared with it.
        TestSupport.waitFor(() -> goods(women).getItemCount() == 10);
        String first = goods(women).getItem(0).getId();
        // Laying the grid out gives scrolling real cells. Scrolling far past the end reaches the
        // bottom and loads the next page, bringing the count to 14, which is 10 plus 4.
        CreateViews.layout(women, 480, 800);
        women.scrollBy(0, 100000);
        TestSupport.waitFor(() -> goods(women).getItemCount() == 14);

        // top_bar_right opens the filter screen, and an empty OK result applies it.
        picker.findViewById(R.id.top_bar_right).performClick();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // Waits until the count moves away from 14. The result must then be a fresh first page of
        // 10 starting with the same id, not a continuation from page two.
        TestSupport.waitFor(() -> goods(women).getItemCount() != 14);
        assertEquals(10, goods(women).getItemCount());
        assertEquals(first, goods(women).getItem(0).getId());
    }

    // UGS mode: a goods picked before the grid showed another tab is still the one a second tap drops
    @Test
    public void aPickIsDroppedByItsGoodsAfterATabSwitch() throws Exception {
        Activity picker = picker("ugs");
        CreateTimeFilterFragment page = pickerPages(picker).get(0);
        RecyclerView women = goodsGrid(page);
        RecyclerView tabs = (RecyclerView) page.getView().findViewById(R.id.top_recycler);
        // Selecting position 0 in UGS mode adds the goods with this id to the picks.
        String kept = goods(women).getItem(0).getId();
        CreateViews.tap(women, 0);
        // Tab 2 and then tab 1 of top_recycler reload the grid, so position 0 no longer holds the
        // kept goods.
        CreateViews.tap(tabs, 2);
        CreateViews.tap(tabs, 1);
        TestSupport.waitFor(() -> !goods(women).getItem(0).getId().equals(kept));
        // Two taps on the new first goods select it and then drop it. The drop must go by goods,
        // so the earlier pick stays and only one item is returned.
        CreateViews.tap(women, 0);
        CreateViews.tap(women, 0);

        // top_bar_right_tv ends the UGS picker and puts the picks in the result's ImageList.
        picker.findViewById(R.id.top_bar_right_tv).performClick();
        List<ImageInfo> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("ImageList");
        assertEquals(1, picked.size());
        assertEquals(kept, picked.get(0).getId());
    }

    // UGS mode: after the picker is recreated (a rotation), "完成" returns the goods picked on its pages
    @Test
    public void aRecreatedPickerReturnsItsPicks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTimeSelectGoodsActivity.class).putExtra("status", "ugs");
        ActivityController<CreateTimeSelectGoodsActivity> controller = Robolectric.buildActivity(CreateTimeSelectGoodsActivity.class, intent).setup();
        // recreate destroys the activity and builds a new one. controller.get() then returns the
        // new instance, and the pages are looked up on it.
        controller.recreate();
        Activity picker = controller.get();
        RecyclerView women = goodsGrid(pickerPages(picker).get(0));
        String kept = goods(women).getItem(0).getId();
        CreateViews.tap(women, 0);

        picker.findViewById(R.id.top_bar_right_tv).performClick();
        List<ImageInfo> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("ImageList");
        assertEquals(1, picked.size());
        assertEquals(kept, picked.get(0).getId());
    }

    // UGS mode: tiles of both tabs toggle, "完成" returns them all, the UGS page shows them
    @Test
    public void ugsPickReturnsTheSelectedGoodsOfBothTabs() throws Exception {
        CreateMainActivity main = Robolectric.buildActivity(CreateMainActivity.class, new Intent()).setup().get();
        // The UGS entry shows CreateUGSFragment, and its tile 0 starts the picker in "ugs" mode.
        main.findViewById(R.id.create_ugs_layout).performClick();
        CreateUGSFragment ugs = CreateViews.fragment(main, CreateUGSFragment.class);
        RecyclerView tiles = (RecyclerView) ugs.getView().findViewById(R.id.recycler_view);
        CreateViews.tap(tiles, 0);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("ugs", request.getStringExtra("status"));

        Activity picker = Robolectric.buildActivity(CreateTimeSelectGoodsActivity.class, request).setup().get();
        // In UGS mode the text button that ends the pick is visible.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.top_bar_right_tv).getVisibility());
        List<CreateTimeFilterFragment> pages = pickerPages(picker);
        RecyclerView women = goodsGrid(pages.get(0));
        RecyclerView men = goodsGrid(pages.get(1));
        // Women 0, 1 and 2 are selected, then a second tap on 1 drops it. With men 0 that leaves
        // three picks, and the men's pick comes third at index 2.
        CreateViews.tap(women, 0);
        CreateViews.tap(women, 1);
        CreateViews.tap(women, 2);
        CreateViews.tap(women, 1);
        CreateViews.tap(men, 0);
        assertFalse(((com.elrovo.fashionmii.adapter.home.filter.FilterListAdapter) women.getAdapter()).getItem(1).isSelected());
        String menFirst = ((com.elrovo.fashionmii.adapter.home.filter.FilterListAdapter) men.getAdapter()).getItem(0).getId();

        picker.findViewById(R.id.top_bar_right_tv).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        List<ImageInfo> picked = result.getParcelableArrayListExtra("ImageList");
        assertEquals(3, picked.size());
        assertEquals(menFirst, picked.get(2).getId());

        // The picker's result code and intent are fed back to the main screen, which then shows 4
        // tiles: the 3 picks plus one other tile.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), result);
        assertEquals(4, tiles.getAdapter().getItemCount());
    }
}
