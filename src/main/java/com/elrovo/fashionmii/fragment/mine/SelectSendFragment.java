/*
 * Lists collocations so the user can pick one to send. The "type" argument chooses between the
 * user's own creations ("create") and collected ones ("collect"). SelectSendPresenter loads pages
 * by a skip offset and reports back through onCreateCollSuccess, onCollectCollSuccess or
 * showFailure. Scrolling to the bottom asks for the next page, and pull-to-refresh reloads from
 * offset 0. Tapping an item downloads its picture to a new file, hands the file path and item id
 * to the host activity as its result, and finishes that activity.
 */
package com.elrovo.fashionmii.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.home.mine.CollectMatchAdapter;
import com.elrovo.fashionmii.adapter.usercenter.CollocationAdapter;
import com.elrovo.fashionmii.base.MVPBaseFragment;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.presenter.SelectSendPresenter;
import com.elrovo.fashionmii.mvp.view.SelectSendView;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.FileUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.EmptyView;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择搭配发送
 */

public class SelectSendFragment extends MVPBaseFragment<SelectSendView, SelectSendPresenter> implements SelectSendView {
	private RecyclerView recycler_view;
	private PtrClassicFrameLayout mPtrFrame;
	private EmptyView mEmptyView;

	private CollocationAdapter mCollocationAdapter;
	private CollectMatchAdapter mCollectMatchAdapter;

	/**
	 * True only when the last page came back full, with at least LIMIT items. The scroll handler
	 * clears it before asking for more, so repeated scroll events at the bottom send one request
	 * until the next callback sets it again.
	 */
	private boolean createIsMore;
	private boolean collectIsMore;

	private String type;
	private String uid;
	/**
	 * Offsets grow by BaseModel.LIMIT per load-more, so after two load-mores createSkip is 2 ×
	 * LIMIT. Refresh puts them back to 0.
	 */
	private int createSkip = 0;
	private int collectSkip = 0;

	/**
	 * type should be "create" or "collect"; initData attaches no adapter and loads nothing for any
	 * other value.
	 */
	public static SelectSendFragment newInstance(String type) {
		SelectSendFragment tabFragment = new SelectSendFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		tabFragment.setArguments(bundle);
		return tabFragment;
	}

	@Override
	protected SelectSendPresenter createPresenter() {
		return new SelectSendPresenter();
	}

	@Override
	public int getMainLayout() {
		return R.layout.fragment_chat_select_send;
	}

	@Override
	public void initUI() {
		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
		mEmptyView = (EmptyView) findViewById(R.id.empty_view);
	}

	@Override
	public void initData() {
		// The fragment needs the arguments set by newInstance; without them getArguments() is null
		// and this line throws.
		type = getArguments().getString("type");
		uid = UserHelper.getInstance().getUserId(mContext);

		// Pull resistance 1.7; a refresh fires once the pull reaches 1.2 × the header height. With
		// pullToRefresh false it starts on release, and the header stays visible while refreshing.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
		// Both adapters are built whatever the type, and only one is attached below. That is why
		// the null checks in initAction pass once this method has run.
		mCollocationAdapter = new CollocationAdapter(mContext, new ArrayList<CollocationInfo>(), R.layout.item_type_coll);
		mCollectMatchAdapter = new CollectMatchAdapter(mContext, new ArrayList<CollocationInfo>(), R.layout.item_type_coll);

		//设置不处理点击
		mCollocationAdapter.setCanClick(false);
		mCollectMatchAdapter.setCanClick(false);

		if (type.equals("create")) {
			recycler_view.setAdapter(mCollocationAdapter);
			// The first load passes isLoadMore false, so the result replaces the list.
			mPresenter.queryMineCollList(uid, createSkip, false);
		} else if (type.equals("collect")) {
			recycler_view.setAdapter(mCollectMatchAdapter);
			mPresenter.queryCollectMatchList(collectSkip, false);
		}
	}


