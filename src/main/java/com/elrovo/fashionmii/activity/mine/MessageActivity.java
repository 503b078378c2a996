/*
 * The message center screen. Two entry rows open MessageListActivity with msgType "dynamic" or
 * "sys". Below them is a list of private chat conversations from the Easemob chat manager.
 * onResume rebuilds that list every time the screen is shown, and a tap on a conversation opens
 * ChatActivity for its peer. Both onResume and initAction use the mAdapter created in initData.
 */
package com.elrovo.fashionmii.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.im.ChatActivity;
import com.elrovo.fashionmii.adapter.ChatAllHistoryAdapter;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: 动态与系统消息的入口, 下面是私信会话列表
 */
public class MessageActivity extends BaseActivity {
    private View ll_dynamic;
    private View ll_sys;
    private RecyclerView mRecyclerView;
    private ChatAllHistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("消息");
        ll_dynamic = findViewById(R.id.ll_dynamic);
        ll_sys = findViewById(R.id.ll_sys);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ChatAllHistoryAdapter(mContext, new ArrayList<EMConversation>(), R.layout.item_chat_history);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到本页都重新读取会话, 未读数随之更新
        List<EMConversation> conversations = new ArrayList<>();
        // The conversations come in the map's iteration order. No sorting happens here.
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Conversations with no messages are left out of the list.
            if (conversation.getMsgCount() > 0) {
                conversations.add(conversation);
            }
        }
        // replaceAll swaps the whole list, so conversations deleted elsewhere disappear and unread
        // counts refresh.
        mAdapter.replaceAll(conversations);
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        ll_dynamic.setOnClickListener(this);
        ll_sys.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                // A conversation's user name is the key it was opened under, for example the user
                // id SearchUserActivity uses when sharing. ChatActivity therefore gets the peer's
                // id as "userId".
                intent.putExtra("userId", mAdapter.getItem(position).getUserName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.ll_dynamic:
                // MessageListActivity is told which kind of messages to show through "msgType":
                // "dynamic" here and "sys" below.
                startActivity(new Intent(mContext, MessageListActivity.class).putExtra("msgType", "dynamic"));
                break;
            case R.id.ll_sys:
                startActivity(new Intent(mContext, MessageListActivity.class).putExtra("msgType", "sys"));
                break;
        }
    }
}
