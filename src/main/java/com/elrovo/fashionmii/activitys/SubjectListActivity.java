/*
 * Lists subjects in a list with pull-to-refresh that also loads the next page when scrolled to the
 * end. loadSubjects asks ApiClient for LIMIT items starting at the inherited skip.
 * SubjectListCallback creates the adapter on the first answer, replaces or appends rows, and moves
 * skip past the page. SubjectRefreshListener resets skip for a pull and leaves it as it is for a
 * scroll load. Tapping a row opens SubjectDetailActivity with that subject.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.BaseSubject;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.utils.DensityUtil;
import com.elrovo.fashionmii.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lee.pullrefresh.ui.PullToRefreshBase;
import lee.pullrefresh.ui.PullToRefreshListView;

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
        // The callback reads listView and refreshListView, so initViews must already have run.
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
        ListViewUtils.initListView(this, listView, DensityUtil.dip2px(getResources(), 5));
    }

    final void loadSubjects() {
        // Unlike the category grid, no last-updated label is stamped before the request.
        ApiClient.getSubjectList(skip, LIMIT, new SubjectListCallback(this));
    }

    final void openSubjectDetail(BaseSubject subject) {
        Intent intent = new Intent(this, SubjectDetailActivity.class);
        intent.putExtra("BaseSubject", subject);
        // With CLEAR_TOP, an existing detail screen in the task has the screens above it closed,
        // instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * A page of subjects: the first page replaces the rows, a later one is appended; a full page
     * means there may be more, and the next load starts after this page.
     */
    static class SubjectListCallback extends FashionArrayResponse<BaseSubject> {
        private final SubjectListActivity owner;

        SubjectListCallback(SubjectListActivity owner) {
            // Only a loading view is handed to the base response; this list has no empty view.
            super(owner, BaseSubject.class, owner.loadingView);
            this.owner = owner;
        }

        @Override
        public void onSuccess(BaseSubject[] data, int skip, int statusCode) {
            super.onSuccess(data, skip, statusCode);
            if (owner.subjectAdapter == null) {
                owner.subjectAdapter = new SubjectListAdapter(owner);
                owner.listView.setAdapter(owner.subjectAdapter);
            }
            // skip 0 marks the first page, so a pull drops the old rows instead of adding the new
            // ones after them.
            if (skip == 0) {
                owner.subjectAdapter.subjects.clear();
            }
            owner.subjectAdapter.subjects.addAll(Arrays.asList(data));
            owner.subjectAdapter.notifyDataSetChanged();
            owner.refreshListView.onRefreshComplete();
            owner.refreshListView.setHasMoreData(data.length >= owner.LIMIT);
            // If LIMIT were 10, an answer for skip 10 makes the next load start at 20.
            owner.skip = skip + owner.LIMIT;
        }

        @Override
        public void onFailure(int httpCode) {
            // skip stays unchanged, so the next scroll load asks for the same page again.
            super.onFailure(httpCode);
            owner.refreshListView.onRefreshComplete();
        }
    }

    /**
     * Subject rows: cover, name, the author's avatar, name and VIP badge, and the like state. A tap
     * opens the subject.
     */
    static class SubjectListAdapter extends BaseAdapter {
        private final SubjectListActivity owner;
        final List<BaseSubject> subjects = new ArrayList<>();

        SubjectListAdapter(SubjectListActivity owner) {
            this.owner = owner;
        }

        @Override
        public int getCount() {
            return subjects.size();
        }

        @Override
        public BaseSubject getItem(int position) {
            return subjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Each field is set below on every bind, so a recycled row shows nothing from the
                // subject it showed before.
                convertView = LayoutInflater.from(owner).inflate(R.layout.subject_list_item, parent, false);
            }
            final BaseSubject subject = subjects.get(position);
            ImageLoader.getInstance().displayImage(ImageConfig.IMAGE_HOST + subject.pic + ImageConfig.getImageSuffix(),
                    (ImageView) convertView.findViewById(R.id.subject_image_iv));
            ((TextView) convertView.findViewById(R.id.subject_name_tv)).setText(subject.name);
            // Rows without an author get a null avatar URL, empty name text and a hidden VIP view,
            // so a recycled row does not keep the previous author.
            if (subject.user != null) {
                ImageLoader.getInstance().displayImage(subject.user.avatarUrl(), (ImageView) convertView.findViewById(R.id.user_head_riv));
                ((TextView) convertView.findViewById(R.id.user_name_tv)).setText(subject.user.name);
                convertView.findViewById(R.id.vip_view).setVisibility(subject.user.su == 1 ? View.VISIBLE : View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(null, (ImageView) convertView.findViewById(R.id.user_head_riv));
                ((TextView) convertView.findViewById(R.id.user_name_tv)).setText(null);
                convertView.findViewById(R.id.vip_view).setVisibility(View.GONE);
            }
            // Selected only when a fav exists and reports a like.
            convertView.findViewById(R.id.like_iv).setSelected(subject.fav != null && subject.fav.isLike());
            // A new listener is set on each bind, so a recycled row opens its current subject.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.openSubjectDetail(subject);
                }
            });
            return convertView;
        }
    }

    /**
     * Pulling down reloads the first page; reaching the end loads the next one.
     */
    static class SubjectRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        private final SubjectListActivity owner;

        SubjectRefreshListener(SubjectListActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull starts again from SKIP; onLoad keeps the offset the last page stored.
            owner.skip = owner.SKIP;
            owner.loadSubjects();
        }

        @Override
        public void onLoad(PullToRefreshBase<ListView> refreshView) {
            owner.loadSubjects();
        }
    }
}
