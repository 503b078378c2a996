/*
 * Connects a collocation detail screen to two models: CollocationDetailModel loads the detail and
 * its joined lists, and ListOperatingModel performs collect, like, follow, report and delete
 * actions. Each public method starts one asynchronous model call and maps its listener callbacks
 * onto CollocationDetailView methods. Every callback checks isViewAttached first, so results that
 * arrive after the view detaches are silently dropped. Every error is shown through showFailure
 * with an empty tag.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.collocation.JoinInfo;
import com.elrovo.fashionmii.bean.collocation.JoinSku;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.CollocationDetailModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.mvp.view.CollocationDetailView;

import java.util.List;

public class CollocationDetailPresenter extends BasePresenter<CollocationDetailView> {

    /**
     * Both models are created once in the constructor and reused for every request this presenter
     * makes.
     */
    private CollocationDetailModel mModel;
    private ListOperatingModel mOperatingModel;

    public CollocationDetailPresenter() {
        mModel = new CollocationDetailModel();
        mOperatingModel = new ListOperatingModel();
    }

    /**
     * Passes the parsed CollocationInfo to onCollDetailSuccess. onStart is left empty, so nothing
     * on the view reacts to the request starting.
     */
    public void queryCollDetail(String collId) {
        mModel.queryCollDetail(collId, new BaseModel.BaseDataListener<CollocationInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CollocationInfo data) {
                if (isViewAttached()) {
                    getView().onCollDetailSuccess(data);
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
     * One request can produce two separate success callbacks, one for the joined SKU list and one
     * for the join info list, and each goes to its own view method. skip is passed to the model
     * unchanged.
     */
    public void requsetDetailList(String setId, final int skip){
        mModel.requsetDetailList(setId, skip, new CollocationDetailModel.DetailListListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onJoinSkuSuccess(List<JoinSku> skuInfoList) {
                if (isViewAttached()) {
                    getView().onJoinSkuSuccess(skuInfoList);
                }
            }

            @Override
            public void onJoinInfoSuccess(List<JoinInfo> joinInfos) {
                if (isViewAttached()) {
                    getView().onJoinInfoSuccess(joinInfos);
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
                // The returned value decides which view method runs: 1 means the item is now
                // collected, and any other value is treated as not collected. For example, a reply
                // of 0 calls unCollectSuccess whatever status was passed in.
                if (data == 1) {
                    if (isViewAttached()) {
                        getView().doCollectSuccess();
                    }
                }else {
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
     * A like carries no result data, so the view is only told doLikeSuccess, with no count or new
     * state.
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

    public void doFollow(String fuid, int follow_s) {
        mOperatingModel.doFollow(fuid, follow_s, new BaseModel.BaseDataListener<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Integer data) {
                // Same rule as doCollect: 1 calls followSuccess and any other value calls
                // unFollowSuccess. The value itself is passed to the view in both cases.
                if (data == 1) {
                    if (isViewAttached()) {
                        getView().followSuccess(data);
                    }
                }else {
                    if (isViewAttached()) {
                        getView().unFollowSuccess(data);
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
     * No data comes back from a report, so the view only learns that it succeeded.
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
     * Deletion returns no data either. On success only deleteSuccess is called on the view.
     */
    public void deleteCollDetail(String collId){
        mOperatingModel.deleteCollDetail(collId, new BaseModel.BaseListener() {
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
