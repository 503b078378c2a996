/*
 * Shows one goods item: a header with image, price, brand, collect and like controls, and below it
 * a paged list of outfits containing the item. initData starts two requests for the id from the
 * intent. showSingleDetailSuccess fills the header and stores mNewGoods, which every click except
 * back needs, and showMoreCollSuccess fills the list. The buy button either opens the item through
 * the trade SDK or opens the goods URL in AdvDetailActivity. Both paths first report a purchase
 * statistic tagged with a UUID made once per screen.
 */
package com.elrovo.fashionmii.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.start.AdvDetailActivity;
import com.elrovo.fashionmii.adapter.gooddetail.SingleGoodsDetailAdapter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseBarActivity;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.home.NewGoods;
import com.elrovo.fashionmii.mvp.presenter.SingleGoodsDetailPresenter;
import com.elrovo.fashionmii.mvp.view.SingleGoodsDetailView;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SingleGoodsDetailActivity extends MVPBaseBarActivity<SingleGoodsDetailView, SingleGoodsDetailPresenter> implements SingleGoodsDetailView {

    private RecyclerView mRecyclerView;
    private SingleGoodsDetailAdapter mDetailAdapter;
    private LinearLayoutManager mLayoutManager;
    private View mView;
    private ImageView goods_image_iv;
    private FashionMiiTextView goods_price_tv;
    private FashionMiiTextView goods_brand_tv;
    private FashionMiiTextView love_tv;
    private ImageView goods_like_iv;
    /**
     * Offset for the outfit list. It is bumped by LIMIT before each load-more request.
     */
    private int skip = 0;
    private String singleId = "";
    /**
     * Random id made once in initData. The same value goes to purchaseStatistics, to the SDK's
     * isv_code parameter and as the buid URL parameter.
     */
    private String uuid;
    /**
     * True only after a full page arrived. It is cleared before each load-more request, so
     * repeated onScrolled calls send just one request.
     */
    boolean isMore = false;
    private RelativeLayout shop_touch_view;
    private NewGoods mNewGoods;
    private ImageView share_iv;
    /**
     * Passed to purchaseStatistics along with uuid and singleId.
     */
    private String matchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_goods_detail);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        shop_touch_view = (RelativeLayout) findViewById(R.id.shop_touch_view);
        // The header layout is inflated apart from the activity and added to the adapter as its
        // header row, so its views scroll with the list.
        mView = View.inflate(mContext, R.layout.type_goods_detail_top, null);
        goods_image_iv = (ImageView) mView.findViewById(R.id.goods_image_iv);
        share_iv = (ImageView) mView.findViewById(R.id.share_iv);
        goods_price_tv = (FashionMiiTextView) mView.findViewById(R.id.goods_price_tv);
        goods_brand_tv = (FashionMiiTextView) mView.findViewById(R.id.goods_brand_tv);
        love_tv = (FashionMiiTextView) mView.findViewById(R.id.love_tv);
        goods_like_iv = (ImageView) mView.findViewById(R.id.goods_like_iv);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mDetailAdapter = new SingleGoodsDetailAdapter(mContext, new ArrayList<CollocationInfo>(), R.layout.item_find_share);
        mDetailAdapter.addHeaderView(mView);
        mRecyclerView.setAdapter(mDetailAdapter);
    }


    @Override
    protected void initData() {
        singleId = getIntent().getStringExtra("singleId");
        LogUtil.i(SingleGoodsDetailActivity.class.getSimpleName(), "singleId = " + singleId);
        // The detail and first-page requests run independently. Clicks other than back are ignored
        // until the detail result sets mNewGoods.
        mPresenter.querySingleGoodsDetail(singleId);
        mPresenter.querySingleMatchList(singleId, skip, false);
        uuid = UUID.randomUUID().toString();
    }

    private void showGoodsDetail(NewGoods goods) {
        tool_bar_center_title.setText(goods.getName());
        Glide.with(mContext).load(goods.getGoodsPic())
                .placeholder(R.color.white_color).crossFade().into(goods_image_iv);
        if (!TextUtils.isEmpty(String.valueOf(goods.getPrice()))) {
            goods_price_tv.setText("￥" + goods.getPrice());
        } else {
            goods_price_tv.setText("￥0");
        }
        if (goods.getBrand() != null) {
            goods_brand_tv.setText("品牌  " + goods.getBrand().getName());
        } else {
            goods_brand_tv.setText("品牌  " + "未知");
        }
        boolean hasGoodsUrl = false;
        // The buy button is enabled and red only when the goods URL starts with "http". Otherwise
        // it is disabled and gray.
        if (!TextUtils.isEmpty(goods.getUrl()) && goods.getUrl().startsWith("http")) {
            hasGoodsUrl = true;
        }
        shop_touch_view.setEnabled(hasGoodsUrl);
        shop_touch_view.setBackgroundColor(hasGoodsUrl ? getResources().getColor(R.color.font_color_red) : getResources().getColor(R.color.font_color_gray));

        if (goods.getFav() != null) {
            goods_like_iv.setSelected(goods.getFav().isLike());
        } else {
            goods_like_iv.setSelected(false);
        }
        // Without like data the counter is hidden, so it can't be tapped and doLikeSuccess never
        // parses its text.
        if (goods.getLike() != null) {
            int like_num = goods.getLike().getLikeNum();
            boolean like_type = goods.getLike().isLike();
            love_tv.setSelected(like_type);
            love_tv.setText(like_num + "");
        } else {
            love_tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        shop_touch_view.setOnClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isSlideToBottom is not shown here. The skip increment happens before the request
                // and is not rolled back if the request fails.
                if (isSlideToBottom(recyclerView) && isMore) {
                    isMore = false;
                    skip += LIMIT;
                    mPresenter.querySingleMatchList(singleId, skip, true);
                }
            }
        });
        love_tv.setOnClickListener(this);
        goods_like_iv.setOnClickListener(this);
        share_iv.setOnClickListener(this);
    }

    @Override
    protected SingleGoodsDetailPresenter createPresenter() {
        return new SingleGoodsDetailPresenter();
    }

    @Override
    public void onClick(View v) {
        // Until the detail loads, only the back button responds. This keeps the cases below from
        // dereferencing a null mNewGoods.
        if (mNewGoods == null && v.getId() != R.id.toolbar_left) return;
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.share_iv:
                SharePopWindow.Builder builder = new SharePopWindow.Builder();
                builder.With(mContext)
                        .Parent(share_iv)
                        .ShareId(mNewGoods.getId())
                        .ShareNewGoods(mNewGoods)
                        .ShareType(2)
                        .ShareImage(mNewGoods.getPic())
                        .ShareTitle(mNewGoods.getName())
                        .build()
                        .showSharePopwindow();
                break;
            case R.id.goods_like_iv:
                // Passes the current fav status so the presenter can choose collect or uncollect.
                // A missing fav counts as not collected.
                mPresenter.doCollect(mNewGoods.getId(), mNewGoods.getFav() != null ? mNewGoods.getFav().getStatus() : 0, 2);
                break;
            case R.id.shop_touch_view:
                LogUtil.i("shop_touch_view", "百川ID = " + mNewGoods.getBaichuan().getId());
                LogUtil.i("shop_touch_view", "url = " + mNewGoods.getUrl() + "&buid=" + uuid);
                // The Baichuan id takes priority and opens the native item page. Otherwise a web
                // URL opens in AdvDetailActivity with the "finish" action.
                if (!TextUtils.isEmpty(mNewGoods.getBaichuan().getId())) {
                    mPresenter.purchaseStatistics(uuid, singleId, matchId);
                    showItemDetailPage(shop_touch_view);
                } else if (!TextUtils.isEmpty(mNewGoods.getUrl()) && mNewGoods.getUrl().startsWith("http")) {
                    mPresenter.purchaseStatistics(uuid, singleId, matchId);
                    // The buid parameter is joined with "&" if the URL already has a query,
                    // otherwise with "?". For example, a URL ending "/item" gets "?buid=" plus
                    // uuid, and one ending "?id=5" gets "&buid=".
                    String url = mNewGoods.getUrl() + (mNewGoods.getUrl().contains("?") ? "&" : "?") + "buid=" + uuid;
                    Intent intent = new Intent(mContext, AdvDetailActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", mNewGoods.getName());
                    intent.putExtra("action", "finish");
                    startActivity(intent);
                }
                break;
            case R.id.love_tv:
                // Only an unliked counter sends a like. A selected one does nothing, so there is
                // no unlike path here.
                if (!v.isSelected()) {
                    mPresenter.doLike(mNewGoods.getId(), 1);
                }
                break;
        }

    }

    /**
     * Opens the item through the SDK's TradeService in Taobao native view. The isv_code parameter
     * carries this screen's uuid. The callbacks only log the outcome.
     */
    public void showItemDetailPage(View view) {
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", uuid);
        exParams.put("itemDetailViewType", "taobaoNative");
        ItemDetailPage itemDetailPage = new ItemDetailPage(mNewGoods.getBaichuan().getId(), exParams);
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "xxxxxx_xxxx_xxx";
        tradeService.show(itemDetailPage, taokeParams, this, null, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                LogUtil.i("showItemDetailPage", "成功 = ");
            }

            @Override
            public void onFailure(int i, String s) {
                LogUtil.i("showItemDetailPage", "失败 = " + i + ", " + s);
            }
        });
    }


    @Override
    public void showLoading(Load.Type loadType, String flag, String msg) {

    }

    @Override
    public void showFailure(String errType, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void showSingleDetailSuccess(NewGoods goods) {
        mNewGoods = goods;
        showGoodsDetail(goods);
    }

    @Override
    public void showMoreCollSuccess(List<CollocationInfo> list, boolean isLoadMore) {
        // A page with at least LIMIT rows enables the next scroll-triggered load. A shorter page
        // stops paging.
        isMore = list.size() >= LIMIT;
        mDetailAdapter.setInfoList(list, isLoadMore);
    }

    @Override
    public void doCollectSuccess() {
        // Storing status 1 makes the next tap on goods_like_iv pass 1, so the presenter can choose
        // uncollect.
        if (mNewGoods.getFav() != null) mNewGoods.getFav().setStatus(1);
        goods_like_iv.setSelected(true);
        ToastUtil.showToast("收藏成功");
    }

    @Override
    public void unCollectSuccess() {
        // Status 0 makes the next tap request a collect again.
        if (mNewGoods.getFav() != null) mNewGoods.getFav().setStatus(0);
        goods_like_iv.setSelected(false);
    }

    @Override
    public void reportSuccess() {

    }

    @Override
    public void doLikeSuccess() {
        love_tv.setSelected(true);
        // The new count is derived from the displayed text plus one. The server's count is not
        // re-read, so the label relies on the number set in showGoodsDetail.
        int loveNum = Integer.parseInt(love_tv.getText().toString().trim());
        loveNum++;
        love_tv.setText(String.valueOf(loveNum));
    }

    @Override
    public void deleteSuccess() {

    }


}
