package com.elrovo.fashionmii.bean.baseinfo;

import static org.junit.Assert.assertEquals;

import com.elrovo.fashionmii.http.QiNiuHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * The server sends a picture key, the app loads getAvatar() directly, and UserHelper saves
     * getAvatar() and later sets it back: the URL must not get the host twice.
     */
    @Test
    public void avatarKeyBecomesOneThumbnailUrlThatSurvivesBeingStoredAgain() {
        UserInfo user = new Gson().fromJson("{\"id\":\"12\",\"avatar\":\"u12.jpg\",\"follow_s\":1}", UserInfo.class);
        String url = QiNiuHelper.HOST + "u12.jpg" + QiNiuHelper.USER_HEAD_SIZE;
        assertEquals(url, user.getAvatar());
        assertEquals(1, user.getFollow_s());

        UserInfo restored = new UserInfo();
        restored.setAvatar(user.getAvatar());
        assertEquals(url, restored.getAvatar());

        restored.setAvatar("");
        assertEquals("", restored.getAvatar());
    }
}
