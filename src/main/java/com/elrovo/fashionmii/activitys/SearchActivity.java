/*
 * Search screen for tags or users; the mode comes from intent flags and from the two tab views.
 * Typing, the enter key and both refresh gestures go through search(). On empty text, search()
 * clears the results and shows history; otherwise it starts searchTags or searchUsers, unless a
 * request is already running. Each search handler clears requesting and then calls searchPending,
 * so text typed during a request is searched once the reply arrives. A tag search that lists
 * nothing offers a row that creates the keyword as a tag, and createTag opens the new tag's detail
 * page.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.api.ApiResponseHandler;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.SearchHistoryBean;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.bean.Tag;
import com.elrovo.fashionmii.widget.FashionMiiEditText;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.util.DateUtils;
import com.elrovo.fashionmii.util.ListViewUtils;
import com.elrovo.fashionmii.util.Logger;

import lee.pullrefresh.ui.PullToRefreshBase;
import lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import lee.pullrefresh.ui.PullToRefreshListView;

public class SearchActivity extends BaseActivity {

	FashionMiiEditText contentEdit;

	PullToRefreshListView refreshListView;
	ListView listView;
	View emptyView, clearView, loadingView;
	private View tagTouchView, userNameTouchView;

	UserResultAdapter userResultAdapter;
	TagResultAdapter tagResultAdapter;
	String keyword;
	/**
	 * Selects which request search() starts. TYPE_TAG (0) and USERNAME (1) are also the keys
	 * passed to getSearchHistory.
	 */
	int searchType = TYPE_TAG;
	final static int TYPE_TAG = 0;
	final static int USERNAME = 1;
	private ListView historyListView;
	View historyLayout, addNewTagLayout;
	FashionMiiTextView historyTipView, newTagText;
	SearchHistoryAdapter historyAdapter;
	/**
	 * requesting is true while a tag or user search is in flight. search() holds new keywords
	 * until it clears; the latest text is searched then.
	 */
	boolean requesting, onlySearchTag, onlySearchUser, selectUser, isToChat;

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			onlySearchTag = intent.getBooleanExtra("OnlySearchTag", false);
			onlySearchUser =
					intent.getBooleanExtra("OnlySearchUser", false);
			selectUser = intent.getBooleanExtra("SelectUser", false);
			isToChat = intent.getBooleanExtra("IsToChat", false);
		}
		// onlySearchTag is tested first, so it wins when several flags are set. The other tab view
		// is hidden so the mode cannot be switched. With no flag set, the field default TYPE_TAG
		// stays and both tabs remain visible.
		if (onlySearchTag) {
			searchType = TYPE_TAG;
			userNameTouchView.setVisibility(View.GONE);
			contentEdit.setHint("搜索标签");
		}
		else if (onlySearchUser || selectUser) {
			searchType = USERNAME;
			tagTouchView.setVisibility(View.GONE);
			contentEdit.setHint("搜索用户");
		}

		// 检查历史搜索记录
		SearchHistoryBean searchHistory =
				FashionApplication.getInstance().getSearchHistory(searchType);
		// History is read after the mode is settled, so it belongs to the final searchType.
		historyAdapter = new SearchHistoryAdapter(this,
				searchHistory.historyList);
		historyListView.setAdapter(historyAdapter);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void initViews() {
		historyLayout = findViewById(R.id.search_history_ll);
		addNewTagLayout = findViewById(R.id.add_new_tag_layout);
		newTagText = (FashionMiiTextView) findViewById(R.id.new_tag_tv);
		historyListView = (ListView) findViewById(R.id.search_history_lv);
		historyTipView = (FashionMiiTextView) findViewById(R.id.history_tip_tv);
		contentEdit = (FashionMiiEditText) findViewById(R.id.search_content_et);
		clearView = findViewById(R.id.clear_iv);
		clearView.setOnClickListener(this);
		tagTouchView = findViewById(R.id.tag_touch_view);
		userNameTouchView = findViewById(R.id.user_name_touch_view);
		findViewById(R.id.cancel_tv).setOnClickListener(
				new OnActivityBackListener(this));
		contentEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of enter searches, and it is consumed. Because the
				// TextWatcher already searched this text, this mostly re-runs it or retries after
				// a dropped call.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& KeyEvent.ACTION_DOWN == event.getAction()) {
					search(contentEdit.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		// Every text change starts a search, or waits for a running one to finish. Clearing the
		// text resets the results and shows history.
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				search(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Starts with the tag tab highlighted, which matches the default TYPE_TAG.
		tagTouchView.setSelected(true);
		tagTouchView.setOnClickListener(this);
		userNameTouchView.setOnClickListener(this);
		addNewTagLayout.setOnClickListener(this);

		loadingView = findViewById(R.id.loading_data_view);
		emptyView = findViewById(R.id.empty_data_view);

		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
		// Turns on loading at the list's end, which arrives as onPullUpToRefresh.
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down re-reads the edit text. Pull-up reuses the stored keyword, which stays
				// null until a tab switch, pull-down or clear sets it; TextUtils.isEmpty treats
				// null as empty, so search() then only shows history.
				keyword = contentEdit.getText().toString().trim();
				search(keyword);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				search(keyword);
			}
		});

		listView = refreshListView.getRefreshableView();
		ListViewUtils.setupListView(this, listView, 3);
	}

	/**
	 * setText("") fires the TextWatcher, which runs search("") and shows history. The resets below
	 * empty the lists the same way.
	 */
	private void clearSearch() {
		contentEdit.setText("");
		keyword = "";
		if (tagResultAdapter != null)
			tagResultAdapter.setData(null);

		if (userResultAdapter != null)
			userResultAdapter.setData(null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.clear_iv:
				clearSearch();
				break;
			case R.id.tag_touch_view:
				// Acts only when the tab really changes. The keyword is taken from the edit text
				// and the history is swapped to the new type. With an empty keyword the results
				// are cleared and no request is made.
				if (searchType != TYPE_TAG) {
					keyword = contentEdit.getText().toString().trim();
					searchType = TYPE_TAG;
					tagTouchView.setSelected(true);
					userNameTouchView.setSelected(false);
					contentEdit.setHint(getString(R.string.search_tag));
					SearchHistoryBean searchHistory = FashionApplication
							.getInstance().getSearchHistory(searchType);
					historyAdapter.setData(searchHistory.historyList);
					listView.setAdapter(tagResultAdapter);
					if (TextUtils.isEmpty(keyword)) {
						if (tagResultAdapter != null)
							tagResultAdapter.setData(null);
						return;
					}
					// Calls searchTags directly, without search()'s requesting check, so it starts
					// even while a user search is still running.
					searchTags(keyword);
				}
				break;
			case R.id.user_name_touch_view:
				if (searchType != USERNAME) {
					keyword = contentEdit.getText().toString().trim();
					searchType = USERNAME;
					tagTouchView.setSelected(false);
					userNameTouchView.setSelected(true);
					contentEdit.setHint(getString(R.string.search_user));
					SearchHistoryBean searchHistory = FashionApplication
							.getInstance().getSearchHistory(searchType);
					historyAdapter.setData(searchHistory.historyList);
					listView.setAdapter(userResultAdapter);
					if (TextUtils.isEmpty(keyword)) {
						if (userResultAdapter != null)
							userResultAdapter.setData(null);
						return;
					}
					searchUsers(keyword);
				}
				break;
			case R.id.add_new_tag_layout:
				// Creating a tag needs a login. The name is newTagText, which searchTags set to
				// the keyword that found nothing.
				if (FashionApplication.getInstance().isLogin())
					createTag(newTagText.getText().toString());
				else
					showLoginConfrimDialog();
				break;
		}
	}

	private void startPrivateChat(SimpleUser user) {
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing PrivateChatActivity in the task instead of
		// stacking a second one.
		startActivity(new Intent(this, PrivateChatActivity.class)
				.putExtra("SimpleUser", user).setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	private void startTagDetail(Tag tag) {
		startActivity(new Intent(this, TagDetailActivity.class).putExtra("Tag",
				tag).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Empty or null text ends any refresh spinner, empties both result lists and shows history.
	 * Otherwise exactly one request matching searchType starts, unless requesting is set; a
	 * keyword dropped that way is picked up later by searchPending.
	 */
	private void search(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			refreshListView.onRefreshComplete();
			if (tagResultAdapter != null)
				tagResultAdapter.setData(null);
			if (userResultAdapter != null)
				userResultAdapter.setData(null);
			historyLayout.setVisibility(View.VISIBLE);
			return;
		}
		if (!requesting)
			if (searchType == TYPE_TAG)
				searchTags(keyword);
			else if (searchType == USERNAME)
				searchUsers(keyword);
	}

	/**
	 * Compares the field's current trimmed text with the keyword just answered. For example, a
	 * request for "sho" is running and the user types "shoe": the reply comes back, "shoe" differs
	 * from "sho", so search("shoe") starts. Equal or empty text starts nothing.
	 */
	private void searchPending(String searched) {
		String current = contentEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(current) && !current.equals(searched))
			search(current);
	}

	private void searchTags(final String keyword) {
		requesting = true;
		refreshListView.setLastUpdatedLabel(DateUtils.getCurrentTime());
		ApiClient.searchTags(keyword, skip,
				LIMIT, new ApiResponseHandler() {

					@Override
					public void onSuccess(final String responseBody) {
						super.onSuccess(responseBody);
						refreshListView.onRefreshComplete();
						// requesting is cleared before searchPending, otherwise search() would
						// drop the follow-up. This reply is still applied below even when a newer
						// request has just started.
						requesting = false;
						searchPending(keyword);
						if (!TextUtils.isEmpty(responseBody)) {
							List<Tag> list;
							try {
								JSONObject response = new JSONObject(
										responseBody);
								// The server reports failure through a non-null "error" field. It
								// is shown as a toast, and the list and the create-tag row stay as
								// they were.
								if (!response.isNull("error")) {
									toast(response.getString("error"));
									return;
								}
								JSONArray js = response.getJSONArray("data");

								list = new ArrayList<Tag>();
								for (int i = 0; i < js.length(); i++) {
									list.add(new Tag(js.getJSONObject(i)));
								}
							}
							catch (JSONException e) {
								toast(R.string.operation_failure);
								Logger.error(TAG,
										"responseBody: " + responseBody);
								return;
							}
							// When skip equals SKIP, an empty reply shows the empty view, stops
							// further loading and clears the list. On later pages an empty reply
							// only stops further loading.
							if (skip == SKIP) {
								if (list.size() == 0) {
									emptyView.setVisibility(View.VISIBLE);
									refreshListView
											.setHasMoreData(false);
									tagResultAdapter.setData(null);
								}
								else
									tagResultAdapter.setData(list);
							}
							else if (list.size() == 0) {
								refreshListView.setHasMoreData(false);
							}
							else
								tagResultAdapter.setData(list);
						}
						// Checks the adapter's combined data after the update. If nothing is
						// listed, a logged-out user with a follow-up request already running gets
						// no empty view or create row. Everyone else sees both, with the create
						// row offering the keyword that found nothing.
						if (tagResultAdapter == null
								|| tagResultAdapter.combineDatas().size() == 0) {
							if (!FashionApplication.getInstance().isLogin() && requesting)
								return;
							emptyView.setVisibility(View.VISIBLE);
							newTagText.setText(keyword);
							addNewTagLayout.setVisibility(View.VISIBLE);
						}
						else {
							addNewTagLayout.setVisibility(View.GONE);
							emptyView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						requesting = false;
						refreshListView.onRefreshComplete();
						Logger.error(TAG, "error= " + error.getMessage()
								+ ",content= " + content);
						toast(R.string.operation_failure);
						// After a failure the create row is hidden, and pending text is still
						// searched so it is not lost.
						addNewTagLayout.setVisibility(View.GONE);
						searchPending(keyword);
					}
				});
	}

	/**
	 * Works like searchTags against the user endpoint and parses the same {"error", "data"} reply.
	 * It has no create row, so an empty result only toggles the empty view.
	 */
	private void searchUsers(final String keyword) {
		requesting = true;
		refreshListView.setLastUpdatedLabel(DateUtils.getCurrentTime());
		ApiClient.searchUsers(keyword, skip,
				LIMIT, new ApiResponseHandler() {

					@Override
					public void onSuccess(final String responseBody) {
						super.onSuccess(responseBody);
						refreshListView.onRefreshComplete();
						requesting = false;
						searchPending(keyword);
						if (!TextUtils.isEmpty(responseBody)) {
							List<SimpleUser> list;
							try {
								JSONObject response = new JSONObject(
										responseBody);
								if (!response.isNull("error")) {
									toast(response.getString("error"));
									return;
								}
								JSONArray js = response.getJSONArray("data");

								list = new ArrayList<SimpleUser>();
								for (int i = 0; i < js.length(); i++) {
									list.add(new SimpleUser(js.getJSONObject(i)));
								}
							}
							catch (JSONException e) {
								toast(R.string.operation_failure);
								Logger.error(TAG,
										"responseBody: " + responseBody);
								return;
							}
							if (skip == SKIP) {
								if (list.size() == 0) {
									emptyView.setVisibility(View.VISIBLE);
									refreshListView
											.setHasMoreData(false);
									userResultAdapter.setData(null);
								}
								else
									userResultAdapter.setData(list);
							}
							else if (list.size() == 0) {
								refreshListView.setHasMoreData(false);
							}
							else
								userResultAdapter.setData(list);
						}
						if (userResultAdapter == null
								|| userResultAdapter.combineDatas().size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						}
						else {
							emptyView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						requesting = false;
						refreshListView.onRefreshComplete();
						Logger.error(TAG, "error= " + error.getMessage()
								+ ",content= " + content);
						toast(R.string.operation_failure);
						searchPending(keyword);
					}
				});
	}

	/**
	 * 创建一个标签
	 * 
	 * @param keyword
	 */
	private void createTag(final String keyword) {
		showLoadingDialog("创建中...");
		ApiClient.createTag(keyword, new ApiResponseHandler() {

			@Override
			public void onSuccess(final String responseBody) {
				super.onSuccess(responseBody);
				dismissLoaddingDialog();
				if (!TextUtils.isEmpty(responseBody)) {
					try {
						JSONObject response =
								new JSONObject(responseBody);
						if (!response.isNull("error")) {
							toast(response.getString("error"));
							return;
						}
						Tag tag =
								new Tag(response.getJSONObject("data"));
						startTagDetail(tag);
					}
					catch (JSONException e) {
						toast(R.string.operation_failure);
						Logger.error(TAG, "responseBody: " + responseBody);
						return;
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissLoaddingDialog();
				Logger.error(TAG,
						"error= " + error.getMessage() + ",content= " + content);
				toast(R.string.operation_failure);
			}
		});
	}

	@Override
	protected int getContentLayout() {
		return R.layout.search_layout;
	}
}
