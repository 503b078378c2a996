/*
 * Feeds the shared paged list screen with the user's collected UGS entries. It supplies the title,
 * a MineUGSAdapter on item_type_ugs rows that starts empty, and UGSInfo as the Gson type for each
 * data entry. The request is queryMineUserList, sent with the uid, vuid, skip and limit map that
 * the base class builds.
 */
package com.elrovo.fashionmii.activity.mine;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.home.mine.MineUGSAdapter;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.http.api.FashionMiiApi;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 我收藏的优集
 */
public class MineUgsActivity extends MineListActivity<UGSInfo> {

    @Override
    protected String getTitleText() {
        return "我收藏的优集";
    }

    @Override
    protected SuperAdapter<UGSInfo> createAdapter() {
        return new MineUGSAdapter(mContext, new ArrayList<UGSInfo>(), R.layout.item_type_ugs);
    }

    @Override
    protected Class<UGSInfo> getItemClass() {
        return UGSInfo.class;
    }

    @Override
    protected Call<ResponseBody> query(FashionMiiApi api, Map<String, Object> map) {
        return api.queryMineUserList(map);
    }
}
