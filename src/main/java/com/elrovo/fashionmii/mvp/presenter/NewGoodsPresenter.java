/*
 * Serves a goods listing screen from two models. New goods come from LookForModel, while product
 * details for a brand and products for a topic come from NewGoodsModel. Each request forwards its
 * list and isLoadMore flag to its own NewGoodsView method, and any error to showFailure, only
 * while a view is attached. The two models are separate instances, so the three requests can be
 * made in any order.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.home.NewGoods;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.LookForModel;
import com.elrovo.fashionmii.mvp.model.NewGoodsModel;
import com.elrovo.fashionmii.mvp.view.NewGoodsView;

import java.util.List;

public class NewGoodsPresenter extends BasePresenter<NewGoodsView> {

    /**
     * The same model type that LookForPresenter uses, reused here for the new-goods list.
     */
    private LookForModel mLookForModel;
    private NewGoodsModel mNewGoodsModel;

    public NewGoodsPresenter() {
        mLookForModel = new LookForModel();
        mNewGoodsModel = new NewGoodsModel();
    }

    public void requestNewGoods(int skip, final boolean isLoadMore) {
        mLookForModel.requestNewGoods(skip, new BaseModel.BaseDataListener<List<NewGoods>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<NewGoods> data) {
                if (isViewAttached())
                    getView().showNewGoodsSuccess(data, isLoadMore);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }

    /**
     * BrandInfoId and skip go straight to the model. The flag stays in this presenter's listener
     * and returns with the data.
     */
    public void requestSingleProDetailsList(String BrandInfoId,int skip,final boolean isLoadMore){
        mNewGoodsModel.requestSingleProDetailsList(BrandInfoId, skip, new BaseModel.BaseDataListener<List<SingleProInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<SingleProInfo> data) {
                if (isViewAttached())
                    getView().showSingleProDetailsListSuccess(data,isLoadMore);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }

    /**
     * Returns the same SingleProInfo type as the brand request, but the request is keyed by
     * topic_id and the result is reported through showCurrentCommoditiesSuccess.
     */
    public void requestCurrentCommodities(String topic_id,int skip,final boolean isLoadMore){
        mNewGoodsModel.requestCurrentCommodities(topic_id, skip, new BaseModel.BaseDataListener<List<SingleProInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<SingleProInfo> data) {
                if (isViewAttached())
                    getView().showCurrentCommoditiesSuccess(data,isLoadMore);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }
}
