/*
 * Lists the items for one tag under a toolbar title. It reads the title and tag id from the
 * intent, sets up a HomeAdapter with the share-tag option on and the text and collect buttons off,
 * then asks the presenter for the list. The presenter answers through showSuccess, which passes
 * the items and the load-more flag on to the adapter, or through showFailure, which shows the
 * message as a toast. The left toolbar button closes the screen.
 */
package com.elrovo.fashionmii.activity.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.home.maidui.HomeAdapter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseBarActivity;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.mvp.presenter.TagDetailPresenter;
import com.elrovo.fashionmii.mvp.view.BaseView;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;

import java.util.List;

/**
 * 标签详情显示页面
 */

public class TagDetailActivity extends MVPBaseBarActivity<BaseView<List<HomeHotInfo>>, TagDetailPresenter> implements BaseView<List<HomeHotInfo>> {

    private RecyclerView mRecyclerView;
    /**
     * These empty defaults are overwritten in initData with whatever the intent holds, which may
     * be null if the extra is missing.
     */
    private String mTitle = "";
    private String tagId = "";
    private HomeAdapter mHomeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_detail);
    }

    @Override
    protected TagDetailPresenter createPresenter() {
        return new TagDetailPresenter();
    }


    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        mTitle = getIntent().getStringExtra("title");
        tagId = getIntent().getStringExtra("tagId");
        tool_bar_center_title.setText(mTitle);
        LogUtil.i("CollTagDetailActivity", "tagId  =  " + tagId);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mHomeAdapter = new HomeAdapter(mContext);
        // These adapter options are set before the adapter is attached, so the first rows are
        // already bound with them.
        mHomeAdapter.setShareTag(true);
        mHomeAdapter.setShowText(false);
        mHomeAdapter.setShowCollBtn(false);
        mRecyclerView.setAdapter(mHomeAdapter);

        // This is the only request this screen makes; its results arrive in showSuccess or
        // showFailure.
        mPresenter.requestTagsDetailList(0, tagId, false);
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.toolbar_left:
                finish();
                break;
        }

    }

    @Override
    public void showLoading(Load.Type type, String msg) {

    }

    @Override
    public void showFailure(String flag, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void showSuccess(String flag, List<HomeHotInfo> data, boolean isLoadMore) {
        // The load-more flag comes from the presenter and is passed to the adapter unchanged,
        // together with the list.
        mHomeAdapter.setHomeHotInfos(data,isLoadMore);
    }
}
