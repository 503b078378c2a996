package com.elrovo.fashionmii.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.UserCenterModel;
import com.elrovo.fashionmii.widget.BadgeView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.Date;
import java.util.List;

/**
 * Rows of the chat conversation list. The peer's avatar and name are fetched through
 * UserCenterModel on every bind.
 */
public class ChatAllHistoryAdapter extends SuperAdapter<EMConversation> {

    public UserCenterModel getModel() {
        return model;
    }

    private UserCenterModel model;

    private Spannable.Factory spannableFactory;

    public ChatAllHistoryAdapter(Context context, List<EMConversation> items, int layoutResId) {
        super(context, items, layoutResId);
        spannableFactory = Spannable.Factory.getInstance();
        model = new UserCenterModel();
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition,
                       final EMConversation conversation) {
        final RoundImageView avatar = holder.findViewById(R.id.avatar);
        final TextView name = holder.findViewById(R.id.name);
        TextView time = holder.findViewById(R.id.time);
        TextView message = holder.findViewById(R.id.message);
        ImageView msg_state = holder.findViewById(R.id.msg_state);

        // Each row's avatar keeps its own BadgeView, made at its first bind.
        BadgeView badgeView = (BadgeView) avatar.getTag(R.id.avatar);
        if (badgeView == null) {
            badgeView = new BadgeView(getContext());
            badgeView.setTargetView(avatar);
            avatar.setTag(R.id.avatar, badgeView);
        }

        String username = conversation.getUserName();

        // On error the row falls back to the default avatar and the name "未知".
        model.requestUserInfo(username, new BaseModel.BaseDataListener<UserInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfo data) {
                Glide.with(getContext()).load(data.getAvatar()).placeholder(R.drawable.default_avatar).into(avatar);
                name.setText(data.getName());
            }

            @Override
            public void onError(String msg) {
                avatar.setImageResource(R.drawable.default_avatar);
                name.setText("未知");
            }
        });

        // A count of 0 hides the badge, which may show an earlier conversation's count.
        if (conversation.getUnreadMsgCount() > 0) {
            // 显示与此用户的消息未读数
            badgeView.setBadgeCount(conversation.getUnreadMsgCount());
        } else {
            badgeView.setBadgeCount(0);
        }

        // Message text, time and failure state are set only for conversations that hold at least
        // one message.
        if (conversation.getMsgCount() != 0) {
            // 把最后一条消息的内容作为item的message内容
            EMMessage lastMessage = conversation.getLastMessage();

            // Every type other than IMAGE is cast to TextMessageBody. Any other body type throws
            // ClassCastException here.
            if (lastMessage.getType() == EMMessage.Type.IMAGE) {
                message.setText("[图片]");
            } else {
                TextMessageBody txtBody = (TextMessageBody) lastMessage.getBody();
                Spannable span = spannableFactory.newSpannable(txtBody.getMessage());
                message.setText(span, TextView.BufferType.SPANNABLE);
            }

            time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            // The failure marker is shown only for outgoing messages whose send failed.
            if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
                msg_state.setVisibility(View.VISIBLE);
            } else {
                msg_state.setVisibility(View.GONE);
            }

        }
    }
}
