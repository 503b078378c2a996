/*
 * Checks the discovery page that MainActivity shows first, with posts published through
 * HomeJobsSupport and views found with its laidOut and count helpers. The first test waits until
 * every header list has appeared, then taps the banner's first page and three section links,
 * checking the screen and extras each one starts. The second test switches tag-group tabs and
 * reads the visible tag names before opening one tag. Each intent is taken with
 * getNextStartedActivity, which consumes it, so each check reads the start caused by the click
 * just before it.
 */
package com.elrovo.fashionmii.fragment.maidui;

import static com.elrovo.fashionmii.HomeJobsSupport.count;
import static com.elrovo.fashionmii.HomeJobsSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovo.fashionmii.HomeJobsSupport;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.activity.detail.SpecialTopicDetailActivity;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.activity.home.AllHotOrUgsListActivity;
import com.elrovo.fashionmii.activity.home.FilterActivity;
import com.elrovo.fashionmii.activity.home.NewGoodsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home discovery page (tab 0 of the main frame). */
@RunWith(RobolectricTestRunner.class)
public class MaiDuiJobsTest {
    /**
     * Reaches the ViewPager two levels down: the banner's first child, then that child's first
     * child.
     */
    private static ViewPager pager(ViewGroup banner) {
        return (ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    }

    // The four header sections and the hot feed fill from the server; the section links open their screens.
    @Test
    public void theDiscoveryPageFillsItsSectionsAndOpensTheirScreens() throws Exception {
        HomeJobsSupport.publishPosts(HomeJobsSupport.author("13920000001"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rebuilds the layout on each poll, because the header sections fill from separate server
        // replies and appear at different times.
        TestSupport.waitFor(() -> {
            View root = laidOut(main);
            return count(root, R.id.recycler_view) >= 4 + 3 && count(root, R.id.header_newgoods_recycler) > 0
                    && count(root, R.id.header_single_recycler) > 0 && count(root, R.id.header_hot_recycler) > 0
                    && count(root, R.id.header_hot_other_recycler) > 0 && count(root, R.id.category) > 0;
        });
        View root = laidOut(main);
        ViewGroup banner = (ViewGroup) root.findViewById(R.id.convenientBanner);
        // Waits for the pager to have both an adapter and at least one page view, since clicking
        // getChildAt(0) needs a laid-out page.
        TestSupport.waitFor(() -> pager(banner).getAdapter() != null && pager(banner).getChildCount() > 0);
        pager(banner).getChildAt(0).performClick();
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialTopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // Passes whether the banner stored "specialId" as a String or as a non-zero int.
        assertTrue(topic.getStringExtra("specialId") != null || topic.getIntExtra("specialId", 0) != 0);
        laidOut(main).findViewById(R.id.tv_new).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("goods", next.getStringExtra("type"));
        laidOut(main).findViewById(R.id.tv_mem).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));
        laidOut(main).findViewById(R.id.tv_hot_collocation).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(AllHotOrUgsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("全部热门搭配", next.getStringExtra("title"));
    }

    /**
     * Reads only the rows the list has laid out as children, not the adapter's items, so the names
     * are those on screen in layout order.
     */
    private static List<String> names(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    // A tag-group tab shows that group's tags, and a tag opens its tag screen.
    @Test
    public void aTagGroupTabShowsItsTagsAndATagOpensIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until count reports 4 for the category view before it reads the tag list.
        TestSupport.waitFor(() -> count(laidOut(main), R.id.category) == 4);
        RecyclerView groups = (RecyclerView) laidOut(main).findViewById(R.id.category);
        RecyclerView tags = (RecyclerView) main.getWindow().getDecorView().findViewById(R.id.header_hot_other_recycler);
        // Before any tab is tapped, the tag list shows the first group's tags.
        assertEquals("[通勤, 约会, 度假, 运动]", names(tags, R.id.cate_tv).toString());
        groups.getChildAt(1).performClick();
        // Calls laidOut again so the tag list binds the second group's rows before their names are
        // read.
        laidOut(main);
        assertEquals("[简约, 甜美, 复古, 街头]", names(tags, R.id.cate_tv).toString());
        // Index 2 is the third visible tag of the second group, the one whose title and id are
        // checked below.
        tags.getChildAt(2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("复古", next.getStringExtra("title"));
        // Reads "tagId" through getExtras().get and String.valueOf so the check holds whether the
        // screen put it as a number or as a String.
        assertEquals("7103", String.valueOf(next.getExtras().get("tagId")));
    }
}
