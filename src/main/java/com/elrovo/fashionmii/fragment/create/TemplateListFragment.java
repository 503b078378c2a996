/*
 * Shows either a two-column grid of templates or a three-column grid of the user's drafts, chosen
 * by the "type" argument given to newInstance. Templates are fetched in one request and replace
 * the list on each load, while drafts are paged with skip and LIMIT and appended on scroll.
 * Tapping a template or a draft opens TemplateDetailActivity; for a draft the collocation detail
 * is fetched first and its template is passed on with the draft id. Drafts can be put into an edit
 * state in which each cell shows a delete icon that removes the draft on the server and then from
 * the list. A broadcast with action "update_draft_list" and the pull-to-refresh header both reload
 * the first page, and the receiver registered in initData is unregistered in onDestroy.
 */
package com.elrovo.fashionmii.fragment.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.TemplateDetailActivity;
import com.elrovo.fashionmii.base.BaseFragment;
import com.elrovo.fashionmii.bean.DraftInfo;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.TemplateInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.EmptyView;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.SquareView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


public class TemplateListFragment extends BaseFragment {

    /**
     * Either "template" or "draft" once initData has read the argument; any other value leaves the
     * list empty and makes both scroll loading and pull-to-refresh do nothing.
     */
    private String TYPE = "";

    private RecyclerView recycler_view;
    private PtrClassicFrameLayout mPtrFrame;
    private EmptyView mEmptyView;
    private TemplateListAdapter mTemplateListAdapter;
    private DraftListAdapter mDraftListAdapter;

    /**
     * Draft paging offset; templates are not paged and do not use it.
     */
    private int skip = 0;
    /**
     * For drafts this doubles as the load guard: the scroll listener clears it before sending a
     * request, and the response sets it again from the page size or restores it on failure.
     */
    private boolean isMore;

    /**
     * The type goes into the arguments bundle, so it is read back from there in initData.
     */
    public static TemplateListFragment newInstance(String type) {

        TemplateListFragment tabFragment = new TemplateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);

        tabFragment.setArguments(bundle);

