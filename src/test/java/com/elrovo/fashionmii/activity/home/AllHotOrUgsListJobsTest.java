/*
 * Robolectric tests of AllHotOrUgsListActivity, whose list depends on the title extra and, for
 * related collocations, on topic_id. The hot-collocation and related-collocation titles show
 * CollectMatchAdapter cards, while 全部优集 shows MineUGSAdapter sets. Each test first seeds posts
 * through HomeJobsSupport and builds the screen with list. It then polls until the laid-out
 * recycler has children before checking the adapter class or the intent a card starts.
 */
package com.elrovo.fashionmii.activity.home;

import static com.elrovo.fashionmii.HomeJobsSupport.count;
import static com.elrovo.fashionmii.HomeJobsSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrovo.fashionmii.HomeJobsSupport;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.detail.CollocationDetailActivity;
import com.elrovo.fashionmii.adapter.home.mine.CollectMatchAdapter;
import com.elrovo.fashionmii.adapter.home.mine.MineUGSAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** All hot collocations, all UGS sets and a topic's related collocations (AllHotOrUgsListActivity). */
@RunWith(RobolectricTestRunner.class)
public class AllHotOrUgsListJobsTest {
    /**
     * Builds and starts the list screen for a title, adding a topic only when one is given.
     */
    private static Activity list(String title, String topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllHotOrUgsListActivity.class).putExtra("title", title);
        // With a null topicId the extra is never put, so the screen sees no topic_id at all.
        if (topicId != null) {
            intent.putExtra("topic_id", topicId);
        }
        return Robolectric.buildActivity(AllHotOrUgsListActivity.class, intent).setup().get();
    }

    // 全部热门搭配 lists collocation cards; a card's picture opens the collocation.
    @Test
    public void allHotCollocationsListCardsThatOpenTheCollocation() throws Exception {
        // Publishes posts from a fresh author, so the recommendation has at least one card to
        // show.
        HomeJobsSupport.publishPosts(HomeJobsSupport.author("13920000002"));
        Activity activity = list("全部热门搭配", null);
        assertEquals("全部热门搭配", ((TextView) activity.findViewById(R.id.tool_bar_center_title)).getText().toString());
        // The cards load asynchronously, so this polls the laid-out list until it has at least one
        // child.
        TestSupport.waitFor(() -> count(laidOut(activity), R.id.recycler_view) > 0);
        RecyclerView cards = (RecyclerView) laidOut(activity).findViewById(R.id.recycler_view);
        assertEquals(CollectMatchAdapter.class, cards.getAdapter().getClass());
        // Clicks the picture of the first card rather than the card itself.
        cards.getChildAt(0).findViewById(R.id.match_image_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollocationDetailActivity.class.getName(), next.getComponent().getClassName());
        // The expected collId is the first entry that v1/sets/recommend returns for skip 0 and
        // limit 1. The first card must therefore open the server's top recommendation.
        assertEquals(TestSupport.post("v1/sets/recommend", "skip", "0", "limit", "1").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsString(), next.getStringExtra("collId"));
    }

    // 关联搭配 lists the topic's collocations; any other title lists the UGS sets.
    @Test
    public void aTopicsCollocationsAndTheUgsFallback() throws Exception {
        // Uses a different author number from the first test, so the two tests' accounts stay
        // apart.
        HomeJobsSupport.publishPosts(HomeJobsSupport.author("13920000003"));
        // topic 6001 gathers the collocations tagged 通勤 (7001), as the published one is
        Activity related = list("关联搭配", "6001");
        TestSupport.waitFor(() -> count(laidOut(related), R.id.recycler_view) > 0);
        // With a topic, the list uses the collocation card adapter.
        assertEquals(CollectMatchAdapter.class, ((RecyclerView) related.findViewById(R.id.recycler_view)).getAdapter().getClass());

        Activity ugs = list("全部优集", null);
        TestSupport.waitFor(() -> count(laidOut(ugs), R.id.recycler_view) > 0);
        // Without a topic, 全部优集 falls back to the UGS set adapter.
        assertEquals(MineUGSAdapter.class, ((RecyclerView) ugs.findViewById(R.id.recycler_view)).getAdapter().getClass());
    }
}
