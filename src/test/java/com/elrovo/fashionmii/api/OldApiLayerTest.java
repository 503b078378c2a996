/*
 * Checks that the older API layer shares state with the current one. A login made through
 * TestSupport must be the login FashionApplication reports. An ApiClient list call must return
 * server rows parsed into a bean array, delivered through a FashionArrayResponse callback.
 */
package com.elrovo.fashionmii.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activitys.FashionArrayResponse;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The earlier version's layer: its login is the new version's login, its calls reach the server. */
@RunWith(RobolectricTestRunner.class)
public class OldApiLayerTest {
    /**
     * This Robolectric application must be the very object FashionApplication.getInstance()
     * returns, so both layers read one login state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPhoneLoginIsTheOldScreensLogin() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(app, "13917000001");
        FashionApplication old = FashionApplication.getInstance();
        assertSame(app, old);
        assertTrue(old.isLogin());
        assertEquals(user.getId(), old.getUserInfo().id);
    }

    @Test
    public void aListCallGivesItsItemsAsBeans() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(app, "13917000002");
        String a = TestSupport.post("v1/user/signup", "user", "13917000003", "pwd", "x").getAsJsonObject("data").get("id").getAsString();
        String b = TestSupport.post("v1/user/signup", "user", "13917000004", "pwd", "x").getAsJsonObject("data").get("id").getAsString();
        TestSupport.post("v1/user/follow", "uid", me.getId(), "fuid", a, "follow_s", "1");
        TestSupport.post("v1/user/follow", "uid", me.getId(), "fuid", b, "follow_s", "1");
        // A one-slot array lets the anonymous callback store its result while the variable stays
        // final; null in the slot means no answer has arrived yet.
        final SimpleUser[][] users = new SimpleUser[1][];
        // A plain Activity, created and set up, is handed to the response handler as the screen it
        // belongs to.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ApiClient.getFollowedUsers(me.getId(), 0, 10, new FashionArrayResponse<SimpleUser>(screen, SimpleUser.class) {
            @Override
            public void onSuccess(SimpleUser[] data, int skip, int statusCode) {
                users[0] = data;
            }
        });
        // Blocks until onSuccess has filled the slot, since the call answers asynchronously.
        TestSupport.waitFor(() -> users[0] != null);
        // Only the first two entries are read, and they are compared as sets, so the order in
        // which the server lists the two followed users does not matter.
        assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(Arrays.asList(users[0][0].id, users[0][1].id)));
    }
}
