/*
 * Lists users and, on a tap, sends the hosting publish screen's match image to the tapped user as
 * a one-to-one image chat message. onCreateView builds the list on the fans adapter taken from
 * UserFansActivity and, only when someone is logged in, calls loadUsers. UsersCallback then parses
 * the reply into the adapter and refreshes it. Subclasses override only loadUsers to change whose
 * list is shown. send combines the owner activity's matchImagePath with the logged-in user's
 * avatar and name, and SendCallback reports the result as a toast on the UI thread.
 */
package com.elrovo.fashionmii.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activitys.PublishIdearActivity;
import com.elrovo.fashionmii.activitys.UserFansActivity;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.api.ApiResponseHandler;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

/**
 * 发布页的“发送给粉丝”：列出当前用户的粉丝，点一个人就把发布页的搭配图（MatchImagePath）
 * 作为一条图片私信发给他。
 */
public class SendToFansFragment extends Fragment {

    /**
     * The inflated layout's root is this ListView itself, and onCreateView returns it as the
     * fragment's whole view.
     */
    ListView listView;
    /**
     * UsersCallback fills this adapter's users list, and item clicks read back from it by
     * position.
     */
    UserFansActivity.FansListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast only holds while the root element of send_to_users_layout is a ListView.
        listView = (ListView) inflater.inflate(R.layout.send_to_users_layout, container, false);
        adapter = new UserFansActivity.FansListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added here, so the click position indexes the adapter
                // directly.
                send(adapter.getItem(position));
            }
        });
        // With no logged-in user nothing is requested and the list stays empty.
        SimpleUser me = FashionApplication.getInstance().getUserInfo();
        if (me != null) {
            loadUsers(me.id, new UsersCallback(this));
        }
        return listView;
    }

    /**
     * 这一页的人：粉丝
     */
    void loadUsers(String userId, ApiResponseHandler handler) {
        // Asks for the first page only, with skip 0 and up to 100 users; no later pages are
        // fetched.
        ApiClient.getFansList(userId, 0, 100, handler);
    }

    /**
     * Preconditions are that the hosting activity is a PublishIdearActivity whose matchImagePath
     * is set and that a user is logged in, because me is used below. It is final, so subclasses
     * change only the list source.
     */
    final void send(SimpleUser user) {
        PublishIdearActivity owner = (PublishIdearActivity) getActivity();
        SimpleUser me = FashionApplication.getInstance().getUserInfo();
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setChatType(EMMessage.ChatType.Chat);
        message.addBody(new ImageMessageBody(new File(owner.matchImagePath)));
        // The receipt is the recipient's user id, which is used as the chat id of the other side.
        message.setReceipt(user.id);
        // The sender's avatar and name travel with the message as extended attributes.
        message.setAttribute("avatar", me.avatar);
        message.setAttribute("nick", me.name);
        EMChatManager.getInstance().sendMessage(message, new SendCallback(owner, user));
    }

    /**
     * It holds the fragment rather than its activity, so onFailure can check getActivity() when
     * the reply arrives.
     */
    static class UsersCallback extends ApiResponseHandler {
        private final SendToFansFragment owner;

        UsersCallback(SendToFansFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(String content) {
            try {
                JSONObject reply = new JSONObject(content);
                // A missing or JSON-null error field counts as success. Any other value is routed
                // to onFailure with a null throwable.
                if (reply.isNull("error")) {
                    // data must be a JSON array of SimpleUser objects. Gson maps it to an array,
                    // which is then appended in order.
                    SimpleUser[] users = new Gson().fromJson(reply.getJSONArray("data").toString(), SimpleUser[].class);
                    // Adds to whatever the adapter already holds instead of replacing it.
                    owner.adapter.users.addAll(Arrays.asList(users));
                    owner.adapter.notifyDataSetChanged();
                } else {
                    onFailure(null, content);
                }
            } catch (Exception e) {
                // Any parse problem ends up here with its exception, including a missing or
                // non-array data field.
                onFailure(e, content);
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // The fragment may have been detached before the reply came. In that case the failure
            // is dropped without a toast.
            if (owner.getActivity() != null) {
                Toast.makeText(owner.getActivity(), R.string.operation_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 发出后提示发给了谁
     */
    static class SendCallback implements EMCallBack {
        /**
         * This activity serves both as the thread target for runOnUiThread and as the toast's
         * context.
         */
        private final PublishIdearActivity owner;
        private final SimpleUser user;

        SendCallback(PublishIdearActivity owner, SimpleUser user) {
            this.owner = owner;
            this.user = user;
        }

        private void tell(final String text) {
            // The toast is posted to the UI thread, whichever thread the chat callback arrives on.
            owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(owner, text, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onSuccess() {
            tell("已发送给" + user.name);
        }

        @Override
        public void onError(int code, String message) {
            tell("发送失败");
        }

        /**
         * Upload progress is ignored; only the final outcome is reported.
         */
        @Override
        public void onProgress(int progress, String status) {
        }
    }
}
