/*
 * Loads the four content sections of a discovery screen: banners, a fashion top list, recommended
 * users and a shared-post list. Each request goes to one FindModel with an anonymous listener. The
 * listener forwards a successful list to its own FindView callback and every error to the common
 * showFailure, and it does so only while isViewAttached() reports a view. No state is kept between
 * calls beyond the model, so the four requests are independent and may be made in any order.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.home.BannerInfo;
import com.elrovo.fashionmii.bean.home.DarenRecommendInfo;
import com.elrovo.fashionmii.bean.home.FashionTopInfo;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.FindModel;
import com.elrovo.fashionmii.mvp.view.FindView;

import java.util.List;

public class FindPresenter extends BasePresenter<FindView> {
    /**
     * One model instance is created with the presenter and serves all four requests.
     */
    private FindModel mModel = new FindModel();

    public FindPresenter() {
    }

    public void requestBannerInfo() {
        mModel.requestBannerInfo(new BaseModel.BaseDataListener<List<BannerInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<BannerInfo> data) {
                // When no view is attached the result is dropped instead of delivered, so
                // getView() is never called without a view.
                if (isViewAttached())
                    getView().onBannerSuccess(data);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }

    public void requestFashionTop() {
        mModel.requestFashionTop(new BaseModel.BaseDataListener<List<FashionTopInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<FashionTopInfo> data) {
                if (isViewAttached())
                    getView().onFashionTopSuccess(data);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }

    /**
     * skip is passed straight to the model. isLoadMore is not used by the request and only travels
     * back with the data, since the presenter holds no paging state of its own.
     */
    public void requestDarenRecommended(int skip, final boolean isLoadMore) {
        mModel.requestDarenRecommended(skip, new BaseModel.BaseDataListener<List<DarenRecommendInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<DarenRecommendInfo> data) {
                if (isViewAttached())
                    getView().onDarenRecommendedSuccess(data, isLoadMore);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }

    /**
     * Same flow as requestDarenRecommended, but for HomeHotInfo items reported through
     * onShareListSuccess.
     */
    public void requestShareList(int skip, final boolean isLoadMore) {
        mModel.requestShareList(skip, new BaseModel.BaseDataListener<List<HomeHotInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<HomeHotInfo> data) {
                if (isViewAttached())
                    getView().onShareListSuccess(data, isLoadMore);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }
}
