/*
 * Shows a paged list of followers or followed users, for either the signed-in user or another
 * user. The intent extras "activityType" ("Fans" or any other value) and "showType" ("mine" or any
 * other value) pick the list and whose list it is; for "mine" the signed-in user's id replaces the
 * passed uid. Both query methods share skip and isMore with the scroll listener: reaching the
 * bottom moves skip forward by LIMIT and appends the next page, while pull-to-refresh resets skip
 * to 0 and replaces the list. Rows are UserInfo objects shown by FansAdapter, and tapping one
 * opens UserCenterActivity for that user.
 */
package com.elrovo.fashionmii.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.EmptyView;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FansAndFollowActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private PtrClassicFrameLayout mPtrFrame;
    private FansAdapter mFansAdapter;
    private String uid = "";
    private String userName = "";
    private EmptyView mEmptyView;
    /**
     * "mine" selects the signed-in user's list; any other value shows the list of the user given
     * by the "uid" extra.
     */
    private String showType = "";
    /**
     * Compared with "Fans" on every load: "Fans" loads followers, any other value loads followed
     * users.
     */
    private String activityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_single);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
    }

    @Override
    protected void initData() {
        // Pull settings: resistance 1.7, a pull of 1.2 times the header height triggers a refresh,
        // the refresh starts on release rather than during the pull, and the header stays visible
        // while refreshing.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        activityType = getIntent().getStringExtra("activityType");
        userName = getIntent().getStringExtra("userName");
        uid = getIntent().getStringExtra("uid");
        showType = getIntent().getStringExtra("showType");
        // This title is a default; below it is replaced for another user's list.
        if (activityType.equals("Fans")) {
            tool_bar_center_title.setText("我的粉丝");
        } else {
            tool_bar_center_title.setText("我关注的人");
        }
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mFansAdapter = new FansAdapter(mContext, new ArrayList<UserInfo>(),
                R.layout.item_mine_fans);
        mRecyclerView.setAdapter(mFansAdapter);
        if (activityType.equals("Fans")) {
            // Viewing one's own list while logged out shows the not-logged-in text and sends no
            // request.
            if (showType.equals("mine")) {
                if (UserHelper.getInstance().isLogin(mContext)) {
                    uid = UserHelper.getInstance().getUserId(mContext);
                    queryMineFansUserList(uid, false);
                } else {
                    mEmptyView.setEmptyText(getString(R.string.user_not_login));
                }
            } else {
                uid = getIntent().getStringExtra("uid");
                userName = getIntent().getStringExtra("userName");
                // For another user the title is built from the "userName" extra.
                tool_bar_center_title.setText(userName + "的粉丝");
                queryMineFansUserList(uid, false);
            }
        } else {
            if (showType.equals("mine")) {
                if (UserHelper.getInstance().isLogin(mContext)) {
                    uid = UserHelper.getInstance().getUserId(mContext);
                    queryMineFollowedUserList(uid, false);
                } else {
                    mEmptyView.setEmptyText(getString(R.string.user_not_login));
                }
            } else {
                uid = getIntent().getStringExtra("uid");
                userName = getIntent().getStringExtra("userName");
                tool_bar_center_title.setText(userName + "关注的人");
                queryMineFollowedUserList(uid, false);
            }
        }
    }

    /**
     * Offset of the next request: starts at 0, grows by LIMIT on each load-more and is reset to 0
     * by refresh.
     */
    private int skip = 0;
    /**
     * True only when the last page was full; the scroll listener clears it before loading, so only
     * one load-more runs at a time.
     */
    boolean isMore = false;

    /**
     * Requests one page of followed users with uid, skip and LIMIT, then parses each element of
     * the "data" array into a UserInfo.
     */
    private void queryMineFollowedUserList(String uid, final boolean isLoadMore) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("skip", skip);
        map.put("limit", LIMIT);
        LogUtil.i("queryMineFollowedUserList", "uid = " + uid);
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryMineFollowedUserList(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<UserInfo> list = new ArrayList<>();
                    JSONObject obj = new JSONObject(response.body().string());
                    JSONArray array = obj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject userObj = array.getJSONObject(i);
                        UserInfo userInfo = new GsonBuilder().create().fromJson
                                (userObj.toString(), UserInfo.class);
                        list.add(userInfo);
                    }
                    // A page shorter than LIMIT ends paging: if LIMIT were 20, a page of 20 allows
                    // another request and a page of 7 stops it.
                    isMore = list.size() >= LIMIT;
                    // A first load or a refresh replaces the list; a load-more appends to it.
                    if (!isLoadMore) {
                        mFansAdapter.clear();
                    }
                    mFansAdapter.addAll(list);
                    // The empty text appears only when the list is still empty after the merge, so
                    // an empty last page of a longer list shows nothing new.
                    if (mFansAdapter.getCount() == 0) {
                        mEmptyView.setEmptyText(getString(R.string.no_follow_user));
                    }
                } catch (Exception e) {
                    // Any parse or I/O error is shown as a toast with the exception text.
                    ToastUtil.showToast(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed load-more moves skip back by LIMIT and sets isMore again, so the next
                // scroll to the bottom retries the same page; a failed first load changes neither.
                if (isLoadMore) {
                    skip -= LIMIT;
                    isMore = true;
                }
                ToastUtil.showToast(getString(R.string.request_error));
            }
        });
    }

    /**
     * Same paging and parsing as queryMineFollowedUserList, but calls the followers endpoint and
     * uses the no-fans empty text.
     */
    private void queryMineFansUserList(String uid, final boolean isLoadMore) {
        LogUtil.i("queryMineFansUserList", "uid = " + uid);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("skip", skip);
        map.put("limit", LIMIT);
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryMineFansUserList(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<UserInfo> list = new ArrayList<>();
                    JSONObject obj = new JSONObject(response.body().string());
                    JSONArray array = obj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject userObj = array.getJSONObject(i);
                        UserInfo userInfo = new GsonBuilder().create().fromJson
                                (userObj.toString(), UserInfo.class);
                        list.add(userInfo);
                    }
                    isMore = list.size() >= LIMIT;
                    if (!isLoadMore) {
                        mFansAdapter.clear();
                    }
                    mFansAdapter.addAll(list);
                    if (mFansAdapter.getCount() == 0) {
                        mEmptyView.setEmptyText(getString(R.string.no_fans));
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isLoadMore) {
                    skip -= LIMIT;
                    isMore = true;
                }
                ToastUtil.showToast(getString(R.string.request_error));
            }
        });
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the bottom, isMore is cleared before the request so further scroll events
                // start no second load until the response sets it again; if LIMIT were 20, skip
                // would go from 0 to 20.
                if (isSlideToBottom(recyclerView)) {
                    if (isMore) {
                        isMore = false;
                        skip += LIMIT;
                        // The same "Fans" test as in initData picks which list the next page comes
                        // from.
                        if (activityType.equals("Fans")) {
                            queryMineFansUserList(uid, true);
                        } else {
                            queryMineFollowedUserList(uid, true);
                        }
                    }
                }
            }
        });

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload starts 1800 ms after the pull, and refreshComplete is called right
                // after the request is queued, not when its response arrives.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting skip makes the refreshed list start again from the first user.
                        skip = 0;
                        if (activityType.equals("Fans")) {
                            queryMineFansUserList(uid, false);
                        } else {
                            queryMineFollowedUserList(uid, false);
                        }
                        mPtrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the content cannot scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mFansAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                // The clicked position selects the adapter item, and its id goes to the profile
                // screen as "uid".
                intent.putExtra("uid", mFansAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
        }
    }

    /**
     * Binds each UserInfo row: the avatar loads through Glide with the default placeholder, the
     * name is set, and the badge is visible only when getSu() returns 1.
     */
    private class FansAdapter extends SuperAdapter<UserInfo> {

        public FansAdapter(Context context, List<UserInfo> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, UserInfo item) {
            RoundImageView user_head_riv = (RoundImageView) holder.findViewById(R.id.user_head_riv);
            ImageView vip_view = (ImageView) holder.findViewById(R.id.vip_view);
            FashionMiiTextView user_name_fmtv = (FashionMiiTextView) holder.findViewById(R.id.user_name_fmtv);

            Glide.with(getContext()).load(item.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .crossFade()
                    .into(user_head_riv);
            vip_view.setVisibility(item.getSu() == 1 ? View.VISIBLE : View.GONE);
            user_name_fmtv.setText(item.getName());
        }
    }
}
