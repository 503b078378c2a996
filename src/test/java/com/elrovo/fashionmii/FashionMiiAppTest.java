/*
 * Checks the work the application does when its process starts, under Robolectric, which creates
 * the manifest's application class before the test. The test asserts that the instance is
 * FashionMiiApp, that its static context is that same instance, and that start-up logged the trade
 * SDK's success message.
 */
package com.elrovo.fashionmii;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's start-up work when its process starts. */
@RunWith(RobolectricTestRunner.class)
public class FashionMiiAppTest {

    @Test
    public void theProcessStartsTheAppWithItsContextAndTheTradeSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FashionMiiApp);
        assertSame(app, FashionMiiApp.getContext());
        boolean tradeSdkReady = false;
        // One matching message anywhere in the tag's log is enough to pass.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FashionMiiApp")) {
            tradeSdkReady |= item.msg.equals("百川SDK初始化成功");
        }
        assertTrue(tradeSdkReady);
    }
}
