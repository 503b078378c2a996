/*
 * Builds a shopping home screen: a pull-to-refresh vertical list whose body is a paged hot list,
 * with four header views stacked above it. The headers hold a rotating banner, a horizontal
 * new-goods strip with category shortcuts, a horizontal strip of collections, and a hot section
 * with hot collocations plus tabbed categories. initUI inflates the headers and finds their views,
 * and initData then wires layout managers, adapters and the refresh frame. createHead sends the
 * six first presenter requests, and the presenter answers through the LookForView callbacks below,
 * which fill the matching adapters. Each of the four paged sections keeps its own skip offset and
 * "more" flag. A pull refresh resets all four offsets, while a "refresh_list" broadcast reloads
 * only the hot list.
 */
package com.elrovo.fashionmii.fragment.maidui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.activity.detail.SpecialTopicDetailActivity;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.activity.home.AllHotOrUgsListActivity;
import com.elrovo.fashionmii.activity.home.FilterActivity;
import com.elrovo.fashionmii.activity.home.GoodsCategoryFilterActivity;
import com.elrovo.fashionmii.activity.home.NewGoodsActivity;
import com.elrovo.fashionmii.adapter.home.maidui.HomeAdapter;
import com.elrovo.fashionmii.adapter.home.maidui.HomeHotSAdapder;
import com.elrovo.fashionmii.adapter.home.maidui.HotOtherSAdapter;
import com.elrovo.fashionmii.adapter.home.maidui.NewGoodsAdapter;
import com.elrovo.fashionmii.adapter.home.maidui.SingleGoodsAdapter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseFragment;
import com.elrovo.fashionmii.bean.baseinfo.ChildrenInfo;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.home.BannerInfo;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.bean.home.HomeHotTab;
import com.elrovo.fashionmii.bean.home.MoreCollocation;
import com.elrovo.fashionmii.bean.home.NewGoods;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.presenter.LookForPresenter;
import com.elrovo.fashionmii.mvp.view.LookForView;
import com.elrovo.fashionmii.utils.OnRequestToLoadMoreListener;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.banner.HomeBannerView;
import com.elrovo.fashionmii.widget.recyclerview_helper.AbsRecyclerViewAdapter;
import com.elrovo.fashionmii.widget.recyclerview_helper.HeaderViewRecyclerAdapter;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 我要找fragment
 */
public class MaiDuiFragment extends MVPBaseFragment<LookForView, LookForPresenter> implements LookForView {

    /**
     * Header views are inflated without a parent and are added to mHeaderViewRecyclerAdapter in
     * createHead, in the order they appear on screen: banner, new goods, single products, hot.
     */
    private View mHeaderBanner;
    private View mHeaderNewGoods;
    private View mHeaderSinglePro;
    private View mHeaderHot;
    private RecyclerView mainRecycler;
    private PtrClassicFrameLayout mPtrFrame;
    private ConvenientBanner convenientBanner;
    private RecyclerView newGoodsRecycler;
    private RecyclerView singleRecycler;
    private RecyclerView hotRecycler;
    private RecyclerView hotOtherRecycler;
    private RecyclerView hotTab;
    /**
     * There is one horizontal manager per nested RecyclerView, because a LayoutManager may be
     * attached to only one RecyclerView at a time.
     */
    private LinearLayoutManager manager1;
    private LinearLayoutManager manager2;
    private LinearLayoutManager manager3;
    private LinearLayoutManager manager4;
    private LinearLayoutManager manager5;
    private HomeAdapter mHomeAdapter;
    private HeaderViewRecyclerAdapter mHeaderViewRecyclerAdapter;
    private NewGoodsAdapter mNewGoodsAdapter;
    private SingleGoodsAdapter mSingleGoodsAdapter;
    private HomeHotSAdapder mHomeHotSAdapder;
    private HotOtherSAdapter mHotOtherSAdapter;
    /**
     * This Intent is shared and overwritten by onClick and by the banner click handler; a list
     * click builds its own local Intent instead.
     */
    Intent intent;
    private FashionMiiTextView tv_new;
    private FashionMiiTextView tv_mem;
    private FashionMiiTextView tv_baby;
    private FashionMiiTextView tv_girl;
    private FashionMiiTextView tv_brand;
    private FashionMiiTextView ftv_all_goods;
    private FashionMiiTextView tv_hot_collocation;
    private FashionMiiTextView ftv_all_subjects;
    /**
     * Set by onBannerSuccess and read by the banner click handler through the clicked page
     * position; it stays null until the first banner response arrives.
     */
    private List<BannerInfo> bannerInfos;
    /**
     * Paging offsets: each starts at 0, grows by BaseModel.LIMIT on every load-more and goes back
     * to 0 on a pull refresh. After two load-mores, for example, newSkip equals 2 × LIMIT.
     */
    private int skip = 0;
    private int newSkip = 0;
    private int ugsSkip = 0;
    private int collSkip = 0;
    /**
     * Load-more gates: each stays false until its first success callback and is true only while
     * the last page returned held at least BaseModel.LIMIT items. A handler clears its flag before
     * it sends a request.
     */
    private boolean isMore;
    private boolean isNewMore;
    private boolean isUgsMore;
    private boolean isclooMore;
    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private MaiDuiReceiver mReceiver;

