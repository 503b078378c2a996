/*
 * Shows a pull-to-refresh list of either dynamic messages or system messages, chosen by the
 * "MessageType" extra. Each load updates the refresh label and calls ApiClient with the skip and
 * LIMIT paging values, plus a callback class that holds this activity. The refresh listener and
 * callbacks call back into the package-visible methods here. Delete and follow requests go to the
 * server through ApiClient, and a full-text overlay shows a message's whole text until it is
 * tapped.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.IdearBean;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.api.DefaultCallback;
import com.elrovo.fashionmii.utils.DateUtils;
import com.elrovo.fashionmii.utils.ListViewUtils;

import lee.pullrefresh.ui.PullToRefreshListView;

public class MessageListActivity extends BaseActivity {
	
	PullToRefreshListView refreshListView;
	
	ListView listView ;
	
	MessageListAdapter messageAdapter;
	
	View loadingDataView, emptyDataView;
	
	private FashionMiiTextView fullTextView;
	
	/**
	 * Read in initData; 1 loads system messages and any other value loads dynamic ones.
	 */
	int messageType;
	
	/*************************** 业务逻辑处理部分 ****************************/

	final void loadSystemMessages() {
		// The label is stamped before the request, so it records when the load began.
		refreshListView.setLastUpdatedLabel(DateUtils.getRefreshLabel());
		ApiClient.getSystemMessages(skip,LIMIT, new SystemMessageCallback(this));
	}
	
	private void showDeleteDialog(View.OnClickListener listener) {
		// The caller's listener is handed to the confirmation dialog together with the prompt
		// text.
		showConfrimDialog(this, "是否要删除这条通知?", "删除",listener);
	}
	
	private void openIdearDetail(IdearBean.Data idear) {
		// The bean travels under IdearBean.TAG. CLEAR_TOP reuses an existing detail activity in
		// the task and clears the activities above it.
		startActivity(new Intent(this,IdearDetailActivity.class).putExtra(IdearBean.TAG, idear).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	
	private void deleteMessage(String idear_id) {
		// A fire-and-forget request with DefaultCallback; this method does not touch the adapter.
		ApiClient.deleteMessage(idear_id,new DefaultCallback());
	}
	
	final void loadDynamicMessages() {
		refreshListView.setLastUpdatedLabel(DateUtils.getRefreshLabel());
		ApiClient.getDynamicMessages(skip,LIMIT, new DynamicMessageCallback(this));
	}
	
	final void deleteNotice(String notice_id) {
		ApiClient.deleteNotice(notice_id,new DefaultCallback());
	}
	
	/**
	 * 显示信息的完整内容
	 * @param text
	 */
	final void showFullText(String text) {
		fullTextView.setText(text);
		fullTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 进行关注用户操作
	 * @param userId
	 * @param follow
	 */
	public void setFollowState(String userId,int follow) {
		ApiClient.follow(userId, follow, new FollowCallback(this));
	}

	/*************************** 系统回调相关方法 ****************************/
	
	@Override
	protected int getContentLayout() {
		return R.layout.message_list_layout;
	}

	@Override
	protected void initData() {
		// Defaults to 0 (dynamic) when the extra is absent.
		messageType = getIntent().getIntExtra("MessageType", 0);
		initCommonTitleView(messageType == 0?"动态":"系统消息");
		if (messageType == 1) {
			loadSystemMessages();
		} else {
			loadDynamicMessages();
		}
	}

	@Override
	protected void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
		loadingDataView = findViewById(R.id.loading_data_view);
		emptyDataView = findViewById(R.id.empty_data_view);
		fullTextView = (FashionMiiTextView) findViewById(R.id.full_text_fmtv);
		// The activity is its own listener; onClick hides the overlay again.
		fullTextView.setOnClickListener(this);
		// Also enables loading more as the list scrolls, handled through MessageRefreshListener.
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(new MessageRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		ListViewUtils.configure(this, listView, 3);
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its shared clicks before the overlay check.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.full_text_fmtv:
			fullTextView.setVisibility(View.GONE);
			break;
		}
	}
}
