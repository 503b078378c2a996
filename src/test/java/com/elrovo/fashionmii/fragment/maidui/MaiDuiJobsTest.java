package com.elrovo.fashionmii.fragment.maidui;

import static com.elrovo.fashionmii.HomeJobsSupport.count;
import static com.elrovo.fashionmii.HomeJobsSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elrovo.fashionmii.HomeJobsSupport;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.activity.detail.SpecialTopicDetailActivity;
import com.elrovo.fashionmii.activity.home.AllHotOrUgsListActivity;
import com.elrovo.fashionmii.activity.home.FilterActivity;
import com.elrovo.fashionmii.activity.home.NewGoodsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home discovery page (tab 0 of the main frame). */
@RunWith(RobolectricTestRunner.class)
public class MaiDuiJobsTest {

    private static ViewPager pager(ViewGroup banner) {
        return (ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    }

    // J11: the four header sections and the hot feed fill from the server; the section links open their screens.
    @Test
    public void theDiscoveryPageFillsItsSectionsAndOpensTheirScreens() throws Exception {
        HomeJobsSupport.publishPosts(HomeJobsSupport.author("13920000001"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> {
            View root = laidOut(main);
            return count(root, R.id.recycler_view) >= 4 + 3 && count(root, R.id.header_newgoods_recycler) > 0
                    && count(root, R.id.header_single_recycler) > 0 && count(root, R.id.header_hot_recycler) > 0
                    && count(root, R.id.header_hot_other_recycler) > 0 && count(root, R.id.category) > 0;
        });
        View root = laidOut(main);
        ViewGroup banner = (ViewGroup) root.findViewById(R.id.convenientBanner);
        TestSupport.waitFor(() -> pager(banner).getAdapter() != null && pager(banner).getChildCount() > 0);
        pager(banner).getChildAt(0).performClick();
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialTopicDetailActivity.class.getName(), topic.getComponent().getClassName());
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
}
