/*
 * A test screen that shows outfit ideas from getIdearList in a three-column pull-to-refresh grid.
 * loadData requests a page at skip with LIMIT, and its callback builds or updates IdearAdapter; on
 * a skip of 0 the adapter's list is cleared before the new items are added. Each cell loads its
 * picture with ImageLoader, and a tap opens IdearDetailActivity with that item. Failed loads retry
 * by calling loadData again, and HTTP failures only end the refresh animation.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.IdearBean;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lee.pullrefresh.ui.PullToRefreshBase;
import lee.pullrefresh.ui.PullToRefreshGridRecyleView;

public class DemoActivity extends BaseActivity {

    PullToRefreshGridRecyleView refreshView;

    RecyclerView recyclerView;

    IdearAdapter adapter;

    View headView;

    @Override
    protected int getContentLayout() {
        return R.layout.demo_layout;
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void initViews() {
        initCommonTitleView("测试模块");
        refreshView = (PullToRefreshGridRecyleView) findViewById(R.id.refresh_grid_recyle_view);
        // Scroll loading is on but onLoad does nothing, so only pulling down requests data.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData();
            }

            @Override
            public void onLoad(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });
        recyclerView = refreshView.getRefreshableView();
        ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(3);
        // Inflated with no parent, so the layout parameters of its root are not applied.
        headView = LayoutInflater.from(this).inflate(R.layout.discover_head_layout,null);
    }

    final void loadData() {
        // Stamps the header label with the time of this request.
        refreshView.setLastUpdatedLabel(DateUtils.getCurrentTime());
        ApiClient.getIdearList(skip, LIMIT, new FashionArrayResponse<IdearBean.Data>(this, IdearBean.Data.class) {
            @Override
            public void onSuccess(IdearBean.Data[] data, int skip, int statusCode) {
                super.onSuccess(data, skip, statusCode);
                refreshView.onRefreshComplete();
                // Only the first response creates the adapter. A skip of 0 replaces the items, and
                // any other skip appends them.
                if(adapter == null){
                    adapter = new IdearAdapter(DemoActivity.this,data);
                    recyclerView.setAdapter(adapter);
                }else{
                    if(skip == 0)
                        adapter.items.clear();
                    adapter.addAll(data);
                }
            }

            @Override
            protected void onLoadFail() {
                super.onLoadFail();
                // onLoadFail starts the same request again immediately.
                loadData();
            }

            @Override
            public void onFailure(int httpCode) {
                super.onFailure(httpCode);
                // Ends the refresh animation after an HTTP failure; this override leaves the
                // adapter as it is.
                refreshView.onRefreshComplete();
            }
        });
    }

    final void openIdearDetail(IdearBean.Data data) {
        // The item goes under the key IdearBean.TAG, and CLEAR_TOP closes any activities above an
        // existing detail screen.
        startActivity(new Intent(this, IdearDetailActivity.class)
                .putExtra(IdearBean.TAG, data).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * 搭配的格子：一格一张图，点了看搭配详情
     */
    static class IdearAdapter extends RecyclerView.Adapter<IdearAdapter.Holder> {
        final DemoActivity owner;
        /**
         * A final list owned by the adapter, so it can be cleared and refilled; the constructor
         * fills it through addAll.
         */
        final List<IdearBean.Data> items = new ArrayList<IdearBean.Data>();

        IdearAdapter(DemoActivity owner, IdearBean.Data[] data) {
            this.owner = owner;
            addAll(data);
        }

        /**
         * Appends in order and refreshes the whole grid: 12 items plus 12 more gives 24 cells.
         */
        void addAll(IdearBean.Data[] data) {
            items.addAll(Arrays.asList(data));
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(owner).inflate(R.layout.demo_idear_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final IdearBean.Data data = items.get(position);
            ImageLoader.getInstance().displayImage(ImageConfig.IMAGE_HOST + data.pic + ImageConfig.getImageSuffix(), holder.imageView);
            // The listener is set again on each bind, so a recycled holder opens its current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.openIdearDetail(data);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            /**
             * Looked up once per holder so that binds need no findViewById.
             */
            final ImageView imageView;

            Holder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.idear_image_iv);
            }
        }
    }
}
