/*
 * Launches the app from its launcher intent under Robolectric and checks which activities the
 * start-up chain opens, with and without a stored phone login. start looks up the package's launch
 * intent and hands it to AppHost.follow, which returns the activities reached in order. classes
 * reduces that list to activity classes, so a whole route is checked with one assertEquals. The
 * logged-in case then clicks each of the main screen's four tab views and checks that exactly one
 * visible fragment sits in the fragment container, of the class at the same index in
 * TAB_FRAGMENTS.
 */
package com.elrovo.fashionmii.activity.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.fragment.maidui.MaiDuiFragment;
import com.elrovo.fashionmii.fragment.mine.MineFragment;
import com.elrovo.fashionmii.fragment.percenter.PerCenterFragment;
import com.elrovo.fashionmii.fragment.share.ShareFragment;
import com.elrovo.fashionmii.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start job: the splash routes through the server's start-up ad to the guide, or to the main frame. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Expected fragment for each tab, in the same order as the tab ids clicked in the logged-in
     * test; index i in both arrays must mean the same tab.
     */
    private static final Class<?>[] TAB_FRAGMENTS = {MaiDuiFragment.class, ShareFragment.class, PerCenterFragment.class, MineFragment.class};
    private final Context context = RuntimeEnvironment.getApplication();

    private List<Activity> start() throws Exception {
        // The start screen comes from the package manager rather than being named here, so the
        // manifest's launcher entry is part of what the tests check.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return AppHost.follow(launcher, 5, 8000);
    }

    private static List<Class<?>> classes(List<Activity> screens) {
        List<Class<?>> classes = new ArrayList<>();
        for (Activity screen : screens) {
            classes.add(screen.getClass());
        }
        return classes;
    }

    @Test
    public void aFreshInstallGoesFromTheSplashThroughTheAdToTheGuide() throws Exception {
        assertEquals(Arrays.<Class<?>>asList(WelcomeActivity.class, AdvertisementActivity.class, FashionGuideActivity.class),
                classes(start()));
    }

    @Test
    public void aStoredPhoneLoginGoesThroughTheAdToTheMainFrameWithFourTabs() throws Exception {
        // A stored phone login before launch is what turns the route's last screen from the guide
        // into the main activity.
        TestSupport.signUpAndLogin(context, "13800000001");
        List<Activity> screens = start();
        assertEquals(Arrays.<Class<?>>asList(WelcomeActivity.class, AdvertisementActivity.class, MainActivity.class),
                classes(screens));
        // Index 2 is the third screen of the route just asserted, the main activity.
        MainActivity main = (MainActivity) screens.get(2);
        int[] tabs = {R.id.tabMaidui, R.id.tabShare, R.id.tabKongjian, R.id.tabMe};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            TestSupport.waitFor(() -> true);
            Fragment shown = null;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // Only non-hidden fragments in the container count; a second one fails the
                // assertEquals(null, shown), so each tab switch must hide the previous tab's
                // fragment.
                if (fragment.getId() == R.id.fragment_container && !fragment.isHidden()) {
                    assertEquals(null, shown);
                    shown = fragment;
                }
            }
            // If no visible fragment was found, shown is still null and getClass throws, which
            // fails the test for that tab.
            assertEquals(TAB_FRAGMENTS[i], shown.getClass());
        }
    }
}
