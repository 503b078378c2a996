/*
 * Loads the paged lists shown on a user's profile tabs, namely times, group searches, specials,
 * collocations and single goods, for the user given by vuid. Each query method hands vuid and skip
 * to the one UserCenterTabModel with a listener typed to that list's element. On success the
 * matching view method gets the list together with the caller's isLoadMore flag, and on failure
 * the shared showFailure is called. Every callback first checks isViewAttached, so replies that
 * arrive after the view is detached are ignored.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.mine.UserCenterSpecial;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.UserCenterTabModel;
import com.elrovo.fashionmii.mvp.view.UserCenterTabView;

import java.util.List;

public class UserCenterTabPresenter extends BasePresenter<UserCenterTabView> {

    /**
     * One model serves all five tab queries; the presenter keeps no paging or list state between
     * calls.
     */
    private UserCenterTabModel mUserCenterTabModel;

    public UserCenterTabPresenter() {
        super();
        mUserCenterTabModel = new UserCenterTabModel();
    }

    /**
     * 获取到时间Query
     */
    public void queryMineTimeList(String vuid, int skip, final boolean isLoadMore) {
        // skip is passed to the model as given, so the caller must track the offset for the next
        // page.
        mUserCenterTabModel.queryMineTimeList(vuid,skip,new BaseModel.BaseDataListener<List<TimeInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<TimeInfo> data) {
                if (isViewAttached()) {
                    // isLoadMore is not used here; it is captured so the view gets it back with
                    // the data and can tell a next page from the first load.
                    getView().onTimeSuccess(data, isLoadMore);
                }

            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    // All five lists report failure through the same showFailure call with an
                    // empty first argument, so the view cannot tell which tab failed from this
                    // call alone.
                    getView().showFailure("", msg);
                }
            }
        });
    }

    /**
     * 获取用户组搜
     */
    public void queryMineUgs(String vuid, int skip, final boolean isLoadMore) {
        // Same flow as the time list, typed to UGSInfo and ending in onUgsSuccess.
        mUserCenterTabModel.queryMineUgs(vuid,skip,new BaseModel.BaseDataListener<List<UGSInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<UGSInfo> data) {
                if (isViewAttached()) {
                    getView().onUgsSuccess(data, isLoadMore);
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
     * 获取专题列表Query
     */
    public void queryMineSpecialList(String vuid, int skip, final boolean isLoadMore) {
        // Specials use UserCenterSpecial from the mine package rather than a baseinfo type, and
        // end in onSpecialSuccess.
        mUserCenterTabModel.queryMineSpecialList(vuid,skip,new BaseModel.BaseDataListener<List<UserCenterSpecial>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<UserCenterSpecial> data) {
                if (isViewAttached()) {
                    getView().onSpecialSuccess(data, isLoadMore);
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
     * 获取搭配列表
     */
    public void queryMineCollList(String vuid, int skip, final boolean isLoadMore) {
        // Collocation pages end in onCollSuccess; onStart does nothing here either.
        mUserCenterTabModel.queryMineCollList(vuid, skip,new BaseModel.BaseDataListener<List<CollocationInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<CollocationInfo> data) {
                if (isViewAttached()) {
                    getView().onCollSuccess(data, isLoadMore);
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
     * 获取单品商品列表
     */
    public void queryMineSingleGoodsList(String vuid, int skip, final boolean isLoadMore) {
        // Single goods pages end in onSingleGoodsSuccess, the last of the five tab lists.
        mUserCenterTabModel.queryMineSingleGoodsList(vuid, skip,new BaseModel.BaseDataListener<List<SingleProInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<SingleProInfo> data) {
                if (isViewAttached()) {
                    getView().onSingleGoodsSuccess(data, isLoadMore);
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
