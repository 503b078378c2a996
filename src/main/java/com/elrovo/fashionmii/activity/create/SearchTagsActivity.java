/*
 * Searches tags for the caller. It plugs searchTags and TagsAndBrandsAdapter into
 * SearchPickActivity. When a tag is picked, the screen finishes with RESULT_OK and the tag under
 * the "ChildrenInfo" extra.
 */
package com.elrovo.fashionmii.activity.create;

import android.content.Intent;

import com.google.gson.Gson;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.search.TagsAndBrandsAdapter;
import com.elrovo.fashionmii.bean.baseinfo.ChildrenInfo;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.http.api.FashionMiiApi;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 搜索标签, 选中的标签以 "ChildrenInfo" 返回
 */
public class SearchTagsActivity extends SearchPickActivity<TagsInfo> {

    @Override
    protected String getTitleText() {
        return "搜索标签";
    }

    @Override
    protected SuperAdapter<TagsInfo> createAdapter() {
        return new TagsAndBrandsAdapter(mContext, new ArrayList<TagsInfo>(), R.layout.item_search_tags_or_brands);
    }

    @Override
    protected Class<TagsInfo> getItemClass() {
        return TagsInfo.class;
    }

    @Override
    protected Call<ResponseBody> search(FashionMiiApi api, Map<String, Object> map) {
        return api.searchTags(map);
    }

    @Override
    protected void onPicked(TagsInfo item, String json) {
        // ChildrenInfo is parsed again from the row's raw JSON, not converted from the TagsInfo
        // item, so it takes whatever fields of the server data it maps. The putExtra call compiles
        // only because ChildrenInfo is Parcelable or Serializable.
        setResult(RESULT_OK, new Intent().putExtra("ChildrenInfo", new Gson().fromJson(json, ChildrenInfo.class)));
        finish();
    }
}
