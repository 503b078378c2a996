/*
 * Callbacks for paged system and notice message lists, a read acknowledgement per message id, and
 * a failure hook that takes only an error.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.bean.mine.DynamicInfo;
import com.elrovo.fashionmii.bean.mine.SysMsg;

import java.util.List;

public interface MessageView {

    void onSystemMessageSuccess(List<SysMsg> sysMsgs, boolean hasMore);

    void onNoticMessageSuccess(List<DynamicInfo> dynamicInfos, boolean hasMore);

    void setMsgReadedSuccess(int msgId);

    void showFailure(String error);

}
