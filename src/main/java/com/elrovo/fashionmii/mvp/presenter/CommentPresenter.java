/*
 * Lists, creates and deletes comments through CommentModel and reports every outcome to a BaseView
 * of comment lists. Results are told apart by the tag passed to showSuccess: "list", "create" or
 * "delete". The create and delete paths show a loading overlay in onStart and hide it before
 * either the success call or the failure call.
 */
package com.elrovo.fashionmii.mvp.presenter;

import android.text.TextUtils;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.bean.CommentInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.CommentModel;
import com.elrovo.fashionmii.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class CommentPresenter extends BasePresenter<BaseView<List<CommentInfo>>> {

    private CommentModel mCommentModel;
    
    public CommentPresenter() {
        mCommentModel = new CommentModel();
    }

    /**
     * isLoadMore is captured and handed back with the data, so the view can tell a next page from
     * a first load. skip is forwarded to the model unchanged.
     */
    public void requestCommentList(int t, String id, int skip, final boolean isLoadMore) {
        mCommentModel.requestCommentList(t, id, skip, new BaseModel.BaseDataListener<List<CommentInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<CommentInfo> data) {
                if (isViewAttached()) {
                    getView().showSuccess("list", data, isLoadMore);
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

    public void createComment(int t, String sets_id, String text) {
        // TextUtils.isEmpty is true for both null and "" but not for whitespace-only text. An
        // empty comment never reaches the model, and the view gets a fixed failure message
        // instead.
        if (TextUtils.isEmpty(text)) {
            if (isViewAttached()) {
                getView().showFailure("", "评论内容不能为空");
            }
        } else {
            mCommentModel.createComment(t, sets_id, text, new BaseModel.BaseDataListener<List<CommentInfo>>() {
                @Override
                public void onStart() {
                    if (isViewAttached()) {
                        getView().showLoading(Load.Type.SHOW, "正在发表评论，请稍后...");
                    }
                }

                @Override
                public void onSuccess(List<CommentInfo> data) {
                    if (isViewAttached()) {
                        // Loading is hidden before showSuccess so the overlay is gone when the
                        // result is shown. The list returned after creation is passed with
                        // isLoadMore false.
                        getView().showLoading(Load.Type.HIDE, "");
                        getView().showSuccess("create", data, false);
                    }
                }

                @Override
                public void onError(String msg) {
                    if (isViewAttached()) {
                        getView().showLoading(Load.Type.HIDE, "");
                        getView().showFailure("", msg);
                    }
                }
            });

        }

    }

    /**
     * The view receives an empty list with the "delete" tag; position is not used in the callbacks.
     */
    public void deleteComment(String id, final int position) {
        mCommentModel.deleteComment(id, new BaseModel.BaseListener() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().showLoading(Load.Type.SHOW, "正在删除评论，请稍后...");
                }
            }

            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().showLoading(Load.Type.HIDE, "");
                    // The delete returns no comment data, so an empty list is sent only to fit
                    // showSuccess's signature, with the "delete" tag telling the view what
                    // happened.
                    getView().showSuccess("delete", new ArrayList<CommentInfo>(), false);
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().showLoading(Load.Type.HIDE, "");
                    getView().showFailure("", msg);
                }
            }
        });
    }
}
