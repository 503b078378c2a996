/*
 * Runs a one-to-one chat through the EaseMob SDK with a partner taken from the intent, or with the
 * author of a linked work. initData picks the partner and rejects chatting with yourself. It then
 * either loads the conversation right away or logs in first, in which case LoginCallback2 finishes
 * the same setup of conversation, messages, adapter and broadcast receiver. Text and image sends
 * attach both users' name, avatar and VIP attributes, add the message to the conversation and hand
 * it to the SDK, and the sending flag blocks a second send until the callback clears it on the UI
 * thread. Static helper classes keep the activity as owner and read and write its fields directly.
 */
package com.elrovo.fashionmii.activity.mine.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activitys.ChooseImageDialogActivity;
import com.elrovo.fashionmii.activitys.IdearDetailActivity;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.IdearBean;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.api.ApiResponseHandler;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.utils.DateUtils;
import com.elrovo.fashionmii.utils.ListViewUtils;
import com.elrovo.fashionmii.utils.Logger;
import com.elrovo.fashionmii.utils.Constant;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import lee.pullrefresh.ui.PullToRefreshBase;
import lee.pullrefresh.ui.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One-to-one EaseMob chat with another user. The list header shows the related work and that user,
 * with a follow button.
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Its pull gesture only collapses the header, and no older history is fetched (see
	 * ChatRefreshListener).
	 */
	PullToRefreshListView refreshListView;
	
	/**
	 * Row 0 is the header view, so message positions are offset by getHeaderViewsCount when
	 * scrolling to a message.
	 */
	ListView listView ;
	
	/**
	 * 顶部布局的信息视图
	 */
	private ImageView idearImageView;

	private FashionMiiTextView userNameText ;

	private RoundedImageView userHeadView;

	/**
	 * Its selected state stands for "followed". A tap toggles it before the server replies, and
	 * FollowUserCallback.revert restores it on failure.
	 */
	private FashionMiiTextView followButton;

	private View vipView;//v标签

	/**
	 * 查看大图的视图
	 */
	PhotoView fullImageView ;
	
	/**
	 * 消息输入框
	 */
	EditText inputEditText;
	
	/**
	 * 消息类型布局
	 */
	private View messageTypeLayout;
	
	/**
	 * loadingView is hidden once messages are shown or login fails. newMessageView appears when a
	 * message arrives while the list is scrolled up, and it hides on tap or when the end of the
	 * list comes into view.
	 */
	private View loadingView,newMessageView ;
	
	//标题名称
	private FashionMiiTextView titleText;
	
	//当前聊天的用户
	SimpleUser chatUser;
	
	//当前的会话
	EMConversation conversation;
	
	/**
	 * 聊天记录
	 */
	List<EMMessage> messages;
	
	/**
	 * Null until refreshMessages first runs. NewMessageReceiver and SendTextCallback dereference
	 * it.
	 */
	ChatMessageAdapter chatAdapter;

	/**
	 * Stays null until registerMessageReceiver runs. onDestroy and LoginCallback2 check it before
	 * use.
	 */
	private NewMessageReceiver messageReceiver;
	
	//作品信息 
	IdearBean.Data idear ;
	
	/**
	 * Taken from the "fashID" extra, with 0 when absent. It is sent as the fashID attribute
	 * whenever idear is null.
	 */
	private int fashionId;
	
	//选择的图片地址
	String imagePath;

	//选的搭配的 id（发送搭配时）
	private String collId;
	
	/**
	 * Set just before a send and cleared in SendTextCallback.done. While it is true, send requests
	 * are dropped without notice.
	 */
	boolean sending;
	
	/*************************** 业务逻辑处理部分 ****************************/
	
	/**
	 * 环信登录并加载聊天界面
	 */
	private void loginAndLoadChat() {
		// When not yet logged in, this only starts the login, and the conversation and receiver
		// are not set up here.
		if (!FashionApplication.getInstance().isEMLogin()) {
			SimpleUser _userInfo = FashionApplication.getInstance().getUserInfo();
			loginEaseMob(_userInfo.id,_userInfo.epwd, _userInfo.name);
		} else {
			Logger.debug(TAG,"环信登录状态正常");
			// The conversation is keyed by the partner's id, and its message list is what
			// ChatMessageAdapter shows.
			conversation = EMChatManager.getInstance().getConversation(
					chatUser.id);
			messages = conversation.getAllMessages();
			refreshMessages(true);
			//注册广播接收器
			registerMessageReceiver();
			//此处设置下通知栏点击事件
			EMChatManager.getInstance().getChatOptions().setOnNotificationClickListener(new NotificationClickListener(this));
		}
	}
	
	/**
	 * 绑定作品详情信息
	 * 
	 * @param idear
	 */
	private void bindIdear(IdearBean.Data idear) {
		if (idear != null) {
			// The header shows the work's author, who is also the chat partner in this case.
			bindUser(idear.user);
			// With no picture, a placeholder is shown and no click listener is attached.
			if (TextUtils.isEmpty(idear.pic)) {
				idearImageView.setImageResource(R.drawable.while_drawable);
			} else {
				String url = ImageConfig.IMAGE_BASE_URL + idear.pic
						+ ImageConfig.getImageParams();
				ImageLoader.getInstance()
						.displayImage(url, idearImageView);
				idearImageView
						.setOnClickListener(new IdearImageClickListener(this,
								idear));
			}
		}
	}
	
	/**
	 * 绑定用户信息
	 * 
	 * @param user
	 */
	private void bindUser(SimpleUser user) {
		
		// The header is shared, so this overwrites whatever an earlier bind showed, whether that
		// came from the intent, the work or the server profile.
		userNameText.setText(user.name);
		
		String imageUrl = user.avatar;
		if (!TextUtils.isEmpty(imageUrl)) {
			// An avatar starting with "http" is used as is. Anything else is treated as a relative
			// key and gets the base URL and a 200px thumbnail query.
			if (!imageUrl.startsWith("http")) {
				
				imageUrl = ImageConfig.IMAGE_BASE_URL + imageUrl + "?imageMogr2/auto-orient/thumbnail/200x/q/100";
			}
			// 用户头像
			ImageLoader.getInstance().displayImage(imageUrl,
					userHeadView);
		}
		// 设置点击事件
		userHeadView.setOnClickListener(new UserHeadClickListener(
				this, user));
		
		// Only the value 1 counts as VIP or as followed, and every other value means no.
		boolean isVip = user.su == 1 ? true : false;
		boolean isFollowed = user.follow_s == 1 ? true : false;
		
		followButton.setSelected(isFollowed);
		followButton.setText(isFollowed ? getString(R.string.followed) : getString(R.string.do_follow));
		followButton.setTextColor(isFollowed ? getResources().getColor(R.color.font_color_purple) : getResources().getColor(R.color.font_color_black));
		// The V badge is hidden unless su is 1.
		vipView.setVisibility(isVip == false ? View.GONE : View.VISIBLE);
	}

	/**
	 * 发送文本消息
	 * @param text
	 */
	private void sendTextMessage(String text) {
		// When the chat login has lapsed, the text stays in the input box and the dialog offers to
		// log in again. The message is not sent afterwards on its own.
		if (!FashionApplication.getInstance().isEMLogin()) {
			showConfrimDialog(this, "登录状态超时,请重新登录", "去登录", new TextSendReloginListener(this));
		} else if(!sending){
			// ChatKeyListener trims the text first, so input made only of whitespace lands here,
			// and sending is not set.
			if (TextUtils.isEmpty(text)) {
				showToast("请输入要发送的内容");
			} else {
				// Setting this before the asynchronous send makes a second Enter press do nothing
				// until the callback resets it.
				sending = true;
				// The conversation is still null when login finished after initData, so it is
				// fetched here on first use.
				if (conversation == null) {
					conversation = EMChatManager.getInstance().getConversation(chatUser.id);
				}
				showLoadingDialog("发送中...");
				String toChatUserName = chatUser.id;
				SimpleUser _userInfo = FashionApplication.getInstance().getUserInfo();
				Logger.debug(TAG,"发送文本消息: from " + _userInfo.id + " to " + toChatUserName);
				// 创建一条文本消息
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				// 设置消息body
				message.setChatType(EMMessage.ChatType.Chat);
				TextMessageBody txtBody = new TextMessageBody(text);
				message.addBody(txtBody);
				// 设置接收人
				message.setFrom(_userInfo.id);
				message.setReceipt(toChatUserName);
				// Both users' names, avatars and VIP flags travel with every message.
				// ChatMessageAdapter reads "nick" and NotificationClickListener reads "nick" and
				// "avatar", so rows and notifications need no profile lookup.
				message.setAttribute("avatar",_userInfo.avatar);
				message.setAttribute("nick", _userInfo.name);
				message.setAttribute("vip", _userInfo.su);
				message.setAttribute("to_avatar",chatUser.avatar);
				message.setAttribute("to_nick", chatUser.name);
				message.setAttribute("to_vip", chatUser.su);
				// The work's id wins over the "fashID" extra, which is 0 when absent. parseInt
				// throws if idear.id is not a decimal integer.
				message.setAttribute("fashID", idear == null ? fashionId : Integer.parseInt(idear.id));
				// A message you send yourself is not counted as unread.
				message.setUnread(false);
				// 把messgage加到conversation中
				conversation.addMessage(message);
				// 发送消息
				EMChatManager.getInstance().sendMessage(message, new SendTextCallback(this));
			}
		}
	}
	
	/**
	 * 登录到环信的聊天服务器
	 * @param username 用户名
	 * @param password 密码
	 */
	private void loginEaseMob(String username, String password,final String nickName) {
		// With empty credentials nothing is attempted and no callback runs, so the chat never
		// loads.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Logger.error(TAG,"用户名或者密码为空,无法登录聊天服务器!!!");
			return;
		}
		Logger.debug(TAG,"登录到聊天服务器");
		// On success LoginCallback2 loads the conversation and registers the receiver. On failure
		// it only hides the loading view.
		EMChatManager.getInstance().login(username, password, new LoginCallback2(this, nickName));
	}
	
	/**
	 * 刷新聊天记录
	 * @param scrollBottom 是否滚动到底部
	 */
	private void refreshMessages(boolean scrollBottom) {
		// The adapter is created on the first call, and later calls only refresh it.
		if(chatAdapter == null) {
			// The adapter reads owner.messages directly and keeps no copy of its own.
			chatAdapter = new ChatMessageAdapter(this);
			listView.setAdapter(chatAdapter);
		}else {
			// refresh reads the conversation's messages again, which picks up sent and received
			// messages added since the last read.
			chatAdapter.refresh();
		}
		loadingView.setVisibility(View.GONE);
		if (scrollBottom) {
			// Jumping to the last row means the user sees the newest messages, so the unread count
			// is cleared only in that case.
			listView.setSelection(chatAdapter.getCount() + listView.getHeaderViewsCount() - 1);
			conversation.resetUnreadMsgCount();
		}
	}
	
	/**
	 * fashionId is sent as a string, and IdearLoadCallback binds the result to the header.
	 */
	private void loadIdear() {
		ApiClient.getIdearDetail(String.valueOf(fashionId), new IdearLoadCallback(this));
	}
	
	/**
	 * The server profile supplies follow_s, su and the avatar, none of which the userId/nickName
	 * extras carry.
	 */
	private void loadUserInfo(String userId) {
		ApiClient.getUserInfo(userId,new UserLoadCallback(this));
	}
	
	/**
	 * 注册新消息接收广播接收器
	 */
	final void registerMessageReceiver() {
		// Each call registers a new receiver. LoginCallback2 skips the call when one already
		// exists.
		messageReceiver = new NewMessageReceiver(this);
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// The priority orders this receiver against other receivers of the same ordered broadcast,
		// and higher values receive it first.
		intentFilter.setPriority(3);
		// This receiver calls abortBroadcast, which works only if the SDK sends this broadcast as
		// an ordered one.
		registerReceiver(messageReceiver, intentFilter);

		// This is called after the receiver is registered, so the SDK is marked ready only once
		// something is listening.
		EMChat.getInstance().setAppInited();
	}
	
	/**
	 * Called by NewMessageReceiver when a message arrives while the user is scrolled away from the
	 * bottom.
	 */
	final void showNewMessageHint() {
		newMessageView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 发送图片类型的消息
	 */
	private void sendImageMessage() {
		// Same re-login prompt as for text. The chosen picture is not sent after logging in again.
		if (!FashionApplication.getInstance().isEMLogin()) {
			showConfrimDialog(this, "登录状态超时,请重新登录", "去登录", new ImageSendReloginListener(this));
		} else if(!sending){
			sending = true;
			if (conversation == null) {
				conversation = EMChatManager.getInstance().getConversation(chatUser.id);
			}
			showLoadingDialog("发送中...");
			String toChatUserName = chatUser.id;
			SimpleUser _userInfo = FashionApplication.getInstance().getUserInfo();
			Logger.debug(TAG,"发送图片消息: from " + _userInfo.id + " to " + toChatUserName);
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
			// 设置消息body
			message.setChatType(EMMessage.ChatType.Chat);
			// imagePath was checked to be non-empty in onActivityResult before this call.
			ImageMessageBody imgBody = new ImageMessageBody(new File(imagePath));
			message.addBody(imgBody);
			// 设置接收人
			message.setFrom(_userInfo.id);
			message.setReceipt(toChatUserName);
			message.setAttribute("avatar",_userInfo.avatar);
			message.setAttribute("nick", _userInfo.name);
			message.setAttribute("vip", _userInfo.su);
			
			message.setAttribute("to_avatar",chatUser.avatar);
			message.setAttribute("to_nick", chatUser.name);
			message.setAttribute("to_vip", chatUser.su);
			message.setAttribute("fashID", idear == null ? fashionId : Integer.parseInt(idear.id));
			// collId is set only by the outfit picker result (0x204) and cleared for plain
			// pictures, so only outfit pictures carry the match id.
			if (collId != null) {
				message.setAttribute(Constant.CHAT_MATCH_ID, collId);
			}
			message.setUnread(false);
			// 把messgage加到conversation中
			conversation.addMessage(message);
			// The message-type panel closes once a picture is being sent.
			messageTypeLayout.setVisibility(View.GONE);
			// 发送消息
			EMChatManager.getInstance().sendMessage(message, new SendImageCallback(this));
		}
	}
	
	private void chooseImage() {
		// 0x203 must match the request code checked in onActivityResult.
		startActivityForResult(new Intent(this,ChooseImageDialogActivity.class), 0x203);
	}
	
	/**
	 *  关注事件实现方法
	 * @param userId 目标用户id
	 * @param followState
	 */
	public void followUser(String userId,int followState) {
		// FollowUserCallback keeps followState so that it can store it on success or undo the
		// button on failure.
		ApiClient.follow(userId, followState, new FollowUserCallback(this, followState));
	}
	
	
	/*************************** 系统回调相关方法 ****************************/

	@Override
	protected int getContentLayout() {
		return R.layout.private_chat_layout;
	}

	@Override
	protected void initData() {
		// Order of precedence: a work passed in, then the "SimpleUser" extra, then
		// "userId"/"nickName". The "fashID" extra is read in every case.
		Intent intent = getIntent();
		if (intent != null) {
			idear = (IdearBean.Data) intent
					.getSerializableExtra(IdearBean.TAG);
			fashionId = intent.getIntExtra("fashID", 0);
			// A work passed in takes precedence, and the chat partner is its author. Otherwise the
			// "SimpleUser" extra is used, else the "userId"/"nickName" of the new version's callers,
			// and finishing follows if all are missing.
			if (idear == null) {
				chatUser = (SimpleUser) intent.getSerializableExtra("SimpleUser");
				if (chatUser == null && intent.hasExtra("userId")) {
					chatUser = new SimpleUser();
					chatUser.id = intent.getStringExtra("userId");
					chatUser.name = intent.getStringExtra("nickName");
				}
			} else {
				chatUser = idear.user;
			}
		}

		// With no partner resolved, the screen closes at once and nothing is loaded.
		if (chatUser == null) {
			finish();
		} else if (FashionApplication.getInstance().getUserInfo().id
				.equals(chatUser.id)) {
			showToast("不能自己和自己聊天哦!");
			finish();// 自己不能和自己聊天
		} else {
			// UserLoadCallback writes this title again from the server profile once that arrives.
			titleText.setText(String.format("与%s聊天", chatUser.name));
			refreshListView.setLastUpdatedLabel(DateUtils.getChatRefreshLabel());
			// The chat login and the two server loads run independently, so their callbacks can
			// finish in any order.
			loginAndLoadChat();
			if(idear == null) {
				// A fashionId of 0 means no work is linked, so nothing is loaded.
				if(fashionId != 0) {
					loadIdear();
				}
			}else {
				bindIdear(idear);
			}
			// The profile is loaded even when the work already supplied a user, to get the current
			// follow state and avatar.
			loadUserInfo(chatUser.id);
		}
	}

	@Override
	protected void initViews() {
		findViewById(R.id.title_back_iv).setOnClickListener(new OnActivityBackListener(this));
		// The header is inflated with no parent, so it becomes part of the layout only through
		// addHeaderView below.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.chat_list_head_view, null);
		idearImageView = (ImageView) headView.findViewById(R.id.idear_image_iv);
		userNameText = (FashionMiiTextView) headView.findViewById(R.id.user_name_tv);
		userHeadView = (RoundedImageView) headView
				.findViewById(R.id.user_head_riv);
		followButton = (FashionMiiTextView) headView.findViewById(R.id.do_follow_touch_view);
		vipView = headView.findViewById(R.id.vip_view);
		
		fullImageView = (PhotoView) findViewById(R.id.full_image_pv);
		inputEditText = (EditText) findViewById(R.id.chat_message_et);
		messageTypeLayout = findViewById(R.id.message_type_ll);
		loadingView = findViewById(R.id.loading_data_view);
		newMessageView = findViewById(R.id.has_new_message_view);

		titleText = (FashionMiiTextView) findViewById(R.id.title_tv);
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
		refreshListView.setOnRefreshListener(new ChatRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		ListViewUtils.configure(this, listView, 3);
		// The header is added here, before refreshMessages sets the adapter. Older ListView
		// versions reject headers added after setAdapter.
		listView.addHeaderView(headView);
		//滚动事件的处理
		listView.setOnScrollListener(new ChatScrollListener(this));
		
		// The onClick case R.id.chat_list_head_view matches this header only if the root of the
		// header layout has that id.
		headView.setOnClickListener(this);
		
		newMessageView.setOnClickListener(this);
		
		findViewById(R.id.send_touch_iv).setOnClickListener(this);
		findViewById(R.id.chat_image_touch_view).setOnClickListener(this);
		findViewById(R.id.chat_coll_touch_view).setOnClickListener(this);
		followButton.setOnClickListener(this);
		
		//为输入框设置键盘的按下回调事件
		inputEditText.setOnKeyListener(new ChatKeyListener(this));
		
		// A tap on the enlarged picture hides it again.
		fullImageView.setOnPhotoTapListener(new FullImageTapListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x203 comes from chooseImage and returns "ImagePath". 0x204 comes from
		// SelectSendActivity and returns "image_path" and "collId". Cancelled results are ignored.
		if(requestCode == 0x203 && resultCode == RESULT_OK) {
			imagePath = data.getStringExtra("ImagePath");
			// This clears any outfit id left from an earlier outfit send, so a plain picture does
			// not carry it.
			collId = null;
			if(TextUtils.isEmpty(imagePath)) {
				showToast("获取图片失败,请重试!");
			}else {
				sendImageMessage();
			}
		} else if (requestCode == 0x204 && resultCode == RESULT_OK) {
			// 选的搭配：发它的图，带上搭配的 id
			imagePath = data.getStringExtra("image_path");
			collId = data.getStringExtra("collId");
			sendImageMessage();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_list_head_view:
			// The header opens the work detail only when a work is linked. Otherwise a tap does
			// nothing.
			if (idear != null) {
				startActivity(new Intent(this, IdearDetailActivity.class)
						.putExtra(IdearBean.TAG, idear));
			}

			break;
		case R.id.do_follow_touch_view:
			// The button is toggled before the server replies. 1 means follow and 0 means
			// unfollow.
			v.setSelected(!v.isSelected());
			followButton.setText(v.isSelected() ? getString(R.string.followed) : getString(R.string.do_follow));
			int followState = v.isSelected() ? 1 : 0;
			followUser(chatUser.id,followState);
			break;
		case R.id.send_touch_iv:
			// This button toggles the panel of picture and outfit options. Text is sent with the
			// Enter key through ChatKeyListener.
			if(messageTypeLayout.isShown()) {
				messageTypeLayout.setVisibility(View.GONE);
			}else {
				messageTypeLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chat_image_touch_view:
			chooseImage();
			break;
		case R.id.chat_coll_touch_view:
			// The request code must match the 0x204 branch in onActivityResult.
			startActivityForResult(new Intent(this, SelectSendActivity.class), 0x204);
			break;
		case R.id.has_new_message_view:
			newMessageView.setVisibility(View.GONE);
			// With 5 messages and one header, the rows are 0 to 5, so 5 + 1 - 1 = 5 selects the
			// newest message.
			listView.setSelection(chatAdapter.getCount() + listView.getHeaderViewsCount() - 1);
			conversation.resetUnreadMsgCount();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered only on the logged-in path, so it can still be null here.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
	}

	/*************************** 帮手类 ****************************/

	/**
	 * 聊天记录的行：自己发的靠右，收到的靠左；昵称取消息的 nick 属性，文字消息显示文字，
	 * 图片消息显示图片，点图片看大图
	 */
	static class ChatMessageAdapter extends BaseAdapter {
		/**
		 * Reads owner.messages and owner.fullImageView, so it must be created after initViews has
		 * assigned the views.
		 */
		final ChatActivity owner;

		ChatMessageAdapter(ChatActivity owner) {
			this.owner = owner;
		}

		/** 重新读会话里的消息 */
		void refresh() {
			owner.messages = owner.conversation.getAllMessages();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Before the conversation loads, messages is null and the list shows only its header.
			return owner.messages == null ? 0 : owner.messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return owner.messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(owner).inflate(R.layout.chat_message_item, parent, false);
			}
			// Rows are recycled, so gravity, visibility and content are set again on every bind.
			// Sent messages align right and received ones left, and the nick attribute falls back
			// to the sender id.
			EMMessage message = getItem(position);
			((LinearLayout) convertView).setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
			((TextView) convertView.findViewById(R.id.chat_nick_tv)).setText(message.getStringAttribute("nick", message.getFrom()));
			TextView textView = (TextView) convertView.findViewById(R.id.chat_text_tv);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.chat_image_iv);
			// Any type other than IMAGE is treated as text, and the body is cast to
			// TextMessageBody.
			boolean isImage = message.getType() == EMMessage.Type.IMAGE;
			textView.setVisibility(isImage ? View.GONE : View.VISIBLE);
			imageView.setVisibility(isImage ? View.VISIBLE : View.GONE);
			if (isImage) {
				// The picture is read from the body's local path as a file URI.
				final String uri = "file://" + ((ImageMessageBody) message.getBody()).getLocalUrl();
				ImageLoader.getInstance().displayImage(uri, imageView);
				// A new listener is set on each bind, so a recycled row opens its current picture,
				// not the one it showed before.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						owner.fullImageView.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(uri, owner.fullImageView);
					}
				});
			} else {
				textView.setText(((TextMessageBody) message.getBody()).getMessage());
			}
			return convertView;
		}
	}

	/** 下拉：聊天服务器没有更早的记录可取，收起头部 */
	static class ChatRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		final ChatActivity owner;

		ChatRefreshListener(ChatActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// No older messages are loaded, and the gesture only ends the refresh animation.
			owner.refreshListView.onRefreshComplete();
		}
	}

	/** 滚到底部时收起新消息提示 */
	static class ChatScrollListener implements AbsListView.OnScrollListener {
		final ChatActivity owner;

		ChatScrollListener(ChatActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The check counts the header. For example, first visible 10 plus 6 visible rows
			// reaches a total of 16, so the end is in view and the hint goes away.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				owner.newMessageView.setVisibility(View.GONE);
			}
		}
	}

	/** 输入框里按回车发送文字 */
	static class ChatKeyListener implements View.OnKeyListener {
		final ChatActivity owner;

		ChatKeyListener(ChatActivity owner) {
			this.owner = owner;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Other keys go on to the EditText as normal.
			if (keyCode != KeyEvent.KEYCODE_ENTER) {
				return false;
			}
			// Sending happens on key down only, but both down and up are consumed, so Enter never
			// reaches the EditText.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				owner.sendTextMessage(owner.inputEditText.getText().toString().trim());
			}
			return true;
		}
	}

	/** 聊天服务器的新消息广播：是正在聊的人发来的就刷新，不在底部时提示有新消息 */
	static class NewMessageReceiver extends BroadcastReceiver {
		final ChatActivity owner;

		NewMessageReceiver(ChatActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Messages from other users return early. They are not aborted, so lower-priority
			// receivers still get them.
			if (!owner.chatUser.id.equals(intent.getStringExtra("from"))) {
				return;
			}
			// This is measured before refresh adds rows. For example, with 12 rows and the last
			// visible at 11, the user is at the bottom.
			boolean atBottom = owner.listView.getLastVisiblePosition() >= owner.listView.getCount() - 1;
			owner.chatAdapter.refresh();
			// This stops the ordered broadcast from reaching lower-priority receivers for this
			// partner's messages.
			abortBroadcast();
			if (atBottom) {
				// getCount includes the header, so count - 1 is the newest message.
				owner.listView.setSelection(owner.listView.getCount() - 1);
				owner.conversation.resetUnreadMsgCount();
			} else {
				owner.showNewMessageHint();
			}
		}
	}

	/** 点新消息通知：和发消息的人聊天 */
	static class NotificationClickListener implements OnNotificationClickListener {
		final ChatActivity owner;

		NotificationClickListener(ChatActivity owner) {
			this.owner = owner;
		}

		@Override
		public Intent onNotificationClick(EMMessage message) {
			// The partner is rebuilt from the sender id and the "nick" and "avatar" attributes,
			// which sendTextMessage and sendImageMessage set on outgoing messages.
			SimpleUser user = new SimpleUser();
			user.id = message.getFrom();
			user.name = message.getStringAttribute("nick", message.getFrom());
			user.avatar = message.getStringAttribute("avatar", null);
			return new Intent(owner, ChatActivity.class).putExtra("SimpleUser", user);
		}
	}

	/** 登录聊天服务器：记下登录状态和昵称，然后读出会话并收听新消息 */
	static class LoginCallback2 implements EMCallBack {
		final ChatActivity owner;
		final String nickName;

		LoginCallback2(ChatActivity owner, String nickName) {
			this.owner = owner;
			this.nickName = nickName;
		}

		@Override
		public void onSuccess() {
			// The SDK calls this off the UI thread, so view work is posted with runOnUiThread.
			FashionApplication.getInstance().setEMLogin(true);
			EMChatManager.getInstance().updateCurrentUserNick(nickName);
			owner.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This repeats the setup of the logged-in branch of loginAndLoadChat for the
					// case where login finishes later.
					owner.conversation = EMChatManager.getInstance().getConversation(owner.chatUser.id);
					owner.messages = owner.conversation.getAllMessages();
					owner.refreshMessages(true);
					// A re-login from TextSendReloginListener also ends here, and the guard keeps
					// it from registering a second receiver.
					if (owner.messageReceiver == null) {
						owner.registerMessageReceiver();
					}
				}
			});
		}

		@Override
		public void onError(int code, final String message) {
			Logger.error(owner.TAG, "登录聊天服务器失败: " + message);
			owner.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The list stays empty after a failed login. A later send attempt shows the
					// re-login dialog only if isEMLogin reports false.
					owner.loadingView.setVisibility(View.GONE);
					owner.showToast("登录聊天服务器失败");
				}
			});
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	}

	/** 文字发完：清空输入框，刷新到最后一行；失败时提示 */
	static class SendTextCallback implements EMCallBack {
		final ChatActivity owner;

		SendTextCallback(ChatActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onSuccess() {
			done(true);
		}

		@Override
		public void onError(int code, String message) {
			done(false);
		}

		@Override
		public void onProgress(int progress, String status) {
		}

		/**
		 * Hook that lets SendImageCallback keep the typed text.
		 */
		void clearInput() {
			owner.inputEditText.setText("");
		}

		/**
		 * Success and failure share one UI-thread path, which resets sending, closes the dialog
		 * and reloads the list at its newest row.
		 */
		void done(final boolean sent) {
			owner.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					owner.sending = false;
					owner.dismissLoaddingDialog();
					if (sent) {
						clearInput();
					} else {
						owner.showToast("发送失败");
					}
					owner.chatAdapter.refresh();
					owner.listView.setSelection(owner.listView.getCount() - 1);
				}
			});
		}
	}

	/** 图片发完：同文字，不动输入框 */
	static class SendImageCallback extends SendTextCallback {
		SendImageCallback(ChatActivity owner) {
			super(owner);
		}

		/**
		 * An image send never used the input box, so any text typed in it stays.
		 */
		@Override
		void clearInput() {
		}
	}

	/** "去登录"：有账号时重新登录聊天服务器，否则去登录页 */
	static class TextSendReloginListener implements View.OnClickListener {
		final ChatActivity owner;

		TextSendReloginListener(ChatActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// With no stored user the login screen opens. Otherwise the chat login is retried with
			// the stored credentials.
			SimpleUser user = FashionApplication.getInstance().getUserInfo();
			if (user == null) {
				owner.showLoginActivity();
			} else {
				owner.loginEaseMob(user.id, user.epwd, user.name);
			}
		}
	}

	/**
	 * Behaves exactly like the text variant, since it overrides nothing.
	 */
	static class ImageSendReloginListener extends TextSendReloginListener {
		ImageSendReloginListener(ChatActivity owner) {
			super(owner);
		}
	}

	/** 对方的资料（含是否已关注） */
	static class UserLoadCallback extends ApiResponseHandler {
		final ChatActivity owner;

		UserLoadCallback(ChatActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject reply = new JSONObject(content);
				// A reply counts only when "error" is absent or null and "data" is an object.
				// Otherwise the current partner data stays.
				if (reply.isNull("error") && reply.optJSONObject("data") != null) {
					// chatUser is replaced as a whole, and bindUser attaches a head-click listener
					// that holds the new object.
					owner.chatUser = new SimpleUser(reply.getJSONObject("data"));
					owner.titleText.setText(String.format("与%s聊天", owner.chatUser.name));
					owner.bindUser(owner.chatUser);
				}
			} catch (JSONException e) {
				Logger.error(owner.TAG, "用户资料解析失败");
			}
		}
	}

	/** 聊天关联的作品 */
	static class IdearLoadCallback extends ApiResponseHandler {
		final ChatActivity owner;

		IdearLoadCallback(ChatActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject reply = new JSONObject(content);
				if (reply.isNull("error") && reply.optJSONObject("data") != null) {
					// Storing the work makes later messages send its id as fashID and lets a
					// header tap open its detail.
					owner.idear = new Gson().fromJson(reply.getJSONObject("data").toString(), IdearBean.Data.class);
					owner.bindIdear(owner.idear);
				}
			} catch (JSONException e) {
				Logger.error(owner.TAG, "作品解析失败");
			}
		}
	}

	/** 关注或取消：成功时记下新状态，否则按钮恢复原样 */
	static class FollowUserCallback extends ApiResponseHandler {
		final ChatActivity owner;
		final int state;

		FollowUserCallback(ChatActivity owner, int state) {
			this.owner = owner;
			this.state = state;
		}

		@Override
		public void onSuccess(String content) {
			try {
				// Only a reply with a null or absent "error" counts as success. Error replies and
				// replies that cannot be parsed both fall through to revert.
				if (new JSONObject(content).isNull("error")) {
					owner.chatUser.follow_s = state;
					return;
				}
			} catch (JSONException e) {
				Logger.error(owner.TAG, "关注结果解析失败");
			}
			revert();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			revert();
		}

		void revert() {
			// This restores the state from before the tap. For example, if a follow (state 1)
			// fails, the button goes back to unselected with the do_follow text.
			owner.followButton.setSelected(state != 1);
			owner.followButton.setText(state != 1 ? owner.getString(R.string.followed) : owner.getString(R.string.do_follow));
		}
	}

	/** 点头像：看这个用户 */
	static class UserHeadClickListener implements View.OnClickListener {
		final ChatActivity owner;
		final SimpleUser user;

		UserHeadClickListener(ChatActivity owner, SimpleUser user) {
			this.owner = owner;
			this.user = user;
		}

		@Override
		public void onClick(View v) {
			// The user is the one captured when bindUser last ran.
			owner.showUserCenter(user);
		}
	}

	/** 点作品图：看大图 */
	static class IdearImageClickListener implements View.OnClickListener {
		final ChatActivity owner;
		final IdearBean.Data idear;

		IdearImageClickListener(ChatActivity owner, IdearBean.Data idear) {
			this.owner = owner;
			this.idear = idear;
		}

		@Override
		public void onClick(View v) {
			owner.fullImageView.setVisibility(View.VISIBLE);
			// The full-size suffix is used here, while the header thumbnail used getImageParams.
			ImageLoader.getInstance().displayImage(ImageConfig.IMAGE_BASE_URL + idear.pic + ImageConfig.largeImageSuffix(),
					owner.fullImageView);
		}
	}

	/** 点大图：收起 */
	static class FullImageTapListener implements PhotoViewAttacher.OnPhotoTapListener {
		final ChatActivity owner;

		FullImageTapListener(ChatActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onPhotoTap(View view, float x, float y) {
			// The enlarged picture is an overlay on the chat, and hiding it shows the list again.
			owner.fullImageView.setVisibility(View.GONE);
		}
	}
}
