/*
 * Shows the ideas filed under one tag in a list with pull-to-refresh, titled with the tag's name
 * from the intent. A missing tag closes the screen before anything loads. Pages come from
 * ApiClient.getTagIdears using the inherited skip and LIMIT. Likes go through ApiClient.likeIdear,
 * and the row position and like state are handed to TagIdearCallback. Helper methods open an idea,
 * another tag or a video in their own screens.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.VideoPlayActivity;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.IdearBean;
import com.elrovo.fashionmii.bean.Tag;
import com.elrovo.fashionmii.utils.DateUtils;
import com.elrovo.fashionmii.utils.DensityUtil;
import com.elrovo.fashionmii.utils.ListViewUtils;

import lee.pullrefresh.ui.PullToRefreshListView;

public class TagDetailActivity extends BaseActivity {

    PullToRefreshListView refreshListView;
    ListView listView;

    TagIdearAdapter idearAdapter;

    View loadingView;
    View emptyView;

    /**
     * Required: its id selects the ideas and its name becomes the title.
     */
    private Tag tag;

    @Override
    protected int getContentLayout() {
        return R.layout.tag_detail_layout;
    }

    @Override
    protected void initData() {
        tag = (Tag) this.getIntent().getSerializableExtra("Tag");
        if (tag == null) {
            // The else branch means nothing loads when the tag is missing.
            this.finish();
        } else {
            initCommonTitleView(tag.name);
            loadTagIdears();
        }
    }

    @Override
    protected void initViews() {
        loadingView = findViewById(R.id.loading_data_view);
        emptyView = findViewById(R.id.empty_data_view);

        refreshListView = (PullToRefreshListView) this.findViewById(R.id.refresh_list_view);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new TagRefreshListener(this));
        listView = refreshListView.getRefreshableView();
        ListViewUtils.initListView(this, listView, DensityUtil.dip2px(getResources(), 15));
    }

    final void loadTagIdears() {
        // This label includes the date, where the category grid stamps only the time.
        refreshListView.setLastUpdatedLabel(DateUtils.nowDateTime());
        // The argument order here is skip, limit and then the tag id.
        ApiClient.getTagIdears(skip, LIMIT, tag.id, new TagListCallback(this));
    }

    private void openIdearDetail(IdearBean.Data idear) {
        Intent intent = new Intent(this, IdearDetailActivity.class);
        intent.putExtra(IdearBean.TAG, idear);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    private void openTagDetail(Tag tag) {
        Intent intent = new Intent(this, TagDetailActivity.class);
        intent.putExtra("Tag", tag);
        // Unlike the other openers, this one sets no CLEAR_TOP flag.
        this.startActivity(intent);
    }

    private void openVideo(String url) {
        // The URL travels in the videoUrl extra.
        startActivity(new Intent(this, VideoPlayActivity.class).putExtra("videoUrl", url).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(-1, -1);
    }

    final void loadIdears(String idearId, int likeState, int position) {
        // The row position and the like state sent are given to TagIdearCallback together with the
        // request.
        ApiClient.likeIdear(idearId, likeState, new TagIdearCallback(this, position, likeState));
    }
}
