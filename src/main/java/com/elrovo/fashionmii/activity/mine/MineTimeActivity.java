/*
 * Feeds the shared paged list screen with the user's collected moments. It supplies the title, a
 * MineTimeAdapter on item_type_time rows that starts empty, and TimeInfo as the Gson type for each
 * data entry. The request is queryMineTimeList, sent with the uid, vuid, skip and limit map that
 * the base class builds.
 */
package com.elrovo.fashionmii.activity.mine;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.adapter.home.mine.MineTimeAdapter;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.http.api.FashionMiiApi;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 我收藏的时刻
 */
public class MineTimeActivity extends MineListActivity<TimeInfo> {

    @Override
    protected String getTitleText() {
        return "我收藏的时刻";
    }

    @Override
    protected SuperAdapter<TimeInfo> createAdapter() {
        return new MineTimeAdapter(mContext, new ArrayList<TimeInfo>(), R.layout.item_type_time);
    }

    @Override
    protected Class<TimeInfo> getItemClass() {
        return TimeInfo.class;
    }

    @Override
    protected Call<ResponseBody> query(FashionMiiApi api, Map<String, Object> map) {
        return api.queryMineTimeList(map);
    }
}
