/*
 * Shows one "time" post: a header with the author, image with tags, counters, topic tags and
 * latest comments, above a two-column grid of the items linked to the post. initData reads the id
 * from the launching intent and asks the presenter for the detail. The presenter answers through
 * the view callbacks, and showSuccess stores the result in timeInfo before filling the header and
 * the grid. Click handling and the collect, like, delete and report callbacks read and update that
 * shared timeInfo and the selected state of the counter views. A non-numbered header view is
 * created once and stays as the first row of the grid adapter.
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
import com.elrovo.fashionmii.adapter.gooddetail.SkuAdapter;
import com.elrovo.fashionmii.adapter.home.ListCommAdapter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseBarActivity;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.collocation.JoinSku;
import com.elrovo.fashionmii.bean.collocation.SimpleSku;
import com.elrovo.fashionmii.mvp.presenter.TimeDetailPresenter;
import com.elrovo.fashionmii.mvp.view.TimeDetailView;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FadeInOutImageView;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.recyclerview_helper.DividerGridItemDecoration;
import com.elrovo.fashionmii.widget.tags.ImageTagLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeDetailActivity extends MVPBaseBarActivity<TimeDetailView, TimeDetailPresenter> implements TimeDetailView {
    /**
     * Created in initData and used only when the header is filled, to render the post time as
     * year-month-day.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Post id from the "timeId" intent extra; it is passed to every presenter call, to sharing and
     * to the comment screen.
     */
    private String timeId = "";

    /**
     * Null until showSuccess runs; onClick uses this to block actions that need the loaded post.
     */
    private TimeInfo timeInfo;
    private RecyclerView mRecyclerView;
    private int skip = 0;

    /**
     * Created on the first successful load; later loads reuse it so the header view is attached
     * only once.
     */
    private SkuAdapter mSkuAdapter;
    /**
     * Inflated without a parent because it becomes the header row of mSkuAdapter rather than part
     * of the activity layout.
     */
    private View mHeaderView;

    private ImageView share_iv;
    private TagFlowLayout find_item_tab;
    private FashionMiiTextView match_desc_tv;
    private RecyclerView comment_recycler;
    private FashionMiiTextView like_tv;
    private FashionMiiTextView collect_tv;
    private FashionMiiTextView reply_tv;
    private FashionMiiTextView visit_tv;
    //最上面的 用户
    private RoundImageView user_head_riv;
    private FashionMiiTextView do_follow_tv;
    private FashionMiiTextView user_name_fmtv;
    private FashionMiiTextView time_fmtv;
    //图片相关的
    private FadeInOutImageView match_image_view;
    private ImageView match_image_tag;
    private ImageTagLayout image_tag_layout;
    private ImageView vip_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_detail);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("时刻详情");
        toolbar_right_img.setVisibility(View.VISIBLE);
        toolbar_right_img.setImageResource(R.drawable.more);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);

        //向mRecyclerView 添加header
        mHeaderView = View.inflate(mContext, R.layout.header_time_detail, null);

        //获取到 headerView 中的 id
        user_head_riv = (RoundImageView) mHeaderView.findViewById(R.id.user_head_riv);
        vip_view = (ImageView) mHeaderView.findViewById(R.id.vip_view);
        user_name_fmtv = (FashionMiiTextView) mHeaderView.findViewById(R.id.user_name_fmtv);
        do_follow_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.do_follow_tv);
        time_fmtv = (FashionMiiTextView) mHeaderView.findViewById(R.id.time_fmtv);
        match_desc_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.match_desc_tv);
        comment_recycler = (RecyclerView) mHeaderView.findViewById(R.id.comment_recycler);
        like_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.like_tv);
        collect_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.collect_tv);
        reply_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.reply_tv);
        visit_tv = (FashionMiiTextView) mHeaderView.findViewById(R.id.visit_tv);
        match_image_view = (FadeInOutImageView) mHeaderView.findViewById(R.id.match_image_view);
        match_image_tag = (ImageView) mHeaderView.findViewById(R.id.match_image_tag);
        share_iv = (ImageView) mHeaderView.findViewById(R.id.share_iv);
        find_item_tab = (TagFlowLayout) mHeaderView.findViewById(R.id.find_item_tab);
        image_tag_layout = (ImageTagLayout) mHeaderView.findViewById(R.id.image_tag_layout);
        // The image tags are display-only here, so touch and click on the tag layout are turned
        // off.
        image_tag_layout.setCanTouch(false);
        image_tag_layout.setCanClick(false);

    }


    @Override
    protected TimeDetailPresenter createPresenter() {
        return new TimeDetailPresenter();
    }

    @Override
    protected void initData() {
        // Requires comment_recycler from initView; without a layout manager the comment list would
        // not show.
        comment_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeId = getIntent().getStringExtra("timeId");
        LogUtil.i("TimeDetailActivity", "timeId = " + timeId);
        mPresenter.queryTimeDetail(timeId);
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        like_tv.setOnClickListener(this);
        collect_tv.setOnClickListener(this);
        reply_tv.setOnClickListener(this);
        toolbar_right_img.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Before the detail arrives, only back and like may run; every other branch dereferences
        // timeInfo and would fail on null.
        if (timeInfo == null && v.getId() != R.id.toolbar_left && v.getId() != R.id.like_tv)
            return;
        switch (v.getId()) {
            case R.id.toolbar_left://返回
                finish();
                break;
            case R.id.toolbar_right_img://delete or report
                // The owner of the post gets a delete dialog; any other user gets a report dialog
                // instead.
                if (timeInfo.getUser().getId().equals(UserHelper.getInstance().getUserId(mContext))) {
                    DialogUtils.showCollDetailDialog(mContext, "删除", new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.deleteTimeDetail(timeId);
                        }
                    });
                } else {
                    DialogUtils.showCollDetailDialog(mContext, "举报", new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports with type 6, the same type number the like and share calls
                            // use for this content.
                            mPresenter.ReportAction(timeId, 6);
                        }
                    });
                }
                break;
            case R.id.share_iv://分享
                SharePopWindow.Builder builder = new SharePopWindow.Builder();
                builder.With(mContext)
                        .Parent(share_iv)
                        .ShareId(timeId)
                        .ShareType(6)
                        .ShareImage(timeInfo.getPic().get(0).getKey())
                        .build()
                        .showSharePopwindow();
                break;
            case R.id.collect_tv://收藏
                // Sends the current favourite status so the presenter can choose collect or
                // uncollect; the success callbacks flip that status, which makes the next tap do
                // the opposite.
                mPresenter.doCollect(timeId, timeInfo.getFav().getStatus(), 5);
                break;
            case R.id.like_tv://点赞
                // A selected like view means the post is already liked, so a second tap sends
                // nothing.
                if (!like_tv.isSelected())
                    mPresenter.doLike(timeId, 6);
                break;
            case R.id.reply_tv:
                Intent intent_reply = new Intent(mContext, CommentActivity.class);
                intent_reply.putExtra("t", 6);
                intent_reply.putExtra("sets_id", timeId);
                intent_reply.putExtra("uid", timeInfo.getUser().getId());
                startActivity(intent_reply);
                break;
        }
    }

    @Override
    public void showLoading(Load.Type type, String msg) {

    }

    @Override
    public void doCollectSuccess() {
        // Records status 1 locally so the next tap on collect sends the collected state and undoes
        // it.
        timeInfo.getFav().setStatus(1);
        collect_tv.setSelected(true);
        ToastUtil.showToast("收藏成功");
    }

    @Override
    public void unCollectSuccess() {
        timeInfo.getFav().setStatus(0);
        collect_tv.setSelected(false);
    }

    @Override
    public void reportSuccess() {
        ToastUtil.showToast("举报成功");
    }

    @Override
    public void doLikeSuccess() {
        like_tv.setSelected(true);
        // Increments the number already shown rather than reloading, e.g. "12" becomes "13"; this
        // expects the view to hold a plain integer, as set from the like count in initTimeDetail.
        int num = Integer.parseInt(like_tv.getText().toString());
        like_tv.setText(String.valueOf(num + 1));
    }

    @Override
    public void deleteSuccess() {
        ToastUtil.showToast("删除成功");
        // Broadcasts the "refresh_list" action before closing, so any receiver for that action can
        // reload its list.
        sendBroadcast(new Intent().setAction("refresh_list"));
        finish();
    }

    @Override
    public void showFailure(String flag, String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * 获取时刻详情和单品 成功
     */
    @Override
    public void showSuccess(final TimeInfo data, List<SimpleSku> list) {

        // Stored before filling the views, since onClick and the success callbacks read it
        // afterwards.
        timeInfo = data;
        initTimeDetail(timeInfo);
        initSingleGoods(list);
    }

    private void initTimeDetail(final TimeInfo timeInfo) {
        //初始化 用户信息
        user_name_fmtv.setText(timeInfo.getUser().getName());
        Glide.with(mContext).load(timeInfo.getUser().getAvatar())
                .placeholder(R.drawable.default_avatar).crossFade().into(user_head_riv);
        // The vip badge shows only when the user's su value is 1.
        vip_view.setVisibility(timeInfo.getUser().getSu() == 1 ? View.VISIBLE : View.GONE);
        like_tv.setText(String.valueOf(timeInfo.getLike().getLikeNum()));
        reply_tv.setText(String.valueOf(timeInfo.getComment().getNum()));
        visit_tv.setText(String.valueOf(timeInfo.getVisitNum()));
        // Liked and collected states and the follow button apply only to a logged-in user; when
        // logged out the follow button is hidden and the selection is left unchanged.
        if(UserHelper.getInstance().isLogin(mContext)) {
            collect_tv.setSelected(timeInfo.getFav().getStatus() == 1);
            like_tv.setSelected(timeInfo.getLike().getStatus() == 1);
        //判断是否自己是关注 按钮

            if (timeInfo.getUser().getId().equals(UserHelper.getInstance().getUserId(mContext))) {
                do_follow_tv.setVisibility(View.GONE);
            } else {
                do_follow_tv.setVisibility(View.VISIBLE);
                if (timeInfo.getUser().getFollow_s() == 1) {
                    do_follow_tv.setText("已关注");
                    do_follow_tv.setSelected(true);
                } else {
                    do_follow_tv.setText("+关注");
                    do_follow_tv.setSelected(false);
                }
            }
        }else {
            do_follow_tv.setVisibility(View.GONE);
        }

        //初始化 时间 图片 描述
        time_fmtv.setText(simpleDateFormat.format(new Date(timeInfo.getTime() * 1000L)));
        match_image_tag.setVisibility(View.VISIBLE);
        // The image view receives the post together with the tag layout so it can place the tags
        // over the pictures.
        match_image_view.setImageList(timeInfo, image_tag_layout);
        // The description view is made visible only when there is text to show.
        if (!TextUtils.isEmpty(timeInfo.getDesc())) {
            match_desc_tv.setVisibility(View.VISIBLE);
            match_desc_tv.setText(timeInfo.getDesc());
        }

        //初始化添加 tag
        if (timeInfo.getTags().size() != 0) {
            //初始化 热门 tag
            TagAdapter<TagsInfo> tagAdapter = new TagAdapter<TagsInfo>(timeInfo.getTags()) {

                @Override
                public View getView(FlowLayout parent, int position, TagsInfo tagsInfo) {
                    FashionMiiTextView tv = (FashionMiiTextView) View.inflate(mContext, R.layout.item_home_hot_tab, null);
                    tv.setText(tagsInfo.getName());
                    return tv;
                }
            };

            find_item_tab.setVisibility(View.VISIBLE);
            find_item_tab.setAdapter(tagAdapter);

            //为每个 频道 添加点击事件
            find_item_tab.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Opens the tag screen with the tapped tag's name as title and its id;
                    // returning false tells the flow layout the click was not consumed.
                    Intent intent = new Intent(mContext, TagDetailActivity.class);
                    intent.putExtra("title", timeInfo.getTags().get(position).getName());
                    intent.putExtra("tagId", timeInfo.getTags().get(position).getId());
                    startActivity(intent);
                    return false;
                }
            });
        }

        boolean hasComment = false;
        // The comment list shows only when the comment block and its list both exist and hold at
        // least one entry; otherwise it is hidden.
        if (timeInfo.getComment() != null && timeInfo.getComment().getList() != null && timeInfo.getComment().getList().size() > 0)
            hasComment = true;
        if (hasComment) {
            comment_recycler.setVisibility(View.VISIBLE);
            ListCommAdapter listCommAdapter = new ListCommAdapter(mContext, timeInfo.getComment().getList(), R.layout.item_list_comment);
            comment_recycler.setAdapter(listCommAdapter);
        } else
            comment_recycler.setVisibility(View.GONE);

    }


    /**
     * init single goods
     */
    private void initSingleGoods(List<SimpleSku> list) {
        //组合单品
        final List<JoinSku> skuInfoList = new ArrayList<>();
        // Wraps each SimpleSku in a JoinSku holding a SingleProInfo built from its price,
        // favourite state, picture and sku id, keeping the list order.
        for (int i = 0; i < list.size(); i++) {

            SimpleSku simpleSku = list.get(i);
            JoinSku joinSku = new JoinSku();
            SingleProInfo skuInfo = new SingleProInfo();
            skuInfo.setPrice(simpleSku.getPrice());
            skuInfo.setFav(simpleSku.getFav());
            skuInfo.setPic(simpleSku.getPic());
            skuInfo.setId(simpleSku.getSkuId());
            joinSku.setSkuInfo(skuInfo);

            // Only the last item of an odd-sized list is flagged so it fills a whole row: with 3
            // items, indices 0 and 1 are false and index 2 is true; with 4 items, all are false.
            if (list.size() % 2 == 1) {
                if (i == list.size() - 1) {
                    joinSku.setOnly(true);
                } else {
                    joinSku.setOnly(false);
                }
            } else {
                joinSku.setOnly(false);
            }
            skuInfoList.add(joinSku);
        }

        final
        GridLayoutManager skuManager = new GridLayoutManager(mContext, 2);
        skuManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Adapter positions are one ahead of skuInfoList, matching the header view added
                // to the adapter. The header and any item marked only take both columns; every
                // other item takes one.
                if (position == 0)
                    return skuManager.getSpanCount();
                // With 3 items, adapter position 3 maps to list index 2, which is flagged only, so
                // it returns 2 spans; positions 1 and 2 return 1 span each.
                return skuInfoList.get(position - 1).isOnly() ? skuManager.getSpanCount() : 1;
            }
        });

        mRecyclerView.setLayoutManager(skuManager);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mContext));


        // The first load creates the adapter and adds the header; later loads only replace the
        // items, keeping the existing header in place.
        if (mSkuAdapter == null) {
            mSkuAdapter = new SkuAdapter(mContext, skuInfoList, R.layout.type_collocation_grid);
            mRecyclerView.setAdapter(mSkuAdapter);
            mSkuAdapter.addHeaderView(mHeaderView);
        } else {
            mSkuAdapter.clear();
            mSkuAdapter.addAll(skuInfoList);
        }
    }

}
