/*
 * Loads filter tabs and pages of filtered products through FilterModel and forwards them to a
 * FilterView. Any result that arrives after the view has detached is dropped.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.filter.FilterInfo;
import com.elrovo.fashionmii.bean.filter.TypeInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.FilterModel;
import com.elrovo.fashionmii.mvp.view.FilterView;

import java.util.List;

public class FilterPresenter extends BasePresenter<FilterView> {
    private FilterModel mFilterModel;

    public FilterPresenter() {
        mFilterModel = new FilterModel();
    }

    public void requestTopTabByType(String type) {
        // FilterModel.DataListener delivers both lists in one callback, so the view receives the
        // filter options and the type list together or not at all.
        mFilterModel.requestTopTabByType(type, new FilterModel.DataListener() {

            @Override
            public void onSuccess(List<FilterInfo> mFilterInfos, List<TypeInfo> typeInfos) {
                if (isViewAttached()) {
                    getView().onFilterInfoSuccess(mFilterInfos, typeInfos);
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
     * Every filter value is forwarded as the string given, price bounds included, with no checking
     * here. The data comes back under an empty tag together with isLoadMore, so the view can tell
     * a next page from a first page.
     */
    public void requestSingleProDetailsList(String category1, String category2, String brandId, String colorId, String minPrice, String maxPrice, int skip, final boolean isLoadMore) {
        mFilterModel.requestSingleProDetailsList(category1, category2, brandId, colorId, minPrice, maxPrice, skip, new BaseModel.BaseDataListener<List<SingleProInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<SingleProInfo> data) {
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