        return tabFragment;
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_template_list;
    }

    @Override
    public void initUI() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
    }

    @Override
    public void initData() {
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, a refresh starts when the header is released past the trigger
        // height, which the ratio sets at 1.2 times the header height, rather than as soon as it
        // is pulled that far.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // Registered on the host activity, so draft updates sent from other screens reach this
        // list; onDestroy must unregister it on the same activity.
        mReceiver = new TemplateListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_draft_list");
        getActivity().registerReceiver(mReceiver, filter);

        if (!TextUtils.isEmpty(getArguments().getString("type"))) {
            TYPE = getArguments().getString("type");
        }


        // Each type gets its own adapter; only the one that matches TYPE is created, and the other
        // stays null.
        if (!TextUtils.isEmpty(TYPE)) {
            if (TYPE.equals("template")) {
                recycler_view.setLayoutManager(new GridLayoutManager(mContext, 2));
                mTemplateListAdapter = new TemplateListAdapter(mContext, new ArrayList<TemplateInfo>(), R.layout.only_image_item);
                recycler_view.setAdapter(mTemplateListAdapter);
                queryTemplateList();
            } else if (TYPE.equals("draft")) {
                recycler_view.setLayoutManager(new GridLayoutManager(mContext, 3));
                mDraftListAdapter = new DraftListAdapter(mContext, new ArrayList<DraftInfo>(), R.layout.only_image_item);
                recycler_view.setAdapter(mDraftListAdapter);
                queryDraftList(false);
            }
        }
    }

    /**
     * Each call replaces the templates in the adapter. Parse errors are swallowed and only a
     * network failure shows a toast.
     */
    private void queryTemplateList() {
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryTemplatesList();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<TemplateInfo> list = new ArrayList<>();
                    JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is mapped whole onto TemplateInfo by Gson, so the JSON
                        // field names must match that class.
                        TemplateInfo info = new GsonBuilder().create().fromJson(jsonArray.getJSONObject(i).toString(), TemplateInfo.class);
                        list.add(info);
                    }

                    mTemplateListAdapter.replaceAll(list);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showToast(mContext.getString(R.string.request_error));
            }
        });
    }

    private void queryDraftList(final boolean isLoadMore) {
        // When nobody is logged in, no request is sent and the list and empty view are left as
        // they are.
        if (UserHelper.getInstance().isLogin(mContext)) {
            String uid = UserHelper.getInstance().getUserId(mContext);
            LogUtil.i("queryDraftList", "uid = " + uid);
            Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryDraftList(uid, skip, LIMIT);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        List<DraftInfo> list = new ArrayList<>();
                        JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DraftInfo info = new GsonBuilder().create().fromJson(jsonArray.getJSONObject(i).toString(), DraftInfo.class);
                            // Drafts always arrive unselected, so a reload also leaves edit mode.
                            info.setSelected(false);
                            list.add(info);
                        }


                        // A full page (at least LIMIT items) means more may exist; a short page
                        // ends scroll loading.
                        isMore = list.size() >= LIMIT;

                        // A first-page load, whether from startup, refresh or the broadcast,
                        // replaces the list, while a scroll load appends to it.
                        if (!isLoadMore)
                            mDraftListAdapter.clear();

                        mDraftListAdapter.addAll(list);

                        if (mDraftListAdapter.getCount() == 0) {
                            mEmptyView.setEmptyText("暂无草稿信息");
                        }
                    } catch (Exception e) {
                        // Rolls back the scroll listener's skip += LIMIT and sets isMore again,
                        // which it cleared before the request; without this, a failed page would
                        // stop scroll loading for good.
                        if (isLoadMore) {
                            skip -= LIMIT;
                            isMore = true;
                        }
                        ToastUtil.showToast(mContext.getString(R.string.request_error));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isLoadMore) {
                        skip -= LIMIT;
                        isMore = true;
                    }
                    ToastUtil.showToast(mContext.getString(R.string.request_error));
                }
            });
        }
    }

    /**
     * Binds one image per template and opens the detail screen with the TemplateInfo itself, with
     * no extra request.
     */
    public class TemplateListAdapter extends SuperAdapter<TemplateInfo> {

        public TemplateListAdapter(Context context, List<TemplateInfo> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final TemplateInfo item) {
            SquareImageView image_iv = (SquareImageView) holder.findViewById(R.id.image_iv);

            // The blocks_bg image serves as the template's thumbnail, with white shown until it
            // loads.
            Glide.with(getContext()).load(item.getBlocks_bg()).placeholder(R.color.white_color).crossFade().into(image_iv);
            image_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TemplateDetailActivity.class);
                    intent.putExtra("TemplateInfo", item);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds one draft image; its selected flag, set by makeDraftListEditStatus or
     * makeDraftListFinishStatus, controls whether the overlay and the delete icon show.
     */
    public class DraftListAdapter extends SuperAdapter<DraftInfo> {

        public DraftListAdapter(Context context, List<DraftInfo> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final DraftInfo item) {
            SquareImageView image_iv = (SquareImageView) holder.findViewById(R.id.image_iv);
            SquareView selected_view = (SquareView) holder.findViewById(R.id.selected_view);
            final ImageView delete_iv = (ImageView) holder.findViewById(R.id.delete_iv);

            Glide.with(getContext()).load(item.getPic()).placeholder(R.color.white_color).crossFade().into(image_iv);
            if (item.isSelected()) {
                selected_view.setVisibility(View.VISIBLE);
                delete_iv.setVisibility(View.VISIBLE);
            } else {
                selected_view.setVisibility(View.GONE);
                delete_iv.setVisibility(View.GONE);
            }

            image_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opening a draft needs its full collocation detail first, so the click goes
                    // through queryDraftInfo rather than starting the activity at once.
                    queryDraftInfo(item.getId());
                }
            });

            delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position this cell had when it was bound; deleteDraftInfo removes
                    // that position from the adapter once the server confirms.
                    deleteDraftInfo(item.getId(), layoutPosition);
                }
            });
        }
    }

    /**
     * Marks every draft as selected so each cell shows its overlay and delete icon. The items are
     * copied into a separate list, then the adapter is cleared and refilled with that list, so
     * every item is bound again with the new flag.
     */
    public void makeDraftListEditStatus() {
        List<DraftInfo> list = new ArrayList<>();
        list.addAll(mDraftListAdapter.getData());
        for (DraftInfo info : list) {
            info.setSelected(true);
        }

        mDraftListAdapter.clear();
        mDraftListAdapter.addAll(list);
    }

    /**
     * The reverse of makeDraftListEditStatus: it clears the selected flag on every draft and
     * refills the adapter in the same way, which hides all overlays and delete icons.
     */
    public void makeDraftListFinishStatus() {
        List<DraftInfo> list = new ArrayList<>();
        list.addAll(mDraftListAdapter.getData());
        for (DraftInfo info : list) {
            info.setSelected(false);
        }

        mDraftListAdapter.clear();
        mDraftListAdapter.addAll(list);
    }

    private TemplateListReceiver mReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters from the same activity used in initData; every instance registers a receiver
        // there, whatever its type.
        getActivity().unregisterReceiver(mReceiver);
    }

    private class TemplateListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast resets paging and replaces the draft list with page one.
            if (intent.getAction().equals("update_draft_list")) {
                skip = 0;
                queryDraftList(false);
            }
        }
    }

    /**
     * Sends an HTTP DELETE with the draft id and the current user id as parameters, using
     * AsyncHttpClient rather than the Retrofit API used elsewhere.
     */
    private void deleteDraftInfo(String id, final int layoutPosition) {
        LogUtil.i("TemplateListFragment", "layoutPosition = " + layoutPosition);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("uid", UserHelper.getInstance().getUserId(mContext));

        AsyncHttpClient client = new AsyncHttpClient();
        client.delete(RetrofitHelper.SERVER_HOST + "v1/sets/draft/remove", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    int code = response.getInt("code");
                    // A response code of 0 counts as success; any other code leaves the list
                    // unchanged and shows a toast.
                    if (code == 0) {
                        mDraftListAdapter.remove(layoutPosition);
                        mDraftListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast("删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // AsyncHttpClient reports a failure through this overload when the error body is plain
            // text and through the next one when it is JSON, so both show the same toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                ToastUtil.showToast(mContext.getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.showToast(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * id is the draft id; it is sent to queryCollDetail and also passed on to the detail screen.
     */
    private void queryDraftInfo(final String id) {
        LogUtil.i("queryDraftInfo", "id = " + id);
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryCollDetail(id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    CollocationInfo info = new GsonBuilder().create().fromJson(jsonObject.getJSONObject("data").toString(), CollocationInfo.class);

                    // Only the template from the collocation detail is handed over; the extras
                    // "draftId" and "comeFrom" = "Draft" mark this launch as opening a draft
                    // rather than a plain template.
                    TemplateInfo templateInfo = info.getTemplate();
                    Intent intent = new Intent(mContext, TemplateDetailActivity.class);
                    intent.putExtra("TemplateInfo", templateInfo);
                    intent.putExtra("draftId", id);
                    intent.putExtra("comeFrom", "Draft");
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(mContext.getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showToast(mContext.getString(R.string.request_error));
            }
        });
    }

    @Override
    public void initAction() {
        // Only the draft list loads more on scroll; the template list is always loaded whole.
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView)) {
                    if (TYPE.equals("draft") && isMore) {
                        // Cleared before the request goes out so that further scroll events at the
                        // bottom send nothing until the response sets it again.
                        isMore = false;
                        skip += LIMIT;
                        queryDraftList(true);
                    }
                }
            }
        });

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Reloading starts 1800 ms after the pull, and refreshComplete runs right after
                // the request is enqueued, so the header closes without waiting for the response.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TYPE.equals("template")) {
                            queryTemplateList();
                        } else if (TYPE.equals("draft")) {
                            skip = 0;
                            queryDraftList(false);
                        }
                        mPtrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list cannot scroll further up, so pulling down
                // inside a scrolled list scrolls the list instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
