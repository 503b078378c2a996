/*
 * Shows one collocation identified by the "collId" intent extra. A header view holds the author,
 * counts, tags, description, picture, SKU grid and comment preview, and it sits above a two-column
 * list of JoinInfo items. initData asks CollocationDetailPresenter for the detail and the list,
 * and the presenter answers through the CollocationDetailView callbacks, which fill the header and
 * build the two grids. mInfo, set in onCollDetailSuccess, is the shared state: click handlers read
 * it, and the follow and collect callbacks update it so the next click sends the current status. A
 * successful delete ends with a "refresh_list" broadcast and finish.
 */
package com.elrovo.fashionmii.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.activity.mine.im.ChatActivity;
import com.elrovo.fashionmii.adapter.gooddetail.CollocationDetailAdapter;
import com.elrovo.fashionmii.adapter.gooddetail.SkuAdapter;
import com.elrovo.fashionmii.adapter.home.ListCommAdapter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseBarActivity;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.bean.collocation.JoinInfo;
import com.elrovo.fashionmii.bean.collocation.JoinSku;
import com.elrovo.fashionmii.mvp.presenter.CollocationDetailPresenter;
import com.elrovo.fashionmii.mvp.view.CollocationDetailView;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.recyclerview_helper.DividerGridItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CollocationDetailActivity extends MVPBaseBarActivity<CollocationDetailView, CollocationDetailPresenter> implements CollocationDetailView {

    private RoundImageView head_round;
    private ImageView vip_view, chat_iv, share_iv;
    private FashionMiiTextView user_name_tv, love_tv, like_tv, reply_tv, do_follow_tv, match_desc_tv;
    private TagFlowLayout idear_tag_view;
    private SquareImageView idear_image_iv;
    private RecyclerView sku_recycler, comment_recycler;
    private RecyclerView mRecyclerView;


    /**
     * Inflated without a parent in initView and attached only when onJoinInfoSuccess first creates
     * the main adapter, so the header is not on screen before that callback arrives.
     */
    private View mHeaderView;

    /**
     * Replaced in initData by the intent extra, which is null when the extra is absent.
     */
    private String collId = "";
    /**
     * Nothing in this class changes it, so requsetDetailList always receives 0.
     */
    private int skip = 0;
    private SkuAdapter mSkuAdapter;
    private ListCommAdapter listCommAdapter;
    private CollocationInfo mInfo;
    /**
     * Shared by the navigation branches of onClick. Each branch builds a new Intent before using
     * it.
     */
    Intent intent;
    private CollocationDetailAdapter mCollocationDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collocation_detail);

    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        toolbar_right_img.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("搭配详情");
        toolbar_right_img.setImageResource(R.drawable.more);

        // Header widgets are looked up on mHeaderView, not on the activity layout.
        mHeaderView = View.inflate(mContext, R.layout.header_collcation_detail, null);

        head_round = (RoundImageView) mHeaderView.findViewById(R.id.head_round_image_view);
        vip_view = (ImageView) mHeaderView.findViewById(R.id.vip_view);
        chat_iv = (ImageView) mHeaderView.findViewById(R.id.chat_iv);
        share_iv = (ImageView) mHeaderView.findViewById(R.id.share_iv);
        like_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.like_tv);
        love_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.love_tv);
        reply_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.reply_tv);
        idear_image_iv = (SquareImageView) mHeaderView.findViewById(R.id.idear_image_iv);
        do_follow_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.do_follow_tv);
        user_name_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.user_name_tv);
        match_desc_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.match_desc_tv);
        idear_tag_view = (TagFlowLayout) mHeaderView.findViewById(R.id.idear_tag_view);
        sku_recycler = (RecyclerView) mHeaderView.findViewById(R.id.sku_recycler);
        comment_recycler = (RecyclerView) mHeaderView.findViewById(R.id.comment_recycler);

        // main_recycler is the one view found in the content view set in onCreate. It later
        // receives the header and the JoinInfo grid.
        mRecyclerView = (RecyclerView) findViewById(R.id.main_recycler);


    }

    @Override
    protected void initData() {

        collId = getIntent().getStringExtra("collId");
        LogUtil.i("CollocationDetailActivity", "collId = " + collId);

        // 初始化评论列表
        comment_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The comment adapter starts empty. onCollDetailSuccess appends the comments delivered
        // with the detail.
        listCommAdapter = new ListCommAdapter(mContext, new ArrayList<>(), R.layout.item_list_comment);
        comment_recycler.setAdapter(listCommAdapter);
        // Both requests key on collId. Their results arrive through the view callbacks below.
        mPresenter.queryCollDetail(collId);
        mPresenter.requsetDetailList(collId, skip);

    }


    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        toolbar_right_img.setOnClickListener(this);
        love_tv.setOnClickListener(this);
        like_tv.setOnClickListener(this);
        reply_tv.setOnClickListener(this);
        head_round.setOnClickListener(this);
        do_follow_tv.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        chat_iv.setOnClickListener(this);

        // Positions index mInfo.getTags(), the same list the tag adapter is built from in
        // onCollDetailSuccess, so mInfo is already set whenever a tag can be tapped.
        idear_tag_view.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(mContext, TagDetailActivity.class);
                intent.putExtra("title", mInfo.getTags().get(position).getName());
                intent.putExtra("tagId", mInfo.getTags().get(position).getId());
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    protected CollocationDetailPresenter createPresenter() {
        return new CollocationDetailPresenter();
    }

    @Override
    public void showLoading(Load.Type loadtype, String type, String msg) {

    }


    /**
     * Every branch except toolbar_left reads mInfo, so these clicks do nothing until
     * onCollDetailSuccess has run.
     */
    @Override
    public void onClick(View v) {
        if (mInfo == null && v.getId() != R.id.toolbar_left) {
            return;
        }
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.toolbar_right_img:
                // Owner check: when the logged-in user wrote this collocation, the more menu
                // offers deletion, and otherwise it offers a report. The presenter is called only
                // from the dialog's own click callback.
                if (mInfo.getUser().getId().equals(UserHelper.getInstance().getUserId(mContext))) {
                    DialogUtils.showCollDetailDialog(mContext, "删除", new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.deleteCollDetail(collId);
                        }
                    });
                } else {
                    DialogUtils.showCollDetailDialog(mContext, "举报", new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.ReportAction(collId, 3);
                        }
                    });
                }

                break;
            case R.id.share_iv:
                new SharePopWindow.Builder().With(mContext).Parent(share_iv).ShareId(mInfo.getId()).ShareImage(mInfo.getPic()).ShareCollInfo(mInfo).ShareType(1).build().showSharePopwindow();
                break;
            case R.id.like_tv:
                // Sends the current favourite status. doCollectSuccess and unCollectSuccess
                // rewrite it to 1 or 0, so a second tap sends the updated value.
                mPresenter.doCollect(mInfo.getId(), mInfo.getFav().getStatus(), 1);
                break;
            case R.id.reply_tv:
                intent = new Intent(mContext, CommentActivity.class);
                intent.putExtra("t", 3);
                intent.putExtra("sets_id", mInfo.getId());
                intent.putExtra("uid", mInfo.getUser().getId());
                startActivity(intent);
                break;
            case R.id.head_round_image_view:
                intent = new Intent(mContext, UserCenterActivity.class);
                intent.putExtra("uid", mInfo.getUser().getId());
                startActivity(intent);
                break;
            case R.id.chat_iv:
                intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("userId", mInfo.getUser().getId());
                intent.putExtra("nickName", mInfo.getUser().getName());
                startActivity(intent);
                break;
            case R.id.do_follow_tv:
                // Sends the stored follow_s, which followSuccess and unFollowSuccess overwrite
                // with the value the presenter reports.
                mPresenter.doFollow(mInfo.getUser().getId(), mInfo.getUser().getFollow_s());
                break;
            case R.id.love_tv:
                // A like cannot be withdrawn here. Once love_tv is selected, either from the
                // loaded status or by doLikeSuccess, further taps send nothing.
                if(!love_tv.isSelected()) {
                    mPresenter.doLike(mInfo.getId(), 3);
                }
                break;
        }
    }

    @Override
    public void followSuccess(int follow_s) {
        LogUtil.i("CollocationDetailActivity", "关注成功 = " + follow_s);
        do_follow_tv.setText(getString(R.string.followed));
        do_follow_tv.setSelected(true);
        // Storing the returned status keeps the next do_follow_tv tap in step with the button's
        // text.
        mInfo.getUser().setFollow_s(follow_s);
    }

    @Override
    public void unFollowSuccess(int follow_s) {
        LogUtil.i("CollocationDetailActivity", "取消关注 = " + follow_s);
        do_follow_tv.setText(getString(R.string.do_follow));
        do_follow_tv.setSelected(false);
        mInfo.getUser().setFollow_s(follow_s);
    }

    @Override
    public void doCollectSuccess() {
        // Status 1 matches the check in onCollDetailSuccess that selects like_tv when the
        // favourite status equals 1.
        mInfo.getFav().setStatus(1);
        like_tv.setSelected(true);
        ToastUtil.showToast("收藏成功");
    }

    @Override
    public void unCollectSuccess() {
        mInfo.getFav().setStatus(0);
        like_tv.setSelected(false);
    }

    @Override
    public void reportSuccess() {
        ToastUtil.showToast("举报成功");
    }

    @Override
    public void doLikeSuccess() {
        love_tv.setSelected(true);
        // Increments the displayed number rather than a stored count, so it relies on love_tv
        // holding a plain integer, as onCollDetailSuccess writes it. For example, "12" becomes
        // "13". The like count inside mInfo is left unchanged.
        int num = Integer.parseInt(love_tv.getText().toString());
        love_tv.setText(""+(num + 1));
    }

    @Override
    public void deleteSuccess() {
        ToastUtil.showToast("删除成功");
        // Announces the deletion to any receiver of "refresh_list" before the screen closes.
        sendBroadcast(new Intent().setAction("refresh_list"));
        finish();
    }

    @Override
    public void showFailure(String errType, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onCollDetailSuccess(final CollocationInfo mInfo) {
        // The parameter shadows the field. Assigning the field is what lets onClick stop returning
        // early for buttons other than toolbar_left.
        this.mInfo = mInfo;
        Glide.with(mContext)
                .load(mInfo.getUser().getAvatar())
                .placeholder(R.drawable.default_avatar)
                .crossFade()
                .into(head_round);

        // The VIP badge shows only when su equals 1.
        vip_view.setVisibility(mInfo.getUser().getSu() ==1?View.VISIBLE:View.GONE);
        user_name_tv.setText(mInfo.getUser().getName());

        love_tv.setText(String.valueOf(mInfo.getLike().getLikeNum()));
        // Comment data may be absent, in which case reply_tv keeps its layout text.
        if (mInfo.getComment() != null) {
            reply_tv.setText(String.valueOf(mInfo.getComment().getNum()));
        }

        // Selection states, the chat icon and the follow button are set only for a logged-in user,
        // and otherwise they keep their layout defaults. The follow button is hidden on the user's
        // own collocation.
        if (UserHelper.getInstance().isLogin(mContext)) {
            like_tv.setSelected(mInfo.getFav().getStatus() == 1);
            love_tv.setSelected(mInfo.getLike().getStatus() == 1);
            chat_iv.setVisibility(View.VISIBLE);
            if (mInfo.getUser().getId().equals(UserHelper.getInstance().getUserId(mContext))) {
                do_follow_tv.setVisibility(View.GONE);
            } else {
                do_follow_tv.setVisibility(View.VISIBLE);
                boolean isFollowed = mInfo.getUser().getFollow_s() == 1 ? true : false;
                do_follow_tv.setText(isFollowed ? getString(R.string.followed) : getString(R.string.do_follow));
                do_follow_tv.setSelected(isFollowed);
            }
        }

        // Each tag is shown in a freshly inflated item_home_hot_tab view. This is the same list
        // that tag clicks index into.
        TagAdapter<TagsInfo> tagAdapter = new TagAdapter<TagsInfo>(mInfo.getTags()) {

            @Override
            public View getView(FlowLayout parent, int position, TagsInfo tagsInfo) {
                FashionMiiTextView tv = (FashionMiiTextView) View.inflate(mContext, R.layout.item_home_hot_tab, null);
                tv.setText(tagsInfo.getName());
                return tv;
            }
        };
        idear_tag_view.setAdapter(tagAdapter);

        if (TextUtils.isEmpty(mInfo.getDesc())) {
            match_desc_tv.setVisibility(View.GONE);
        } else {
            match_desc_tv.setVisibility(View.VISIBLE);
            match_desc_tv.setText(mInfo.getDesc());

        }


        // The comment preview is shown only when a non-empty list came with the detail. addAll
        // appends to whatever the adapter already holds.
        if (mInfo.getComment() != null && mInfo.getComment().getList() != null && mInfo.getComment().getList().size() > 0) {
            comment_recycler.setVisibility(View.VISIBLE);
            listCommAdapter.addAll(mInfo.getComment().getList());
        } else {
            comment_recycler.setVisibility(View.GONE);

        }


        Glide.with(mContext).load(mInfo.getPic()).placeholder(R.color.image_default_color).crossFade().into(idear_image_iv);


    }

    @Override
    public void onJoinSkuSuccess(final List<JoinSku> skuInfoList) {

        // 初始化SKU列表
        final GridLayoutManager skuManager = new GridLayoutManager(mContext, 2);
        // Items flagged isOnly take both columns, and the rest take one each. For example, [only,
        // normal, normal] gives one full-width row followed by a row of two.
        skuManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                         @Override
                                         public int getSpanSize(int position) {
                                             return skuInfoList.get(position).isOnly() ? skuManager.getSpanCount() : 1;
                                         }
                                     }
        );
        sku_recycler.setLayoutManager(skuManager);
        sku_recycler.addItemDecoration(new DividerGridItemDecoration(mContext));
        // The first call creates the adapter around the given list. Later calls replace its
        // contents through clear and addAll.
        if (mSkuAdapter == null) {
            mSkuAdapter = new SkuAdapter(mContext, skuInfoList, R.layout.type_collocation_grid);
            sku_recycler.setAdapter(mSkuAdapter);
        } else {
            mSkuAdapter.clear();
            mSkuAdapter.addAll(skuInfoList);
        }
    }

    @Override
    public void onJoinInfoSuccess(final List<JoinInfo> joinInfos) {

        // 初始化搭配详情列表
        final GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header added below, so it spans both columns and list items
                // are offset by one. Position 3 reads joinInfos.get(2), which takes one column if
                // its type is 0 and both columns otherwise.
                if (position == 0) {
                    return manager.getSpanCount();
                }
                return joinInfos.get(position - 1).getType() == 0 ? 1 : manager.getSpanCount();
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mContext));
        if (mCollocationDetailAdapter == null) {
            mCollocationDetailAdapter = new CollocationDetailAdapter(mContext, joinInfos, null);
            mRecyclerView.setAdapter(mCollocationDetailAdapter);
            // The header is attached once, together with the first adapter. Later calls keep it
            // and only swap the list items.
            mCollocationDetailAdapter.addHeaderView(mHeaderView);
        } else {
            mCollocationDetailAdapter.clear();
            mCollocationDetailAdapter.addAll(joinInfos);
        }
    }

}
