package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.IdearBean;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.utils.DateUtils;
import com.elrovo.fashionmii.utils.ListViewUtils;
import com.elrovo.fashionmii.utils.Logger;

import java.io.File;
import java.util.List;

import lee.pullrefresh.ui.PullToRefreshListView;

import uk.co.senab.photoview.PhotoView;

/**
 * One-to-one EaseMob chat with another user. The list header shows the related work and that user,
 * with a follow button.
 */
public class PrivateChatActivity extends BaseActivity {

	PullToRefreshListView refreshListView;
	
	ListView listView ;
	
	/**
	 * 顶部布局的信息视图
	 */
	private ImageView idearImageView;

	private FashionMiiTextView userNameText ;

	private RoundedImageView userHeadView;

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
	
	ChatMessageAdapter chatAdapter;

	private NewMessageReceiver messageReceiver;
	
	//作品信息 
	IdearBean.Data idear ;
	
	private int fashionId;
	
	//选择的图片地址
	String imagePath;
	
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
		vipView.setVisibility(isVip == false ? View.GONE : View.VISIBLE);
	}

	/**
	 * 发送文本消息
	 * @param text
	 */
	private void sendTextMessage(String text) {
		if (!FashionApplication.getInstance().isEMLogin()) {
			showConfrimDialog(this, "登录状态超时,请重新登录", "去登录", new TextSendReloginListener(this));
		} else if(!sending){
			if (TextUtils.isEmpty(text)) {
				showToast("请输入要发送的内容");
			} else {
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
		EMChatManager.getInstance().login(username, password, new LoginCallback2(this, nickName));
	}
	
	/**
	 * 刷新聊天记录
	 * @param scrollBottom 是否滚动到底部
	 */
	private void refreshMessages(boolean scrollBottom) {
		// The adapter is created on the first call, and later calls only refresh it.
		if(chatAdapter == null) {
			chatAdapter = new ChatMessageAdapter(this);
			listView.setAdapter(chatAdapter);
		}else {
			chatAdapter.refresh();
		}
		loadingView.setVisibility(View.GONE);
		if (scrollBottom) {
			// Jumping to the last row means the user sees the newest messages, so the unread count
			// is cleared only in that case.
			listView.setSelection(chatAdapter.getCount() - 1);
			conversation.resetUnreadMsgCount();
		}
	}
	
	private void loadIdear() {
		ApiClient.getIdearDetail(String.valueOf(fashionId), new IdearLoadCallback(this));
	}
	
	private void loadUserInfo(String userId) {
		ApiClient.getUserInfo(userId,new UserLoadCallback(this));
	}
	
	/**
	 * 注册新消息接收广播接收器
	 */
	final void registerMessageReceiver() {
		messageReceiver = new NewMessageReceiver(this);
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// The priority orders this receiver against other receivers of the same ordered broadcast,
		// and higher values receive it first.
		intentFilter.setPriority(3);
		registerReceiver(messageReceiver, intentFilter);

		// This is called after the receiver is registered, so the SDK is marked ready only once
		// something is listening.
		EMChat.getInstance().setAppInited();
	}
	
	final void showNewMessageHint() {
		newMessageView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 发送图片类型的消息
	 */
	private void sendImageMessage() {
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
			message.setUnread(false);
			// 把messgage加到conversation中
			conversation.addMessage(message);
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
		ApiClient.follow(userId, followState, new FollowUserCallback(this, followState));
	}
	
	
	/*************************** 系统回调相关方法 ****************************/

	@Override
	protected int getContentLayout() {
		return R.layout.private_chat_layout;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			idear = (IdearBean.Data) intent
					.getSerializableExtra(IdearBean.TAG);
			fashionId = intent.getIntExtra("fashID", 0);
			// A work passed in takes precedence, and the chat partner is its author. Otherwise the
			// "SimpleUser" extra is used, and finishing follows if both are missing.
			if (idear == null) {
				chatUser = (SimpleUser) intent.getSerializableExtra("SimpleUser");
			} else {
				chatUser = idear.user;
			}
		}

		if (chatUser == null) {
			finish();
		} else if (FashionApplication.getInstance().getUserInfo().id
				.equals(chatUser.id)) {
			showToast("不能自己和自己聊天哦!");
			finish();// 自己不能和自己聊天
		} else {
			titleText.setText(String.format("与%s聊天", chatUser.name));
			refreshListView.setLastUpdatedLabel(DateUtils.getChatRefreshLabel());
			loginAndLoadChat();
			if(idear == null) {
				// A fashionId of 0 means no work is linked, so nothing is loaded.
				if(fashionId != 0) {
					loadIdear();
				}
			}else {
				bindIdear(idear);
			}
			loadUserInfo(chatUser.id);
		}
	}

	@Override
	protected void initViews() {
		findViewById(R.id.title_back_iv).setOnClickListener(new OnActivityBackListener(this));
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
		
		headView.setOnClickListener(this);
		
		newMessageView.setOnClickListener(this);
		
		findViewById(R.id.send_touch_iv).setOnClickListener(this);
		findViewById(R.id.chat_image_touch_view).setOnClickListener(this);
		followButton.setOnClickListener(this);
		
		//为输入框设置键盘的按下回调事件
		inputEditText.setOnKeyListener(new ChatKeyListener(this));
		
		fullImageView.setOnPhotoTapListener(new FullImageTapListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 0x203 && resultCode == RESULT_OK) {
			imagePath = data.getStringExtra("ImagePath");
			if(TextUtils.isEmpty(imagePath)) {
				showToast("获取图片失败,请重试!");
			}else {
				sendImageMessage();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_list_head_view:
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
			if(messageTypeLayout.isShown()) {
				messageTypeLayout.setVisibility(View.GONE);
			}else {
				messageTypeLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chat_image_touch_view:
			chooseImage();
			break;
		case R.id.has_new_message_view:
			newMessageView.setVisibility(View.GONE);
			listView.setSelection(chatAdapter.getCount() - 1);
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
}
