/*
 * Robolectric tests that drive the old topic list and topic page, a category's goods grid with its
 * filter and pickers, the goods preview, the inspiration tags and the tag picker against the test
 * server through TestSupport. Helper methods open a screen and wait for its first server page.
 * list and rows find an AbsListView, whether bare or wrapped in a pull-to-refresh view, after
 * layout. fav reads a favourite flag back from the server. Child screens started for a result are
 * built by hand from the recorded intent, and their result is handed back with receiveResult,
 * since Robolectric does not run the activity stack. pick and search do this for the pickers, and
 * pullDown feeds a synthetic drag to a pull-to-refresh view.
 */
package com.elrovo.fashionmii.activitys;

import static com.elrovo.fashionmii.HomeJobsSupport.count;
import static com.elrovo.fashionmii.HomeJobsSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.create.SearchTagsActivity;
import com.elrovo.fashionmii.activity.home.GoodsCategoryFilterActivity;
import com.elrovo.fashionmii.activity.home.GoodsColorFilterActivity;
import com.elrovo.fashionmii.bean.BaseSubject;
import com.elrovo.fashionmii.bean.Single;
import com.elrovo.fashionmii.bean.Tag;
import com.elrovo.fashionmii.bean.TagListBean;
import com.elrovo.fashionmii.bean.baseinfo.CategoryInfo;
import com.elrovo.fashionmii.config.BroadcastActions;
import com.elrovo.fashionmii.host.AppHost;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import lee.pullrefresh.ui.PullToRefreshBase;
import lee.pullrefresh.ui.PullToRefreshGridRecyleView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The earlier version's topics, category goods, filter, goods preview, inspiration and tag picker. */
@RunWith(RobolectricTestRunner.class)
public class OldTopicsGoodsTagsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs the activity through create, start, resume and visible, so its views exist and
     * its first load has been asked for.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list, grid or waterfall with this id (inside its pull-to-refresh view or not), laid out. */
    private static AbsListView list(Activity activity, int id) {
        // A list makes its row views only when laid out, and later getChildAt calls need rows, so
        // the screen is laid out before the lookup.
        Object view = laidOut(activity).findViewById(id);
        // A pull-to-refresh view wraps the real list, which getRefreshableView returns. Any other
        // view is cast directly, which throws if it is not an AbsListView.
        return view instanceof PullToRefreshBase ? (AbsListView) ((PullToRefreshBase<?>) view).getRefreshableView() : (AbsListView) view;
    }

    private static int rows(Activity activity, int id) {
        AbsListView list = list(activity, id);
        // Before the first answer there may be no adapter. Counting that as 0 lets the waits keep
        // polling instead of failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The user's favourite flag of a goods, or of a topic (whose fields are under "d"), on the server. */
    private static int fav(String path, String key, String id, String uid) throws Exception {
        JsonObject data = TestSupport.post(path, key, id, "uid", uid).getAsJsonObject("data");
        // A goods answer holds "fav" directly under "data", and a topic answer holds it under "d".
        // Its "s" is 1 when liked and 0 when not, as the tests use it.
        return (data.has("d") ? data.getAsJsonObject("d") : data).getAsJsonObject("fav").get("s").getAsInt();
    }

    private SubjectListActivity topics() throws Exception {
        SubjectListActivity list = start(SubjectListActivity.class, new Intent(app, SubjectListActivity.class));
        // The server's first load holds four topics.
        TestSupport.waitFor(() -> rows(list, R.id.refresh_list_view) == 4);
        return list;
    }

    /** The goods of 女装 as the host opens it (nothing starts it): 14 goods, a first page of ten. */
    private SingleCategoryDetailActivity category() throws Exception {
        SingleCategoryDetailActivity grid = start(SingleCategoryDetailActivity.class, new Intent(app, SingleCategoryDetailActivity.class)
                .putExtra("CategoryId", "1000").putExtra("CategoryName", "女装"));
        // Ten rows is the first page of the category's fourteen goods.
        TestSupport.waitFor(() -> rows(grid, R.id.refresh_grid_view) == 10);
        return grid;
    }

    /** What FindIdear opens for a row: the goods categories' second level as inspiration tags. */
    private Intent inspiration(int row) throws Exception {
        FindIdearActivity list = start(FindIdearActivity.class, new Intent(app, FindIdearActivity.class));
        // Ten rows is the full first answer. The row index passed in counts from 0 among those
        // laid-out rows.
        TestSupport.waitFor(() -> rows(list, R.id.refresh_list_view) == 10);
        list(list, R.id.refresh_list_view).getChildAt(row).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Opens the MAIN picker that the screen started for this request, taps its item and hands back its result. */
    private static void pick(Activity screen, int request, Class<? extends Activity> picker, int listId, int item) throws Exception {
        IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        // A different request code would send the result to another branch of the screen's
        // onActivityResult, so it is checked before the picker is run.
        assertEquals(request, open.requestCode);
        // The picker is built from the very intent the screen made, so it gets every extra the
        // screen put in.
        Activity main = start(picker, open.intent);
        // More than item cells must exist before the cell at index item can be clicked.
        TestSupport.waitFor(() -> count(laidOut(main), listId) > item);
        ((RecyclerView) laidOut(main).findViewById(listId)).getChildAt(item).performClick();
        // The picker's own result code and intent are handed back unchanged, so a cancel would
        // reach the screen as a cancel.
        shadowOf(screen).receiveResult(open.intent, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
    }

    // The topic list shows the server's topics; a row opens that topic.
    @Test
    public void topicListShowsTheTopicsAndOpensOne() throws Exception {
        SubjectListActivity list = topics();
        // The name shown in the second row, index 1, is compared with the BaseSubject the row
        // sends.
        TextView name = list(list, R.id.refresh_list_view).getChildAt(1).findViewById(R.id.subject_name_tv);
        list(list, R.id.refresh_list_view).getChildAt(1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(name.getText().toString(), ((BaseSubject) open.getSerializableExtra("BaseSubject")).name);
    }

    // A topic's page shows its author and page; logged out a like asks to log in, logged in it toggles on the server.
    @Test
    public void topicPageLikeTogglesOnTheServer() throws Exception {
        SubjectListActivity list = topics();
        list(list, R.id.refresh_list_view).getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        String id = ((BaseSubject) open.getSerializableExtra("BaseSubject")).id;
        SubjectDetailActivity page = start(SubjectDetailActivity.class, open);
        assertEquals("时尚蜜编辑部", ((TextView) page.findViewById(R.id.user_name_fmtv)).getText().toString());
        // The page loads the topic's detail URL, which ends with the id taken from the intent.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.content_webview)).getLastLoadedUrl().endsWith("v1/topic/detail?id=" + id));

        page.findViewById(R.id.like_iv).performClick();
        // Logged out, the like opens a dialog and the icon stays unselected.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.findViewById(R.id.like_iv).isSelected());

        // The login happens while the page stays open, so the next tap must use the new login
        // without reopening the page.
        String me = TestSupport.signUpAndLogin(app, "13921000001").getId();
        page.findViewById(R.id.like_iv).performClick();
        // The like goes to the server asynchronously, so the flag is polled until it reads 1, and
        // after the second tap until it reads 0.
        TestSupport.waitFor(() -> fav("v1/topic/fetch", "id", id, me) == 1);
        page.findViewById(R.id.like_iv).performClick();
        TestSupport.waitFor(() -> fav("v1/topic/fetch", "id", id, me) == 0);
        assertFalse(page.findViewById(R.id.like_iv).isSelected());
    }

    // A topic the user liked shows liked in the list and on its page, where a tap unlikes it
    @Test
    public void aLikedTopicShowsLikedAndATapUnlikesIt() throws Exception {
        String me = TestSupport.signUpAndLogin(app, "13921000003").getId();
        // Takes the id of the server's first topic, with skip 0 and limit 1, and likes it for this
        // user before the list opens. The list's first row is that topic.
        String id = TestSupport.post("v3/topic/list", "skip", "0", "limit", "1").getAsJsonArray("data")
                .get(0).getAsJsonObject().getAsJsonObject("d").get("id").getAsString();
        TestSupport.post("v1/topic/fav/do", "uid", me, "id", id, "fav", "1");
        SubjectListActivity list = topics();
        View row = list(list, R.id.refresh_list_view).getChildAt(0);
        assertTrue(row.findViewById(R.id.like_iv).isSelected());
        row.performClick();
        SubjectDetailActivity page = start(SubjectDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(page.findViewById(R.id.like_iv).isSelected());
        page.findViewById(R.id.like_iv).performClick();
        TestSupport.waitFor(() -> fav("v1/topic/fetch", "id", id, me) == 0);
    }

    // The category's grid; a filter (here a child category) reloads it from the first page.
    @Test
    public void categoryGridReloadsFromTheFirstPageAfterAFilter() throws Exception {
        SingleCategoryDetailActivity grid = category();
        grid.findViewById(R.id.filter_iv).performClick();
        IntentForResult filter = shadowOf(grid).getNextStartedActivityForResult();
        // The filter is started for result with request code 529.
        assertEquals(529, filter.requestCode);
        shadowOf(grid).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra("ChildCategoryId", "1100"));
        // Five rows rather than ten or fifteen shows the old rows were dropped and paging
        // restarted with the child category.
        TestSupport.waitFor(() -> rows(grid, R.id.refresh_grid_view) == 5);
    }

    // The filter reads back MAIN's colour and brand pickers, returns their ids, and the grid shows those goods.
    @Test
    public void filterReadsBackMainsPickersAndTheGridFollows() throws Exception {
        SingleCategoryDetailActivity grid = category();
        grid.findViewById(R.id.filter_iv).performClick();
        IntentForResult open = shadowOf(grid).getNextStartedActivityForResult();
        // The filter screen is run from the intent the grid made, so it carries the grid's
        // category.
        GoodsContentFilterActivity filter = start(GoodsContentFilterActivity.class, open.intent);
        filter.findViewById(R.id.color_filter_touch_view).performClick();
        // The colour picker answers request 520 and is tapped at its fifth cell. The brand picker
        // answers request 528 and is tapped at its first cell.
        pick(filter, 520, GoodsColorFilterActivity.class, R.id.color_grid_view, 4);
        filter.findViewById(R.id.brand_filter_btn).performClick();
        pick(filter, 528, GoodsCategoryFilterActivity.class, R.id.recycler_view, 0);
        // A chosen colour makes the colour swatch visible on the filter screen.
        assertTrue(filter.findViewById(R.id.color_view).isShown());
        filter.findViewById(R.id.commit_btn).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("4105", result.getStringExtra("ColorId"));
        assertEquals("4001", result.getStringExtra("BrandId"));
        shadowOf(grid).receiveResult(open.intent, Activity.RESULT_OK, result);
        // The grid reloads with both ids and narrows to two goods.
        TestSupport.waitFor(() -> rows(grid, R.id.refresh_grid_view) == 2);
    }

    // 清空 drops the chosen child category and keeps the category that the brand picker is given
    @Test
    public void clearingTheFilterKeepsItsCategory() throws Exception {
        SingleCategoryDetailActivity grid = category();
        grid.findViewById(R.id.filter_iv).performClick();
        GoodsContentFilterActivity filter = start(GoodsContentFilterActivity.class, shadowOf(grid).getNextStartedActivityForResult().intent);
        filter.findViewById(R.id.category_filter_btn).performClick();
        // The category chooser's result is faked with a CategoryInfo built by Gson, for child
        // category 1100.
        shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("CategoryInfo", new Gson().fromJson("{\"id\":\"1100\",\"name\":\"上衣\"}", CategoryInfo.class)));
        filter.findViewById(R.id.clear_btn).performClick();
        filter.findViewById(R.id.brand_filter_btn).performClick();
        // After clearing, the brand picker is still given the grid's category 1000, not the
        // cleared child 1100.
        assertEquals("1000", shadowOf(filter).getNextStartedActivityForResult().intent.getStringExtra("CategoryId"));
        filter.findViewById(R.id.commit_btn).performClick();
        // The cleared child comes back as an empty string, not as a missing extra.
        assertEquals("", shadowOf(filter).getResultIntent().getStringExtra("ChildCategoryId"));
    }

    // A tile opens the preview; its favourite reaches the server; "add" broadcasts the goods and both screens close.
    @Test
    public void goodsPreviewFavouritesAndAddsThenCloses() throws Exception {
        // Logging in first lets the preview's favourite reach the server.
        String me = TestSupport.signUpAndLogin(app, "13921000002").getId();
        SingleCategoryDetailActivity grid = category();
        list(grid, R.id.refresh_grid_view).getChildAt(0).performClick();
        IntentForResult open = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(516, open.requestCode);
        Single single = (Single) open.intent.getSerializableExtra("Single");
        AddSingleGoodsActivity preview = start(AddSingleGoodsActivity.class, open.intent);
        // The price shows with a ￥ sign before the goods' price.
        assertEquals("￥" + single.price, ((TextView) preview.findViewById(R.id.goods_price_tv)).getText().toString());
        preview.findViewById(R.id.goods_like_iv).performClick();
        TestSupport.waitFor(() -> fav("v1/sku/detail", "sku", single.id, me) == 1);

        preview.findViewById(R.id.add_touch_view).performClick();
        // The add is the first broadcast recorded in this test, and it carries the previewed
        // goods.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(BroadcastActions.ADD_SINGLE, sent.getAction());
        assertEquals(single.id, ((Single) sent.getSerializableExtra("Single")).id);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // An OK result, even with no data, makes the grid finish as well.
        shadowOf(grid).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(grid.isFinishing());
    }

    // The inspiration list opens a tag's goods with that tag.
    @Test
    public void inspirationRowOpensItsTag() throws Exception {
        Intent open = inspiration(2);
        assertEquals(AfflatusDetailActivity.class.getName(), open.getComponent().getClassName());
        Tag tag = (Tag) open.getSerializableExtra("Tag");
        // Row 2 of the inspiration list carries the tag with id 1300 and name 裙装.
        assertEquals("1300", tag.id);
        assertEquals("裙装", tag.name);
    }

    // The inspiration list, a tag's goods and the demo grid: a pull-down reloads the first page in place and ends
    @Test
    public void aPullDownReloadsTheFirstPageAndEnds() throws Exception {
        FindIdearActivity tags = start(FindIdearActivity.class, new Intent(app, FindIdearActivity.class));
        TestSupport.waitFor(() -> rows(tags, R.id.refresh_list_view) == 10);
        // Right after the pull, the list again holds its first page of ten, reloaded in place and
        // not appended.
        pullDown(tags, R.id.refresh_list_view);
        assertEquals(10, rows(tags, R.id.refresh_list_view));
        AfflatusDetailActivity goods = start(AfflatusDetailActivity.class, inspiration(2));
        TestSupport.waitFor(() -> rows(goods, R.id.refresh_fall_view) == 3);
        pullDown(goods, R.id.refresh_fall_view);
        assertEquals(3, rows(goods, R.id.refresh_fall_view));
        String author = TestSupport.signUpAndLogin(app, "13921000004").getId();
        // Creating a set gives the demo grid at least one item to show.
        TestSupport.post("v1/sets/create", "uid", author, "pic", "sku_top.png", "title", "通勤装", "tags", "[7001]", "sku", "[5004]");
        DemoActivity demo = start(DemoActivity.class, new Intent(app, DemoActivity.class));
        RecyclerView grid = ((PullToRefreshGridRecyleView) demo.findViewById(R.id.refresh_grid_recyle_view)).getRefreshableView();
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // The count before the pull must equal the count after it, so the reload replaced the
        // items instead of adding to them.
        int shown = grid.getAdapter().getItemCount();
        pullDown(demo, R.id.refresh_grid_recyle_view);
        assertEquals(shown, grid.getAdapter().getItemCount());
    }

    /** Drags the pull-to-refresh view with this id down from its top, far enough to refresh, and waits for the refresh to end. */
    private static void pullDown(Activity screen, int id) throws Exception {
        PullToRefreshBase<?> view = (PullToRefreshBase<?>) laidOut(screen).findViewById(id);
        // All three events share one down time, which makes them one gesture. They are 50 and 100
        // ms apart.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The move goes from y 100 to y 400, 300 pixels down, and the release is at the same
        // point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        // The first child is visible just after the release, which shows a refresh began. The wait
        // ends when it is GONE again.
        assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
        TestSupport.waitFor(() -> view.getChildAt(0).getVisibility() == View.GONE);
    }

    // A tag's goods from the server; a tile opens the preview, and after "add" the screen closes.
    @Test
    public void tagGoodsOpenThePreviewAndCloseAfterAdd() throws Exception {
        AfflatusDetailActivity goods = start(AfflatusDetailActivity.class, inspiration(2));
        TestSupport.waitFor(() -> rows(goods, R.id.refresh_fall_view) == 3);
        list(goods, R.id.refresh_fall_view).getChildAt(0).performClick();
        IntentForResult open = shadowOf(goods).getNextStartedActivityForResult();
        assertEquals(516, open.requestCode);
        // A tile from a tag's goods opens the preview with CategoryType 1 and request code 516,
        // and the goods name contains the tag's 裙.
        assertEquals(1, open.intent.getIntExtra("CategoryType", 0));
        assertTrue(((Single) open.intent.getSerializableExtra("Single")).name.contains("裙"));
        shadowOf(goods).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(goods.isFinishing());
    }

    // Tags from the grid and from MAIN's tag search; a duplicate and a fifth tag are refused; "完成" returns the ids.
    @Test
    public void tagPickerTakesFourDistinctTags() throws Exception {
        CreateTagActivity picker = start(CreateTagActivity.class, new Intent(app, CreateTagActivity.class));
        // Four rows is the full tag grid, three of which are tapped below.
        TestSupport.waitFor(() -> rows(picker, R.id.tag_grid_view) == 4);
        for (int i = 0; i < 3; i++) {
            list(picker, R.id.tag_grid_view).getChildAt(i).performClick();
        }
        search(picker, "通勤");
        // Searching for a tag already picked from the grid is refused with the tag_exits toast.
        assertEquals(app.getString(R.string.tag_exits), ShadowToast.getTextOfLatestToast());
        search(picker, "复古");
        list(picker, R.id.tag_grid_view).getChildAt(3).performClick();
        // The search adds the fourth tag, so a fifth from the grid is refused with the limit
        // toast. The picker holds at most four.
        assertEquals(app.getString(R.string.add_tag_max_limit_message), ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.action_tv).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // The ids come back as one string in the order the tags were picked. The last one is the
        // tag found by the search.
        assertEquals("[7001, 7002, 7003, 7103]", result.getStringExtra("PId"));
        assertEquals("场合", ((TagListBean.Data) result.getSerializableExtra("Category")).name);
    }

    // A tag taken back by its × or by a second tap in the grid leaves the strip and frees its place
    @Test
    public void tagsTakenBackFreeTheirPlaces() throws Exception {
        CreateTagActivity picker = start(CreateTagActivity.class, new Intent(app, CreateTagActivity.class));
        TestSupport.waitFor(() -> rows(picker, R.id.tag_grid_view) == 4);
        for (int i = 0; i < 3; i++) {
            list(picker, R.id.tag_grid_view).getChildAt(i).performClick();
        }
        View strip = picker.findViewById(R.id.select_tag_view);
        // Each picked tag shows in the strip with a ×, in picked order, followed by the add
        // button.
        TestSupport.waitFor(() -> AppHost.texts(strip).equals(Arrays.asList("通勤 ×", "约会 ×", "度假 ×", "+ 添加标签")));
        // The × removes the first tag. A second tap on grid cell 1 removes the second, which
        // leaves only the third.
        IdearDetailJobsTest.withText(strip, "通勤 ×").performClick();
        list(picker, R.id.tag_grid_view).getChildAt(1).performClick();
        TestSupport.waitFor(() -> AppHost.texts(strip).equals(Arrays.asList("度假 ×", "+ 添加标签")));
        for (int i : new int[]{0, 1, 3}) {
            list(picker, R.id.tag_grid_view).getChildAt(i).performClick();
        }
        picker.findViewById(R.id.action_tv).performClick();
        // Tags picked again go after the one that stayed, so the order is the strip's order and
        // not the grid's.
        assertEquals("[7003, 7001, 7002, 7004]", shadowOf(picker).getResultIntent().getStringExtra("PId"));
    }

    private static void search(CreateTagActivity picker, String key) throws Exception {
        picker.findViewById(R.id.search_tag_touch_view).performClick();
        IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        // The tag search is started for result with request code 530.
        assertEquals(530, open.requestCode);
        SearchTagsActivity search = start(SearchTagsActivity.class, open.intent);
        ((EditText) search.findViewById(R.id.search_et)).setText(key);
        RecyclerView hits = search.findViewById(R.id.recycler_view);
        // The wait asks for exactly one hit, so the typed key has to match a single tag.
        TestSupport.waitFor(() -> hits.getChildCount() == 1);
        hits.getChildAt(0).performClick();
        shadowOf(picker).receiveResult(open.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }
}
