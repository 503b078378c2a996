/*
 * Exercises the tag picker used when publishing: tags are tapped in the grid of the group shown,
 * turn into chips at the top, can be deselected, deleted or found through the search screen, and
 * are returned as parcelable ChildrenInfo under "mSelectedTagArr" when the toolbar's right button
 * is tapped. The search screen and the publish screen are driven by hand, passing each started
 * intent and result between the activities.
 */
package com.elrovo.fashionmii.activity.create;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.baseinfo.ChildrenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing tags for a post: the tag groups, the chips, the search picker. */
@RunWith(RobolectricTestRunner.class)
public class AddTagsJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Waits until the grid has laid out at least one tag, which arrive from the server after the
     * activity starts.
     */
    private static AddTagsActivity open(Intent intent) throws Exception {
        AddTagsActivity activity = Robolectric.buildActivity(AddTagsActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> grid.getChildCount() > 0);
        return activity;
    }

    /** Taps the tag with this name in the grid of the group shown. */
    private static void tapTag(AddTagsActivity activity, String name) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Runs the looper once so the grid has laid out after any group switch; only visible
        // children are searched, so a tag off screen counts as missing.
        TestSupport.waitFor(() -> true);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tag = grid.getChildAt(i).findViewById(R.id.tag_item);
            if (tag.getText().toString().equals(name)) {
                tag.performClick();
                // Flushes the click's work so the chip list is up to date when the caller reads
                // it.
                TestSupport.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no tag " + name);
    }

    /**
     * Chip names in layout order, which is the order the tags were chosen.
     */
    private static List<String> chips(ViewGroup layout) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            names.add(((TextView) layout.getChildAt(i).findViewById(R.id.tag_item)).getText().toString());
        }
        return names;
    }

    // From the publish screen, two tags from two groups -> chips on top -> "完成" -> the publish
    // screen shows them as its chips.
    @Test
    public void twoChosenTagsGoBackToThePublishScreen() throws Exception {
        // The publish screen needs a creation type and an image path; an empty path is enough here
        // since only its tag button is used.
        Intent intent = new Intent(context, ReleaseActivity.class).putExtra("createType", "free").putExtra("image_path", "");
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();
        release.findViewById(R.id.add_tag_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(release).getNextStartedActivityForResult();
        // The publish screen asks for tags with request code 200.
        assertEquals(200, request.requestCode);

        AddTagsActivity tags = open(request.intent);
        tapTag(tags, "通勤");
        // The second tag is in the group that this control switches to, so both groups are used.
        tags.findViewById(R.id.style_touch_view).performClick();
        tapTag(tags, "复古");
        assertEquals(Arrays.asList("通勤", "复古"), chips(tags.findViewById(R.id.tag_layout)));
        tags.findViewById(R.id.toolbar_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
        Intent result = shadowOf(tags).getResultIntent();
        List<ChildrenInfo> chosen = result.getParcelableArrayListExtra("mSelectedTagArr");
        // The ids come from the server's tag data and keep the order of choosing.
        assertEquals(Arrays.asList("7001", "7103"), Arrays.asList(chosen.get(0).getId(), chosen.get(1).getId()));

        // Handing the result back to the publish screen should rebuild its own chips in the same
        // order.
        shadowOf(release).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(Arrays.asList("通勤", "复古"), chips(release.findViewById(R.id.tag_layout)));
    }

    // A selected tag tapped again is deselected and its chip goes; a chip's delete icon removes
    // it; the search bar's picker adds the tag found.
    @Test
    public void chipsFollowDeselectDeleteAndSearch() throws Exception {
        AddTagsActivity tags = open(new Intent(context, AddTagsActivity.class));
        ViewGroup chipLayout = tags.findViewById(R.id.tag_layout);
        tapTag(tags, "通勤");
        tapTag(tags, "约会");
        // Tapping a chosen tag a second time deselects it and takes away its chip.
        tapTag(tags, "通勤");
        assertEquals(Arrays.asList("约会"), chips(chipLayout));
        chipLayout.getChildAt(0).findViewById(R.id.delete_tag).performClick();
        assertEquals(new ArrayList<String>(), chips(chipLayout));

        tags.findViewById(R.id.search_bar).performClick();
        ShadowActivity.IntentForResult request = shadowOf(tags).getNextStartedActivityForResult();
        // The search screen is started for request code 1000.
        assertEquals(1000, request.requestCode);
        SearchTagsActivity search = Robolectric.buildActivity(SearchTagsActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("复古");
        RecyclerView hits = search.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> hits.getChildCount() == 1);
        hits.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(tags).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals(Arrays.asList("复古"), chips(chipLayout));

        tags.findViewById(R.id.toolbar_right).performClick();
        List<ChildrenInfo> chosen = shadowOf(tags).getResultIntent().getParcelableArrayListExtra("mSelectedTagArr");
        // Only the tag added through search is returned, since both grid choices were removed
        // first.
        assertEquals("7103", chosen.get(0).getId());
        assertEquals(1, chosen.size());
    }

    // A tag already chosen in the grid and picked again through the search stays one chip and one result
    @Test
    public void aTagPickedAgainBySearchIsKeptOnce() throws Exception {
        AddTagsActivity tags = open(new Intent(context, AddTagsActivity.class));
        tags.findViewById(R.id.style_touch_view).performClick();
        // The tag is chosen in the grid first, then picked again through search.
        tapTag(tags, "复古");
        tags.findViewById(R.id.search_bar).performClick();
        ShadowActivity.IntentForResult request = shadowOf(tags).getNextStartedActivityForResult();
        SearchTagsActivity search = Robolectric.buildActivity(SearchTagsActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("复古");
        RecyclerView hits = search.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> hits.getChildCount() == 1);
        hits.getChildAt(0).performClick();
        shadowOf(tags).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // Picking the same tag again must not add a second chip.
        assertEquals(Arrays.asList("复古"), chips(tags.findViewById(R.id.tag_layout)));

        tags.findViewById(R.id.toolbar_right).performClick();
        assertEquals(1, shadowOf(tags).getResultIntent().getParcelableArrayListExtra("mSelectedTagArr").size());
    }
}
