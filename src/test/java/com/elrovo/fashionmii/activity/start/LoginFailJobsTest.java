/*
 * Checks the screen shown after a phone login was refused. It shows the number it was given,
 * offers a WeChat login and registration, and can be closed. The WeChat test also opens the guide
 * first and checks that the login closes it. It then checks that a later welcome screen sends the
 * now logged-in user through the ad screen toward the main frame.
 */
package com.elrovo.fashionmii.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.utils.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen after a phone login the server did not know: WeChat instead, or register. */
@RunWith(RobolectricTestRunner.class)
public class LoginFailJobsTest {
    private static final String PHONE = "13910000201";
    private final Context context = RuntimeEnvironment.getApplication();

    private LoginFailActivity failedLogin() {
        // The refused number arrives as the "username" extra.
        Intent intent = new Intent(context, LoginFailActivity.class).putExtra("username", PHONE);
        return Robolectric.buildActivity(LoginFailActivity.class, intent).setup().get();
    }

    // The next start takes this login to the main frame
    @Test
    public void aWechatLoginFromTheFailedScreenOpensTheMainFrameAndTheNextStartGoesThere() throws Exception {
        // The guide is built before the login so that it is live and can be closed when the login
        // succeeds.
        FashionGuideActivity guide = Robolectric.buildActivity(FashionGuideActivity.class).setup().get();
        LoginFailActivity failed = failedLogin();
        assertEquals(PHONE, ((TextView) failed.findViewById(R.id.mobile_phone_tv)).getText().toString());

        failed.findViewById(R.id.wechat_login_touch).performClick();
        TestSupport.waitFor(failed::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserHelper.getInstance().isLogin(context));
        // The guide closes by itself after the WeChat login on the other screen; nothing in this
        // test finishes it.
        TestSupport.waitFor(guide::isFinishing);

        // A new welcome screen reads the stored login. Its next start is the ad screen with
        // isNeedToMainActivity set, so the ad leads on to the main frame and not the guide.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // peek leaves the intent queued, so the getNextStartedActivity call that follows still
        // finds it.
        TestSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNeedToMainActivity", false));
    }

    // Register instead, or go back
    @Test
    public void theFailedScreenOpensRegistrationOrCloses() {
        LoginFailActivity failed = failedLogin();
        failed.findViewById(R.id.register_btn).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        failed.findViewById(R.id.return_tv).performClick();
        // The return control finishes the screen without starting another one.
        assertTrue(failed.isFinishing());
    }
}
