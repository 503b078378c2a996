/*
 * A base screen for searching and picking one item. Subclasses supply the title, adapter, item
 * class, API call and onPicked. Each change in the search box with non-empty trimmed text fires a
 * request for the first page with key, skip 0 and limit LIMIT. The reply's "data" array fills the
 * adapter with items parsed by Gson, and mItemJson keeps each row's raw JSON at the same index. A
 * tap on a row passes both the item and its JSON to onPicked. initAction attaches listeners to the
 * mAdapter created in initData, so it must run after initData.
 */
package com.elrovo.fashionmii.activity.create;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.http.api.FashionMiiApi;
import com.elrovo.fashionmii.utils.TextChangedListener;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;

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

/**
 * 搜索并选择一项 (用户或标签): 输入关键字即搜索, 点击一项交给 onPicked,
 * 它拿到该项及服务器返回的原始 JSON.
 */
public abstract class SearchPickActivity<T> extends BaseActivity {
    private EditText mSearchEt;
    private RecyclerView mRecyclerView;
    protected SuperAdapter<T> mAdapter;
    /**
     * Holds the raw JSON of each shown row, at the same position as in the adapter. It is rebuilt
     * together with the adapter on every accepted reply, so onItemClick can index both with one
     * position.
     */
    private final List<String> mItemJson = new ArrayList<>();

    protected abstract String getTitleText();

    protected abstract SuperAdapter<T> createAdapter();

    protected abstract Class<T> getItemClass();

    protected abstract Call<ResponseBody> search(FashionMiiApi api, Map<String, Object> map);

    protected abstract void onPicked(T item, String json);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_pick);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText(getTitleText());
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Always asks for the first page only (skip 0). More results than LIMIT are not fetched.
     */
    private void search(final String key) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("skip", 0);
        map.put("limit", LIMIT);
        search(RetrofitHelper.getFashionMiiApi(), map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A reply that is not a success has a null body. That lands in the catch below
                    // and shows the exception text as a toast.
                    JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                    // 只显示仍与输入框一致的那次搜索结果
                    if (!key.equals(mSearchEt.getText().toString().trim())) {
                        // Example: typing "ab" quickly sends "a" and then "ab". If the reply for
                        // "a" arrives last, it is dropped here because the box now reads "ab".
                        return;
                    }
                    List<T> list = new ArrayList<>();
                    // Cleared before refilling, so the indexes match the list about to replace the
                    // adapter's content.
                    mItemJson.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String json = jsonArray.getJSONObject(i).toString();
                        mItemJson.add(json);
                        // Each item is parsed from the same string just stored, so the item and
                        // its JSON always describe the same row.
                        list.add(new Gson().fromJson(json, getItemClass()));
                    }
                    mAdapter.clear();
                    mAdapter.addAll(list);
                } catch (Exception e) {
                    ToastUtil.showToast(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showToast(getString(R.string.request_error));
            }
        });
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        mSearchEt.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    // An empty box clears the list without a request. Any reply still on its way
                    // is then dropped by the key check, because its key no longer matches the
                    // empty text.
                    mAdapter.clear();
                } else {
                    search(key);
                }
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // The same position picks both the parsed item and its raw JSON.
                onPicked(mAdapter.getItem(position), mItemJson.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is registered with this listener, so that is the only id
        // checked.
        if (v.getId() == R.id.toolbar_left) {
            finish();
        }
    }
}
