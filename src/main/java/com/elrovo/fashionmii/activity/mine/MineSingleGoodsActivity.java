/*
 * Feeds the shared paged list screen with the user's collected single goods. It supplies the
 * title, a SingleAdapter on item_user_center_single rows that starts empty, and SingleProInfo as
 * the Gson type for each entry of the reply's data array. The request is queryCollectGoodsList,
 * sent with the base class's uid, vuid, skip and limit map.
 */
package com.elrovo.fashionmii.activity.mine;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.usercenter.SingleAdapter;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.http.api.FashionMiiApi;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 我收藏的单品
 */
public class MineSingleGoodsActivity extends MineListActivity<SingleProInfo> {

    @Override
    protected String getTitleText() {
        return "我收藏的单品";
    }

    @Override
    protected SuperAdapter<SingleProInfo> createAdapter() {
        return new SingleAdapter(mContext, new ArrayList<SingleProInfo>(), R.layout.item_user_center_single);
    }

    @Override
    protected Class<SingleProInfo> getItemClass() {
        return SingleProInfo.class;
    }

    @Override
    protected Call<ResponseBody> query(FashionMiiApi api, Map<String, Object> map) {
        return api.queryCollectGoodsList(map);
    }
}
