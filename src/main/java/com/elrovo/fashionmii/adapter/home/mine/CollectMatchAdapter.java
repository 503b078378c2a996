/*
 * Binds each saved outfit item into a feed row showing the author header, a square outfit picture,
 * tag chips, an author bar with like, collect and share controls, and a nested comment list.
 * onBind runs the private show* helpers in order, and each one fills its views and attaches click
 * listeners that start detail, tag or user-center screens. Like and collect clicks go through the
 * shared ListOperatingModel. On success they change the item's LikeInfo or FavInfo objects in
 * place and call notifyDataSetChanged, so the next bind redraws the counts and selected states
 * from those objects.
 */
package com.elrovo.fashionmii.adapter.home.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.CollocationDetailActivity;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.adapter.home.ListCommAdapter;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.bean.home.CommentList;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Each row is one CollocationInfo, and the row's layout comes from the layout id given to the
 * constructor.
 */
public class CollectMatchAdapter extends SuperAdapter<CollocationInfo> {

	/**
	 * Read each time showItemMatchImage runs. When false, that method attaches no click listener
	 * to the outfit picture.
	 */
	private boolean isCanClick = true;

	public void setCanClick(boolean isCanClick) {
		this.isCanClick = isCanClick;
	}

	/**
	 * Created once in the constructor and shared by doLike and doCollect for every row.
	 */
	private ListOperatingModel mOperatingModel;

	public CollectMatchAdapter(Context mContext, List<CollocationInfo> mData, int mLayoutResId) {
		super(mContext, mData, mLayoutResId);
		mOperatingModel = new ListOperatingModel();
	}

