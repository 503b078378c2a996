/*
 * Shows the detail page for one record identified by the "ugsId" intent extra: a header with the
 * owner's avatar, name, badge, picture, title and description, above a two-column grid of item
 * cards. initData asks the presenter for the record and for the first item page at the same time.
 * onUGSDetailSuccess stores the record, fills the header and adds its sku items to the grid.
 * ononUGSDetailListSuccess adds each list page to the same adapter. Scrolling to the bottom
 * requests the next page only while isMore is set. Except for the back button, taps do nothing
 * until the record has loaded.
 */
package com.elrovo.fashionmii.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.base.MVPBaseBarActivity;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.mvp.presenter.UGSDetailPresenter;
import com.elrovo.fashionmii.mvp.view.UGSDetailView;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UGSDetailActivity extends MVPBaseBarActivity<UGSDetailView, UGSDetailPresenter> implements UGSDetailView {
    private String ugsId = "";
    private RecyclerView recycler_view;
    private FashionMiiTextView like_tv, collect_tv, reply_tv, visit_tv;
    private ImageView share_iv;
    private RoundImageView user_head_riv;
    private FashionMiiTextView user_name, eye_tv, like_old_tv, collect_name_tv, match_name_tv, match_desc_tv;
    private ImageView vip_view, idear_image_iv;
    private View mHeaderView;
    private UGSDetailAdapter mUGSDetailAdapter;
    /**
     * Offset of the next list request. It starts at 0 and grows by the inherited LIMIT on each
     * scroll-triggered request, so requests go to skip 0, then LIMIT, then 2×LIMIT.
     */
    private int skip = 0;
    /**
     * Set from list responses and cleared while a page request is pending. It stays false until
     * the first page arrives, so scrolling before then requests nothing.
     */
    private boolean isMore;
    /**
     * Null until the detail response arrives. onClick checks it before any handler reads it.
     */
    private UGSInfo mUGSInfo;
    /**
     * Shared by the avatar and comment handlers; each tap assigns a new Intent.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ugs_detail);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("优集详情");

        // Inflated without a parent and added to the adapter as a header in initData. Its child
        // views must therefore be found through mHeaderView, not through the activity's
        // findViewById.
        mHeaderView = View.inflate(mContext, R.layout.header_ugs_detail, null);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        like_tv = (FashionMiiTextView) findViewById(R.id.like_tv);
        collect_tv = (FashionMiiTextView) findViewById(R.id.collect_tv);
        reply_tv = (FashionMiiTextView) findViewById(R.id.reply_tv);
        visit_tv = (FashionMiiTextView) findViewById(R.id.visit_tv);
        share_iv = (ImageView) findViewById(R.id.share_iv);

        user_head_riv = (RoundImageView) mHeaderView.findViewById(R.id.user_head_riv);
        vip_view = (ImageView) mHeaderView.findViewById(R.id.vip_view);
        idear_image_iv = (ImageView) mHeaderView.findViewById(R.id.idear_image_iv);
        user_name = (FashionMiiTextView) mHeaderView.findViewById(R.id.user_name);
        eye_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.eye_tv);
        like_old_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.like_old_tv);

        collect_name_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.collect_name_tv);
        match_name_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.match_name_tv);
        match_desc_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.match_desc_tv);
    }

    @Override
    protected void initData() {
        recycler_view.setHasFixedSize(true);
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // Relies on initView having already assigned recycler_view and mHeaderView; otherwise
        // these calls would hit null fields.
        ugsId = getIntent().getStringExtra("ugsId");
        LogUtil.i("UGSDetail", "ugsId = " + ugsId);

        mUGSDetailAdapter = new UGSDetailAdapter(mContext, new ArrayList<SingleProInfo>(), R.layout.item_activity_new_goods);
        recycler_view.setAdapter(mUGSDetailAdapter);
        // The header belongs to the adapter, so it scrolls with the grid.
        mUGSDetailAdapter.addHeaderView(mHeaderView);

        // The two requests run independently and can finish in either order. The record's sku
        // items and the first list page are both added to the adapter, so their order in the grid
        // follows the order of arrival.
        mPresenter.queryUGSDetail(ugsId);
        mPresenter.queryUGSDetailList(ugsId, skip, false);
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        like_tv.setOnClickListener(this);
        collect_tv.setOnClickListener(this);
        reply_tv.setOnClickListener(this);
        share_iv.setOnClickListener(this);

        user_head_riv.setOnClickListener(this);

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isMore is cleared before the request is sent. Further scroll events at the
                // bottom then send nothing until the next page's response sets it again.
                if (isSlideToBottom(recyclerView) && isMore) {
                    isMore = false;
                    UGSDetailActivity.this.skip = UGSDetailActivity.this.skip + UGSDetailActivity.this.LIMIT;
                    mPresenter.queryUGSDetailList(ugsId, skip, true);
                }
            }
        });
    }

    @Override
    protected UGSDetailPresenter createPresenter() {
        return new UGSDetailPresenter();
    }

    @Override
    public void onClick(View v) {
        // Every case except toolbar_left reads mUGSInfo, so a tap made before the detail loads is
        // dropped instead of failing on null.
        if (mUGSInfo == null && v.getId() != R.id.toolbar_left) {
            return;
        }
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.share_iv:
                SharePopWindow.Builder builder = new SharePopWindow.Builder();
                builder.With(mContext)
                        .Parent(share_iv)
                        .ShareId(mUGSInfo.getId())
                        .ShareType(7)
                        .ShareImage(mUGSInfo.getPic())
                        .ShareTitle(mUGSInfo.getName())
                        .ShareText(mUGSInfo.getDesc())
                        .build()
                        .showSharePopwindow();
                break;
            case R.id.user_head_riv://的用户主页
                intent = new Intent(mContext, UserCenterActivity.class);
                intent.putExtra("uid", mUGSInfo.getUser().getId());
                startActivity(intent);
                break;
            case R.id.collect_tv:
                // Sends the current favourite status with type 3. doCollectSuccess and
                // unCollectSuccess then store 1 or 0, so the next tap sends the updated status.
                mPresenter.doCollect(mUGSInfo.getId(), mUGSInfo.getFav().getStatus(), 3);
                break;
            case R.id.like_tv:
                // Only an unselected like sends a request. Once liked, further taps do nothing,
                // since there is no unlike path here.
                if (!like_tv.isSelected()) {
                    mPresenter.doLike(mUGSInfo.getId(), 7);
                }
                break;
            case R.id.reply_tv://评论跳转
                intent = new Intent(mContext, CommentActivity.class);
                intent.putExtra("t", 7);
                intent.putExtra("sets_id", mUGSInfo.getId());
                intent.putExtra("uid", mUGSInfo.getUser().getId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onUGSDetailSuccess(UGSInfo data) {
        mUGSInfo = data;
        initUGSInfo(data);
    }

    @Override
    public void ononUGSDetailListSuccess(List<SingleProInfo> data, boolean isLoadMore) {
        // A page with at least LIMIT items means more may follow. A shorter page, including an
        // empty one, ends paging.
        if (data.size() >= LIMIT) {
            isMore = true;
        } else {
            isMore = false;
        }
        mUGSDetailAdapter.addAll(data);
    }

    /**
     * Fills the header and bottom bar from the record. Every getUser, getLike, getComment and
     * getFav result is dereferenced without a check.
     */
    private void initUGSInfo(UGSInfo mUGSInfo) {
        user_name.setText(mUGSInfo.getUser().getName());
        Glide.with(mContext).load(mUGSInfo.getUser().getAvatar())
                .placeholder(R.drawable.default_avatar)
                .crossFade()
                .into(user_head_riv);
        // The badge shows only when su equals 1; any other value hides it.
        vip_view.setVisibility(mUGSInfo.getUser().getSu() == 1 ? View.VISIBLE : View.GONE);

        eye_tv.setText(String.valueOf(mUGSInfo.getVisitNum()));
        like_tv.setText(String.valueOf(mUGSInfo.getLike().getLikeNum()));
        reply_tv.setText(String.valueOf(mUGSInfo.getComment().getNum()));
        // Like and favourite selection are restored only for a logged-in user. Otherwise both keep
        // their default unselected state.
        if (UserHelper.getInstance().isLogin(mContext)) {
            LogUtil.i("initUGSInfo", "mUGSInfo.getFav().getStatus() = " + mUGSInfo.getFav().getStatus());
            like_tv.setSelected(mUGSInfo.getLike().getStatus() == 1);
            collect_tv.setSelected(mUGSInfo.getFav().getStatus() == 1);
        }

        like_old_tv.setText(String.valueOf(mUGSInfo.getLike().getLikeNum()));
        Glide.with(mContext).load(mUGSInfo.getPic())
                .placeholder(R.color.image_default_color)
                .crossFade()
                .into(idear_image_iv);

        match_name_tv.setText(mUGSInfo.getName());
        match_desc_tv.setText(mUGSInfo.getDesc());

        // The record's own sku items go into the same adapter as the paged list items.
        mUGSDetailAdapter.addAll(mUGSInfo.getSku());
    }

    @Override
    public void doCollectSuccess() {
        // Keeps the stored status in step so the next collect tap sends 1.
        mUGSInfo.getFav().setStatus(1);
        collect_tv.setSelected(true);
        ToastUtil.showToast("收藏成功");
    }

    @Override
    public void unCollectSuccess() {
        // Resets the stored status to 0 so the next collect tap sends 0.
        mUGSInfo.getFav().setStatus(0);
        collect_tv.setSelected(false);
    }

    @Override
    public void reportSuccess() {

    }

    @Override
    public void doLikeSuccess() {
        like_tv.setSelected(true);
        // Parses the count that initUGSInfo wrote into like_tv, so the text must be a plain
        // integer. For example, "12" becomes 13, and both like_tv and the header's like_old_tv
        // show 13.
        int num = Integer.parseInt(like_tv.getText().toString());
        num += 1;
        like_tv.setText(String.valueOf(num));
        like_old_tv.setText(String.valueOf(num));
    }


    @Override
    public void deleteSuccess() {

    }

    @Override
    public void showFailure(String flag, String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * Card adapter for the grid. Favourite taps on a card are sent through its own
     * ListOperatingModel, not the activity's presenter.
     */
    private class UGSDetailAdapter extends SuperAdapter<SingleProInfo> {

        /**
         * One model instance is shared by every card's favourite request.
         */
        private ListOperatingModel mOperatingModel = new ListOperatingModel();

        public UGSDetailAdapter(Context context, List<SingleProInfo> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final SingleProInfo info) {
            ImageView iv_sku_item = (ImageView) holder.findViewById(R.id.iv_sku_item);
            final ImageView iv_like = (ImageView) holder.findViewById(R.id.iv_like);
            FashionMiiTextView brand_sku_item = (FashionMiiTextView) holder.findViewById(R.id.brand_sku_item);
            FashionMiiTextView price_sku_item = (FashionMiiTextView) holder.findViewById(R.id.price_sku_item);

            brand_sku_item.setText(info.getBrand().getName());
            price_sku_item.setText("￥ " + info.getPrice());

            iv_like.setVisibility(View.VISIBLE);
            // The heart is selected only when the item's favourite status is 1.
            iv_like.setSelected(info.getFav().getStatus() == 1);
            iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The heart is toggled at once, before the request. onSuccess then sets it
                    // from the server's answer, and onError restores it from the stored status.
                    v.setSelected(!v.isSelected());
                    doCollectSingle(info, iv_like);
                }
            });

            Glide.with(getContext()).load(info.getPic())
                    .placeholder(R.color.white_color)
                    .crossFade()
                    .into(iv_sku_item);

            //进入单品详情
            iv_sku_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SingleGoodsDetailActivity.class);
                    intent.putExtra("singleId", info.getId());
                    getContext().startActivity(intent);
                }
            });
        }

        private void doCollectSingle(final SingleProInfo info, final ImageView iv_like) {
            // Sends the item id and its current status with type 2. The stored status changes only
            // in onSuccess, so a failed request leaves it as it was.
            mOperatingModel.doCollectInfo(info.getId(), info.getFav().getStatus(), 2, new BaseModel.BaseDataListener<Integer>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Integer data) {
                    // A response of 1 means the item is now a favourite. Any other value is
                    // treated as removed.
                    if (data == 1) {
                        info.getFav().setStatus(1);
                        iv_like.setSelected(true);
                        ToastUtil.showToast("收藏成功");
                    } else {
                        info.getFav().setStatus(0);
                        iv_like.setSelected(false);
                    }
                    // Rebinds all cards so any holder bound to this item shows the new status, not
                    // a stale selection.
                    notifyDataSetChanged();
                }

                @Override
                public void onError(String msg) {
                    // Undoes the toggle from the tap by reapplying the unchanged stored status.
                    iv_like.setSelected(info.getFav().getStatus() == 1);
                    ToastUtil.showToast(getString(R.string.request_error));
                }
            });
        }
    }
}
