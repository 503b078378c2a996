/*
 * Checks SPUtils.put and get on the app's shared preferences. get returns the stored value in the
 * type it was stored with, whatever the type of the default. The default comes back only when the
 * key is absent, and putting null removes the key.
 */
package com.elrovo.fashionmii.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getReturnsTheStoredValueWithItsOwnTypeAndTheDefaultOnlyForAMissingKey() {
        SPUtils.put(context, "id", "42");
        SPUtils.put(context, "login_way", 3);
        SPUtils.put(context, "is_login", true);

        // UserHelper reads the id with an Integer default and casts the result to String
        assertEquals("42", SPUtils.get(context, "id", 0));
        assertEquals(3, SPUtils.get(context, "login_way", -1));
        assertEquals(true, SPUtils.get(context, "is_login", false));
        // This key is never written in the test, so the default 0 is returned.
        assertEquals(0, SPUtils.get(context, "SlideSwitch_sound", 0));
    }

    @Test
    public void aNullValueRemovesTheKey() {
        SPUtils.put(context, "cover", "abc");
        SPUtils.put(context, "cover", null);

        // After the null put, the key is gone and the empty default is returned instead of "abc".
        assertEquals("", SPUtils.get(context, "cover", ""));
    }
}
