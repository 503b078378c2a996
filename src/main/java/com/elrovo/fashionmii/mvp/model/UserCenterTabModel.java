/*
 * Loads the paged lists shown on the tabs of a user's profile page. Each public method builds a
 * parameter map, gets a Call from the shared FashionMiiApi and hands it to queryList. queryList
 * signals onStart, enqueues the request, and then delivers either a parsed list or an error text.
 * The five tabs about the viewed user share pageParams. The favourites query is about the
 * logged-in user alone and sends no vuid.
 */
package com.elrovo.fashionmii.mvp.model;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.mine.UserCenterSpecial;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.JsonUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人主页各个标签的列表。vuid 是被查看的用户，uid 是当前登录的用户（未登录时为空串）；每页 LIMIT 条，从 skip 开始。
 */
public class UserCenterTabModel extends BaseModel {

    /**
     * 时刻：v1/moment/mine
     */
    public void queryMineTimeList(String vuid, int skip, BaseDataListener<List<TimeInfo>> listener) {
        queryList(RetrofitHelper.getFashionMiiApi().requestMineTimeList(pageParams(vuid, skip)), TimeInfo.class, listener);
    }

    /**
     * 优集：v1/uset/fav/list
     */
    public void queryMineUgs(String vuid, int skip, BaseDataListener<List<UGSInfo>> listener) {
        queryList(RetrofitHelper.getFashionMiiApi().queryMineUserList(pageParams(vuid, skip)), UGSInfo.class, listener);
    }

    /**
     * 专题：v1/user/album/all
     */
    public void queryMineSpecialList(String vuid, int skip, BaseDataListener<List<UserCenterSpecial>> listener) {
        queryList(RetrofitHelper.getFashionMiiApi().queryAllSpecialList(pageParams(vuid, skip)), UserCenterSpecial.class, listener);
    }

    /**
     * 创建的搭配：v1/user/sets/create
     */
    public void queryMineCollList(String vuid, int skip, BaseDataListener<List<CollocationInfo>> listener) {
        queryList(RetrofitHelper.getFashionMiiApi().queryCreateCollocationList(pageParams(vuid, skip)), CollocationInfo.class, listener);
    }

    /**
     * 单品：v1/user/sku/all
     */
    public void queryMineSingleGoodsList(String vuid, int skip, BaseDataListener<List<SingleProInfo>> listener) {
        queryList(RetrofitHelper.getFashionMiiApi().querySingleGoodsList(pageParams(vuid, skip)), SingleProInfo.class, listener);
    }

    /**
     * 当前用户收藏的搭配：v1/user/sets/fav
     */
    public void queryCollectMatchList(int skip, BaseDataListener<List<CollocationInfo>> listener) {
        Map<String, Object> map = new HashMap<>();
        // Unlike pageParams, this makes no login check; uid is whatever getUserId returns.
        map.put("uid", UserHelper.getInstance().getUserId(mContext));
        map.put("skip", skip);
        map.put("limit", LIMIT);
        queryList(RetrofitHelper.getFashionMiiApi().queryCollectMatchList(map), CollocationInfo.class, listener);
    }

    private Map<String, Object> pageParams(String vuid, int skip) {
        Map<String, Object> map = new HashMap<>();
        // A guest sends an empty uid instead of leaving the key out, so the map always carries
        // four entries.
        map.put("uid", UserHelper.getInstance().isLogin(mContext) ? UserHelper.getInstance().getUserId(mContext) : "");
        map.put("vuid", vuid);
        map.put("skip", skip);
        // skip is an offset, so successive pages of LIMIT items start at 0, LIMIT, 2×LIMIT and so
        // on.
        map.put("limit", LIMIT);
        return map;
    }

    /**
     * code 为 0 时把 data 数组解析成列表（其它 code 得到空列表）；HTTP 错误或网络失败回调 onError
     */
    private <T> void queryList(Call<ResponseBody> call, final Class<T> tClass, final BaseDataListener<List<T>> listener) {
        // onStart fires on the caller's thread before the request is queued, even if the request
        // later fails.
        listener.onStart();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccess covers HTTP 2xx only. Any other status gets the same generic error
                // text as a network failure, so the listener cannot tell the two apart.
                if (!response.isSuccess()) {
                    listener.onError(mContext.getString(R.string.request_error));
                    return;
                }
                // resolveJson turns the body into the list. A non-zero code still reaches
                // onSuccess, just with an empty list.
                listener.onSuccess(JsonUtil.resolveJson(response, tClass));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers network errors and a cancelled call alike.
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }
}
