/*
 * Loads system messages and notice messages in pages and marks a single message as read, all
 * through one MessageModel. Results go to MessageView callbacks only while a view is attached.
 * Every error uses the one-argument showFailure, which takes just the message. The paged calls
 * echo isLoadMore back with the data, and the read call echoes the list position instead.
 */
package com.elrovo.fashionmii.mvp.presenter;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.bean.mine.DynamicInfo;
import com.elrovo.fashionmii.bean.mine.SysMsg;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.MessageModel;
import com.elrovo.fashionmii.mvp.view.MessageView;

import java.util.List;

public class MessagePresenter extends BasePresenter<MessageView> {

    /**
     * Created in the constructor and shared by all three requests.
     */
    private MessageModel mMessageModel;

    public MessagePresenter() {
        mMessageModel = new MessageModel();
    }

    public void querySystemMessage(int skip, final boolean isLoadMore) {
        mMessageModel.querySystemMessage(skip, new BaseModel.BaseDataListener<List<SysMsg>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<SysMsg> sysMsgInfoList) {
                if (isViewAttached())
                    getView().onSystemMessageSuccess(sysMsgInfoList, isLoadMore);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure(msg);
            }
        });
    }

    public void queryNoticMessage(int skip, final boolean isLoadMore) {
        mMessageModel.queryNoticMessage(skip, new BaseModel.BaseDataListener<List<DynamicInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<DynamicInfo> dynamicInfoList) {
                if (isViewAttached())
                    getView().onNoticMessageSuccess(dynamicInfoList, isLoadMore);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure(msg);
            }
        });
    }

    /**
     * Uses BaseListener, whose onSuccess carries no data. position is not sent to the model and
     * only tells the view which row was marked read. For example, position 3 comes back as
     * setMsgReadedSuccess(3).
     */
    public void setMsgReaded(String msgId, final int position) {
        mMessageModel.setMsgReaded(msgId, new BaseModel.BaseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                if (isViewAttached())
                    getView().setMsgReadedSuccess(position);
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showFailure(msg);
            }
        });
    }
}
