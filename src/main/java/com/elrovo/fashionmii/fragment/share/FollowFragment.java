/*
 * Shows the shared posts of followed users as a paged list with pull-to-refresh and an empty view.
 * initData sends the first request at offset 0, and results come back through showSuccess or
 * showFailure, which fill the adapter or set the empty text. Scrolling to the end asks for the
 * next page while isMore is set. A pull or a "refresh_list" broadcast reloads from offset 0.
 */
package com.elrovo.fashionmii.fragment.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.home.maidui.HomeAdapter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseFragment;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.presenter.FollowPresenter;
import com.elrovo.fashionmii.mvp.view.BaseView;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.EmptyView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class FollowFragment extends MVPBaseFragment<BaseView<List<HomeHotInfo>>, FollowPresenter>
        implements BaseView<List<HomeHotInfo>> {

    private PtrClassicFrameLayout mPtrFrame;
    private RecyclerView mRecyclerView;
    private HomeAdapter mHomeAdapter;
    private EmptyView mEmptyView;
    private FollowReceiver mReceiver;
    /**
     * isMore is true when the last page came back full and false while a next page is pending.
     * skip is the list offset; it moves by LIMIT per page.
     */
    private boolean isMore;
    private int skip = 0;

    @Override
    protected FollowPresenter createPresenter() {
        return new FollowPresenter();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_follow;
    }

    @Override
    public void initUI() {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initData() {
        mReceiver = new FollowReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_list");
        // Same action as in FindFragment, so one broadcast reloads both tabs. It stays registered
        // until onDestroy.
        getActivity().registerReceiver(mReceiver,filter);

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);

        mHomeAdapter = new HomeAdapter(mContext);
        mHomeAdapter.setShowCollBtn(false);//关闭收藏按钮
        mHomeAdapter.setShareTag(true);
        mHomeAdapter.setShowText(false);//关闭详情文字显示

        mRecyclerView.setAdapter(mHomeAdapter);
        // The first page is requested at offset 0 with isLoadMore false, so the adapter replaces
        // its list.
        mPresenter.requestFollowList(mContext, skip, false);

    }

    @Override
    public void initAction() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滑到底部且还有更多数据时加载下一页
                if (isSlideToBottom(recyclerView) && isMore) {
                    skip += BaseModel.LIMIT;
                    isMore = false;
                    mPresenter.requestFollowList(mContext, skip, true);
                }

            }
        });
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The reload runs 1800 ms after the release. The header closes as soon as
                        // the request is sent.
                        skip = 0;
                        mPresenter.requestFollowList(mContext, skip, false);
                        mPtrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showLoading(Load.Type type, String msg) {

    }

    @Override
    public void showFailure(String flag, String msg) {
        // A NOT_LOGIN message shows the not-logged-in text in the empty view instead of a toast;
        // any other message is toasted.
        if (msg.equals("NOT_LOGIN")){
            mEmptyView.setEmptyText(getString(R.string.user_not_login));
        }else {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void showSuccess(String flag, List<HomeHotInfo> data, boolean isLoadMore) {
        // For a LIMIT of 10, a page of 10 keeps paging and a shorter page stops it. The empty text
        // is set only when the adapter holds no rows after merging, so an empty next page added to
        // existing rows leaves it unset.
        isMore = data.size() >= BaseModel.LIMIT;
        mHomeAdapter.setHomeHotInfos(data, isLoadMore);
        if (mHomeAdapter.getItemCount() == 0){
            mEmptyView.setEmptyText(getString(R.string.no_follow_user));//暂无关注的人
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    private class FollowReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("refresh_list")){
                // Resets to the first page; isLoadMore false makes the adapter replace its rows.
                skip = 0;
                mPresenter.requestFollowList(mContext, skip, false);
            }
        }
    }
}
