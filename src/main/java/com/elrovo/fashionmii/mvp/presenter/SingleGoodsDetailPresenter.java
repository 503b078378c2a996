/*
 * Drives a single-goods detail screen. It loads the goods and a paged collocation list for them,
 * toggles collect and like, and records purchase statistics. Detail, match list and statistics
 * calls go to SingleGoodsDetailModel, while collect and like go to ListOperatingModel. Results
 * reach the SingleGoodsDetailView only while one is attached, and every call except
 * purchaseStatistics sends its errors to showFailure.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.home.NewGoods;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.mvp.model.SingleGoodsDetailModel;
import com.elrovo.fashionmii.mvp.view.SingleGoodsDetailView;

import java.util.List;

public class SingleGoodsDetailPresenter extends BasePresenter<SingleGoodsDetailView> {

    private SingleGoodsDetailModel mModel = new SingleGoodsDetailModel();
    private ListOperatingModel mOperatingModel = new ListOperatingModel();

    public void querySingleGoodsDetail(String id) {
        mModel.querySingleGoodsDetail(id, new BaseModel.BaseDataListener<NewGoods>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(NewGoods data) {
                if (isViewAttached()) {
                    getView().showSingleDetailSuccess(data);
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
     * isLoadMore is kept in the callback and handed back to showMoreCollSuccess with the list.
     */
    public void querySingleMatchList(String id, int skip, final boolean isLoadMore) {
        mModel.querySingleMatchList(id, skip, new BaseModel.BaseDataListener<List<CollocationInfo>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<CollocationInfo> data) {
                if (isViewAttached()) {
                    getView().showMoreCollSuccess(data, isLoadMore);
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
     * The model reports the result as an Integer. A value of 1 maps to doCollectSuccess, and any
     * other value, for example 0, maps to unCollectSuccess. status and collectType pass through
     * untouched.
     */
    public void doCollect(String id, int status, int collectType) {
        mOperatingModel.doCollectInfo(id, status, collectType, new BaseModel.BaseDataListener<Integer>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Integer data) {
                // The comparison unboxes the Integer, so a null result throws NullPointerException
                // instead of reaching either branch.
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
     * t is passed to the model unchanged. Success carries no data, so the view only learns that
     * the request finished.
     */
    public void doLike(String id, int t) {
        mOperatingModel.doLike(id, t, new BaseModel.BaseListener() {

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

    /**
     * All three callbacks are empty, so neither success nor failure reaches the view.
     */
    public void purchaseStatistics(String uuid, String singleId, String matchId) {
        mModel.purchaseStatistics(uuid, singleId, matchId, new BaseModel.BaseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

}
