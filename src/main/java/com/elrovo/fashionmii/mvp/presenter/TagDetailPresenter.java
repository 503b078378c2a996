/*
 * Loads one page of HomeHotInfo items for a tag through CommListModel and hands it to a generic
 * BaseView typed on List<HomeHotInfo>, returning isLoadMore with the data. Success and failure
 * both pass an empty first argument, and both are skipped when no view is attached.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.CommListModel;
import com.elrovo.fashionmii.mvp.view.BaseView;

import java.util.List;

public class TagDetailPresenter extends BasePresenter<BaseView<List<HomeHotInfo>>> {

    private CommListModel mModel = new CommListModel();

    public void requestTagsDetailList(int skip, String tagId, final boolean isLoadMore) {
        mModel.requestTagsDetailList(skip, tagId, new BaseModel.BaseDataListener<List<HomeHotInfo>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<HomeHotInfo> data) {
                if (isViewAttached()) {
                    getView().showSuccess("", data, isLoadMore);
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
