/*
 * Shows the signed-in user's free-create goods in a three-column grid of images and loads them
 * page by page. initData sets up the grid and adapter, then asks for the first page, which happens
 * only when a user is logged in; otherwise the empty view says the user is not logged in. Each
 * page is requested with the offset skip and size LIMIT, parsed from the response's "data" array,
 * and then either replaces or extends the adapter contents. Scrolling to the bottom advances skip
 * and asks for the next page, and refreshUI starts again from offset 0. The fields isMore and
 * isLoading, shared by the scroll listener and the callbacks, decide whether another page may be
 * requested.
 */
package com.elrovo.fashionmii.fragment.create;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.create.CreateMineGoodsAdapter;
import com.elrovo.fashionmii.base.BaseFragment;
import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.bean.create.CreateMine;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.EmptyView;
import com.elrovo.fashionmii.widget.recyclerview_helper.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


public class FreeCreateMineGoodsFragment extends BaseFragment {
    /**
     * Stays empty until a logged-in user is found at startup; while it is empty, refreshUI and
     * scroll loads send no request.
     */
    private String uid = "";

    private RecyclerView recycler_view;
    private EmptyView mEmptyView;

    /**
     * Offset of the next page: it goes 0, then LIMIT, then 2×LIMIT as scroll loads succeed, and
     * refreshUI sets it back to 0.
     */
    private int skip = 0;
    private CreateMineGoodsAdapter mCreateMineGoodsAdapter;
    /**
     * True only when the last page came back full (at least LIMIT items); a shorter page is taken
     * as the end of the list and stops further scroll loads.
     */
    private boolean isMore;
    /**
     * Set just before a scroll load and cleared in both callbacks, so scroll events that arrive
     * while a page is in flight do not send the same request twice.
     */
    private boolean isLoading;

    public static FreeCreateMineGoodsFragment newInstance() {

        FreeCreateMineGoodsFragment tabFragment = new FreeCreateMineGoodsFragment();

        return tabFragment;
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_freecreate_mine;
    }

    @Override
    public void initUI() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
    }

    @Override
    public void initData() {
        recycler_view.setLayoutManager(new GridLayoutManager(mContext, 3));
        recycler_view.addItemDecoration(new DividerGridItemDecoration(mContext));
        mCreateMineGoodsAdapter = new CreateMineGoodsAdapter(mContext, new ArrayList<CreateMine>(), R.layout.only_image_item);
        recycler_view.setAdapter(mCreateMineGoodsAdapter);
        queryFreeCreateMineGoods();
    }

    private void queryFreeCreateMineGoods() {
        if (UserHelper.getInstance().isLogin(mContext)) {
            uid = UserHelper.getInstance().getUserId(mContext);

            // The first page replaces whatever the adapter holds.
            queryFreeCreateMineGoods(uid, false);
        } else {
            mEmptyView.setEmptyText(getString(R.string.user_not_login));
        }
    }

    public void refreshUI() {
        skip = 0;

        if (!TextUtils.isEmpty(uid)) {
            queryFreeCreateMineGoods(uid, false);
        }
    }
    private void queryFreeCreateMineGoods(String uid, final boolean isLoadMore) {
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryFreeCreateMineGoods(uid, skip, LIMIT);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                isLoading = false;
                try {
                    List<CreateMine> createMineList = new ArrayList<>();
                    // Every element must carry "t", "id", "pic" and a "fav" object; a missing key
                    // throws, and the whole page then goes to the catch block, so nothing from it
                    // is added.
                    JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CreateMine createMine = new CreateMine();
                        int t = jsonArray.getJSONObject(i).getInt("t");
                        String id = jsonArray.getJSONObject(i).getString("id");
                        String pic = jsonArray.getJSONObject(i).getString("pic");
                        JSONObject favOb = jsonArray.getJSONObject(i).getJSONObject("fav");
                        FavInfo favInfo = new GsonBuilder().create().fromJson(favOb.toString(), FavInfo.class);
                        createMine.setType(t);
                        createMine.setId(id);
                        createMine.setPic(pic);
                        createMine.setFav(favInfo);
                        createMineList.add(createMine);
                    }

                    // Example: with LIMIT items returned isMore is true, and with LIMIT − 1 it is
                    // false.
                    isMore = createMineList.size() >= LIMIT;

                    // A first page or refresh replaces the grid, while a scroll load appends to
                    // it.
                    if (!isLoadMore)
                        mCreateMineGoodsAdapter.clear();

                    mCreateMineGoodsAdapter.addAll(createMineList);
                    // Counts the adapter's total after merging, so the empty text appears only
                    // when nothing at all is shown, not just when a later page is empty.
                    if (mCreateMineGoodsAdapter.getCount() == 0) {
                        mEmptyView.setEmptyText(getString(R.string.no_collect_image));
                    }
                } catch (Exception e) {
                    // Undoes the skip += LIMIT from the scroll listener, so the next scroll asks
                    // for the same page again rather than skipping it.
                    if (isLoadMore)
                        skip -= LIMIT;
                    ToastUtil.showToast(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isLoading = false;
                if (isLoadMore)
                    skip -= LIMIT;
                ToastUtil.showToast(mContext.getString(R.string.request_error));
            }
        });
    }

    @Override
    public void initAction() {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView) && isMore && !isLoading) {
                    // skip is advanced before the request is sent, so each callback's failure path
                    // must subtract LIMIT again to keep the offset in step with what was loaded.
                    skip += LIMIT;
                    if (!TextUtils.isEmpty(uid)) {
                        isLoading = true;
                        queryFreeCreateMineGoods(uid, true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
