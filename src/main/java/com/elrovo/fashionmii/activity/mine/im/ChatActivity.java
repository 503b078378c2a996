package com.elrovo.fashionmii.activity.mine.im;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 与 "userId" ("nickName") 的一对一私信: 显示会话中的消息, 发送文本消息, 收到新消息时刷新
 */
public class ChatActivity extends BaseActivity implements EMEventListener {
    private RecyclerView mRecyclerView;
    private EditText mMessageEt;
    private View mSendBtn;
    private MessageAdapter mAdapter;
    private EMConversation conversation;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mMessageEt = (EditText) findViewById(R.id.chat_message_et);
        mSendBtn = findViewById(R.id.send_btn);
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        String nickName = getIntent().getStringExtra("nickName");
        tool_bar_center_title.setText(String.format("与%s聊天", TextUtils.isEmpty(nickName) ? userId : nickName));
        conversation = EMChatManager.getInstance().getConversation(userId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MessageAdapter(mContext, new ArrayList<EMMessage>());
        mRecyclerView.setAdapter(mAdapter);
        refreshMessages();
    }

    private void refreshMessages() {
        mAdapter.replaceAll(new ArrayList<>(conversation.getAllMessages()));
        conversation.resetUnreadMsgCount();
        if (mAdapter.getCount() > 0) {
            mRecyclerView.scrollToPosition(mAdapter.getCount() - 1);
        }
    }

    private void sendTextMessage(String text) {
        if (!FashionHXSDKHelper.getInstance().isLogined()) {
            ToastUtil.showToast("登录状态超时,请重新登录");
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(userId);
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, null);
        mMessageEt.setText("");
        refreshMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage
                && userId.equals(((EMMessage) event.getData()).getFrom())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshMessages();
                }
            });
        }
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.send_btn:
                String text = mMessageEt.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToast("请输入要发送的内容");
                } else {
                    sendTextMessage(text);
                }
                break;
        }
    }

    /**
     * 消息行: 自己发出的靠右, 收到的靠左; 图片消息显示为 [图片]
     */
    static class MessageAdapter extends SuperAdapter<EMMessage> {

        MessageAdapter(Context context, List<EMMessage> items) {
            super(context, items, R.layout.item_chat_message);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, EMMessage item) {
            TextView message = holder.findViewById(R.id.message);
            message.setText(item.getType() == EMMessage.Type.IMAGE ? "[图片]" : ((TextMessageBody) item.getBody()).getMessage());
            message.setGravity(item.direct == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
        }
    }
}
