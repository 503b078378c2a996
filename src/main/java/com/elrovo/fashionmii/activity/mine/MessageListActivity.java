/*
 * Shows a paged, pull-to-refresh list of either dynamic notices or system messages, chosen by the
 * "msgType" extra ("dynamic" selects notices). initData creates the matching adapter and asks the
 * MessagePresenter for the first page. The scroll listener requests further pages, and the
 * presenter reports back through the MessageView callbacks. The skip, isMore and isLoading fields
 * tie those requests and callbacks together so that only one load-more runs at a time and paging
 * stops once a short page arrives.
 */
package com.elrovo.fashionmii.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.home.mine.NoticMsgAdapter;
import com.elrovo.fashionmii.adapter.home.mine.SysMsgAdapter;
import com.elrovo.fashionmii.base.MVPBaseBarActivity;
import com.elrovo.fashionmii.bean.mine.DynamicInfo;
import com.elrovo.fashionmii.bean.mine.SysMsg;
import com.elrovo.fashionmii.mvp.presenter.MessagePresenter;
import com.elrovo.fashionmii.mvp.view.MessageView;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.EmptyView;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends MVPBaseBarActivity<MessageView, MessagePresenter> implements
        MessageView {
    /**
     * Offset of the last page loaded. It is reset to 0 on refresh and advanced by LIMIT when a
     * load-more arrives.
     */
    private int skip = 0;
    /**
     * True while the last page returned held at least LIMIT items, meaning more may exist.
     */
    private boolean isMore = false;
    /**
     * Set when a load-more is requested and cleared on load-more success or on any failure, so
     * that scrolling cannot send a second request while one is pending.
     */
    private boolean isLoading = false;
    private String msgType;

    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout mPtrFrame;
    private EmptyView mEmptyView;
    private LinearLayoutManager mLinearLayoutManager;

    private SysMsgAdapter mSysMsgAdapter;
    private NoticMsgAdapter mNoticMsgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_single);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
    }

    @Override
    protected void initData() {
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // Any value other than "dynamic" shows system messages.
        msgType = getIntent().getStringExtra("msgType");

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        if (msgType.equals("dynamic")) {
            tool_bar_center_title.setText("动态");
            mNoticMsgAdapter = new NoticMsgAdapter(mContext, new ArrayList<DynamicInfo>(),
                    R.layout.item_notic_msg);
            mRecyclerView.setAdapter(mNoticMsgAdapter);

            // The first page uses offset 0 and isLoadMore false, so the success callback replaces
            // the adapter's contents.
            mPresenter.queryNoticMessage(skip, false);
        } else {
            tool_bar_center_title.setText("系统消息");
            mSysMsgAdapter = new SysMsgAdapter(mContext, new ArrayList<SysMsg>(), R.layout.item_sys_msg);
            mRecyclerView.setAdapter(mSysMsgAdapter);

            mPresenter.querySystemMessage(skip, false);
        }
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A load-more starts only at the bottom, when the last page was full, and when no
                // other load-more is pending.
                if (isSlideToBottom(recyclerView) && isMore && !isLoading) {
                    isLoading = true;
                    if (msgType.equals("dynamic")) {
                        // Requests the offset after the last loaded page; skip itself only
                        // advances when the result arrives.
                        mPresenter.queryNoticMessage(skip + LIMIT, true);
                    } else {
                        mPresenter.querySystemMessage(skip + LIMIT, true);
                    }
                }
            }
        });

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload starts 1800 ms after the pull, and refreshComplete is called right
                // after the request is sent, not when its result comes back.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skip = 0;
                        if (msgType.equals("dynamic")) {
                            mPresenter.queryNoticMessage(skip, false);
                        } else {
                            mPresenter.querySystemMessage(skip, false);
                        }
                        mPtrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // The click listener is attached only if initData has already created the system adapter,
        // so dynamic lists have no item clicks.
        if (mSysMsgAdapter != null) {
            mSysMsgAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int viewType, int position) {
                    SysMsg msg = mSysMsgAdapter.getItem(position);
                    mPresenter.setMsgReaded(msg.getId(), position);
                }
            });
        }
    }

    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSystemMessageSuccess(List<SysMsg> data, boolean isLoadMore) {
        // Example with LIMIT 10: a page of 10 keeps isMore true and the next scroll asks for
        // offset 10; a page of 4 sets it false and stops paging.
        isMore = data.size() >= LIMIT;
        if (isLoadMore) {
            skip += LIMIT;
            isLoading = false;
        }
        // A first-page or refresh result replaces the list, while a load-more result is appended.
        if (!isLoadMore) {
            mSysMsgAdapter.clear();
        }
        mSysMsgAdapter.addAll(data);
        // The empty text is only set when the list is empty after the result is added.
        if (mSysMsgAdapter.getCount() == 0) {
            mEmptyView.setEmptyText(getString(R.string.no_sys_msg));
        }
    }

    @Override
    public void onNoticMessageSuccess(List<DynamicInfo> data, boolean isLoadMore) {
        isMore = data.size() >= LIMIT;
        if (isLoadMore) {
            skip += LIMIT;
            isLoading = false;
        }
        if (!isLoadMore) {
            mNoticMsgAdapter.clear();
        }
        mNoticMsgAdapter.addAll(data);
        if (mNoticMsgAdapter.getCount() == 0) {
            mEmptyView.setEmptyText(getString(R.string.no_user_msg));
        }
    }

    @Override
    public void setMsgReadedSuccess(int position) {
        // The position is the one passed to setMsgReaded from the item click, so the item at that
        // position is marked read and the list redrawn.
        mSysMsgAdapter.getItem(position).setRead(1);
        mSysMsgAdapter.notifyDataSetChanged();
    }

    @Override
    public void showFailure(String msg) {
        // Clearing the flag lets the next scroll to the bottom retry a failed load-more.
        isLoading = false;
        if (msg.equals("USER_NOT_LOGIN")) {
            mEmptyView.setEmptyText(getString(R.string.user_not_login));
        } else {
            ToastUtil.showToast(msg);
        }
    }
}
