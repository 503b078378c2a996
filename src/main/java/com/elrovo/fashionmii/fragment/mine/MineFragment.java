/*
 * Shows the user's profile page: avatar, name, VIP icon, points, fan and follow counts, plus
 * entries that open other screens. initData fills the header from values cached by UserHelper and
 * then calls requeryUserInfo, which replaces the three counts with server values when the response
 * arrives. It relies on the views bound in initUI, so initUI must run first. A MineReceiver
 * registered on the host activity rewrites the header when a logout or user-info broadcast
 * arrives. Every clickable view sends its clicks to this fragment's onClick, which opens a screen
 * by view id; some cases first check login.
 */
package com.elrovo.fashionmii.fragment.mine;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.EditUserInfoActivity;
import com.elrovo.fashionmii.activity.mine.FansAndFollowActivity;
import com.elrovo.fashionmii.activity.mine.MessageActivity;
import com.elrovo.fashionmii.activity.mine.MineCollActivity;
import com.elrovo.fashionmii.activity.mine.MinePeanutActivity;
import com.elrovo.fashionmii.activity.mine.MinePicturesActivity;
import com.elrovo.fashionmii.activity.mine.MineSingleGoodsActivity;
import com.elrovo.fashionmii.activity.mine.MineSpecialActivity;
import com.elrovo.fashionmii.activity.mine.MineTimeActivity;
import com.elrovo.fashionmii.activity.mine.MineUgsActivity;
import com.elrovo.fashionmii.activity.mine.SetActivity;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.base.BaseFragment;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.StatusBarUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.BadgeView;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends BaseFragment {
	/**
	 * tv_peanut holds the points count as text, and the huashengmi_layout click passes that same
	 * text on to the next screen.
	 */
	private FashionMiiTextView tv_name, tv_peanut, tv_fans, tv_concern;
	private LinearLayout ll_info, ll_fans, ll_concern;
	private LinearLayout huashengmi_layout;
	private RoundImageView iv_head;
	private ImageView msg_btn, setting_btn;
	/**
	 * It is registered on the host activity in initData and unregistered from it in onDestroy, so
	 * both calls must reach the same activity.
	 */
	private MineReceiver mReceiver;
	/**
	 * Shared by the onClick cases; it holds whichever intent was built last.
	 */
	Intent intent;
	private BadgeView badge;
	private FashionMiiTextView ll_single;
	private FashionMiiTextView ll_picture;
	private FashionMiiTextView ll_time;
	private FashionMiiTextView ll_match;
	private FashionMiiTextView ll_excellent;
	private FashionMiiTextView ll_special;
	private ImageView iv_apply_vip;
	private View status_bar_view;

	public int getMainLayout() {
		return R.layout.fragment_mine;
	}

	public void initUI() {
		tv_name = (FashionMiiTextView) findViewById(R.id.tv_name);
		ll_single = (FashionMiiTextView) findViewById(R.id.ll_single);
		ll_picture = (FashionMiiTextView) findViewById(R.id.ll_picture);
		ll_time = (FashionMiiTextView) findViewById(R.id.ll_time);
		ll_match = (FashionMiiTextView) findViewById(R.id.ll_match);
		ll_excellent = (FashionMiiTextView) findViewById(R.id.ll_excellent);
		ll_special = (FashionMiiTextView) findViewById(R.id.ll_special);

		tv_peanut = (FashionMiiTextView) findViewById(R.id.tv_peanut);
		tv_fans = (FashionMiiTextView) findViewById(R.id.tv_fans);
		tv_concern = (FashionMiiTextView) findViewById(R.id.tv_concern);

		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		ll_fans = (LinearLayout) findViewById(R.id.ll_fans);
		ll_concern = (LinearLayout) findViewById(R.id.ll_concern);

		iv_head = (RoundImageView) findViewById(R.id.iv_head);
		iv_apply_vip = (ImageView) findViewById(R.id.iv_apply_vip);
		setting_btn = (ImageView) findViewById(R.id.setting_btn);
		msg_btn = (ImageView) findViewById(R.id.msg_btn);
		huashengmi_layout = (LinearLayout) findViewById(R.id.huashengmi_layout);
		status_bar_view = findViewById(R.id.status_bar_view);
	}

	public void initData() {
		// Sizes the spacer view to the status bar height reported by StatusBarUtil.
		status_bar_view.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getActivity());

		mReceiver = new MineReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("out_login_success");
		intentFilter.addAction("update_user_info");
		getActivity().registerReceiver(mReceiver, intentFilter);

		// badge is created only here, so updateUnReadMsgNum throws NullPointerException if it is
		// called before initData.
		badge = new BadgeView(getActivity());
		badge.setTargetView(msg_btn);
		badge.setBadgeMargin(5, 0, 0, 5);

		// Logged in: the cached name, avatar and su value fill the header at once, and the counts
		// are fetched afterwards. Logged out: the counts keep whatever text the layout gives them.
		if (UserHelper.getInstance().isLogin(mContext)) {
			String username = UserHelper.getInstance().getUserName(mContext);
			String avatar = UserHelper.getInstance().getUserAvatar(mContext);
			int su = UserHelper.getInstance().getUserSu(mContext);

			Glide.with(mContext).load(avatar).placeholder(R.drawable.default_avatar).crossFade().into(iv_head);
			tv_name.setText(username);
			// Only su == 1 shows the VIP icon; any other value hides it.
			iv_apply_vip.setVisibility(su == 1 ? View.VISIBLE : View.GONE);
			requeryUserInfo();
		} else {
			tv_name.setText("请登录");
			iv_apply_vip.setVisibility(View.GONE);
		}

	}

	public void updateUnReadMsgNum(int num) {
		badge.setBadgeCount(num);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		getActivity().unregisterReceiver(mReceiver);
	}

	/**
	 * Sends the stored user id as both query arguments. A success needs the JSON field code == 0.
	 * Any exception, such as a body that is not JSON or a missing key, is caught silently and the
	 * old texts remain. onFailure does nothing.
	 */
	private void requeryUserInfo() {
		String uid = UserHelper.getInstance().getUserId(mContext);
		Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryUserInfo(uid, uid);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					JSONObject jsonObject = new JSONObject(response.body().string());
					int code = jsonObject.getInt("code");
					if (code == 0) {
						int fans_n = jsonObject.getJSONObject("data").getInt("fans_n");
						int follow_n = jsonObject.getJSONObject("data").getInt("follow_n");
						// These values are discarded, but getInt still needs the keys. If like_n
						// is missing, a JSONException jumps to the catch and none of the three
						// setText calls below run.
						jsonObject.getJSONObject("data").getInt("like_n");
						int points_n = jsonObject.getJSONObject("data").getInt("points_n");
						jsonObject.getJSONObject("data").getInt("sets_n");
						jsonObject.getJSONObject("data").getInt("visit_n");
						// Appending "" makes a String. Passing the bare int to setText would be
						// read as a string resource id.
						tv_peanut.setText(points_n + "");
						tv_fans.setText(fans_n + "");
						tv_concern.setText(follow_n + "");

					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {

			}

		});
	}

	/**
	 * The fragment itself is the listener for all twelve views. onClick tells them apart by view
	 * id.
	 */
	public void initAction() {
		ll_single.setOnClickListener(this);
		ll_picture.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		ll_match.setOnClickListener(this);
		ll_excellent.setOnClickListener(this);
		ll_special.setOnClickListener(this);

		ll_info.setOnClickListener(this);
		ll_fans.setOnClickListener(this);
		ll_concern.setOnClickListener(this);
		huashengmi_layout.setOnClickListener(this);
		setting_btn.setOnClickListener(this);
		msg_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_btn://设置
				startActivity(new Intent(mContext, SetActivity.class));
				break;
			case R.id.msg_btn://消息
				// Clears the unread badge before the message screen opens.
				badge.setBadgeCount(0);
				startActivity(new Intent(mContext, MessageActivity.class));
				break;
			case R.id.ll_info://资料
				// Unlike the points, fans and follow entries, a logged-out tap here goes straight
				// to login without a tip dialog.
				if (UserHelper.getInstance().isLogin(mContext)) {
					intent = new Intent(mContext, EditUserInfoActivity.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			case R.id.huashengmi_layout://花生米
				if (UserHelper.getInstance().isLogin(mContext)) {
					intent = new Intent(mContext, MinePeanutActivity.class);
					// Passes the displayed text, not a number. After a logout broadcast it is "0";
					// otherwise it is the layout's text or the points_n value from
					// requeryUserInfo.
					intent.putExtra("peanutNum", tv_peanut.getText().toString());
					startActivity(intent);
				} else {
					// Shows a login tip dialog. Its second button's listener opens LoginActivity.
					Dialog dialog = DialogUtils.showLoginTipDialog(mContext, "你还没有登陆", "取消", "确定", null, new DialogUtils.OnDialogClickListener() {
						@Override
						public void onClick(View view) {
							startActivity(new Intent(mContext, LoginActivity.class));
						}
					});
					dialog.show();
				}
				break;
			case R.id.ll_fans://粉丝
				if (UserHelper.getInstance().isLogin(mContext)) {
					intent = new Intent(mContext, FansAndFollowActivity.class);
					// The same activity serves both lists: activityType "Fans" here and "Follow"
					// in the next case choose which one it shows.
					intent.putExtra("activityType", "Fans");
					intent.putExtra("showType", "mine");
					startActivity(intent);
				} else {
					Dialog dialog = DialogUtils.showLoginTipDialog(mContext, "你还没有登陆", "取消", "确定", null, new DialogUtils.OnDialogClickListener() {
						@Override
						public void onClick(View view) {
							startActivity(new Intent(mContext, LoginActivity.class));
						}
					});
					dialog.show();
				}
				break;
			case R.id.ll_concern://关注
				if (UserHelper.getInstance().isLogin(mContext)) {
					intent = new Intent(mContext, FansAndFollowActivity.class);
					intent.putExtra("activityType", "Follow");
					intent.putExtra("showType", "mine");
					startActivity(intent);
				} else {
					Dialog dialog = DialogUtils.showLoginTipDialog(mContext, "你还没有登陆", "取消", "确定", null, new DialogUtils.OnDialogClickListener() {
						@Override
						public void onClick(View view) {
							startActivity(new Intent(mContext, LoginActivity.class));
						}
					});
					dialog.show();
				}
				break;
			// This case and the five below open their screens without any login check.
			case R.id.ll_single:
				//单品
				intent = new Intent(mContext, MineSingleGoodsActivity.class);
				intent.putExtra("type", "show");
				startActivity(intent);
				break;
			case R.id.ll_picture:
				//图片
				intent = new Intent(mContext, MinePicturesActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_time:
				intent = new Intent(mContext, MineTimeActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_match:
				//搭配
				intent = new Intent(mContext, MineCollActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_excellent:
				//优品
				intent = new Intent(mContext, MineUgsActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_special:
				//专题
				intent = new Intent(mContext, MineSpecialActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Updates only the header views. It runs for the two actions added to the filter in initData.
	 */
	private class MineReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Puts the header back to the logged-out look and sets the three counts to "0".
			if (action.equals("out_login_success")) {
				tv_name.setText("请登录");
				iv_apply_vip.setVisibility(View.GONE);
				iv_head.setImageResource(R.drawable.default_avatar);
				iv_apply_vip.setVisibility(View.GONE);
				tv_peanut.setText("0");
				tv_fans.setText("0");
				tv_concern.setText("0");
			} else if (action.equals("update_user_info")) {
				// Reads the UserInfo Parcelable stored under the key "UserInfo". It refreshes the
				// avatar, name and VIP icon, but not the counts.
				UserInfo userInfo = intent.getParcelableExtra("UserInfo");
				LogUtil.i("UserInfo", "头像 = " + userInfo.getAvatar());
				Glide.with(mContext).load(userInfo.getAvatar()).placeholder(R.drawable.default_avatar).crossFade().into(iv_head);
				tv_name.setText(userInfo.getName());
				iv_apply_vip.setVisibility(userInfo.getSu() == 1 ? View.VISIBLE : View.GONE);
			}
		}
	}

}
