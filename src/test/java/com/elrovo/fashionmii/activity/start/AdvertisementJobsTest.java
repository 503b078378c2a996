/*
 * Checks the start-up ad screen, opened the way the splash opens it: with a picture, a link and a
 * flag that chooses whether it leads on to the main frame or to the guide. Every screen is built
 * through ad(), which records its controller so the After method can destroy it and stop any
 * countdown still running. Tapping the ad opens its detail page with the logged-in user's id added
 * to the link. Skipping, or a picture that fails to load, leads on without waiting.
 */
package com.elrovo.fashionmii.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The start-up ad: its page, its skip counter, and a picture that does not come. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementJobsTest {
    private static final String PHONE = "13910000401";
    private static final String AD_URL = "http://www.app.example/lottery?id=6001";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every ad built in the current test, in order. Destroying them is the only
     * cleanup.
     */
    private final List<ActivityController<AdvertisementActivity>> shown = new ArrayList<>();

    @After
    public void closeTheScreens() {
        // stops the ads' countdowns
        for (ActivityController<AdvertisementActivity> controller : shown) {
            controller.destroy();
        }
    }

    /** The ad screen as the splash opens it. */
    private AdvertisementActivity ad(String pic, boolean toMain) {
        Intent intent = new Intent(context, AdvertisementActivity.class)
                .putExtra("AdImg", pic).putExtra("AdUrl", AD_URL).putExtra("isNeedToMainActivity", toMain);
        ActivityController<AdvertisementActivity> controller = Robolectric.buildActivity(AdvertisementActivity.class, intent);
        shown.add(controller);
        // setup takes the screen through create, start and resume, so it is live when returned.
        return controller.setup().get();
    }

    @Test
    public void tappingTheAdOpensItsPageWithTheUserOfTheLogin() throws Exception {
        // Logs in first, because the page's link carries the id of the logged-in user.
        UserInfo user = TestSupport.signUpAndLogin(context, PHONE);
        AdvertisementActivity ad = ad("ad.png", true);
        ad.findViewById(R.id.iv_welcome).performClick();
        Intent page = shadowOf(ad).getNextStartedActivity();
        assertEquals(AdvDetailActivity.class.getName(), page.getComponent().getClassName());
        // The link already has a query, so the user id is added with "&uid=". For example, user 42
        // gives ...?id=6001&uid=42.
        assertEquals(AD_URL + "&uid=" + user.getId(), page.getStringExtra("url"));
        // The ad screen finishes as it opens the page.
        assertTrue(ad.isFinishing());
    }

    // The counter skips the wait; a picture that does not load leads on at once
    @Test
    public void theAdLeadsOnWithoutWaitingWhenSkippedOrWhenItsPictureFails() throws Exception {
        // With the flag false, the screen leads on to the guide instead of the main frame.
        AdvertisementActivity skipped = ad("ad.png", false);
        View counter = skipped.findViewById(R.id.tv_time);
        // The counter is clicked only once it is visible, which it is not straight after setup.
        TestSupport.waitFor(() -> counter.getVisibility() == View.VISIBLE);
        counter.performClick();
        assertEquals(FashionGuideActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());

        // A picture name that can't be found makes the load fail. The screen then finishes by
        // itself, without a tap or the countdown, and goes to the main frame because the flag is
        // true.
        AdvertisementActivity broken = ad("no-such-ad.png", true);
        TestSupport.waitFor(broken::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(broken).getNextStartedActivity().getComponent().getClassName());
    }
}
