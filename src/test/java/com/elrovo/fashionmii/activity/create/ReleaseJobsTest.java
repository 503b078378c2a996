/*
 * Publishes work from the release screen in four of its modes (free collocation, template
 * collocation, moment of several photos and UGS set) and checks each result by reading it back
 * from the test server. Each success test builds the screen with the extras a create screen would
 * send, fills text and tags, and taps "发布". It then waits for the "发布成功" toast and the start of
 * the create main screen, and queries the server for the newest item of a newly signed-up user.
 * Helpers write pictures to temp PNG files, feed back the tag picker's result and turn JSON arrays
 * into id lists. Two tests cover failure: no login, and a picture file that is not there.
 */
package com.elrovo.fashionmii.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.baseinfo.ChildrenInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.bean.tags.TagViewInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Publishing: the picture goes up through the QiNiu SDK, then the post; both read back from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A picture file of one colour, as the create screens save their work. */
    private static String picture(int color) throws Exception {
        // Draws a 300×300 bitmap of one ARGB colour and writes it as a PNG to a new temp file
        // whose name begins with "Sticker"; each call makes a new file, and its path is what the
        // intents pass as image_path.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = File.createTempFile("Sticker", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** A picture of random dots: its JPEG is far larger than a plain one's, so its upload ends later. */
    private static String dots() throws Exception {
        int[] pixels = new int[800 * 800];
        // A fixed seed gives the same pixels on every run, so this picture and the size of its
        // upload are the same each time.
        java.util.Random random = new java.util.Random(16);
        for (int i = 0; i < pixels.length; i++) {
            // nextInt(0x1000000) gives 24 random colour bits, 0 to 0xFFFFFF, and OR-ing 0xFF000000
            // makes the pixel opaque; for example 0x00A1B2C3 becomes 0xFFA1B2C3.
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        // 640,000 pixels of noise compress poorly, which makes this file, and its uploaded JPEG,
        // much larger than a one-colour 300×300 picture.
        Bitmap bitmap = Bitmap.createBitmap(pixels, 800, 800, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("Dots", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static ReleaseActivity open(Intent intent) throws Exception {
        // setup() takes the screen through create, start and resume so its views are ready; only
        // the activity is returned, not its controller.
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();
        // The condition is true at once, so this call returns at waitFor's first check.
        TestSupport.waitFor(() -> true);
        return release;
    }

    /** Adds the tags through the "add tag" button, as AddTagsActivity hands them back. */
    private static void addTags(ReleaseActivity release, String json) {
        release.findViewById(R.id.add_tag_btn).performClick();
        // Clicking the button starts the tag picker for a result; the recorded request holds the
        // intent that the reply below must answer.
        ShadowActivity.IntentForResult request = shadowOf(release).getNextStartedActivityForResult();
        // The JSON array is parsed into ChildrenInfo objects; ids are given as strings and the
        // server returns them as numbers.
        ArrayList<ChildrenInfo> tags = new ArrayList<>(Arrays.asList(new Gson().fromJson(json, ChildrenInfo[].class)));
        // receiveResult hands RESULT_OK and the tag list under the key mSelectedTagArr to the
        // screen's onActivityResult, as if the picker had returned it.
        shadowOf(release).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("mSelectedTagArr", tags));
    }

    /** Taps "发布" and waits for "发布成功" and the new create screen. */
    private static void publish(ReleaseActivity release) throws Exception {
        release.findViewById(R.id.release_btn).performClick();
        // The success toast marks that upload and post are both done; waiting on it instead of a
        // fixed time absorbs the server's delay.
        TestSupport.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(release).getNextStartedActivity();
        assertEquals(CreateMainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static List<Integer> ids(JsonArray items) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement item : items) {
            // Each item must carry a numeric id; the list keeps the server's order, which several
            // assertions compare exactly.
            ids.add(item.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    /** The ids of a moment photo's tags ({x, y, d, data}). */
    private static List<Integer> taggedIds(JsonObject pic, String kind) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement tag : pic.getAsJsonArray(kind)) {
            // Each tag is an object of x, y, d and data, and the id sits inside data.
            ids.add(tag.getAsJsonObject().getAsJsonObject("data").get("id").getAsInt());
        }
        return ids;
    }

    /** The user's newest collocation, read back from the server. */
    private static JsonObject newestSets(UserInfo user) throws Exception {
        // limit 1 asks only for the newest collocation; since every test signs up its own phone
        // number, that one is this test's own and the count must be exactly 1.
        JsonArray mine = TestSupport.post("v1/user/sets/create", "uid", user.getId(), "skip", "0", "limit", "1").getAsJsonArray("data");
        assertEquals(1, mine.size());
        return mine.get(0).getAsJsonObject();
    }

    private static List<Integer> setsGoods(JsonObject sets) throws Exception {
        // The collocation's goods come from a separate request keyed by its id, under data.sku.
        return ids(TestSupport.post("v1/sets/sku", "sets", sets.get("id").getAsString()).getAsJsonObject("data").getAsJsonArray("sku"));
    }

    // A free collocation with text and two tags is uploaded and published; it is then the user's.
    @Test
    public void aFreeCollocationIsUploadedAndPublished() throws Exception {
        // A new account per test keeps the read-back free of other tests' posts.
        UserInfo user = TestSupport.signUpAndLogin(context, "13940000031");
        Intent intent = new Intent(context, ReleaseActivity.class).putExtra("image_path", picture(0xFF3366CC))
                .putExtra("goodsIdString", "[5001, null]").putExtra("matIdString", "[null, 8001]").putExtra("createType", "free");
        ReleaseActivity release = open(intent);
        ((EditText) release.findViewById(R.id.explanation_et)).setText("周末出街");
        addTags(release, "[{\"id\":\"7001\",\"name\":\"通勤\"},{\"id\":\"7103\",\"name\":\"复古\"}]");

        release.findViewById(R.id.release_btn).performClick();
        // The loading dialog is checked right after the click, before the upload has ended.
        assertEquals("正在发布...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TestSupport.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CreateMainActivity.class.getName(), shadowOf(release).getNextStartedActivity().getComponent().getClassName());

        JsonObject sets = newestSets(user);
        assertEquals("周末出街", sets.get("title").getAsString());
        // create_t 0 marks a free collocation; the template test reads 1.
        assertEquals(0, sets.get("create_t").getAsInt());
        // Both tags added through addTags are stored, in the order given.
        assertEquals(Arrays.asList(7001, 7103), ids(sets.getAsJsonArray("tags")));
        assertEquals(Arrays.asList(5001), setsGoods(sets));
        // The stored picture must pass assertUploadedJpeg even though the file handed in was a
        // PNG.
        CreateJobsSupport.assertUploadedJpeg(sets.get("pic").getAsString());
    }

    // All the publish flows share the login check of ReleaseModel.updateImageToQiNiu: logged out, "发布" says "请先登录"
    // and neither uploads nor posts.
    @Test
    public void publishingNeedsALogin() throws Exception {
        // No account is signed in here, unlike the other publishing tests.
        Intent intent = new Intent(context, ReleaseActivity.class).putExtra("image_path", picture(0xFF3366CC))
                .putExtra("goodsIdString", "[5001]").putExtra("createType", "free");
        ReleaseActivity release = open(intent);
        release.findViewById(R.id.release_btn).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(release).getNextStartedActivity());
    }

    // A picture that is gone by "发布" ends the loading with an error instead of leaving it up.
    @Test
    public void aMissingPictureEndsTheLoadingWithAnError() throws Exception {
        TestSupport.signUpAndLogin(context, "13940000035");
        // Appending .gone names a file that picture() never wrote, so the screen opens but the
        // path points at nothing.
        Intent intent = new Intent(context, ReleaseActivity.class).putExtra("image_path", picture(0xFF3366CC) + ".gone")
                .putExtra("goodsIdString", "[5001]").putExtra("createType", "free");
        ReleaseActivity release = open(intent);
        release.findViewById(R.id.release_btn).performClick();
        TestSupport.waitFor(() -> true);
        // The loading dialog must be closed again, not left showing over the screen.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(context.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(release).getNextStartedActivity());
    }

    // The template work is uploaded and published as a quick collocation of its template.
    @Test
    public void aTemplateCollocationIsUploadedAndPublished() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13940000032");
        Intent intent = new Intent(context, ReleaseActivity.class).putExtra("image_path", picture(0xFFCC3366))
                .putExtra("goodsIdString", "[5001, 5006]").putExtra("matIdString", "[8001]").putExtra("tmpl", "5501")
                .putExtra("createType", "template");
        ReleaseActivity release = open(intent);
        ((EditText) release.findViewById(R.id.explanation_et)).setText("模板一号");
        publish(release);

        JsonObject sets = newestSets(user);
        assertEquals("模板一号", sets.get("title").getAsString());
        // create_t 1 marks a template collocation.
        assertEquals(1, sets.get("create_t").getAsInt());
        assertEquals("5501", sets.getAsJsonObject("template").get("id").getAsString());
        // Unlike the free test, both goods ids come back, in the given order.
        assertEquals(Arrays.asList(5001, 5006), setsGoods(sets));
        CreateJobsSupport.assertUploadedJpeg(sets.get("pic").getAsString());
    }

    /**
     * Builds one photo tag; later assertions find type 0 ("4001") under brand and type 1 ("5001",
     * "5006") under sku, and x is read back unchanged.
     */
    private static TagViewInfo tag(int type, String id, float x, float y, int d) {
        TagViewInfo tag = new TagViewInfo();
        tag.setType(type);
        tag.setId(id);
        tag.setX(x);
        tag.setY(y);
        tag.setD(d);
        return tag;
    }

    /**
     * Publishes a moment of two tagged photos, a large one and a small one, and returns it as the
     * server keeps it. Both upload tokens wait on the main looper, so the two uploads start together
     * and the small one's usually ends first.
     */
    private JsonObject publishMoment(UserInfo user) throws Exception {
        ArrayList<ImageInfo> photos = new ArrayList<>();
        // The large dots photo comes first and the small plain one second; saveOneList holds the
        // first photo's tags, saveTwoList the second's and saveThreeList none, as the read-back
        // positions show.
        photos.add(new ImageInfo(dots(), "a", 1));
        photos.add(new ImageInfo(picture(0xFFAA00AA), "b", 2));
        Intent intent = new Intent(context, ReleaseActivity.class)
                .putParcelableArrayListExtra("saveOneList", new ArrayList<>(Arrays.asList(tag(0, "4001", 0.2f, 0.3f, 0), tag(1, "5001", 0.5f, 0.5f, 1))))
                .putParcelableArrayListExtra("saveTwoList", new ArrayList<>(Arrays.asList(tag(1, "5006", 0.4f, 0.6f, 0))))
                .putParcelableArrayListExtra("saveThreeList", new ArrayList<TagViewInfo>())
                .putParcelableArrayListExtra("mImageInfos", photos).putExtra("createType", "TimeDetail");
        ReleaseActivity release = open(intent);
        ((EditText) release.findViewById(R.id.explanation_et)).setText("通勤日常");
        addTags(release, "[{\"id\":\"7001\",\"name\":\"通勤\"}]");
        release.findViewById(R.id.release_btn).performClick();
        Thread.sleep(500);
        TestSupport.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // This method runs three times in one test, so the old toast must go: otherwise the next
        // call's wait would see the previous "发布成功" at once and read the server before its own
        // moment exists.
        ShadowToast.reset();
        // limit 1 returns only the newest moment, the one just published.
        return TestSupport.post("v1/moment/mine", "uid", user.getId(), "skip", "0", "limit", "1")
                .getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** Whether the first photo's key holds the large upload and the second's the small one. */
    private static boolean keysInPhotoOrder(JsonArray pics) throws Exception {
        String first = pics.get(0).getAsJsonObject().get("key").getAsString();
        String second = pics.get(1).getAsJsonObject().get("key").getAsString();
        // The dots photo gives the larger value from assertUploadedJpeg, so the comparison is true
        // only when the first key holds the dots upload and the second the plain one.
        return CreateJobsSupport.assertUploadedJpeg(first) > CreateJobsSupport.assertUploadedJpeg(second);
    }

    // Two tagged photos and a text: both photos are uploaded, the moment posted with each photo's
    // key and tags, the create pages told to clear.
    @Test
    public void aMomentOfTwoTaggedPhotosIsPublished() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13940000033");
        List<Intent> cleared = new ArrayList<>();
        // The receiver records every "clear_ui_data" broadcast; exactly one must have arrived
        // after the first publish.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                cleared.add(intent);
            }
        }, new IntentFilter("clear_ui_data"));
        JsonObject moment = publishMoment(user);
        assertEquals(1, cleared.size());

        assertEquals("通勤日常", moment.get("text").getAsString());
        assertEquals(Arrays.asList(7001), ids(moment.getAsJsonArray("tags")));
        JsonArray pics = moment.getAsJsonArray("pic");
        assertEquals(2, pics.size());
        // Each photo's key and tags stay with its place in the list, whichever upload ends first.
        assertEquals(Arrays.asList(4001), taggedIds(pics.get(0).getAsJsonObject(), "brand"));
        assertEquals(Arrays.asList(5001), taggedIds(pics.get(0).getAsJsonObject(), "sku"));
        // The first photo's sku tag keeps x = 0.5, the value given to tag(1, "5001", ...).
        assertEquals(0.5, pics.get(0).getAsJsonObject().getAsJsonArray("sku").get(0).getAsJsonObject().get("x").getAsDouble(), 1e-6);
        assertEquals(Arrays.asList(5006), taggedIds(pics.get(1).getAsJsonObject(), "sku"));
        assertTrue(keysInPhotoOrder(pics));
        // The upload that ends first can differ between runs, so the same user publishes two more
        // moments and the key order is checked each time.
        for (int round = 0; round < 2; round++) {   // the uploads race: twice more
            assertTrue(keysInPhotoOrder(publishMoment(user).getAsJsonArray("pic")));
        }
    }

    // The UGS preview shows the set without the add tile; "发布" uploads the cover and creates the set.
    @Test
    public void aUgsSetIsShownUploadedAndPublished() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13940000034");
        ArrayList<ImageInfo> sku = new ArrayList<>();
        // A blank entry leads the list, before the three goods.
        sku.add(new ImageInfo());
        for (String id : new String[]{"5001", "5006", "5008"}) {
            sku.add(new Gson().fromJson("{\"id\":\"" + id + "\",\"path\":\"sku_top.png\",\"price\":\"99.00\",\"brand\":{\"id\":\"4001\",\"name\":\"品牌\"}}", ImageInfo.class));
        }
        // The user id in the name makes the set findable in the shared set list.
        String name = "春日通勤 " + user.getId();
        Intent intent = new Intent(context, ReleaseActivity.class).putExtra("createType", "ugs").putExtra("image_path", picture(0xFF6633CC))
                .putExtra("ugsTitle", name).putExtra("ugsDesc", "三件单品搭一周").putExtra("ugsTags", "[7001, 7101]")
                .putParcelableArrayListExtra("ugsSku", sku);
        ReleaseActivity release = open(intent);
        RecyclerView grid = release.findViewById(R.id.ugs_recycler);
        // The adapter counts four items for the four entries handed in, the blank one included.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(name, ((TextView) release.findViewById(R.id.usg_title)).getText().toString());
        publish(release);

        JsonObject set = null;
        // Scans up to 50 sets for this name; a later match would replace an earlier one, but the
        // name is unique to this user.
        for (JsonElement e : TestSupport.post("v1/uset/list", "skip", "0", "limit", "50").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                set = e.getAsJsonObject();
            }
        }
        assertTrue("the set is listed", set != null);
        // The detail, fetched by the set's id, ties the set to this user and holds its
        // description, tags and cover.
        JsonObject detail = CreateJobsSupport.data("v1/uset/detail?id=" + set.get("id").getAsString());
        assertEquals(user.getId(), detail.getAsJsonObject("user").get("id").getAsString());
        assertEquals("三件单品搭一周", detail.get("desc").getAsString());
        // Tags are compared as sets, so their order in the detail does not matter.
        assertEquals(new HashSet<>(Arrays.asList(7001, 7101)), new HashSet<>(ids(detail.getAsJsonArray("tags"))));
        JsonArray goods = TestSupport.post("v1/uset/sku/list", "id", set.get("id").getAsString(), "skip", "0", "limit", "10").getAsJsonArray("data");
        // The goods keep their given order, and the blank leading entry adds no goods.
        assertEquals(Arrays.asList(5001, 5006, 5008), ids(goods));
        CreateJobsSupport.assertUploadedJpeg(detail.get("pic").getAsString());
        assertFalse(detail.get("pic").getAsString().isEmpty());
    }
}
