package com.elrovo.fashionmii.activity.home;

import static com.elrovo.fashionmii.HomeJobsSupport.count;
import static com.elrovo.fashionmii.HomeJobsSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A category's goods with sub-category tabs (FilterActivity). */
@RunWith(RobolectricTestRunner.class)
public class FilterJobsTest {
    private static List<String> tabs(Activity activity) {
        RecyclerView bar = (RecyclerView) laidOut(activity).findViewById(R.id.top_recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            names.add(((TextView) bar.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    private static void tapTab(Activity activity, String name) {
        RecyclerView bar = (RecyclerView) laidOut(activity).findViewById(R.id.top_recycler);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((TextView) bar.getChildAt(i).findViewById(R.id.tvName)).getText().toString().equals(name)) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    // Women's wear -> its children as tabs; a child opens its own tabs; a grand-child reloads the grid;
    // the filter icon opens the filter screen and the filters it returns reload the grid.
    @Test
    public void aCategoryDrillsDownToItsGoodsAndTakesReturnedFilters() throws Exception {
        Activity activity = Robolectric.buildActivity(FilterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class).putExtra("type", "1")).setup().get();
        TestSupport.waitFor(() -> tabs(activity).size() == 6 && count(laidOut(activity), R.id.main_recycler) == 10);
        assertEquals("女装", ((TextView) activity.findViewById(R.id.tool_bar_center_title)).getText().toString());
        assertEquals("[全部商品, 上衣, 裤装, 裙装, 鞋, 包]", tabs(activity).toString());

        tapTab(activity, "上衣");
        TestSupport.waitFor(() -> tabs(activity).size() == 5);
        assertEquals("[全部商品, 全部上衣, T恤, 衬衫, 针织衫]", tabs(activity).toString());
        tapTab(activity, "衬衫");
        // the seed has two shirts (category 1102)
        TestSupport.waitFor(() -> count(laidOut(activity), R.id.main_recycler) == 2);

        activity.findViewById(R.id.toolbar_right_img).performClick();
        ShadowActivity.IntentForResult filters = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilterSelActivity.class.getName(), filters.intent.getComponent().getClassName());
        assertEquals(529, filters.requestCode);
        assertEquals("1102", filters.intent.getStringExtra("CategoryId"));
        // of the two shirts, one is of brand 4001
        shadowOf(activity).receiveResult(filters.intent, Activity.RESULT_OK, new Intent().putExtra("BrandId", "4001"));
        TestSupport.waitFor(() -> count(laidOut(activity), R.id.main_recycler) == 1);
    }

    // With every category ("all") the bar shows the first one's tabs, and a tab loads its own goods.
    @Test
    public void allCategoriesTabLoadsItsGoods() throws Exception {
        Activity activity = Robolectric.buildActivity(FilterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class).putExtra("type", "all")).setup().get();
        // the tall grid is at its end, so the second page follows: all 14 women's goods of the seed
        TestSupport.waitFor(() -> tabs(activity).size() == 6 && count(laidOut(activity), R.id.main_recycler) == 14);
        assertEquals("所有分类", ((TextView) activity.findViewById(R.id.tool_bar_center_title)).getText().toString());
        tapTab(activity, "裤装");
        // the seed has two trousers (categories 1201 and 1202)
        TestSupport.waitFor(() -> count(laidOut(activity), R.id.main_recycler) == 2);
    }

    // Without a "type" the screen shows women's wear (type 1).
    @Test
    public void aMissingTypeShowsWomensWear() throws Exception {
        Activity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        TestSupport.waitFor(() -> tabs(activity).size() == 6);
        assertEquals("女装", ((TextView) activity.findViewById(R.id.tool_bar_center_title)).getText().toString());
    }
}
