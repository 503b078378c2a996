/*
 * Searches users, with two modes chosen by the "type" extra. By default, picking a user finishes
 * with RESULT_OK and the user's name and id as "username" and "userId". With "share", the pick
 * becomes an Easemob text message to that user. Its body is "[分享] " plus the shareImage extra, and
 * shareId and shareType go along as attributes. The message is stored in the local conversation,
 * then sent. Success shows a toast and closes the screen. Failure shows a toast and keeps the list
 * open so another user can be tried.
 */
package com.elrovo.fashionmii.activity.create;

import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.search.SearchUserAdapter;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.api.FashionMiiApi;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 搜索用户: 选中的用户以 "username"/"userId" 返回 (@某人);
 * "type" 为 "share" 时把 "shareId"/"shareImage"/"shareType" 作为私信发给选中的用户.
 */
public class SearchUserActivity extends SearchPickActivity<UserInfo> {

    @Override
    protected String getTitleText() {
        // The same "type" check as in onPicked, so the title always matches what a pick will do.
        return "share".equals(getIntent().getStringExtra("type")) ? "分享给好友" : "选择用户";
    }

    @Override
    protected SuperAdapter<UserInfo> createAdapter() {
        return new SearchUserAdapter(mContext, new ArrayList<UserInfo>(), R.layout.item_search_tags_user);
    }

    @Override
    protected Class<UserInfo> getItemClass() {
        return UserInfo.class;
    }

    @Override
    protected Call<ResponseBody> search(FashionMiiApi api, Map<String, Object> map) {
        return api.searchUsers(map);
    }

    @Override
    protected void onPicked(UserInfo user, String json) {
        if (!"share".equals(getIntent().getStringExtra("type"))) {
            setResult(RESULT_OK, new Intent().putExtra("username", user.getName()).putExtra("userId", user.getId()));
            finish();
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // The user id is both the receiver here and the conversation key below, so the sent
        // message shows up in the chat with that user.
        message.setReceipt(user.getId());
        message.addBody(new TextMessageBody("[分享] " + getIntent().getStringExtra("shareImage")));
        message.setAttribute("shareId", getIntent().getStringExtra("shareId"));
        // A missing "shareType" extra becomes 0. The number is sent as text, for example 2 is sent
        // as "2".
        message.setAttribute("shareType", String.valueOf(getIntent().getIntExtra("shareType", 0)));
        // Added to the local conversation before sending, so it appears in the chat history while
        // the send is still running.
        EMChatManager.getInstance().getConversation(user.getId()).addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Posted with runOnUiThread so the toast and finish happen on the main thread,
                // whatever thread the SDK calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("分享成功");
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                // On failure the screen stays open, so the user can pick someone else or try
                // again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("分享失败");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
