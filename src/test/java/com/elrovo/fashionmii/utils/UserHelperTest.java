/*
 * Robolectric tests of the user store behind the UserHelper singleton. A UserInfo and a login flag
 * are written, read back one field at a time and as a whole object, then cleared. The reads after
 * clearing fix the defaults: empty text, and -1 for numbers. Each test first checks the empty
 * state, so each relies on the store starting empty.
 */
package com.elrovo.fashionmii.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSavedLoginIsReadBackAndLogoutClearsIt() {
        UserInfo user = new UserInfo();
        user.setId("42");
        user.setName("小米");
        user.setAvatar("avatar-key");
        user.setEpwd("secret");
        user.setGender(1);
        user.setFollow_s(0);
        user.setSu(1);
        user.setAuth_type(1);
        UserHelper helper = UserHelper.getInstance();
        // Checked before saving, so the later true can only come from setLogin.
        assertFalse(helper.isLogin(context));

        helper.saveUserInfo(context, user);
        // Saving the profile and raising the login flag are two separate calls, and the test makes
        // both before reading anything back.
        helper.setLogin(context, true);

        assertTrue(helper.isLogin(context));
        assertEquals("42", helper.getUserId(context));
        assertEquals("小米", helper.getUserName(context));
        assertEquals(1, helper.getSex(context));
        assertEquals(1, helper.getUserSu(context));
        assertEquals("secret", helper.getUserPwd(context));
        UserInfo restored = helper.getUserInfo(context);
        assertEquals("42", restored.getId());
        assertEquals(1, restored.getAuth_type());

        // Logging out also takes two steps: lower the flag, then clear the profile.
        helper.setLogin(context, false);
        helper.clearUserInfo(context);

        assertFalse(helper.isLogin(context));
        // Cleared fields read back as defaults, not null or 0: the id is empty text and the sex is
        // -1.
        assertEquals("", helper.getUserId(context));
        assertEquals(-1, helper.getSex(context));
    }

    @Test
    public void aLoggedOutStoreReadsBackAsAnEmptyUser() {
        UserHelper helper = UserHelper.getInstance();
        // With nothing saved, getUserInfo still returns an object, whose id is empty rather than
        // null.
        assertEquals("", helper.getUserInfo(context).getId());

        UserInfo user = new UserInfo();
        user.setId("43");
        user.setAvatar("avatar-43");
        user.setAuth_type(3);
        helper.saveUserInfo(context, user);
        helper.clearUserInfo(context);

        UserInfo cleared = helper.getUserInfo(context);
        assertEquals("", cleared.getId());
        assertEquals("", cleared.getAvatar());
        // auth_type was saved as 3; after clearing it reads -1, the same numeric default as sex.
        assertEquals(-1, cleared.getAuth_type());
    }
}