	@Override
	public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final CollocationInfo info) {
		final RoundImageView user_love_head_riv = (RoundImageView) holder.findViewById(R.id.user_love_head_riv);
		ImageView vip_view_header = (ImageView) holder.findViewById(R.id.vip_view_header);
		FashionMiiTextView user_love_name = (FashionMiiTextView) holder.findViewById(R.id.user_love_name);
		FashionMiiTextView home_love_action_tv = (FashionMiiTextView) holder.findViewById(R.id.home_love_action_tv);
		FashionMiiTextView time = (FashionMiiTextView) holder.findViewById(R.id.time);
		SquareImageView match_image_view = (SquareImageView) holder.findViewById(R.id.match_image_view);
		TagFlowLayout hot_item_tab = (TagFlowLayout) holder.findViewById(R.id.hot_item_tab);
		RecyclerView comment_recycler = (RecyclerView) holder.findViewById(R.id.comment_recycler);
		RelativeLayout home_love_user = (RelativeLayout) holder.findViewById(R.id.home_love_user);
		RoundImageView user_head_riv = (RoundImageView) holder.findViewById(R.id.user_head_riv);
		ImageView vip_view = (ImageView) holder.findViewById(R.id.vip_view);
		FashionMiiTextView user_name = (FashionMiiTextView) holder.findViewById(R.id.user_name);
		ImageView view = (ImageView) holder.findViewById(R.id.follow_btn);
		FashionMiiTextView like_tv = (FashionMiiTextView) holder.findViewById(R.id.like_tv);
		FashionMiiTextView collect_tv = (FashionMiiTextView) holder.findViewById(R.id.collect_tv);
		FashionMiiTextView create_match_iv = (FashionMiiTextView) holder.findViewById(R.id.create_match_iv);
		ImageView share_iv = (ImageView) holder.findViewById(R.id.share_iv);

		// Passes an empty action text, because showItemLikeUser hides the action view anyway.
		showItemLikeUser(info.getUser().getId(), info.getUser().getAvatar(), info.getUser().getSu(), info.getUser().getName(), "",info.getTime(), user_love_head_riv, vip_view_header, user_love_name, home_love_action_tv, time);
		showItemMatchImage(info.getPic(), match_image_view, CollocationDetailActivity.class, "collId", info.getId());
		showItemTagsView(hot_item_tab, info.getTags());
		home_love_user.setVisibility(View.GONE);
		// Type 3 is what later makes a collect click send collect type 1 and a share click use
		// share type 1.
		showItemUserInfo(user_head_riv, vip_view, user_name, like_tv, collect_tv, create_match_iv, CollocationDetailActivity.class, "collId", info.getId(), "购买搭配", info.getUser(), info.getLike(), info.getFav(), share_iv, 3, info.getPic());
		showItemCommentListInfo(info.getComment().getList(), comment_recycler);
	}

	/**
	 * One formatter shared by all rows, giving year-month-day text.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private void showItemLikeUser(final String uid, final String avatarUrl, int su, String userName, String action_tv, long time, final RoundImageView user_love_head_riv, ImageView view_vip, FashionMiiTextView user_love_name, FashionMiiTextView home_love_action_tv, FashionMiiTextView time_tv) {
		Glide.with(mContext).load(avatarUrl).placeholder(R.drawable.default_avatar).crossFade().into(user_love_head_riv);
		view_vip.setVisibility(su == 1 ? View.VISIBLE : View.GONE);
		user_love_name.setText(userName);
		home_love_action_tv.setVisibility(View.GONE);
		// The item time is in seconds, so it is scaled to milliseconds. For example, 1,500,000,000
		// becomes 1,500,000,000,000. Because time is a long, the product does not overflow int.
		time_tv.setText(simpleDateFormat.format(new Date(time * 1000)));
		// The listener is set again on every bind, so a recycled view opens the uid of the item it
		// now shows.
		user_love_head_riv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserCenterActivity.class);
				intent.putExtra("uid", uid);
				mContext.startActivity(intent);
			}
		});
	}

	private void showItemMatchImage(String matchPic, SquareImageView match_image_view, final Class<?> cls, final String extraName, final String extraValues) {
		// The image default colour shows until Glide has loaded the picture.
		Glide.with(mContext).load(matchPic).placeholder(R.color.image_default_color).crossFade().into(match_image_view);
		if (isCanClick) {
			match_image_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, cls);
					intent.putExtra(extraName, extraValues);
					mContext.startActivity(intent);
				}
			});
		}
	}

	private void showItemTagsView(final TagFlowLayout hot_item_tab, final List<TagsInfo> tagsInfos) {
		// tagsInfos must not be null. An empty list hides the layout but still gets an adapter
		// below.
		if (tagsInfos.size() > 0) {
			hot_item_tab.setVisibility(View.VISIBLE);
		} else {
			hot_item_tab.setVisibility(View.GONE);
		}
		// A new TagAdapter is built on every bind, creating one inflated text view per tag.
		TagAdapter<TagsInfo> tagAdapter = new TagAdapter<TagsInfo>(tagsInfos) {

			@Override
			public View getView(FlowLayout parent, int position, TagsInfo tagsInfo) {
				FashionMiiTextView tv = (FashionMiiTextView) View.inflate(getContext(), R.layout.item_home_hot_tab, null);
				tv.setText(tagsInfo.getName());
				return tv;
			}
		};
		hot_item_tab.setAdapter(tagAdapter);
		hot_item_tab.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// The clicked position indexes into the list captured for this bind, giving that
				// tag's name and id as extras.
				Intent intent = new Intent(getContext(), TagDetailActivity.class);
				intent.putExtra("title", tagsInfos.get(position).getName());
				intent.putExtra("tagId", tagsInfos.get(position).getId());
				mContext.startActivity(intent);
				return false;
			}
		});
	}

	/**
	 * The type argument sets how collect and share clicks are mapped. onBind always passes 3.
	 */
	private void showItemUserInfo(final RoundImageView user_head_riv, ImageView vip_view, final FashionMiiTextView user_name, final FashionMiiTextView like_tv, final FashionMiiTextView collect_tv, FashionMiiTextView create_match_iv, final Class<?> cls, final String extraName, final String extraValues, final String create_match_text, final UserInfo userInfo, final LikeInfo likeInfo, final FavInfo favInfo, final ImageView share_iv, final int type, final String sharePic) {
		Glide.with(mContext).load(userInfo.getAvatar()).placeholder(R.drawable.default_avatar).crossFade().into(user_head_riv);
		vip_view.setVisibility(userInfo.getSu() == 1 ? View.VISIBLE : View.GONE);
		user_name.setText(userInfo.getName());
		like_tv.setText(String.valueOf(likeInfo.getLikeNum()));
		// Selected states are set only for a logged-in user. Otherwise they stay as they were from
		// the view's previous bind.
		if (UserHelper.getInstance().isLogin(mContext)) {
			like_tv.setSelected(likeInfo.getStatus() == 1);
			collect_tv.setSelected(favInfo.getStatus() == 1);
		}
		// The view is hidden, yet a listener is still attached, so making it visible would open
		// cls with the given extra.
		create_match_iv.setVisibility(View.GONE);
		create_match_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, cls);
				intent.putExtra(extraName, extraValues);
				mContext.startActivity(intent);
			}
		});
		user_head_riv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserCenterActivity.class);
				intent.putExtra("uid", userInfo.getId());
				mContext.startActivity(intent);
			}
		});
		like_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Liking goes one way only: a selected like view ignores clicks, so nothing here
				// removes a like.
				if (!like_tv.isSelected()) {
					doLike(extraValues, type, likeInfo, like_tv);
				}
			}
		});
		collect_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the row type to the collect type sent to the model: 3 gives 1, 6 gives 5
				// and 7 gives 3. Any other type does nothing.
				if (type == 3)
					doCollect(extraValues, 1, favInfo, collect_tv);
				else if (type == 6)
					doCollect(extraValues, 5, favInfo, collect_tv);
				else if(type == 7)
					doCollect(extraValues, 3, favInfo, collect_tv);
			}
		});
		share_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePopWindow.Builder builder = new SharePopWindow.Builder();
				// Type 3 shares with share type 1 and type 6 with share type 6. Other types open
				// no popup.
				if (type == 3) {
					builder.With(getContext()).Parent(share_iv).ShareId(extraValues).ShareType(1).ShareImage(sharePic).build().showSharePopwindow();
				} else if (type == 6) {
					builder.With(getContext()).Parent(share_iv).ShareId(extraValues).ShareType(6).ShareImage(sharePic).build().showSharePopwindow();
				}
			}
		});
	}

	private void showItemCommentListInfo(List<CommentList> list, RecyclerView recyclerView) {
		// A new layout manager and ListCommAdapter are installed on every bind, so the nested list
		// always shows the current item's comments.
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		ListCommAdapter listCommAdapter = new ListCommAdapter(mContext, list, R.layout.item_list_comment);
		recyclerView.setAdapter(listCommAdapter);
	}

	private void doLike(String id, int t, final LikeInfo likeInfo, final FashionMiiTextView like_tv) {
		// On success the item's LikeInfo is changed rather than the view. For example, a count of
		// 4 becomes 5 with status 1, and the rebind then shows 5 and a selected like.
		mOperatingModel.doLike(id, t, new BaseModel.BaseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess() {
				int num = likeInfo.getLikeNum();
				num++;
				likeInfo.setStatus(1);
				likeInfo.setLikeNum(num);
				// Rebinds every row rather than just this one, so that the changed LikeInfo
				// reaches like_tv.
				notifyDataSetChanged();
			}

			@Override
			public void onError(String msg) {
				ToastUtil.showToast(msg);
			}
		});
	}

	private void doCollect(String id, int collectType, final FavInfo favInfo, final FashionMiiTextView collect_tv) {
		// Sends the current fav status along, so the model receives the present state. The
		// returned value then decides the new state.
		mOperatingModel.doCollectInfo(id, favInfo.getStatus(), collectType, new BaseModel.BaseDataListener<Integer>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Integer data) {
				// A result of 1 means the item is now collected and brings a toast. Any other
				// value marks it as not collected.
				if (data == 1) {
					ToastUtil.showToast("收藏成功");
					collect_tv.setSelected(true);
					favInfo.setStatus(1);
				} else {
					collect_tv.setSelected(false);
					favInfo.setStatus(0);
				}
				// The status is already stored in favInfo, so the full rebind keeps collect_tv
				// consistent with the data when views are recycled.
				notifyDataSetChanged();
			}

			@Override
			public void onError(String msg) {
				// Errors only show the message, and the stored status and selection stay as they
				// were.
				ToastUtil.showToast(msg);
			}
		});
	}
}
