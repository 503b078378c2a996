package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.BaseSubject;
import com.elrovo.fashionmii.utils.DensityUtil;
import com.elrovo.fashionmii.utils.ListViewUtils;

import lee.pullrefresh.ui.PullToRefreshListView;

/**
 * Paged subject list with pull-to-refresh and scroll loading.
 */
public class SubjectListActivity extends BaseActivity {

    PullToRefreshListView refreshListView;
    ListView listView;

    SubjectListAdapter subjectAdapter;

    View loadingView;

    @Override
    protected int getContentLayout() {
        return R.layout.subject_list_layout;
    }

    @Override
    protected void initData() {
        loadSubjects();
    }

    @Override
    protected void initViews() {
        initCommonTitleView("专题");

        loadingView = findViewById(R.id.loading_data_view);

        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new SubjectRefreshListener(this));
        listView = refreshListView.getRefreshableView();
        // 5 dp spacing between rows.
        ListViewUtils.initListView(this, listView, DensityUtil.dip2px(getResources(), 5));
    }

    /**
     * Package-private and final so the list callbacks can reload. Paging uses the shared skip and
     * LIMIT.
     */
    final void loadSubjects() {
        ApiClient.getSubjectList(skip, LIMIT, new SubjectListCallback(this));
    }

    /**
     * CLEAR_TOP reuses an existing detail instance in the task instead of stacking another one.
     */
    final void openSubjectDetail(BaseSubject subject) {
        Intent intent = new Intent(this, SubjectDetailActivity.class);
        intent.putExtra("BaseSubject", subject);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
