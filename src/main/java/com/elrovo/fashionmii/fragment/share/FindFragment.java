/*
 * Builds the discovery tab. It shows a list of shared posts with two header rows on top: one holds
 * an auto-turning banner and a horizontal trending row, the other a zooming carousel of
 * recommended users. initUI looks up and inflates the views, initData sets up the pull-to-refresh
 * frame and the adapters, and createHead sends the first four presenter requests. Results come
 * back through the on...Success callbacks, which fill the matching adapter. The share list and the
 * carousel page separately, each with its own offset and more-flag, and a pull or a "refresh_list"
 * broadcast restarts them from offset zero.
 */
package com.elrovo.fashionmii.fragment.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.SpecialTopicDetailActivity;
import com.elrovo.fashionmii.adapter.home.maidui.HomeAdapter;
import com.elrovo.fashionmii.adapter.home.share.FancyRecyAdapter;
import com.elrovo.fashionmii.adapter.home.share.FashionTopAdapter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseFragment;
import com.elrovo.fashionmii.bean.home.BannerInfo;
import com.elrovo.fashionmii.bean.home.DarenRecommendInfo;
import com.elrovo.fashionmii.bean.home.FashionTopInfo;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.presenter.FindPresenter;
import com.elrovo.fashionmii.mvp.view.FindView;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.OnRequestToLoadMoreListener;
import com.elrovo.fashionmii.utils.PhoneUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.banner.HomeBannerView;
import com.elrovo.fashionmii.widget.layout_manager.CenterScrollListener;
import com.elrovo.fashionmii.widget.layout_manager.ScrollZoomLayoutManager;
import com.elrovo.fashionmii.widget.recyclerview_helper.HeaderViewRecyclerAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends MVPBaseFragment<FindView, FindPresenter> implements FindView {

    private ConvenientBanner convenientBanner;
    private PtrClassicFrameLayout mPtrFrame;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView banner_recycler_view;
    private RecyclerView daren_recycler;

    private LinearLayoutManager manager1;
    private ScrollZoomLayoutManager scrollZoomLayoutManager;

    private HomeAdapter mHomeAdapter;
    private FashionTopAdapter mFashionTopAdapter;
    private FancyRecyAdapter mFancyRecyAdapter;
    private HeaderViewRecyclerAdapter mHeaderViewRecyclerAdapter;

    /**
     * Both header layouts are inflated in initUI and added by createHead to
     * mHeaderViewRecyclerAdapter, so they scroll as the first two rows of mRecyclerView.
     */
    private View mHeaderBanner;
    private View mHeaderDaren;
    /**
     * Registered in initData and unregistered in onDestroy, so the two calls must stay paired.
     */
    private FindReceiver mReceiver;

    /**
     * isDrMore and isMore hold whether the last page came back full (size >= BaseModel.LIMIT);
     * each is also false while its next page is pending.
     * drSkip and skip are the offsets of the carousel and share list; they move by LIMIT per page
     * and go back to 0 on reload.
     */
    private boolean isDrMore, isMore;
    private int skip = 0;
    private int drSkip = 0;


    @Override
    protected FindPresenter createPresenter() {
        return new FindPresenter();
    }


    public int getMainLayout() {
        return R.layout.fragment_find;
    }


    public void initUI() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);

        // Inflated with no parent because the header adapter, not a layout, places them in the
        // list.
        mHeaderBanner = View.inflate(mContext, R.layout.type_find_banner, null);
        mHeaderDaren = View.inflate(mContext, R.layout.type_find_recommend, null);

        banner_recycler_view = (RecyclerView) mHeaderBanner.findViewById(R.id.banner_recycler_view);
        convenientBanner = (ConvenientBanner) mHeaderBanner.findViewById(R.id.convenientBanner);
        daren_recycler = (RecyclerView) mHeaderDaren.findViewById(R.id.fancyCoverFlow);

    }


    public void initData() {
        mReceiver = new FindReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_list");
        // Registered on the activity, so it stays live until onDestroy. FollowFragment registers
        // for the same action, so one broadcast reloads both lists.
        getActivity().registerReceiver(mReceiver, filter);

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than while pulling.
        // Horizontal drags are ignored so the banner and carousel can swipe sideways without
        // starting a refresh.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mHomeAdapter = new HomeAdapter(mContext);
        mHomeAdapter.setShowCollBtn(false);//关闭收藏按钮
        mHomeAdapter.setShareTag(true);
        mHomeAdapter.setShowText(false);//关闭详情文字显示

        // The share adapter is wrapped so header rows can sit above its items. createHead must run
        // after this wrapper exists, since it adds the headers to it, and before setAdapter hands
        // the wrapper to the list.
        mHeaderViewRecyclerAdapter = new HeaderViewRecyclerAdapter(mHomeAdapter);
        createHead();
        mRecyclerView.setAdapter(mHeaderViewRecyclerAdapter);


    }


    /**
     * Sets up both header rows and sends the first load of all four sections, each at offset 0
     * with isLoadMore false, so the callbacks replace content instead of appending. The trending
     * row gets no adapter here; onFashionTopSuccess attaches one when the first data arrives.
     */
    private void createHead() {
        manager1 = new LinearLayoutManager(getContext());
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        banner_recycler_view.setHasFixedSize(true);
        banner_recycler_view.setNestedScrollingEnabled(true);
        banner_recycler_view.setLayoutManager(manager1);

        daren_recycler.setHasFixedSize(true);
        daren_recycler.setNestedScrollingEnabled(true);
        // The zoom manager is given 20dp converted to pixels for the current screen.
        scrollZoomLayoutManager = new ScrollZoomLayoutManager(getActivity(), PhoneUtil.dp2px(getActivity(), 20));
        daren_recycler.addOnScrollListener(new CenterScrollListener());
        daren_recycler.setLayoutManager(scrollZoomLayoutManager);

        // The carousel starts with an empty list so it has an adapter before any data arrives;
        // onDarenRecommendedSuccess fills it.
        mFancyRecyAdapter = new FancyRecyAdapter(getActivity(), new ArrayList<DarenRecommendInfo>(), R.layout.item_find_fancy);
        daren_recycler.setAdapter(mFancyRecyAdapter);

        mHeaderViewRecyclerAdapter.addHeaderView(mHeaderBanner);
        mHeaderViewRecyclerAdapter.addHeaderView(mHeaderDaren);

        /*banner请求数据*/
        mPresenter.requestBannerInfo();
        /*流行热搜请求数据*/
        mPresenter.requestFashionTop();
        /*达人推荐列表数据*/
        mPresenter.requestDarenRecommended(0, false);
        /*分享列表数据*/
        mPresenter.requestShareList(0, false);
    }

    public void initAction() {
        // Carousel paging: a request is sent only while isDrMore is set. Clearing the flag before
        // the request keeps further asks from sending another page until the answer arrives. For a
        // LIMIT of 10 the offsets go 10, 20, 30.
        mFancyRecyAdapter.setLoadMoreListener(new OnRequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtil.i("onLoadMoreRequested", "加载更多");
                if (isDrMore) {
                    LogUtil.i("onLoadMoreRequested", "加载更多...............................");
                    isDrMore = false;
                    drSkip += BaseModel.LIMIT;
                    mPresenter.requestDarenRecommended(drSkip, true);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滑到底部且还有更多数据时加载下一页
                if (isSlideToBottom(recyclerView) && isMore) {
                    isMore = false;
                    skip += BaseModel.LIMIT;
                    mPresenter.requestShareList(skip, true);
                }

            }
        });

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload runs 1800 ms after the release. refreshComplete closes the header
                // right after the four requests are sent, not when their answers come back.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skip = 0;
                        drSkip = 0;
                        mPresenter.requestBannerInfo();
                        mPresenter.requestFashionTop();
                        mPresenter.requestDarenRecommended(drSkip, false);
                        mPresenter.requestShareList(skip, false);
                        mPtrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when the list content can be pulled down, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void showLoading(Load.Type type, String flag, String msg) {

    }

    @Override
    public void showFailure(String flag, String msg) {
        ToastUtil.showToast(msg);
    }


    /*banner数据回调*/
    @Override
    public void onBannerSuccess(final List<BannerInfo> list) {
        // Each call replaces all banner pages with the new list, and every page is drawn by a new
        // BannerHolderView.
        convenientBanner.setPages(new CBViewHolderCreator<BannerHolderView>() {
            @Override
            public BannerHolderView createHolder() {
                return new BannerHolderView();
            }
        }, list);

        //设置指示器
        convenientBanner.setPageIndicator(new int[]{R.drawable.normal_indicator_color, R.drawable.selected_indicator_color});
        // The auto-turn interval is given in milliseconds.
        convenientBanner.startTurning(5000);//开启自动翻页
        //setOnItemClickListener监听
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // position indexes the list captured by this call, so a click opens the special
                // topic whose id belongs to the page shown.
                BannerInfo info = list.get(position);
                Intent intent = new Intent(mContext, SpecialTopicDetailActivity.class);
                intent.putExtra("specialId", info.getId());
                getContext().startActivity(intent);

            }
        });
    }

    @Override
    public void onFashionTopSuccess(List<FashionTopInfo> list) {
        // The first result creates the adapter and attaches it to the trending row. Later results,
        // such as after a refresh, clear and refill the same adapter.
        if (mFashionTopAdapter == null) {
            mFashionTopAdapter = new FashionTopAdapter(getActivity(), list, R.layout.item_find_fash_top);
            banner_recycler_view.setAdapter(mFashionTopAdapter);

        } else {
            mFashionTopAdapter.clear();
            mFashionTopAdapter.addAll(list);
        }
    }

    @Override
    public void onDarenRecommendedSuccess(List<DarenRecommendInfo> list, boolean isLoadMore) {
        // For a LIMIT of 10, a page of 10 allows another request, while a page of 6 or an empty
        // page stops carousel paging. A reload clears the carousel first; a next page is appended.
        isDrMore = list.size() >= BaseModel.LIMIT;
        if (isLoadMore) {
            mFancyRecyAdapter.addAll(list);
        } else {
            mFancyRecyAdapter.clear();
            mFancyRecyAdapter.addAll(list);
        }
    }

    @Override
    public void onShareListSuccess(List<HomeHotInfo> list, boolean isLoadMore) {
        // Same rule as the carousel. setHomeHotInfos gets isLoadMore so it knows whether to append
        // the page or replace the list.
        isMore = list.size() >= BaseModel.LIMIT;
        mHomeAdapter.setHomeHotInfos(list, isLoadMore);
    }

    /**
     * createView builds one HomeBannerView and keeps it, so UpdateUI fills only that holder's
     * view. The like count is turned into a String by concatenation.
     */
    public class BannerHolderView implements Holder<BannerInfo> {
        HomeBannerView bannerView;

        @Override
        public View createView(Context context) {
            bannerView = new HomeBannerView(context);
            return bannerView;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerInfo data) {
            bannerView.setImageUrl(data.getPic());
            bannerView.setBannerTitle(data.getName(), data.getVisitNum(), data.getLike().getLikeNum() + "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    private class FindReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the share list reloads here. The banner, trending row and carousel, and drSkip,
            // stay as they are.
            if (action.equals("refresh_list")) {
                skip = 0;
                mPresenter.requestShareList(skip, false);
            }
        }
    }
}
