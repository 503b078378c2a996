/*
 * Robolectric tests for the free collocation canvas, FreeCreateActivity. A category entry opens
 * GoodsListActivity, a tile opens GoodsDetailAddActivity, and its add button starts the canvas
 * again. The tests deliver that intent with controller.newIntent, which places a StickerView in
 * rl_content_root. The "下一步" button then starts ReleaseActivity with id strings that follow the
 * canvas child order and a rendered image file. Other tests cover sticker touches, the back key
 * with the panel raised, the logged-out "我的" page, goods filters, requests failing after the
 * canvas is gone, and an own album photo going through ImageEditActivity and upload.
 */
package com.elrovo.fashionmii.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.mine.ImageEditActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.fragment.create.FreeCreateAllGoodsFragment;
import com.elrovo.fashionmii.fragment.create.FreeCreateMineGoodsFragment;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.http.api.FashionMiiApi;
import com.elrovo.fashionmii.utils.Constant;
import com.elrovo.fashionmii.widget.view.StickerView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import retrofit2.Retrofit;

/** The free collocation canvas: its category and goods lists, adding items and own photos, and "下一步". */
@RunWith(RobolectricTestRunner.class)
public class FreeCreateJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the controller rather than the activity so that tests can deliver newIntent or step
     * the lifecycle themselves.
     */
    private ActivityController<FreeCreateActivity> canvas() {
        return Robolectric.buildActivity(FreeCreateActivity.class, new Intent(context, FreeCreateActivity.class)).setup();
    }

    /**
     * The canvas holds its stickers as children of this group, and child order is drawing order,
     * with the last child on top.
     */
    private static ViewGroup stickers(Activity canvas) {
        return (ViewGroup) canvas.findViewById(R.id.rl_content_root);
    }

    /** Taps entry `item` of category group `group` on the canvas' "全部" page; returns the intent it starts. */
    private static Intent category(FreeCreateActivity canvas, int group, int item) throws Exception {
        RecyclerView groups = (RecyclerView) CreateViews.fragment(canvas, FreeCreateAllGoodsFragment.class)
                .getView().findViewById(R.id.recycler_view);
        // Waits until the group index exists, since the groups load asynchronously.
        TestSupport.waitFor(() -> groups.getAdapter().getItemCount() > group);
        // Scrolling and laying out make the group's cell bound; findViewHolderForAdapterPosition
        // returns null for a cell that is not bound.
        groups.scrollToPosition(group);
        CreateViews.layout(groups, 480, 800);
        // Each group cell holds its own nested list of category entries.
        RecyclerView entries = (RecyclerView) groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.recycler_view);
        CreateViews.tap(entries, item, R.id.sort_title);
        return shadowOf(canvas).getNextStartedActivity();
    }

    /** Shows the goods list the intent opens, taps the first tile's picture, adds it and returns the canvas intent. */
    private static Intent addFirstOf(Intent list, int pictureId) throws Exception {
        Activity goods = Robolectric.buildActivity(GoodsListActivity.class, list).setup().get();
        RecyclerView grid = (RecyclerView) goods.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // The tap goes to the tile's picture view, whose id depends on the list type:
        // single_image_iv for "Single" and image_iv for "StreetBeat".
        CreateViews.tap(grid, 0, pictureId);
        Intent preview = shadowOf(goods).getNextStartedActivity();
        assertEquals(GoodsDetailAddActivity.class.getName(), preview.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(GoodsDetailAddActivity.class, preview).setup().get();
        add.findViewById(R.id.add_btn).performClick();
        // The add screen may finish only after asynchronous work, so the test waits before reading
        // the intent it started.
        TestSupport.waitFor(() -> add.isFinishing());
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(FreeCreateActivity.class.getName(), back.getComponent().getClassName());
        return back;
    }

    // Free flow: a goods item and a street photo on the canvas -> "下一步" -> ReleaseActivity
    @Test
    public void twoItemsOnTheCanvasGoOnToRelease() throws Exception {
        ActivityController<FreeCreateActivity> controller = canvas();
        FreeCreateActivity canvas = controller.get();
        TextView next = (TextView) canvas.findViewById(R.id.toolbar_right);

        // Group 1, entry 0 is the "上衣" entry of the "Single" type, so the goods added is a single
        // item.
        Intent tops = category(canvas, 1, 0);
        assertEquals("Single", tops.getStringExtra("type"));
        assertEquals("上衣", tops.getStringExtra("title_name"));
        controller.newIntent(addFirstOf(tops, R.id.single_image_iv));
        assertEquals(1, stickers(canvas).getChildCount());
        // Once a sticker exists, the add hint is hidden and the toolbar's right text reads "下一步".
        assertEquals(View.GONE, canvas.findViewById(R.id.add_image_iv).getVisibility());
        assertEquals("下一步", next.getText().toString());

        Intent street = category(canvas, 0, 0);
        assertEquals("StreetBeat", street.getStringExtra("type"));
        controller.newIntent(addFirstOf(street, R.id.image_iv));
        assertEquals(2, stickers(canvas).getChildCount());

        // Lets pending main-looper work run before the canvas is rendered for release.
        TestSupport.waitFor(() -> true);
        next.performClick();
        Intent release = shadowOf(canvas).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), release.getComponent().getClassName());
        assertEquals("free", release.getStringExtra("createType"));
        // Both strings have one slot per sticker in canvas order. The goods sticker comes first
        // with goods id 5001 and no mat id, and the street photo comes second with mat id 8001 and
        // no goods id.
        assertEquals("[5001, null]", release.getStringExtra("goodsIdString"));
        assertEquals("[null, 8001]", release.getStringExtra("matIdString"));
        // The canvas is written to a file whose path goes to ReleaseActivity; a non-empty file
        // shows that something was drawn.
        assertTrue(new File(release.getStringExtra("image_path")).length() > 0);
    }

    /**
     * Builds each event at the current uptime, dispatches it, and recycles it so the pooled
     * MotionEvent is returned.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // Deleting the last sticker brings back the "add" hint; back with the panel raised lowers it first
    @Test
    public void deletingTheLastStickerAndBackWithThePanelUp() throws Exception {
        ActivityController<FreeCreateActivity> controller = canvas();
        FreeCreateActivity canvas = controller.get();
        Intent added = addFirstOf(category(canvas, 1, 0), R.id.single_image_iv);
        controller.newIntent(added);
        TestSupport.waitFor(() -> true);
        // With both stickers' picture placement reproduced here, the test can aim touches at the
        // picture's corners.
        StickerView sticker = (StickerView) stickers(canvas).getChildAt(0);
        assertTrue(sticker.getWidth() > 0);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(added.getStringExtra("filePath"), bounds);
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        // The picture is scaled so that its longer side is half the view's shorter side, then
        // centred. For example, a 480x800 view and a 300x200 image give scale 480*0.5/300 = 0.8,
        // so a 240x160 picture at left (480-240)/2 = 120 and top (800-160)/2 = 320.
        float scale = Math.min(w, h) * 0.5f / Math.max(bounds.outWidth, bounds.outHeight);
        float left = (w - bounds.outWidth * scale) / 2;
        float top = (h - bounds.outHeight * scale) / 2;

        // a drag moves it: its delete corner moves along
        touch(sticker, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(sticker, MotionEvent.ACTION_MOVE, w / 2 + 20, h / 2 + 10);
        touch(sticker, MotionEvent.ACTION_UP, w / 2 + 20, h / 2 + 10);
        // The drag moved the picture by (20, 10), so its top-left corner, where the delete corner
        // sits, is now at (left+20, top+10). A DOWN there removes the only sticker.
        touch(sticker, MotionEvent.ACTION_DOWN, left + 20, top + 10);
        assertEquals(0, stickers(canvas).getChildCount());
        assertEquals(View.VISIBLE, canvas.findViewById(R.id.add_image_iv).getVisibility());

        // add_image_iv raises the panel. The first back only lowers it and leaves the canvas open;
        // the second back finishes the canvas.
        canvas.findViewById(R.id.add_image_iv).performClick();
        canvas.onBackPressed();
        assertFalse(canvas.isFinishing());
        canvas.onBackPressed();
        assertTrue(canvas.isFinishing());
    }

    // The "我的" page asks nothing when logged out and says so
    @Test
    public void minePageWhenLoggedOut() throws Exception {
        // No one is logged in, so the "我的" page shows user_not_login in its empty view.
        FreeCreateActivity canvas = canvas().get();
        TextView empty = (TextView) CreateViews.fragment(canvas, FreeCreateMineGoodsFragment.class).getView().findViewById(R.id.empty_view);
        assertEquals(context.getString(R.string.user_not_login), empty.getText().toString());
    }

    // Leaving the canvas before its lists fail to load only shows the request error
    @Test
    public void listsThatFailAfterTheCanvasIsGoneOnlySaySo() throws Exception {
        TestSupport.signUpAndLogin(context, "13940000061");
        // Keeps the real API so that the finally block can put it back for later tests.
        FashionMiiApi api = ReflectionHelpers.getStaticField(RetrofitHelper.class, "fashionMiiApi");
        // a server that takes the requests and never answers, until it goes away
        ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        // Every request now goes to the local socket. Its backlog of 10 queues the connections,
        // but accept is never called, so no request gets an answer.
        ReflectionHelpers.setStaticField(RetrofitHelper.class, "fashionMiiApi", new Retrofit.Builder()
                .baseUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + silent.getLocalPort() + "/")
                .build().create(FashionMiiApi.class));
        try {
            // The canvas runs through pause, stop and destroy while its list requests are still
            // hanging.
            canvas().pause().stop().destroy();
            // Closing the socket makes the pending requests fail after the canvas is gone.
            silent.close();
            // The failures must end in the request_error toast, with two toasts in total, and
            // nothing else that needs the destroyed activity.
            TestSupport.waitFor(() -> context.getString(R.string.request_error).equals(ShadowToast.getTextOfLatestToast()));
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        } finally {
            ReflectionHelpers.setStaticField(RetrofitHelper.class, "fashionMiiApi", api);
        }
    }

    // A filter reloads the single goods from the first page; a cancelled filter keeps the list
    @Test
    public void filterReloadsTheGoodsAndCancelKeepsThem() throws Exception {
        // Opens the single goods of category 1000 directly, with no canvas in front.
        Intent list = new Intent(context, GoodsListActivity.class).putExtra("type", "Single").putExtra("categoryId", "1000")
                .putExtra("blocksId", "1000").putExtra("title_name", "女装").putExtra("createType", "free");
        Activity goods = Robolectric.buildActivity(GoodsListActivity.class, list).setup().get();
        RecyclerView grid = (RecyclerView) goods.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 10);
        goods.findViewById(R.id.toolbar_right_img).performClick();
        Intent filter = shadowOf(goods).getNextStartedActivity();
        // A cancelled filter result leaves the 10 loaded goods as they are.
        shadowOf(goods).receiveResult(filter, Activity.RESULT_CANCELED, new Intent());
        TestSupport.waitFor(() -> true);
        assertEquals(10, grid.getAdapter().getItemCount());

        // brand 4006 has three women's goods
        shadowOf(goods).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("BrandId", "4006"));
        // An OK result carrying BrandId reloads from the first page, and the list is replaced
        // rather than appended to the earlier 10.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);
    }

    // "bring to top" puts a sticker last, and the id strings follow the canvas order
    @Test
    public void aStickerBroughtToTopComesLastInTheIds() throws Exception {
        ActivityController<FreeCreateActivity> controller = canvas();
        FreeCreateActivity canvas = controller.get();
        Intent top = addFirstOf(category(canvas, 1, 0), R.id.single_image_iv);
        controller.newIntent(top);
        controller.newIntent(addFirstOf(category(canvas, 0, 0), R.id.image_iv));
        TestSupport.waitFor(() -> true);
        // Child 0 is the goods sticker added first, and child 1 is the street photo added later,
        // which lies on top.
        StickerView first = (StickerView) stickers(canvas).getChildAt(0);
        StickerView second = (StickerView) stickers(canvas).getChildAt(1);
        float w = second.getWidth();
        float h = second.getHeight();
        // the newer sticker lies over the first: drag it aside, then take the first into editing
        touch(second, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(second, MotionEvent.ACTION_MOVE, w - 5, h - 5);
        touch(second, MotionEvent.ACTION_UP, w - 5, h - 5);
        // A tap puts the first sticker into editing, which shows its corner buttons.
        touch(first, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(first, MotionEvent.ACTION_UP, w / 2, h / 2);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(top.getStringExtra("filePath"), bounds);
        float scale = Math.min(w, h) * 0.5f / Math.max(bounds.outWidth, bounds.outHeight);
        // This point is 5 px inside the picture's top-right corner. With the 480x800 view and a
        // 300x200 picture it is ((480+240)/2-5, (800-160)/2+5) = (355, 325).
        touch(first, MotionEvent.ACTION_DOWN, (w + bounds.outWidth * scale) / 2 - 5, (h - bounds.outHeight * scale) / 2 + 5);
        // Bringing the sticker to the top moves the first sticker to the last child, so it is now
        // drawn over the street photo.
        assertEquals(first, stickers(canvas).getChildAt(1));

        canvas.findViewById(R.id.toolbar_right).performClick();
        Intent release = shadowOf(canvas).getNextStartedActivity();
        // The ids follow the new order, so the street photo's 8001 comes first and goods 5001
        // comes last.
        assertEquals("[null, 5001]", release.getStringExtra("goodsIdString"));
        assertEquals("[8001, null]", release.getStringExtra("matIdString"));
    }

    /**
     * Writes a blank 60x40 PNG into the cache dir and returns its path for the fake gallery.
     */
    private static String png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Clicks the entry labelled "从相册选择" in the latest dialog and throws if the dialog has no such
     * entry.
     */
    private static void chooseAlbum() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View item : shadowOfTexts(dialog.getWindow().getDecorView())) {
            if ("从相册选择".equals(((TextView) item).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no album choice");
    }

    /**
     * Collects the root and all its descendants that are TextViews, depth-first. Buttons count
     * too, since they extend TextView.
     */
    private static java.util.List<View> shadowOfTexts(View view) {
        java.util.List<View> out = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shadowOfTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    // Own photo from the album -> crop -> upload -> new material sticker, and "我的" lists it
    @Test
    public void ownPhotoBecomesAMaterialSticker() throws Exception {
        // the app's folder as a fresh start of the app names it (the setting is read once per test JVM)
        Constant.APP_CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/FashionMii/Cache/";
        // Uploading an own photo needs a logged-in user, and that user's id is used later for the
        // server check.
        UserInfo user = TestSupport.signUpAndLogin(context, "13930000001");
        // PHOTOS is a static list shared with other tests, so it is cleared before one path is
        // added.
        CreateMainJobsTest.Gallery.PHOTOS.clear();
        CreateMainJobsTest.Gallery.PHOTOS.add(png("own_photo.png"));
        // The Gallery provider is registered under the MediaStore authority, so the album URIs
        // below resolve through it.
        Robolectric.buildContentProvider(CreateMainJobsTest.Gallery.class).create(MediaStore.AUTHORITY);
        FreeCreateActivity canvas = canvas().get();

        canvas.findViewById(R.id.camera_iv).performClick();
        chooseAlbum();
        Intent album = shadowOf(canvas).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // Item "1" resolves to the own photo, and the edit intent carries that photo's path.
        shadowOf(canvas).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        Intent edit = shadowOf(canvas).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(CreateMainJobsTest.Gallery.PHOTOS.get(0), edit.getStringExtra("ImagePath"));

        Activity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        // Saving in the editor finishes it with a result, which is then forwarded to the canvas as
        // the edit request's answer.
        editor.findViewById(R.id.save_tv).performClick();
        TestSupport.waitFor(() -> editor.isFinishing());
        shadowOf(canvas).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // Upload is asynchronous, so the test waits until a material sticker with a mat id
        // appears.
        TestSupport.waitFor(() -> stickers(canvas).getChildCount() == 1);
        String matId = ((StickerView) stickers(canvas).getChildAt(0)).getMatId();
        assertEquals("下一步", ((TextView) canvas.findViewById(R.id.toolbar_right)).getText().toString());
        // Asks the server for the user's first 10 sets. The one stored set must be the sticker's
        // material.
        JsonArray mine = TestSupport.post("v1/sets/mine", "uid", user.getId(), "skip", "0", "limit", "10").getAsJsonArray("data");
        assertEquals(1, mine.size());
        assertEquals(matId, mine.get(0).getAsJsonObject().get("id").getAsString());
        RecyclerView mineGrid = (RecyclerView) CreateViews.fragment(canvas, FreeCreateMineGoodsFragment.class).getView().findViewById(R.id.recycler_view);
        // The "我的" page loads the new material too.
        TestSupport.waitFor(() -> mineGrid.getAdapter().getItemCount() == 1);
    }

    // Logged out -> "请先登录"; an album item MediaStore cannot name -> "图片获取失败"
    @Test
    public void ownPhotoNeedsALoginAndAReadableAlbumItem() throws Exception {
        FreeCreateActivity canvas = canvas().get();
        canvas.findViewById(R.id.camera_iv).performClick();
        // The login check runs before any dialog opens, so no album choice is offered.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        TestSupport.signUpAndLogin(context, "13930000002");
        // The gallery is now empty, so the provider cannot give item "2" a path.
        CreateMainJobsTest.Gallery.PHOTOS.clear();
        Robolectric.buildContentProvider(CreateMainJobsTest.Gallery.class).create(MediaStore.AUTHORITY);
        canvas.findViewById(R.id.camera_iv).performClick();
        chooseAlbum();
        Intent album = shadowOf(canvas).getNextStartedActivity();
        shadowOf(canvas).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")));
        // A failed lookup shows "图片获取失败" and starts no editor.
        assertEquals("图片获取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(canvas).getNextStartedActivity());
    }
}
