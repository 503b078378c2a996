/*
 * Feeds the shared paged list screen with the user's bill entries. It supplies the title, a
 * PeanutBillAdapter on item_peanut_bill rows, and FashionMiBill as the Gson type for each data
 * entry.
 */
package com.elrovo.fashionmii.activity.mine;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.home.mine.PeanutBillAdapter;
import com.elrovo.fashionmii.bean.mine.FashionMiBill;
import com.elrovo.fashionmii.http.api.FashionMiiApi;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 花生账单
 */
public class PeanutBillActivity extends MineListActivity<FashionMiBill> {

    @Override
    protected String getTitleText() {
        return "花生账单";
    }

    @Override
    protected SuperAdapter<FashionMiBill> createAdapter() {
        return new PeanutBillAdapter(mContext, new ArrayList<FashionMiBill>(), R.layout.item_peanut_bill);
    }

    @Override
    protected Class<FashionMiBill> getItemClass() {
        return FashionMiBill.class;
    }

    @Override
    protected Call<ResponseBody> query(FashionMiiApi api, Map<String, Object> map) {
        // This request takes separate arguments instead of the map, so vuid is not sent. The casts
        // rely on the base class storing uid as a String and skip and limit as Integer values.
        return api.queryPeannutBill((String) map.get("uid"), (Integer) map.get("skip"), (Integer) map.get("limit"));
    }
}