    @Override
    protected LookForPresenter createPresenter() {
        return new LookForPresenter();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_looking_for;
    }

    /**
     * Child views of the headers are looked up on the inflated header views, since those views are
     * not part of the fragment layout. initData, createHead and initAction use every field set
     * here, so this has to run before them.
     */
    @Override
    public void initUI() {
        mHeaderBanner = View.inflate(getActivity(), R.layout.type_looking_for_banner, null);
        mHeaderNewGoods = View.inflate(getActivity(), R.layout.type_look_for_new_goods, null);
        mHeaderSinglePro = View.inflate(getActivity(), R.layout.type_look_for_single_product, null);
        mHeaderHot = View.inflate(getActivity(), R.layout.type_looking_for_hot, null);

        mainRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        /**banner*/
        convenientBanner = (ConvenientBanner) mHeaderBanner.findViewById(R.id.convenientBanner);
        /**新寮推荐*/
        newGoodsRecycler = (RecyclerView) mHeaderNewGoods.findViewById(R.id.header_newgoods_recycler);
        ftv_all_goods = (FashionMiiTextView) mHeaderNewGoods.findViewById(R.id.ftv_all_goods);
        tv_new = (FashionMiiTextView) mHeaderNewGoods.findViewById(R.id.tv_new);
        tv_girl = (FashionMiiTextView) mHeaderNewGoods.findViewById(R.id.tv_girl);
        tv_mem = (FashionMiiTextView) mHeaderNewGoods.findViewById(R.id.tv_mem);
        tv_baby = (FashionMiiTextView) mHeaderNewGoods.findViewById(R.id.tv_baby);
        tv_brand = (FashionMiiTextView) mHeaderNewGoods.findViewById(R.id.tv_brand);
        /**优集*/
        singleRecycler = (RecyclerView) mHeaderSinglePro.findViewById(R.id.header_single_recycler);
        ftv_all_subjects = (FashionMiiTextView) mHeaderSinglePro.findViewById(R.id.ftv_all_subjects);
        /**热单*/
        hotRecycler = (RecyclerView) mHeaderHot.findViewById(R.id.header_hot_recycler);
        hotTab = (RecyclerView) mHeaderHot.findViewById(R.id.category);
        hotOtherRecycler = (RecyclerView) mHeaderHot.findViewById(R.id.header_hot_other_recycler);
        tv_hot_collocation = (FashionMiiTextView) mHeaderHot.findViewById(R.id.tv_hot_collocation);
    }

