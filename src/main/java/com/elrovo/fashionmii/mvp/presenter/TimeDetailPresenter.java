/*
 * Backs a time-detail screen: it loads one entry with its sku list and sends collect, like, report
 * and delete actions for it. Loading uses TimeDetailModel, whose listener delivers a TimeInfo and
 * a List<SimpleSku> together; every action goes through ListOperatingModel. Each outcome reaches
 * the TimeDetailView only while it is attached, and every failure goes to showFailure with an
 * empty first argument.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.collocation.SimpleSku;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.mvp.model.TimeDetailModel;
import com.elrovo.fashionmii.mvp.view.TimeDetailView;

import java.util.List;

public class TimeDetailPresenter extends BasePresenter<TimeDetailView> {

    private TimeDetailModel mTimeDetailModel = new TimeDetailModel();
    private ListOperatingModel mOperatingModel = new ListOperatingModel();

    public void queryTimeDetail(String timeId) {
        // This listener's onSuccess receives two values rather than one, and both are passed to
        // showSuccess in the same call.
        mTimeDetailModel.queryTimeDetail(timeId, new TimeDetailModel.TimeDetailListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(TimeInfo data, List<SimpleSku> list) {
                if (isViewAttached()) {
                    getView().showSuccess(data, list);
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

    public void doCollect(String id, int status, int collectType) {
        mOperatingModel.doCollectInfo(id, status, collectType, new BaseModel.BaseDataListener<Integer>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Integer data) {
                // A result of 1 calls doCollectSuccess and any other value calls unCollectSuccess.
                // A null Integer throws on unboxing.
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
     * The like request reports only completion, with no data, and completion is forwarded as
     * doLikeSuccess.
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
     * id and t are forwarded unchanged. Success carries no data and triggers reportSuccess.
     */
    public void ReportAction(String id, int t) {
        mOperatingModel.ReportAction(id, t, new BaseModel.BaseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().reportSuccess();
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
     * On success the view gets deleteSuccess; the presenter keeps no record of the deleted entry.
     */
    public void deleteTimeDetail(String timeId) {
        mOperatingModel.deleteTimeDetail(timeId, new BaseModel.BaseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().deleteSuccess();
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