	@Override
	public void initAction() {
		recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Load-more runs only when the matching more-flag is set. It is cleared at once
				// and the skip moves forward one page before the query.
				if (isSlideToBottom(recyclerView)) {
					//已滑到底部
					switch (type) {
						case "create":
							if (createIsMore) {
								createIsMore = false;
								createSkip += BaseModel.LIMIT;
								mPresenter.queryMineCollList(uid, createSkip, true);
							}
							break;
						case "collect":
							if (collectIsMore) {
								collectIsMore = false;
								collectSkip += BaseModel.LIMIT;
								mPresenter.queryCollectMatchList(collectSkip, true);
							}
							break;
						default:
							break;
					}
				}
			}
		});

		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The reload is posted 1800 ms later. refreshComplete runs right after the query
				// is sent, so the header closes before the new page arrives.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						switch (type) {
							case "create":
								createSkip = 0;
								mPresenter.queryMineCollList(uid, createSkip, false);
								break;
							case "collect":
								collectSkip = 0;
								mPresenter.queryCollectMatchList(collectSkip, false);
								break;
							default:
								break;
						}
						mPtrFrame.refreshComplete();
					}
				}, 1800);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Uses the library default, which allows a pull only when the content cannot
				// scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		if (mCollocationAdapter != null) {
			mCollocationAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(View itemView, int viewType, int position) {
					CollocationInfo info = mCollocationAdapter.getItem(position);
					// Uses the tapped item's picture URL and its id, which is returned later as
					// collId.
					downloadImage(info.getPic(), info.getId());
				}
			});
		}

		if (mCollectMatchAdapter != null) {
			mCollectMatchAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(View itemView, int viewType, int position) {
					CollocationInfo info = mCollectMatchAdapter.getItem(position);
					downloadImage(info.getPic(), info.getId());
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
	}

	private void downloadImage(String fileUrl, final String id) {
		// Both callbacks dismiss this progress dialog.
		DialogUtils.createProgressDialog(mContext, "请稍后...");
		Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().downloadFileWithDynamicUrlSync(fileUrl);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				DialogUtils.dismissProgressDialog();
				// For a non-success HTTP status nothing is written and a network-error toast
				// appears.
				if (response.isSuccess()) {
					writeResponseBodyToDisk(response.body(), id);
				} else {
					ToastUtil.showToast("操作失败，请检查你的网络");
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				DialogUtils.dismissProgressDialog();
				ToastUtil.showToast(mContext.getString(R.string.request_error));
			}
		});
	}

	/**
	 * 下载图片（搭配）
	 */
	private boolean writeResponseBodyToDisk(ResponseBody body, String id) {
		try {
			// The file is named by the current time in milliseconds; FileUtil places it under
			// "Chat".
			File futureStudioIconFile = FileUtil.getNewFile(mContext, "Chat", System.currentTimeMillis() + "");

			InputStream inputStream = null;
			OutputStream outputStream = null;

			try {
				byte[] fileReader = new byte[4096];

				body.contentLength();
				long fileSizeDownloaded = 0;

				inputStream = body.byteStream();
				outputStream = new FileOutputStream(futureStudioIconFile);

				// Copies in 4096-byte chunks until read returns -1. A 10000-byte body is written
				// as 4096, 4096 and 1808 bytes.
				while (true) {
					int read = inputStream.read(fileReader);

					if (read == -1) {
						break;
					}

					outputStream.write(fileReader, 0, read);

					fileSizeDownloaded += read;
				}

				outputStream.flush();

				// setResult(-1) uses the value of Activity.RESULT_OK. The activity can be gone by
				// the time the async download finishes, hence the null check.
				Intent intent = new Intent();
				intent.putExtra("image_path", futureStudioIconFile.getAbsolutePath());
				intent.putExtra("collId", id);

				if (getActivity() != null) {
					getActivity().setResult(-1, intent);
					getActivity().finish();
				}
				return true;
			} catch (IOException e) {
				ToastUtil.showToast("操作失败");
				return false;
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}

				if (outputStream != null) {
					outputStream.close();
				}
			}
		} catch (IOException e) {
			// Reached when creating the file or closing a stream throws. If close fails after a
			// good copy, the result is false even though the activity may already be finishing.
			return false;
		}
	}

	@Override
	public void onCreateCollSuccess(List<CollocationInfo> data, boolean isLoadMore) {
		// A page of LIMIT or more items allows one more load-more; a shorter page stops paging for
		// this list.
		createIsMore = data.size() >= BaseModel.LIMIT;
		if (!isLoadMore) {
			mCollocationAdapter.clear();
		}
		mCollocationAdapter.addAll(data);
		// The empty text is set only when the adapter holds no items in total, not when a single
		// page is empty.
		if (mCollocationAdapter.getCount() == 0) {
			mEmptyView.setEmptyText(getString(R.string.no_create_coll));
		}
	}

	@Override
	public void onCollectCollSuccess(List<CollocationInfo> data, boolean isLoadMore) {
		collectIsMore = data.size() >= BaseModel.LIMIT;
		if (!isLoadMore) {
			mCollectMatchAdapter.clear();
		}
		mCollectMatchAdapter.addAll(data);
		if (mCollectMatchAdapter.getCount() == 0) {
			mEmptyView.setEmptyText(getString(R.string.no_collect_coll));
		}
	}

	@Override
	public void showFailure(String flag, String msg) {
		// Only the message is shown; flag is ignored.
		ToastUtil.showToast(msg);
	}
}
