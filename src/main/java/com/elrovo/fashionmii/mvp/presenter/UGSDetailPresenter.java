/*
 * Loads one user group search entry and its paged item list, and sends collect and like actions,
 * passing each model result on to the attached UGSDetailView. UGSDetailModel serves the two
 * queries and ListOperatingModel serves the two actions; both are built in the constructor. Each
 * call hands the model an anonymous listener whose callbacks check isViewAttached before touching
 * the view, so a reply that comes back after the view has gone is dropped.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.mvp.model.UGSDetailModel;
import com.elrovo.fashionmii.mvp.view.UGSDetailView;

import java.util.List;

public class UGSDetailPresenter extends BasePresenter<UGSDetailView> {

    /**
     * Serves the detail query and the item-list query; created once per presenter and reused for
     * every call.
     */
    private UGSDetailModel mUGSDetailModel;

    /**
     * Serves the collect and like actions, kept apart from the detail queries.
     */
    private ListOperatingModel mOperatingModel;


    public UGSDetailPresenter() {
        super();
        mUGSDetailModel = new UGSDetailModel();
        mOperatingModel = new ListOperatingModel();
    }

    /**
     * 用户组搜信息请求
     *
     * @param ugsId id
     */
    public void queryUGSDetail(String ugsId) {
        // onStart is left empty, so nothing changes on screen while this request is running.
        mUGSDetailModel.queryUGSDetail(ugsId,new BaseModel.BaseDataListener<UGSInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UGSInfo data) {
                if (isViewAttached()) {
                    getView().onUGSDetailSuccess(data);
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    // Every failure in this presenter reaches the view through the same
                    // showFailure call, with an empty first argument and the model's message.
                    getView().showFailure("", msg);
                }
            }
        });
    }


    /**
     * 获取单品商品
     *
     * @param ugsId      用户组搜id
     * @param skip       分页参数
     * @param isLoadMore 是否是加载更多
     */
    public void queryUGSDetailList(String ugsId, int skip, final boolean isLoadMore) {
        // skip is handed to the model unchanged as the paging value; the presenter keeps no page
        // count of its own.
        mUGSDetailModel.queryUGSDetailList(ugsId,skip,new BaseModel.BaseDataListener<List<SingleProInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<SingleProInfo> data) {
                if (isViewAttached()) {
                    // isLoadMore is final because the anonymous listener captures it; it is
                    // returned to the view with the list so a later page can be told apart from
                    // the first.
                    getView().ononUGSDetailListSuccess(data, isLoadMore);
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().showFailure("", msg);
                }
            }
        });
    }

    /**
     * 收藏，取消收藏
     */
    public void doCollect(String id, int status, int collectType) {
        mOperatingModel.doCollectInfo(id, status, collectType,new BaseModel.BaseDataListener<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Integer data) {
                // The model's result alone picks the view callback: 1 calls doCollectSuccess, and
                // any other value, such as 0, calls unCollectSuccess, whatever status was sent.
                if (data == 1) {
                    if (isViewAttached()) {
                        getView().doCollectSuccess();
                    }
                } else {
                    if (isViewAttached()) {
                        getView().unCollectSuccess();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().showFailure("", msg);
                }
            }
        });
    }
    /**
     * 点赞
     */
    public void doLike(String id, int st) {
        // BaseListener carries no payload, so a successful like only notifies the view and does
        // not learn the new state.
        mOperatingModel.doLike(id, st,new BaseModel.BaseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().doLikeSuccess();
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().showFailure("", msg);
                }
            }
        });

    }
}
