/*
 * Lets the user tick several users and returns them as the "UserList" extra with RESULT_OK when
 * finish is tapped with at least one pick. While the keyword is empty, loadUsers pages through
 * getUserList for the logged-in user's id. The enter key or a tapped history row runs searchUsers
 * with the keyword instead. Both paths share skip, which each reply advances by the number of
 * users received, and share one adapter that appends pages and keeps picked users listed even
 * after the list is cleared.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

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
import com.elrovo.fashionmii.widget.FashionMiiEditText;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.util.DateUtils;
import com.elrovo.fashionmii.util.ListViewUtils;
import com.elrovo.fashionmii.util.Logger;

import lee.pullrefresh.ui.PullToRefreshBase;
import lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import lee.pullrefresh.ui.PullToRefreshListView;

public class SelectUserActivity extends BaseActivity {

	FashionMiiEditText contentEdit;

	PullToRefreshListView refreshListView;
	ListView listView;
	View emptyView, clearView, loadingView;
	SelectUserAdapter userAdapter;
	String keyword;
	private ListView historyListView;
	View searchHistoryLayout;
	FashionMiiTextView historyTipView;
	SelectUserHistoryAdapter historyAdapter;
	/**
	 * Set and checked only by searchUsers. loadUsers clears it but never checks it, so a
	 * default-list load can run alongside a search.
	 */
	boolean requesting;
	private FashionMiiTextView finishText;

	@Override
	protected void initData() {
		// 检查历史搜索记录
		SearchHistoryBean searchHistory =
				FashionApplication.getInstance().getSearchHistory(1); // 旧版搜索页的用户搜索

		historyAdapter = new SelectUserHistoryAdapter(this, searchHistory.historyList);
		historyListView.setAdapter(historyAdapter);
		// History is read into its adapter, but its layout starts hidden on this screen.
		searchHistoryLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		userAdapter = new SelectUserAdapter();
		listView.setAdapter(userAdapter);

		// The first load runs with skip at whatever value it starts with and keyword still unset,
		// so its reply is applied.
		loadUsers();
	}

	@Override
	protected void initViews() {
		findViewById(R.id.title_back_iv).setOnClickListener(
				new OnActivityBackListener(this));
		searchHistoryLayout = findViewById(R.id.search_history_ll);
		contentEdit = (FashionMiiEditText) findViewById(R.id.search_content_et);
		loadingView = findViewById(R.id.loading_data_view);
		emptyView = findViewById(R.id.empty_data_view);
		historyListView = (ListView) findViewById(R.id.search_history_lv);
		historyTipView = (FashionMiiTextView) findViewById(R.id.history_tip_tv);
		finishText = (FashionMiiTextView) findViewById(R.id.finish_tv);
		clearView = findViewById(R.id.clear_iv);
		clearView.setOnClickListener(this);
		finishText.setOnClickListener(this);
		contentEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& KeyEvent.ACTION_DOWN == event.getAction()) {
					// Enter resets skip to SKIP, so the reply replaces the list instead of
					// appending to it.
					keyword = contentEdit.getText().toString().trim();
					skip = SKIP;
					searchUsers(keyword);
					return true;
				}
				return false;
			}
		});
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only emptying the field acts on a text change: the keyword and skip are reset
				// and the default list is reloaded. Typed text is not searched until enter is
				// pressed.
				if (s.length() == 0) {
					keyword = "";
					skip = SKIP;
					loadUsers();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at SKIP. Pull-up keeps skip so the next page follows on; both
				// use whichever source the keyword selects.
				skip = SKIP;
				if (TextUtils.isEmpty(keyword))
					loadUsers();
				else
					searchUsers(keyword);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (TextUtils.isEmpty(keyword))
					loadUsers();
				else
					searchUsers(keyword);
			}
		});
		listView = refreshListView.getRefreshableView();
		ListViewUtils.setupListView(this, listView, 3);
	}

	/**
	 * The reply is a bare JSON array whose items wrap a "user" object, unlike the {"error",
	 * "data"} shape the search reply uses.
	 */
	private void loadUsers() {
		refreshListView.setLastUpdatedLabel(DateUtils.getCurrentDate());
		ApiClient.getUserList(FashionApplication.getInstance()
				.getUserInfo().id, skip, LIMIT, new ApiResponseHandler() {

			@Override
			public void onSuccess(final String responseBody) {
				super.onSuccess(responseBody);
				// A keyword search replaced the default list while this page was loading.
				if (!TextUtils.isEmpty(keyword))
					return;
				refreshListView.onRefreshComplete();
				requesting = false;
				if (!TextUtils.isEmpty(responseBody)) {
					List<SimpleUser> list;
					try {
						JSONArray js = new JSONArray(responseBody);
						list = new ArrayList<SimpleUser>();
						for (int i = 0; i < js.length(); i++) {
							JSONObject json =
									js.getJSONObject(i).getJSONObject("user");
							list.add(new SimpleUser(json));
						}
					}
					catch (JSONException e) {
						toast(R.string.operation_failure);
						Logger.error(TAG, "responseBody: " + responseBody);
						return;
					}
					// For example, with skip at SKIP and 20 users arriving, the list is cleared
					// and refilled and skip becomes SKIP + 20. The next pull-up requests from
					// there and appends.
					if (skip == SKIP) {
						userAdapter.setData(null);
						if (list.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							refreshListView.setHasMoreData(false);
						}
						else
							userAdapter.setData(list);
					}
					else if (list.size() == 0)
						refreshListView.setHasMoreData(false);
					else
						userAdapter.setData(list);
					// Skip advances by the number of users actually received, so a short last page
					// still leaves the right offset.
					SelectUserActivity.this.skip = skip + list.size();
				}
				if (userAdapter == null || userAdapter.combineDatas().size() == 0)
					emptyView.setVisibility(View.VISIBLE);
				else
					emptyView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				requesting = false;
				refreshListView.onRefreshComplete();
				Logger.error(TAG, "error= " + error.getMessage() + ",content= "
						+ content);
				toast(R.string.operation_failure);
			}
		});
	}

	final void searchUsers(String keyword) {
		// A call made while a search is running is dropped, not queued.
		if (!requesting) {
			requesting = true;
			refreshListView.setLastUpdatedLabel(DateUtils.getCurrentTime());
			ApiClient.searchUsers(keyword, skip, LIMIT, new ApiResponseHandler() {

				@Override
				public void onSuccess(final String responseBody) {
					super.onSuccess(responseBody);
					refreshListView.onRefreshComplete();
					requesting = false;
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
							Logger.error(TAG, "responseBody: " + responseBody);
							return;
						}
						if (skip == SKIP) {
							userAdapter.setData(null);
							if (list.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
								refreshListView.setHasMoreData(false);
							}
							else
								userAdapter.setData(list);
						}
						else if (list.size() == 0) {
							refreshListView.setHasMoreData(false);
						}
						else
							userAdapter.setData(list);
						// Same offset rule as loadUsers: skip moves forward by this page's size.
						SelectUserActivity.this.skip = skip + list.size();
					}
					if (userAdapter == null
							|| userAdapter.combineDatas().size() == 0) {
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
				}
			});
		}
	}

	/**
	 * Clearing also drops every pick. setText("") then fires the TextWatcher, which resets skip
	 * and reloads the default list.
	 */
	private void clearSearch() {
		contentEdit.setText("");
		keyword = "";
		if (userAdapter != null) {
			userAdapter.selectedUsers.clear();
			userAdapter.setData(null);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.clear_iv:
				clearSearch();
				break;
			case R.id.finish_tv:
				// With no picks the screen closes without setting a result.
				if (userAdapter != null && userAdapter.selectedUsers.size() > 0)
					setResult(RESULT_OK, new Intent().putExtra(
							"UserList", userAdapter.selectedUsers));
				finish();
				break;
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.select_user_layout;
	}

	/**
	 * The listed users, then the picked ones that the list no longer holds; a row tap picks its
	 * user or drops the pick.
	 */
	static class SelectUserAdapter extends BaseAdapter {
		/**
		 * Picks are matched by id rather than by object, so a user reloaded in a later page still
		 * shows as ticked.
		 */
		public ArrayList<SimpleUser> selectedUsers = new ArrayList<SimpleUser>();
		private final List<SimpleUser> users = new ArrayList<SimpleUser>();

		/**
		 * null empties the list; a page is added to it.
		 */
		void setData(List<SimpleUser> list) {
			// null empties the list, and any other list is appended, so callers pass null first
			// when they want to replace the contents.
			if (list == null)
				users.clear();
			else
				users.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Built fresh on every getCount, getItem and getView call. For example, users [A, B] with
		 * picks [B, C] give [A, B, C].
		 */
		List<SimpleUser> combineDatas() {
			List<SimpleUser> all = new ArrayList<SimpleUser>(users);
			for (SimpleUser user : selectedUsers)
				if (find(users, user.id) == null)
					all.add(user);
			return all;
		}

		/**
		 * Linear search by id that returns the first match, or null when there is none.
		 */
		private static SimpleUser find(List<SimpleUser> list, String id) {
			for (SimpleUser user : list)
				if (user.id.equals(id))
					return user;
			return null;
		}

		@Override
		public int getCount() {
			return combineDatas().size();
		}

		@Override
		public SimpleUser getItem(int position) {
			return combineDatas().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_user_item, parent, false);
			final SimpleUser user = getItem(position);
			((TextView) convertView.findViewById(R.id.user_name_fmtv)).setText(user.name);
			((CheckBox) convertView.findViewById(R.id.select_cb)).setChecked(find(selectedUsers, user.id) != null);
			// A tap toggles the row's user in the picks. The redraw updates the checkbox and drops
			// a row that existed only because of a pick that has now been removed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SimpleUser picked = find(selectedUsers, user.id);
					if (picked == null)
						selectedUsers.add(user);
					else
						selectedUsers.remove(picked);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Earlier user searches; a tap searches that keyword again.
	 */
	static class SelectUserHistoryAdapter extends ArrayAdapter<String> {
		private final SelectUserActivity owner;

		SelectUserHistoryAdapter(SelectUserActivity owner, List<String> history) {
			super(owner, android.R.layout.simple_list_item_1, history);
			this.owner = owner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final String keyword = getItem(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting non-empty text does not trigger the reload, because the TextWatcher
					// acts only on empty text. The search is dropped if one is already running.
					owner.contentEdit.setText(keyword);
					owner.keyword = keyword;
					owner.skip = owner.SKIP;
					owner.searchUsers(keyword);
				}
			});
			return view;
		}
	}
}
