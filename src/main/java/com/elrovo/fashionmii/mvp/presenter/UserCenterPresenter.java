/*
 * Loads a user's profile and statistics, uploads a new image for the user, and sends follow or
 * unfollow actions, passing each result to the attached UserCenterView. Profile, statistics and
 * upload go through UserCenterModel, and following goes through ListOperatingModel. Every callback
 * checks isViewAttached before calling the view. Only the upload drives a loading indicator, which
 * it shows on start, updates on progress, and hides on success or failure.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.bean.baseinfo.StatInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.mvp.model.UserCenterModel;
import com.elrovo.fashionmii.mvp.view.UserCenterView;

public class UserCenterPresenter extends BasePresenter<UserCenterView> {

    /**
     * Serves the profile, statistics and image upload requests.
     */
    private UserCenterModel mUserCenterModel;

    /**
     * Serves the follow action.
     */
    private ListOperatingModel mOperatingModel;


    public UserCenterPresenter() {
        super();
        mUserCenterModel = new UserCenterModel();
        mOperatingModel = new ListOperatingModel();
    }

    /**
     * 获取用户信息
     *
     * @param uid 用户id
     */
    public void requestUserInfo(String uid) {
        // The profile reaches the view through showSuccess with an empty tag, while an upload
        // result uses the "UPDATE_SUCCESS" tag; that tag is the only thing that separates the two
        // in the view.
        mUserCenterModel.requestUserInfo(uid,new BaseModel.BaseDataListener<UserInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfo data) {
                if (isViewAttached()) {
                    getView().showSuccess("", data, false);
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
     * 获取用户统计信息
     *
     * @param uid 用户id
     */
    public void requestUserStats(String uid) {
        // Statistics go to their own view method, so they can be requested apart from the profile.
        mUserCenterModel.requestUserStats(uid,new BaseModel.BaseDataListener<StatInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(StatInfo data) {
                if (isViewAttached()) {
                    getView().showUserStatsInfo(data);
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
     * 上传图片
     *
     * @param path 图片地址
     */
    public void uploadImageToQiNiu(String uid, String path) {
        // BaseDataProListener adds onProgress to the usual callbacks, which lets the indicator
        // opened in onStart be refreshed while the upload runs.
        mUserCenterModel.uploadImageToQiNiu(uid,path,new BaseModel.BaseDataProListener<UserInfo>() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().showLoading(Load.Type.SHOW, "正在保存图片...");
                }
            }

            @Override
            public void onSuccess(UserInfo data) {
                if (isViewAttached()) {
                    // The indicator is hidden before the result is shown, so it does not stay over
                    // the updated profile.
                    getView().showLoading(Load.Type.HIDE, "");
                    getView().showSuccess("UPDATE_SUCCESS",data, false);
                }
            }

            @Override
            public void onProgress(String key, double percent) {
                if (isViewAttached()) {
                    // percent is treated as a fraction, so 0.5 becomes "50.0%" after the text; the
                    // number is joined without rounding.
                    getView().showLoading(Load.Type.UPDATE, "正在保存图片..." + 100.0 * percent + "%");
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    // Failure also hides the indicator first; without this it would stay open
                    // after the error message.
                    getView().showLoading(Load.Type.HIDE, "");
                    getView().showFailure("", msg);
                }
            }
        });
    }


    /**
     * 关注,取消关注
     */
    public void doFollow(String fuid, int follow_s) {
        mOperatingModel.doFollow(fuid, follow_s,new BaseModel.BaseDataListener<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Integer data) {
                // A result of 1 calls followSuccess and any other value calls unFollowSuccess;
                // both receive the value itself.
                if (data == 1) {
                    if (isViewAttached()) {
                        getView().followSuccess(data);
                    }
                } else {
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
}
