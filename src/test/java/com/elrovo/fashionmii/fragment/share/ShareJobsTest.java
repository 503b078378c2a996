/*
 * Drives the Share tab of MainActivity under Robolectric and checks its two pages and the screens
 * its entries start. Each test builds a new activity with shareTab, then reaches a page fragment
 * through page, which searches the child fragments of the ShareFragment tab. Server data is seeded
 * first through TestSupport.post and HomeJobsSupport. Because the pages fill asynchronously, list
 * checks poll inside TestSupport.waitFor. Started screens are taken from the activity shadow's
 * queue of started intents, one per getNextStartedActivity call.
 */
package com.elrovo.fashionmii.fragment.share;

import static com.elrovo.fashionmii.HomeJobsSupport.count;
import static com.elrovo.fashionmii.HomeJobsSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovo.fashionmii.HomeJobsSupport;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.ContactsActivity;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.activity.detail.SpecialTopicDetailActivity;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.activity.seach.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Share tab of the main frame: its two pages (follow feed, discovery) and its entries. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Application context, used for logging in and for reading the expected string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the full lifecycle through setup and then clicks the tabShare entry. Each call returns
     * a new activity, so one test can hold both a guest screen and a logged-in one.
     */
    private static MainActivity shareTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabShare).performClick();
        TestSupport.waitFor(() -> true);
        return main;
    }

    /**
     * Looks only inside tabs that are ShareFragment instances and returns the first child fragment
     * of the requested class. If none matches, an AssertionError naming the class fails the test
     * at once, instead of a NullPointerException later on getView.
     */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ShareFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        return type.cast(page);
                    }
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    // The tabs 关注/发现 turn the pages; the search bar and the contacts icon open their screens.
    @Test
    public void theShareTabTurnsItsPagesAndOpensSearchAndContacts() throws Exception {
        MainActivity main = shareTab();
        // The tab strip's first child holds one TextView per tab in page order, so child 0 pairs
        // with pager item 0 and child 1 with item 1.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals("关注", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("发现", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.search_touch_tv).performClick();
        // getNextStartedActivity takes the intent off the queue, so the contacts check below sees
        // only the intent started by the contacts icon.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_add_contacts).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // A user who follows someone sees that user's posts on the follow page, and new ones on "refresh_list".
    @Test
    public void theFollowPageShowsThePostsOfFollowedUsers() throws Exception {
        // The author's posts are seeded before the follower exists. The follow is posted with
        // follow_s 1 before the activity is built, so the first load of the follow page already
        // includes them.
        String author = HomeJobsSupport.author("13920000004");
        HomeJobsSupport.publishPosts(author);
        String me = String.valueOf(TestSupport.signUpAndLogin(context, "13920000005").getId());
        TestSupport.post("v1/user/follow", "uid", me, "fuid", author, "follow_s", "1");
        MainActivity main = shareTab();
        View follow = page(main, FollowFragment.class).getView();
        // The expected three rows come from the posts seeded by publishPosts above.
        TestSupport.waitFor(() -> count(follow, R.id.recycler_view) == 3);
        // a newer post shows after a "refresh_list" broadcast (the detail screens send one as they close)
        TestSupport.post("v1/sets/create", "uid", author, "pic", "sku_top.png", "title", "周末搭配");
        // The new post appears only after the broadcast, raising the row count by one, from 3 to
        // 4.
        main.sendBroadcast(new Intent("refresh_list"));
        TestSupport.waitFor(() -> count(follow, R.id.recycler_view) == 4);
    }

    // Without a login nothing is asked and the page says so; a login that follows nobody gets its own word.
    @Test
    public void theFollowPageTellsNoLoginFromNoFollows() throws Exception {
        // No login has happened in this test, so the empty text is checked at once, without
        // waiting for a reply.
        MainActivity guest = shareTab();
        TextView empty = (TextView) page(guest, FollowFragment.class).getView().findViewById(R.id.empty_view);
        assertEquals(context.getString(R.string.user_not_login), empty.getText().toString());

        // Logging in and building a new activity triggers a follow request, and its empty answer
        // sets no_follow_user, so this check has to poll.
        TestSupport.signUpAndLogin(context, "13920000006");
        MainActivity loner = shareTab();
        TextView none = (TextView) page(loner, FollowFragment.class).getView().findViewById(R.id.empty_view);
        TestSupport.waitFor(() -> none.getText().toString().equals(context.getString(R.string.no_follow_user)));
    }

    // The discovery page fills its banner, hot tags, recommended talents and shared posts; banner and tag open theirs.
    @Test
    public void theDiscoveryPageFillsItsFourSections() throws Exception {
        HomeJobsSupport.publishPosts(HomeJobsSupport.author("13920000007"));
        MainActivity main = shareTab();
        View find = page(main, FindFragment.class).getView();
        // Each poll lays the activity out again and checks all four sections. The banner's pager
        // sits two levels under convenientBanner and needs at least one page. The hot-tag list and
        // the cover flow each need a child, and recycler_view needs more than two.
        TestSupport.waitFor(() -> {
            laidOut(main);
            ViewGroup banner = (ViewGroup) find.findViewById(R.id.convenientBanner);
            ViewPager pages = banner == null ? null : (ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
            return pages != null && pages.getAdapter() != null && pages.getAdapter().getCount() > 0
                    && count(find, R.id.banner_recycler_view) > 0 && count(find, R.id.fancyCoverFlow) > 0
                    && count(find, R.id.recycler_view) > 2;
        });
        // Laid out once more so that the child views clicked below exist with the final data.
        laidOut(main);
        ViewGroup banner = (ViewGroup) find.findViewById(R.id.convenientBanner);
        ((ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(SpecialTopicDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The first hot tag's name is read before its image is clicked, and the started
        // TagDetailActivity must receive that same name as its title extra.
        View tag = ((ViewGroup) find.findViewById(R.id.banner_recycler_view)).getChildAt(0);
        String name = ((TextView) tag.findViewById(R.id.brand_sku_item)).getText().toString();
        tag.findViewById(R.id.iv_sku_item).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("title"));
    }
}
