/*
 * Both queries forward their arguments to one UserCenterTabModel and pass results to the
 * SelectSendView only while it is attached. onStart is empty, so no loading state is shown, and
 * failures go to showFailure with an empty first argument.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.UserCenterTabModel;
import com.elrovo.fashionmii.mvp.view.SelectSendView;

import java.util.List;

/**
 * Loads collocation lists for selection: own ones to onCreateCollSuccess, favourited ones to
 * onCollectCollSuccess.
 */
public class SelectSendPresenter extends BasePresenter<SelectSendView> {

    private UserCenterTabModel mUserCenterTabModel = new UserCenterTabModel();

    /**
     * vuid and skip go straight to the model. isLoadMore is not sent; it is handed back to the
     * view together with the returned list.
     */
    public void queryMineCollList(String vuid, int skip, final boolean isLoadMore) {
        mUserCenterTabModel.queryMineCollList(vuid, skip, new BaseModel.BaseDataListener<List<CollocationInfo>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<CollocationInfo> data) {
                if (isViewAttached()) {
                    getView().onCreateCollSuccess(data, isLoadMore);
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
     * Unlike queryMineCollList, this query takes no user id, only the skip value.
     */
    public void queryCollectMatchList(int skip, final boolean isLoadMore) {
        mUserCenterTabModel.queryCollectMatchList(skip, new BaseModel.BaseDataListener<List<CollocationInfo>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<CollocationInfo> data) {
                if (isViewAttached()) {
                    getView().onCollectCollSuccess(data, isLoadMore);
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
