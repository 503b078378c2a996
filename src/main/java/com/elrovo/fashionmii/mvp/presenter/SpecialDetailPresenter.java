/*
 * Serves a special-topic detail screen through a single ListOperatingModel: it loads the topic and
 * sends collect and like actions. Each result goes to the SpecialDetailView only while one is
 * attached, and every failure goes to showFailure with an empty first argument. onStart is empty
 * everywhere, so no loading state is shown.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.home.SpecialTopicInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.mvp.view.SpecialDetailView;

public class SpecialDetailPresenter extends BasePresenter<SpecialDetailView> {

    private ListOperatingModel mModel = new ListOperatingModel();

    public void doCollect(String id, int status, int collectType) {
        mModel.doCollectInfo(id, status, collectType, new BaseModel.BaseDataListener<Integer>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Integer data) {
                // A result of 1 calls doCollectSuccess and any other value calls unCollectSuccess.
                // A null Integer throws when unboxed for this comparison.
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
     * The like request reports only completion, with no data, and completion becomes
     * doLikeSuccess.
     */
    public void doLike(String id, int t) {
        mModel.doLike(id, t, new BaseModel.BaseListener() {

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
     * subjectId is only passed on to the model, and the loaded topic goes to
     * onSpecialTopicInfoSuccess.
     */
    public void querySubectDetail(final String subjectId) {
        mModel.querySubectDetail(subjectId, new BaseModel.BaseDataListener<SpecialTopicInfo>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(SpecialTopicInfo data) {
                if (isViewAttached()) {
                    getView().onSpecialTopicInfoSuccess(data);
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
