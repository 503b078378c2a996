/*
 * Drives a browsing screen made of six lists: banners, new goods, single products, hot
 * collocations, more collocations and a hot list. LookForModel fetches each one, and the result
 * goes to a matching LookForView callback. Every request builds its own anonymous listener. Its
 * onStart does nothing, its onSuccess hands the list to the view, and its onError routes the
 * message to the shared showFailure. All deliveries are skipped while isViewAttached() is false,
 * so a request can finish without any visible effect. The four paged requests take a skip value
 * for the model and an isLoadMore flag that is only carried back to the view.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.home.BannerInfo;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.bean.home.MoreCollocation;
import com.elrovo.fashionmii.bean.home.NewGoods;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.LookForModel;
import com.elrovo.fashionmii.mvp.view.LookForView;

import java.util.List;

public class LookForPresenter extends BasePresenter<LookForView> {

    /**
     * The field is public, so other classes can reach the same model instance. It is assigned
     * once, in the constructor.
     */
    public LookForModel mModel;

    public LookForPresenter() {
        mModel = new LookForModel();
    }

    /**
     * Takes no paging arguments, and the result reaches onBannerSuccess in a single call.
     */
    public void requsetBannerInfo() {
        mModel.requsetBannerInfo(new BaseModel.BaseDataListener<List<BannerInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<BannerInfo> data) {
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

    public void requestNewGoods(int skip, final boolean isLoadMore) {
        mModel.requestNewGoods(skip, new BaseModel.BaseDataListener<List<NewGoods>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<NewGoods> data) {
                if (isViewAttached())
                    getView().onNewGoodsSuccess(data, isLoadMore);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }

    /**
     * UGSInfo items from the model are delivered as they are to onSingleProSuccess, together with
     * the caller's isLoadMore.
     */
    public void requestSingleGood(int skip, final boolean isLoadMore) {
        mModel.requestSingleGood(skip, new BaseModel.BaseDataListener<List<UGSInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<UGSInfo> data) {
                if (isViewAttached())
                    getView().onSingleProSuccess(data, isLoadMore);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }

    public void requestHotCollocation(int skip, final boolean isLoadMore) {
        mModel.requestHotCollocation(skip, new BaseModel.BaseDataListener<List<CollocationInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<CollocationInfo> data) {
                if (isViewAttached())
                    getView().onHotCollocationSuccess(data, isLoadMore);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }

    /**
     * Like the banner request, this one has no skip or isLoadMore, so the view gets the result
     * with no paging flag.
     */
    public void requestMoreCollocation() {
        mModel.requestMoreCollocation(new BaseModel.BaseDataListener<List<MoreCollocation>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<MoreCollocation> data) {
                if (isViewAttached())
                    getView().onMoreCollocationSuccess(data);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }

    /**
     * isLoadMore is final so the anonymous listener can capture it and return it with the page.
     */
    public void requestHotList(int skip, final boolean isLoadMore) {
        mModel.requestHotList(skip, new BaseModel.BaseDataListener<List<HomeHotInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<HomeHotInfo> data) {
                if (isViewAttached())
                    getView().onHotListSuccess(data, isLoadMore);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }
}