    /**
     * The refresh frame is set so that content moves 1.7 times slower than the finger, and a
     * refresh fires only on release after pulling past 1.2 times the header height. The header is
     * kept visible while refreshing. Horizontal drags do not start a refresh, which leaves the
     * horizontal strips free to scroll.
     */
    @Override
    public void initData() {
        mReceiver = new MaiDuiReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_list");
        getActivity().registerReceiver(mReceiver, intentFilter);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
        manager1 = new LinearLayoutManager(getActivity());
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager2 = new LinearLayoutManager(getActivity());
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager3 = new LinearLayoutManager(getActivity());
        manager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager4 = new LinearLayoutManager(getActivity());
        manager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager5 = new LinearLayoutManager(getActivity());
        manager5.setOrientation(LinearLayoutManager.HORIZONTAL);
        newGoodsRecycler.setLayoutManager(manager1);
        singleRecycler.setLayoutManager(manager2);
        hotRecycler.setLayoutManager(manager3);
        hotOtherRecycler.setLayoutManager(manager4);
        hotTab.setLayoutManager(manager5);

        LinearLayoutManager manager6 = new LinearLayoutManager(getActivity());
        mainRecycler.setLayoutManager(manager6);
        mHomeAdapter = new HomeAdapter(mContext);
        mHomeAdapter.setShowBottomUser(true);
        // HomeAdapter supplies the hot-list rows, and the wrapper puts the header views in front
        // of them; createHead needs this wrapper to exist before it adds headers.
        mHeaderViewRecyclerAdapter = new HeaderViewRecyclerAdapter(mHomeAdapter);
        createHead();
        mainRecycler.setAdapter(mHeaderViewRecyclerAdapter);
    }

    /**
     * Attaches the four strip adapters and adds the headers to the wrapper. It then sends the
     * first requests with the current offsets, all 0 on first use, and with isloadmore false. Six
     * requests go out: banner, new goods, single products, hot collocations, collocation
     * categories and hot list.
     */
    private void createHead() {
        mNewGoodsAdapter = new NewGoodsAdapter(newGoodsRecycler, NewGoodsAdapter.TYPE_LookingForFragment);
        mSingleGoodsAdapter = new SingleGoodsAdapter(singleRecycler);
        mHomeHotSAdapder = new HomeHotSAdapder(hotRecycler);
        mHotOtherSAdapter = new HotOtherSAdapter(hotOtherRecycler);
        newGoodsRecycler.setAdapter(mNewGoodsAdapter);
        singleRecycler.setAdapter(mSingleGoodsAdapter);
        hotRecycler.setAdapter(mHomeHotSAdapder);
        hotOtherRecycler.setAdapter(mHotOtherSAdapter);
        mHeaderViewRecyclerAdapter.addHeaderView(mHeaderBanner);
        mHeaderViewRecyclerAdapter.addHeaderView(mHeaderNewGoods);
        mHeaderViewRecyclerAdapter.addHeaderView(mHeaderSinglePro);
        mHeaderViewRecyclerAdapter.addHeaderView(mHeaderHot);
        mPresenter.requsetBannerInfo();
        mPresenter.requestNewGoods(newSkip, false);
        mPresenter.requestSingleGood(ugsSkip, false);
        mPresenter.requestHotCollocation(collSkip, false);
        mPresenter.requestMoreCollocation();
        mPresenter.requestHotList(skip, false);
    }

