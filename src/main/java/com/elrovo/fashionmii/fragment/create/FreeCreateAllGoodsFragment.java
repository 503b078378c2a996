/*
 * Shows a vertical list of goods categories from queryFreeCreateAllGoods(0). Each element of the
 * response's "data" array is parsed into a SortInfo with Gson and added to CreateAllGoodsAdapter.
 * Network failures and parse errors are both reported with a toast. The fragment handles no
 * clicks.
 */
package com.elrovo.fashionmii.fragment.create;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.create.CreateAllGoodsAdapter;
import com.elrovo.fashionmii.base.BaseFragment;
import com.elrovo.fashionmii.bean.create.SortInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeCreateAllGoodsFragment extends BaseFragment {
    private RecyclerView recycler_view;

    private CreateAllGoodsAdapter mCreateAllGoodsAdapter;

    public static FreeCreateAllGoodsFragment newInstance() {
        FreeCreateAllGoodsFragment tabFragment = new FreeCreateAllGoodsFragment();
        return tabFragment;
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_freecreate_all;
    }

    @Override
    public void initUI() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        // The list is set up here, not in initUI, so the adapter exists before the request is
        // sent.
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        mCreateAllGoodsAdapter = new CreateAllGoodsAdapter(mContext, new ArrayList<SortInfo>(),
                R.layout.item_create_all_goods);
        recycler_view.setAdapter(mCreateAllGoodsAdapter);
        queryFreeCreateAllGoods();
    }

    private void queryFreeCreateAllGoods() {
        // The request passes 0 as its only argument.
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryFreeCreateAllGoods(0);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<SortInfo> list = new ArrayList<>();
                    // Retrofit gives a null body for an unsuccessful response; the resulting
                    // exception is caught below and shown as a toast.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element goes back to a string and is mapped by Gson into a
                        // SortInfo; a new Gson is built for each element.
                        SortInfo info = new GsonBuilder().create().fromJson(jsonArray.getJSONObject(i).toString(), SortInfo.class);
                        list.add(info);
                    }
                    // Items are added only after the whole array parses, so one bad element means
                    // none are shown.
                    mCreateAllGoodsAdapter.addAll(list);
                } catch (Exception e) {
                    // The exception text itself is shown to the user.
                    ToastUtil.showToast(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on network errors, not on HTTP error codes, which go to onResponse.
                ToastUtil.showToast(mContext.getString(R.string.request_error));
            }
        });
    }

    @Override
    public void initAction() {

    }

    @Override
    public void onClick(View v) {

    }
}
