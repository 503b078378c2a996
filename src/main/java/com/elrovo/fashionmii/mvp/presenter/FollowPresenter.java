/*
 * Fetches a follow list through FindModel and hands it to a generic BaseView typed on
 * List<HomeHotInfo>. It reports through showSuccess and showFailure only while a view is attached.
 */
package com.elrovo.fashionmii.mvp.presenter;

import android.content.Context;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.FindModel;
import com.elrovo.fashionmii.mvp.view.BaseView;

import java.util.List;

public class FollowPresenter extends BasePresenter<BaseView<List<HomeHotInfo>>> {
    private FindModel mModel;

    public FollowPresenter() {
        mModel = new FindModel();
    }

    /**
     * The Context goes only to the model. isLoadMore is not sent and comes back unchanged as the
     * third argument of showSuccess.
     */
    public void requestFollowList(Context context, int skip, final boolean isLoadMore) {
        mModel.requestFollowList(context, skip, new BaseModel.BaseDataListener<List<HomeHotInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<HomeHotInfo> data) {
                if (isViewAttached())
                    getView().showSuccess("", data, isLoadMore);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure("", msg);
            }
        });
    }
}