    @Override
    public void initAction() {
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout in) {
                // After an 1800 ms delay the four offsets go back to 0 and all six requests are
                // sent again. refreshComplete is called right after the requests are sent, not
                // when they answer, so the header can close before new data arrives.
                in.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        newSkip = 0;
                        ugsSkip = 0;
                        collSkip = 0;
                        skip = 0;
                        mPresenter.requsetBannerInfo();
                        mPresenter.requestNewGoods(newSkip, false);
                        mPresenter.requestSingleGood(ugsSkip, false);
                        mPresenter.requestHotCollocation(collSkip, false);
                        mPresenter.requestMoreCollocation();
                        mPresenter.requestHotList(skip, false);
                        mPtrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout in, View out, View header) {
                // A refresh may start only when the main list cannot scroll further up, that is,
                // when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(in, out, header);
            }
        });
        convenientBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes bannerInfos, the same list that was passed to setPages, so
                // banner pages and entries line up one to one.
                BannerInfo bannerInfo = bannerInfos.get(position);
                intent = new Intent(mContext, SpecialTopicDetailActivity.class);
                intent.putExtra("specialId", bannerInfo.getId());
                startActivity(intent);
            }
        });
        mainRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This runs on every scroll event while the list sits at the bottom. isMore is
                // cleared before each request and set again in onHotListSuccess, so only one
                // load-more is pending at a time.
                if (isSlideToBottom(recyclerView) && isMore) {
                    isMore = false;
                    // This moves to the next page: with skip at 0, the first load-more asks for
                    // skip = LIMIT, and the second for 2 × LIMIT.
                    skip = skip + BaseModel.LIMIT;
                    mPresenter.requestHotList(skip, true);
                }
            }
        });
        // The adapter triggers this when its strip needs more items. The same
        // clear-flag-then-request pattern as the hot list keeps only one new-goods page pending.
        mNewGoodsAdapter.setLoadMoreListener(new OnRequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isNewMore) {
                    isNewMore = false;
                    newSkip = newSkip + BaseModel.LIMIT;
                    mPresenter.requestNewGoods(newSkip, true);
                }
            }
        });
        mNewGoodsAdapter.setOnItemClickListener(new AbsRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, AbsRecyclerViewAdapter.ClickableViewHolder holder) {
                Intent intent = new Intent(getActivity(), SingleGoodsDetailActivity.class);
                // position indexes the adapter's current list, so it includes items appended by
                // earlier load-mores.
                intent.putExtra("singleId", mNewGoodsAdapter.getNewgoodsList().get(position).getId());
                getActivity().startActivity(intent);
            }
        });
        // Single-product paging works the same way as the new-goods paging, using ugsSkip and
        // isUgsMore.
        mSingleGoodsAdapter.setLoadMoreListener(new OnRequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isUgsMore) {
                    isUgsMore = false;
                    ugsSkip = ugsSkip + BaseModel.LIMIT;
                    mPresenter.requestSingleGood(ugsSkip, true);
                }
            }
        });
        // Hot-collocation paging works the same way, using collSkip and isclooMore.
        mHomeHotSAdapder.setLoadMoreListener(new OnRequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isclooMore) {
                    isclooMore = false;
                    collSkip = collSkip + BaseModel.LIMIT;
                    mPresenter.requestHotCollocation(collSkip, true);
                }
            }
        });
        mHotOtherSAdapter.setOnItemClickListener(new AbsRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, AbsRecyclerViewAdapter.ClickableViewHolder holder) {
                // position indexes the children of the category whose tab was last selected,
                // because onMoreCollocationSuccess swaps that list into the adapter.
                Intent intent = new Intent(getActivity(), TagDetailActivity.class);
                intent.putExtra("title", mHotOtherSAdapter.getChildrenInfos().get(position).getName());
                intent.putExtra("tagId", mHotOtherSAdapter.getChildrenInfos().get(position).getId());
                getActivity().startActivity(intent);
            }
        });
        // All eight header text views go to onClick below, which tells them apart by view id.
        tv_new.setOnClickListener(this);
        tv_girl.setOnClickListener(this);
        tv_mem.setOnClickListener(this);
        tv_baby.setOnClickListener(this);
        tv_brand.setOnClickListener(this);
        ftv_all_goods.setOnClickListener(this);
        ftv_all_subjects.setOnClickListener(this);
        tv_hot_collocation.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 534 with RESULT_OK reacts here. The cast throws ClassCastException if
        // the hosting activity is not a MainActivity.
        if (requestCode == 534 && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).toTAb2();
        }
    }

    /**
     * No loading indicator is shown for any request.
     */
    @Override
    public void showLoading(Load.Type loadtype, String type, String msg) {

    }

    /**
     * No paging flag is changed here, so a section whose load-more failed keeps its cleared flag
     * until a later success sets it again.
     */
    @Override
    public void showFailure(String errType, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onBannerSuccess(final List<BannerInfo> bannerInfoList) {
        // Kept for the banner click handler, which looks entries up by page position.
        this.bannerInfos = bannerInfoList;
        convenientBanner.setPages(new CBViewHolderCreator<BannerHolderView>() {
            @Override
            public BannerHolderView createHolder() {
                return new BannerHolderView();
            }
        }, bannerInfoList);
        //设置指示器图片（未选中、选中）
        convenientBanner.setPageIndicator(new int[]{R.drawable.normal_indicator_color, R.drawable.selected_indicator_color});
        // The banner moves to the next page every 5000 ms.
        convenientBanner.startTurning(5000);
    }

    @Override
    public void onNewGoodsSuccess(List<NewGoods> newGoodsList, boolean isloadmore) {
        // A page with at least LIMIT items allows one more load-more, and a shorter page stops
        // paging. If the last page holds exactly LIMIT items, one more request goes out; it
        // returns an empty list and sets this to false.
        isNewMore = newGoodsList.size() >= BaseModel.LIMIT ? true : false;
        mNewGoodsAdapter.setNewgoodsList(newGoodsList, isloadmore);
    }

    @Override
    public void onSingleProSuccess(List<UGSInfo> ugsInfoList, boolean isloadmore) {
        isUgsMore = ugsInfoList.size() >= BaseModel.LIMIT ? true : false;
        mSingleGoodsAdapter.setSingleList(ugsInfoList, isloadmore);
    }

    @Override
    public void onHotCollocationSuccess(List<CollocationInfo> collInfoList, boolean isloadmore) {
        isclooMore = collInfoList.size() >= BaseModel.LIMIT ? true : false;
        mHomeHotSAdapder.setHotlist(collInfoList, isloadmore);
    }

    @Override
    public void onMoreCollocationSuccess(final List<MoreCollocation> collInfoList) {
        // The first category's children are shown at first, matching the tab marked selected
        // below. An empty collInfoList leaves the children as they are.
        if (!collInfoList.isEmpty()) {
            mHotOtherSAdapter.setChildrenInfos(collInfoList.get(0).getChildren());
        }
        // One tab is built per category, in the same order as collInfoList, so a tab position is
        // also an index into collInfoList. Only the first tab starts selected.
        final List<HomeHotTab> tabList = new ArrayList<>();
        for (int i = 0; i < collInfoList.size(); i++) {
            HomeHotTab homeHotTabInfo = new HomeHotTab();
            if (i == 0) {
                homeHotTabInfo.setSelected(true);
            } else {
                homeHotTabInfo.setSelected(false);
            }
            homeHotTabInfo.setTitle(collInfoList.get(i).getName());
            tabList.add(homeHotTabInfo);
        }
        // A new adapter replaces the old one on every response, so a pull refresh moves the
        // selection back to the first tab.
        final HotTabAdapter hotTabAdapter = new HotTabAdapter(getActivity(), tabList, R.layout.item_looking_for_hot_other_tab);
        hotTab.setAdapter(hotTabAdapter);
        hotTabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // The copied list holds the adapter's own HomeHotTab objects, so setSelected
                // changes the adapter's items directly, and after the loop exactly the tapped tab
                // is selected.
                List<HomeHotTab> tabList = new ArrayList<HomeHotTab>();
                tabList.addAll(hotTabAdapter.getData());
                for (int i = 0; i < tabList.size(); i++) {
                    if (position == i) {
                        tabList.get(i).setSelected(true);
                    } else {
                        tabList.get(i).setSelected(false);
                    }
                }
                // notifyDataSetChanged rebinds every tab, which redraws the old and new selected
                // backgrounds; the notifyItemChanged that follows adds nothing to it.
                hotTabAdapter.notifyDataSetChanged();
                hotTabAdapter.notifyItemChanged(position);
                // The children strip switches to the category at the tapped position, read from
                // the collInfoList captured when the tabs were built.
                mHotOtherSAdapter.setChildrenInfos(collInfoList.get(position).getChildren());
            }
        });
    }

    @Override
    public void onHotListSuccess(List<HomeHotInfo> homeHotInfoList, boolean isloadmore) {
        // Sets the gate that the scroll listener checks before loading the next hot-list page,
        // using the same rule of at least LIMIT items as the other sections.
        isMore = homeHotInfoList.size() >= BaseModel.LIMIT ? true : false;
        mHomeAdapter.setHomeHotInfos(homeHotInfoList, isloadmore);
    }

    /**
     * tv_new and ftv_all_goods share the same target. The three FilterActivity shortcuts differ
     * only in the "type" extra they pass. The brand shortcut opens the category filter with a
     * fixed name, category type 1, a top section shown and tag choosing off.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new:
            case R.id.ftv_all_goods:
                intent = new Intent(getActivity(), NewGoodsActivity.class);
                intent.putExtra("type", "goods");
                getActivity().startActivity(intent);
                break;
            case R.id.tv_girl:
                intent = new Intent(getActivity(), FilterActivity.class);
                intent.putExtra("type", "1");
                getActivity().startActivity(intent);
                break;
            case R.id.tv_mem:
                intent = new Intent(getActivity(), FilterActivity.class);
                intent.putExtra("type", "2");
                getActivity().startActivity(intent);
                break;
            case R.id.tv_baby:
                intent = new Intent(getActivity(), FilterActivity.class);
                intent.putExtra("type", "3");
                getActivity().startActivity(intent);
                break;
            case R.id.tv_brand:
                intent = new Intent(getActivity(), GoodsCategoryFilterActivity.class);
                intent.putExtra("CategoryName", "品牌");
                intent.putExtra("CategoryType", 1);
                intent.putExtra("HaveTop", true);
                intent.putExtra("chooseTag", false);
                getActivity().startActivity(intent);
                break;
            case R.id.ftv_all_subjects:
                intent = new Intent(getActivity(), AllHotOrUgsListActivity.class);
                intent.putExtra("title", "全部优集");
                startActivity(intent);
                break;
            case R.id.tv_hot_collocation:
                intent = new Intent(getActivity(), AllHotOrUgsListActivity.class);
                intent.putExtra("title", "全部热门搭配");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initData; the receiver must stay registered until
        // this point, or unregisterReceiver throws.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Reacts only to "refresh_list": it resets skip and reloads the first hot-list page. The other
     * sections and their offsets are left as they are, and isMore is set again by
     * onHotListSuccess.
     */
    private class MaiDuiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_list")) {
                skip = 0;
                mPresenter.requestHotList(skip, false);
            }
        }
    }

    /**
     * ConvenientBanner creates one holder per page: createView builds the page view and keeps it
     * in bannerView, and UpdateUI then fills that same view. createView therefore has to run
     * before UpdateUI on each holder.
     */
    public class BannerHolderView implements com.bigkoo.convenientbanner.holder.Holder<BannerInfo> {

        HomeBannerView bannerView;

        @Override
        public View createView(Context context) {
            bannerView = new HomeBannerView(context);
            return bannerView;
        }

        @Override
        public void UpdateUI(Context context, final int position, BannerInfo data) {
            bannerView.setImageUrl(data.getPic());
            // The like count is turned into a String by concatenating it with an empty string; a
            // null getLike result here would throw NullPointerException.
            bannerView.setBannerTitle(data.getName(), data.getVisitNum(), data.getLike().getLikeNum() + "");
        }
    }

    /**
     * Binds category tabs, picking the background from each item's selected state; the click
     * listener in onMoreCollocationSuccess updates that state.
     */
    private class HotTabAdapter extends SuperAdapter<HomeHotTab> {

        public HotTabAdapter(Context context, List<HomeHotTab> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, HomeHotTab item) {
            FashionMiiTextView cate_tv = (FashionMiiTextView) holder.findViewById(R.id.cate_tv);
            if (item.isSelected()) {
                cate_tv.setBackgroundResource(R.drawable.shape_hot_tab_select_bg);
            } else {
                cate_tv.setBackgroundResource(R.drawable.shape_hot_tab_normal_bg);
            }
            cate_tv.setText(item.getTitle());
        }
    }
}
