/*
 * Shows one tab of a user's content: the title argument picks one of five list kinds, which
 * decides the adapter, the layout manager and the presenter query that fills it. The presenter
 * answers through the UserCenterTabView callbacks, which either replace or extend the adapter's
 * items and record whether another page may exist. A scroll listener pages further using a skip
 * offset and a more flag kept per list kind. A broadcast receiver, registered in initData and
 * released in onDestroy, reloads every query for a newly logged-in user and installs empty
 * adapters on logout.
 */
package com.elrovo.fashionmii.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.home.mine.MineTimeAdapter;
import com.elrovo.fashionmii.adapter.home.mine.MineUGSAdapter;
import com.elrovo.fashionmii.adapter.usercenter.CollocationAdapter;
import com.elrovo.fashionmii.adapter.usercenter.SingleAdapter;
import com.elrovo.fashionmii.adapter.usercenter.SpecialAdapter;
import com.elrovo.fashionmii.base.MVPBaseFragment;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.bean.mine.UserCenterSpecial;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.presenter.UserCenterTabPresenter;
import com.elrovo.fashionmii.mvp.view.UserCenterTabView;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class UserCenterTabFragment extends MVPBaseFragment<UserCenterTabView, UserCenterTabPresenter> implements UserCenterTabView{

    private RecyclerView mRecyclerView;
    /**
     * Argument keys written by newInstance and read back in initData.
     */
    public static final String TITLE = "title";
    public static final String UID = "uid";
    /**
     * If no arguments are supplied, these defaults stay, and the default title matches no case in
     * either switch, so no adapter is ever attached.
     */
    private String mTitle = "Defaut Value";
    private String mUid = "uid";

    /**
     * Only the adapter whose kind matches mTitle is created. The other four stay null, and the
     * success callbacks test for that before touching them.
     */
    private CollocationAdapter mCollocationAdapter;
    private MineUGSAdapter mUGSAdapter;
    private MineTimeAdapter mTimeAdapter;
    private SpecialAdapter mSpecialAdapter;
    private SingleAdapter mSingleAdapter;

    private UserCenterTabReceiver mReceiver;
    private EmptyView mEmptyView;


    /**
     * Each list kind has its own offset and more flag. A success callback sets the flag to true
     * only when a full page of BaseModel.LIMIT items came back. The scroll listener clears the
     * flag before asking for the next page, so the offset goes 0, LIMIT, 2·LIMIT and so on, at
     * most one page at a time.
     */
    int coSkip = 0;
    boolean coIsMore = false;
    int ugsSkip = 0;
    boolean ugsIsMore = false;
    int timeSkip = 0;
    boolean timeIsMore = false;
    int spSkip = 0;
    boolean spIsMore = false;
    int siSkip = 0;
    boolean siIsMore = false;

    /**
     * Builds the fragment with its title and uid packed into the arguments Bundle, so both are
     * read back in initData rather than passed to a constructor.
     */
    public static UserCenterTabFragment newInstance(String title, String uid) {
        UserCenterTabFragment fragment = new UserCenterTabFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected UserCenterTabPresenter createPresenter() {
        return new UserCenterTabPresenter();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_user_center_tab;
    }

    @Override
    public void initUI() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
    }

    /**
     * Registers the receiver first, then copies the arguments into mTitle and mUid, and only after
     * that sets up the list, because the switch reads both fields.
     */
    @Override
    public void initData() {

        mReceiver = new UserCenterTabReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_success");
        filter.addAction("out_login_success");
        getActivity().registerReceiver(mReceiver, filter);

        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE);
            mUid = getArguments().getString(UID);
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);

        // Two titles share one case and so give the same special list. Single items use a
        // three-column grid, and every other kind uses a vertical linear list.
        switch (mTitle) {
            case "搭配":
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                mCollocationAdapter = new CollocationAdapter(mContext, new ArrayList<CollocationInfo>(), R.layout.item_type_coll);
                mRecyclerView.setAdapter(mCollocationAdapter);
                // The first page, with skip 0 and isLoadMore false, is requested only when
                // UserHelper reports a logged-in user. Otherwise the adapter stays empty until the
                // login broadcast arrives.
                if (UserHelper.getInstance().isLogin(mContext)) {
                    mPresenter.queryMineCollList(mUid, 0, false);
                }
                break;
            case "优集":
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                mUGSAdapter = new MineUGSAdapter(mContext, new ArrayList<UGSInfo>(), R.layout.item_type_ugs);
                mRecyclerView.setAdapter(mUGSAdapter);
                if (UserHelper.getInstance().isLogin(mContext)) {
                    mPresenter.queryMineUgs(mUid, 0, false);
                }
                break;
            case "时刻":
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                mTimeAdapter = new MineTimeAdapter(mContext, new ArrayList<TimeInfo>(), R.layout.item_type_time);
                mRecyclerView.setAdapter(mTimeAdapter);
                if (UserHelper.getInstance().isLogin(mContext)) {
                    mPresenter.queryMineTimeList(mUid, 0, false);
                }
                break;
            case "专题":
            case "专辑":
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                mSpecialAdapter = new SpecialAdapter(mContext, new ArrayList<UserCenterSpecial>(), R.layout.item_user_center_zhuangji);
                mRecyclerView.setAdapter(mSpecialAdapter);
                if (UserHelper.getInstance().isLogin(mContext)) {
                    mPresenter.queryMineSpecialList(mUid, 0, false);
                }
                break;
            case "单品":
                mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                mSingleAdapter = new SingleAdapter(mContext, new ArrayList<SingleProInfo>(), R.layout.item_user_center_single);
                mRecyclerView.setAdapter(mSingleAdapter);
                if (UserHelper.getInstance().isLogin(mContext)) {
                    mPresenter.queryMineSingleGoodsList(mUid, 0, false);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCollSuccess(List<CollocationInfo> collocationInfo, boolean isLoadMore) {

        coIsMore = collocationInfo.size() >= BaseModel.LIMIT;
        if (mCollocationAdapter != null) {
            if (!isLoadMore) {
                mCollocationAdapter.clear();
            }
            mCollocationAdapter.addAll(collocationInfo);
            if (mCollocationAdapter.getCount() == 0) {
                mEmptyView.setEmptyText(getString(R.string.no_create_coll));
            }
        }
    }

    @Override
    public void onUgsSuccess(List<UGSInfo> ugsInfo, boolean isLoadMore) {
        ugsIsMore = ugsInfo.size() >= BaseModel.LIMIT;
        if (mUGSAdapter != null) {
            if (!isLoadMore) {
                mUGSAdapter.clear();
            }
            mUGSAdapter.addAll(ugsInfo);
            if (mUGSAdapter.getCount() == 0) {
                mEmptyView.setEmptyText(getString(R.string.no_create_ugs));
            }
        }
    }

    @Override
    public void onTimeSuccess(List<TimeInfo> timeInfo, boolean isLoadMore) {
        timeIsMore = timeInfo.size() >= BaseModel.LIMIT;
        if (mTimeAdapter != null) {
            if (!isLoadMore) {
                mTimeAdapter.clear();
            }
            mTimeAdapter.addAll(timeInfo);
            if (mTimeAdapter.getCount() == 0) {
                mEmptyView.setEmptyText(getString(R.string.no_create_time));
            }
        }
    }

    @Override
    public void onSpecialSuccess(List<UserCenterSpecial> userCenterSpecial, boolean isLoadMore) {
        spIsMore = userCenterSpecial.size() >= BaseModel.LIMIT;
        if (mSpecialAdapter != null) {
            if (!isLoadMore) {
                mSpecialAdapter.clear();
            }
            mSpecialAdapter.addAll(userCenterSpecial);
            if (mSpecialAdapter.getCount() == 0) {
                mEmptyView.setEmptyText(getString(R.string.no_create_special));
            }
        }
    }

    @Override
    public void onSingleGoodsSuccess(List<SingleProInfo> singleGoods, boolean isLoadMore) {
        siIsMore = singleGoods.size() >= BaseModel.LIMIT;
        if (mSingleAdapter != null) {
            if (!isLoadMore) {
                mSingleAdapter.clear();
            }
            mSingleAdapter.addAll(singleGoods);
        }
    }

    @Override
    public void showFailure(String mName, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initData. Registration and removal must stay paired
        // on the same activity.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void initAction() {
        // Only scrolls that reach the bottom, as isSlideToBottom decides, can start a load. Among
        // those, only the case for the current title acts, and only when its more flag is set.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView)) {
                    switch (mTitle) {
                        case "搭配":
                            if (coIsMore) {
                                // Clearing the flag before the request stops repeated onScrolled
                                // calls at the bottom from sending the same page twice. The
                                // success callback sets it again.
                                coIsMore = false;
                                // The offset moves forward before the request, so it already
                                // points at the page being asked for.
                                coSkip += BaseModel.LIMIT;
                                mPresenter.queryMineCollList(mUid, coSkip, true);
                            }
                            break;
                        case "优集":
                            if (ugsIsMore) {
                                ugsIsMore = false;
                                ugsSkip += BaseModel.LIMIT;
                                mPresenter.queryMineUgs(mUid, ugsSkip, true);
                            }
                            break;
                        case "时刻":
                            if (timeIsMore) {
                                timeIsMore = false;
                                timeSkip += BaseModel.LIMIT;
                                mPresenter.queryMineTimeList(mUid, timeSkip, true);
                            }
                            break;
                        case "专题":
                        case "专辑":
                            if (spIsMore) {
                                spIsMore = false;
                                spSkip += BaseModel.LIMIT;
                                mPresenter.queryMineSpecialList(mUid, spSkip, true);
                            }
                            break;
                        case "单品":
                            if (siIsMore) {
                                siIsMore = false;
                                siSkip += BaseModel.LIMIT;
                                mPresenter.queryMineSingleGoodsList(mUid, siSkip, true);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Reacts to the two actions added to the filter in initData. On login it reloads for the uid
     * carried in the intent, and on logout it swaps in empty adapters.
     */
    private class UserCenterTabReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("login_success")) {
                // The new user's id replaces mUid, so later scroll requests page through this
                // user's lists.
                UserInfo userInfo = intent.getParcelableExtra("user_info");
                mUid = userInfo.getId();
                // All offsets go back to zero, because the reload below starts each list from its
                // first page.
                coSkip = 0;
                ugsSkip = 0;
                timeSkip = 0;
                spSkip = 0;
                siSkip = 0;
                // All five queries are sent whatever the title, with skip 0 and isLoadMore false.
                // Results for kinds without an adapter in this tab reach only their more flags,
                // because of the null checks in the callbacks.
                mPresenter.queryMineSpecialList(mUid, 0, false);
                mPresenter.queryMineCollList(mUid, 0, false);
                mPresenter.queryMineUgs(mUid, 0, false);
                mPresenter.queryMineTimeList(mUid, 0, false);
                mPresenter.queryMineSingleGoodsList(mUid, 0, false);
            } else if (action.equals("out_login_success")) {
                // Installs a new adapter with an empty list for the current kind, so the previous
                // user's items no longer show. Offsets and more flags are left as they are.
                switch (mTitle) {
                    case "搭配":
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mCollocationAdapter = new CollocationAdapter(mContext, new ArrayList<CollocationInfo>(), R.layout.item_find_share);
                        mRecyclerView.setAdapter(mCollocationAdapter);
                        break;
                    case "优集":
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mUGSAdapter = new MineUGSAdapter(mContext, new ArrayList<UGSInfo>(), R.layout.item_find_share);
                        mRecyclerView.setAdapter(mUGSAdapter);
                        break;
                    case "时刻":
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mTimeAdapter = new MineTimeAdapter(mContext, new ArrayList<TimeInfo>(), R.layout.item_user_center_time);
                        mRecyclerView.setAdapter(mTimeAdapter);
                        break;
                    case "专题":
                    case "专辑":
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mSpecialAdapter = new SpecialAdapter(mContext, new ArrayList<UserCenterSpecial>(), R.layout.item_user_center_zhuangji);
                        mRecyclerView.setAdapter(mSpecialAdapter);
                        break;
                    case "单品":
                        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                        mSingleAdapter = new SingleAdapter(mContext, new ArrayList<SingleProInfo>(), R.layout.item_user_center_single);
                        mRecyclerView.setAdapter(mSingleAdapter);
                        break;
                }
            }
        }
    }
}
