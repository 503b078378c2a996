/*
 * Reuses the fans-sending screen unchanged but fills it with the users the current user follows,
 * first 100 only.
 */
package com.elrovo.fashionmii.fragments;

import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.api.ApiResponseHandler;

/**
 * 发布页的“发送给好友”：同“发送给粉丝”，列出的是当前用户关注的人。
 */
public class SendToFriendsFragment extends SendToFansFragment {

    @Override
    void loadUsers(String userId, ApiResponseHandler handler) {
        ApiClient.getFollowedUsers(userId, 0, 100, handler);
    }
}
