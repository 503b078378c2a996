/*
 * Feeds the shared paged list screen with the user's collected outfits. It supplies the title, a
 * CollectMatchAdapter on item_type_coll rows that starts empty, and CollocationInfo as the Gson
 * type for each entry of the reply's data array. The request is queryCollectMatchList, sent with
 * the base class's uid, vuid, skip and limit map.
 */
package com.elrovo.fashionmii.activity.mine;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.home.mine.CollectMatchAdapter;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.http.api.FashionMiiApi;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 我收藏的搭配
 */
public class MineCollActivity extends MineListActivity<CollocationInfo> {

    @Override
    protected String getTitleText() {
        return "我收藏的搭配";
    }

    @Override
    protected SuperAdapter<CollocationInfo> createAdapter() {
        return new CollectMatchAdapter(mContext, new ArrayList<CollocationInfo>(), R.layout.item_type_coll);
    }

    @Override
    protected Class<CollocationInfo> getItemClass() {
        return CollocationInfo.class;
    }

    @Override
    protected Call<ResponseBody> query(FashionMiiApi api, Map<String, Object> map) {
        return api.queryCollectMatchList(map);
    }
}
