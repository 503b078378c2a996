package com.elrovo.fashionmii.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash's routing of a stored login it cannot confirm. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeRoutingTest {
    private static final String PHONE = "13910000501";
    private final Context context = RuntimeEnvironment.getApplication();

    private Intent splashNext() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return shadowOf(welcome).getNextStartedActivity();
    }

    // A phone login without its stored password, and a WeChat login whose authorisation is
    // gone, are taken as logged out: after the ad comes the guide, not the main frame
    @Test
    public void aStoredLoginThatCannotBeConfirmedLeadsToTheGuide() throws Exception {
        TestSupport.signUpAndLogin(context, PHONE);
        SPUtils.put(context, "epwd", "");
        Intent next = splashNext();
        assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isNeedToMainActivity", true));

        SPUtils.put(context, "login_way", 3);
        ShareSDK.getPlatform(context, Wechat.NAME).removeAccount();
        next = splashNext();
        assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isNeedToMainActivity", true));
    }

    // A login with no stored login way is taken as logged out, so the splash still moves on
    @Test
    public void aLoginWithoutItsWayLeadsToTheGuide() throws Exception {
        TestSupport.signUpAndLogin(context, "13910000502");
        SPUtils.put(context, "login_way", -1);
        Intent next = splashNext();
        assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isNeedToMainActivity", true));
    }
}
