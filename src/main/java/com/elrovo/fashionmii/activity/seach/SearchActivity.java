/*
 * Search screen with three tabs (tags, brands, users) that queries the server as the user types
 * and pages in more results as the list scrolls to its end. Keystrokes post a delayed handler
 * message, so a search runs only after typing pauses, while tab clicks search at once. Both paths
 * go through the three search methods, which share searchSeq so that only the newest fresh search
 * may fill the list. Each tab keeps its own skip offset and has-more flag. Tags and brands share
 * one adapter, users have another, and search_way picks the endpoint, adapter and item-click
 * target.
 */
package com.elrovo.fashionmii.activity.seach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.activity.home.NewGoodsActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.adapter.search.SearchUserAdapter;
import com.elrovo.fashionmii.adapter.search.TagsAndBrandsAdapter;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.TextChangedListener;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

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

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView center_search;
    private RelativeLayout search_tags;
    private RelativeLayout search_brands;
    private RelativeLayout search_user;
    private View line_tags;
    private View line_brands;
    private View line_user;
    private RecyclerView mRecyclerView;
    private EditText search_touch_tv;
    /**
     * Page size sent as limit on every request; it is also the step by which a skip offset grows
     * on load-more, and the threshold for deciding that more pages may exist.
     */
    private int LIMIT=20;

    private TagsAndBrandsAdapter mTagsAndBrandsAdapter;
    private SearchUserAdapter mSearchUserAdapter;

    /**
     * Tab codes compared against search_way; 0 matches the initial search_way, so the screen
     * starts on the tags tab.
     */
    private int SEARCH_TAGS=0;
    private int SEARCH_BRANDS=1;
    private int SEARCH_USER=2;

    private int search_way=0;

    protected InputMethodManager inputMethodManager;
    private String searchText="";

    /**
     * Created on the main thread, so it runs on the main looper. Message 1000 is the debounced
     * search posted by the text watcher; it reads search_way and searchText when it fires, not
     * when it was posted, so it searches the tab and text current at that moment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (search_way==SEARCH_TAGS){
                        // onCreate never sets an adapter on the list, so the first search of a tab
                        // is what attaches it.
                        mRecyclerView.setAdapter(mTagsAndBrandsAdapter);
                        searchTags(searchText,false);
                    }else if(search_way==SEARCH_BRANDS){
                        mRecyclerView.setAdapter(mTagsAndBrandsAdapter);
                        searchBrands(searchText,false);
                    }else if(search_way==SEARCH_USER){
                        mRecyclerView.setAdapter(mSearchUserAdapter);
                        searchUsers(searchText,false);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData needs the views found by initView, and initAction registers
        // listeners on those views and on the adapters created in initData.
        setContentView(R.layout.activity_search);
        initView();
        initData();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking; this call and the one in onPause must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void initView(){
        search_touch_tv = (EditText) findViewById(R.id.search_touch_tv);
        center_search=(TextView) findViewById(R.id.center_search);
        search_tags=(RelativeLayout) findViewById(R.id.search_tags);
        search_brands=(RelativeLayout) findViewById(R.id.search_brands);
        search_user=(RelativeLayout) findViewById(R.id.search_user);
        line_tags=findViewById(R.id.line_tags);
        line_brands=findViewById(R.id.line_brands);
        line_user=findViewById(R.id.line_user);
        mRecyclerView=(RecyclerView)findViewById(R.id.recycler_view);
    }

    protected void initData(){
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters start empty; tags and brands share the first one because both kinds of
        // result parse to TagsInfo.
        mTagsAndBrandsAdapter=new TagsAndBrandsAdapter(this,new ArrayList<TagsInfo>(),R.layout.item_search_tags_or_brands);
        mSearchUserAdapter=new SearchUserAdapter(this,new ArrayList<UserInfo>(),R.layout.item_search_tags_user);
    }

    protected void initAction(){
        center_search.setOnClickListener(this);
        search_tags.setOnClickListener(this);
        search_brands.setOnClickListener(this);
        search_user.setOnClickListener(this);
        search_touch_tv.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The raw text is stored untrimmed and only the emptiness test trims it, so the
                // debounced search sends surrounding spaces: "  bag " passes the test and is
                // searched as "  bag ".
                searchText=s.toString();
                if (!TextUtils.isEmpty(searchText.trim())){
                    // 输入停止500ms后再搜索
                    mHandler.removeMessages(1000);
                    // Removing the pending message first restarts the 500 ms wait on every
                    // keystroke, so typing "bag" quickly queues one search, not three.
                    mHandler.sendEmptyMessageDelayed(1000, 500);
                }else{
                    // Clearing the text cancels a queued search, and bumping searchSeq makes any
                    // response still in flight fail its seq check, so it cannot refill the list
                    // that is emptied next.
                    mHandler.removeMessages(1000);
                    searchSeq++;
                    if (search_way==SEARCH_TAGS){
                        mTagsAndBrandsAdapter.clear();
                    }else if(search_way==SEARCH_BRANDS){
                        mTagsAndBrandsAdapter.clear();
                    }else if(search_way==SEARCH_USER){
                        mSearchUserAdapter.clear();
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step at the bottom, so the tab's has-more flag is set false
                // before the request to keep the same page from loading twice. Only a response
                // sets it true again, so a failed or dropped page leaves loading stopped for that
                // tab until a fresh search succeeds.
                if(isSlideToBottom(recyclerView)){
                    if (search_way==SEARCH_TAGS){
                        if (tagsIsMore){
                            tagsIsMore=false;
                            // Offsets advance by LIMIT: the first page is sent with skip 0, the
                            // next with 20, then 40.
                            tagsSkip+=LIMIT;
                            searchTags(searchText,true);
                        }
                    }else if (search_way==SEARCH_BRANDS){
                        if (brandsIsMore){
                            brandsIsMore=false;
                            brandsSkip+=LIMIT;
                            searchBrands(searchText,true);
                        }
                    }else if (search_way==SEARCH_USER){
                        if (userIsMore){
                            userIsMore=false;
                            userSkip+=LIMIT;
                            searchUsers(searchText,true);
                        }
                    }

                }
            }
        });
        mSearchUserAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // Opens the chosen user's profile, passing the user id as "uid".
                UserInfo user_info = mSearchUserAdapter.getItem(position);

                String user_id=user_info.getId();
                String user_name=user_info.getName();
                Intent intent=new Intent(SearchActivity.this,UserCenterActivity.class);
                intent.putExtra("uid",mSearchUserAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        mTagsAndBrandsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                Intent intent=null;
                TagsInfo tagsInfo=mTagsAndBrandsAdapter.getItem(position);
                // Tags and brands share this adapter, so search_way picks the target: a tag detail
                // screen keyed by tagId, or a goods list filtered by brand id and name.
                if (search_way==SEARCH_TAGS){
                    intent = new Intent(SearchActivity.this, TagDetailActivity.class);
                    intent.putExtra("title", tagsInfo.getName());
                    intent.putExtra("tagId",tagsInfo.getId());
                }else if (search_way==SEARCH_BRANDS){
                    intent = new Intent(SearchActivity.this, NewGoodsActivity.class);
                    intent.putExtra("BrandInfoId", tagsInfo.getId());
                    intent.putExtra("BrandInfoName", tagsInfo.getName());
                    intent.putExtra("type", "brand");
                }
                SearchActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued debounced search so it cannot run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.center_search:
                finish();
                break;
            // Each tab click hides the keyboard, moves the underline, sets the hint and empties
            // both adapters, then searches immediately with the trimmed text if there is any.
            case R.id.search_tags:
                hideSoftKeyboard();
                line_tags.setVisibility(View.VISIBLE);
                line_brands.setVisibility(View.GONE);
                line_user.setVisibility(View.GONE);
                search_touch_tv.setHint("搜索标签");
                search_way=SEARCH_TAGS;
                // A debounced message already queued is not removed here; if it fires later, it
                // searches under the newly chosen tab.
                mTagsAndBrandsAdapter.clear();
                mSearchUserAdapter.clear();
                if (!TextUtils.isEmpty(search_touch_tv.getText().toString().trim())) {
                    mRecyclerView.setAdapter(mTagsAndBrandsAdapter);
                    // A fresh search bumps searchSeq, so late replies from the previous tab are
                    // ignored.
                    searchTags(search_touch_tv.getText().toString().trim(),false);
                }

                break;
            case R.id.search_brands:
                hideSoftKeyboard();
                line_tags.setVisibility(View.GONE);
                line_brands.setVisibility(View.VISIBLE);
                line_user.setVisibility(View.GONE);

                search_touch_tv.setHint("搜索品牌");
                search_way=SEARCH_BRANDS;
                mTagsAndBrandsAdapter.clear();
                mSearchUserAdapter.clear();

                if (!TextUtils.isEmpty(search_touch_tv.getText().toString().trim())) {
                    mRecyclerView.setAdapter(mTagsAndBrandsAdapter);
                    searchBrands(search_touch_tv.getText().toString().trim(),false);
                }
                break;
            case R.id.search_user:
                hideSoftKeyboard();
                line_tags.setVisibility(View.GONE);
                line_brands.setVisibility(View.GONE);
                line_user.setVisibility(View.VISIBLE);

                search_touch_tv.setHint("搜索用户");
                search_way=SEARCH_USER;
                mTagsAndBrandsAdapter.clear();
                mSearchUserAdapter.clear();

                if (!TextUtils.isEmpty(search_touch_tv.getText().toString().trim())) {
                    mRecyclerView.setAdapter(mSearchUserAdapter);
                    searchUsers(search_touch_tv.getText().toString().trim(),false);
                }
                break;
        }
    }

    /**
     * Whether the last page a tab received was full; set by responses and cleared by the scroll
     * listener before it requests the next page.
     */
    private boolean tagsIsMore;
    private boolean brandsIsMore;
    private boolean userIsMore;
    /**
     * Counts fresh searches; a response of an older one (other text or tab, or cleared text) is
     * dropped. A load-more keeps the count of the search it continues.
     */
    private int searchSeq;
    private void searchTags(String key,final boolean isLoadMore){
        if (!isLoadMore){
            tagsSkip=0;
        }
        // Example: with searchSeq at 4, a fresh search takes 5; typing again takes 6, so when the
        // reply tagged 5 arrives it is dropped. A load-more started while 6 is current also
        // carries 6 and is kept.
        final int seq = isLoadMore ? searchSeq : ++searchSeq;
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("skip", tagsSkip);
        map.put("limit", LIMIT);
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().searchTags(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit on Android delivers callbacks on the main thread, so this check and the
                // adapter updates below run there without locking.
                if (seq != searchSeq) return;
                try {
                    List<TagsInfo> tagsInfos = new ArrayList<>();
                    // The body is a JSON object whose "data" array holds one object per result,
                    // and each element is re-serialized and mapped with Gson. A null body, a
                    // missing "data" key or malformed JSON throws, and the catch then leaves the
                    // list and the has-more flag as they were.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TagsInfo tagsInfo = new GsonBuilder().create()
                                .fromJson(jsonArray.getJSONObject(i).toString(),
                                        TagsInfo.class);
                        tagsInfos.add(tagsInfo);
                    }
                    // A full page means more may exist: 20 results with LIMIT 20 sets true, while
                    // 13 sets false. An exactly full last page costs one extra request, which
                    // returns an empty array and sets false.
                    tagsIsMore=tagsInfos.size()>=LIMIT;

                    if (isLoadMore){
                        mTagsAndBrandsAdapter.addAll(tagsInfos);
                    }else{
                        // A fresh search replaces the list only when its reply arrives, so the old
                        // results stay visible until then.
                        mTagsAndBrandsAdapter.clear();
                        mTagsAndBrandsAdapter.addAll(tagsInfos);
                    }
                } catch (Exception e) {
                }
            }

            // A failure changes nothing: the list and the flags keep their state.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Same flow as searchTags, sent to the brands endpoint, with its own skip offset and has-more
     * flag but the shared adapter.
     */
    private void searchBrands(String key,final boolean isLoadMore){
        if (!isLoadMore){
            brandsSkip=0;
        }
        final int seq = isLoadMore ? searchSeq : ++searchSeq;
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("skip", brandsSkip);
        map.put("limit", LIMIT);
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().searchBrands(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (seq != searchSeq) return;
                try {
                    List<TagsInfo> tagsInfos = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TagsInfo tagsInfo = new GsonBuilder().create()
                                .fromJson(jsonArray.getJSONObject(i).toString(),
                                        TagsInfo.class);
                        tagsInfos.add(tagsInfo);
                    }

                    brandsIsMore=tagsInfos.size()>=LIMIT;

                    if (isLoadMore){
                        mTagsAndBrandsAdapter.addAll(tagsInfos);
                    }else{
                        mTagsAndBrandsAdapter.clear();
                        mTagsAndBrandsAdapter.addAll(tagsInfos);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Same flow for users, filling the separate user adapter with UserInfo items.
     */
    private void searchUsers(String key,final boolean isLoadMore){
        if (!isLoadMore){
            userSkip=0;
        }
        final int seq = isLoadMore ? searchSeq : ++searchSeq;
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("skip", userSkip);
        map.put("limit", LIMIT);
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().searchUsers(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (seq != searchSeq) return;
                try {
                    List<UserInfo> userInfos = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserInfo userInfo = new GsonBuilder().create()
                                .fromJson(jsonArray.getJSONObject(i).toString(),
                                        UserInfo.class);
                        userInfos.add(userInfo);
                    }
                    userIsMore = userInfos.size() >= LIMIT;

                    if (isLoadMore){
                        mSearchUserAdapter.addAll(userInfos);
                    }else{
                        mSearchUserAdapter.clear();
                        mSearchUserAdapter.addAll(userInfos);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Per-tab offsets sent as skip; each fresh search resets its tab's offset to 0, and each
     * load-more advances it by LIMIT.
     */
    private int tagsSkip=0;
    private int brandsSkip=0;
    private int userSkip=0;

    /**隐藏软键盘 */
    protected void hideSoftKeyboard() {
        // Does nothing when the window's soft input mode is exactly the hidden state. Otherwise
        // hiding needs the focused view's window token, so with no focused view the keyboard is
        // left as it is.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // The bottom is reached when the visible height plus the scroll offset covers the whole
        // content height. Example: range 3000, extent 1200 and offset 1800 give 3000 >= 3000,
        // which is true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }
}
