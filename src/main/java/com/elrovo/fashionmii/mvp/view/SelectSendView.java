/*
 * Two paged CollocationInfo list callbacks, for created and collected items, share one failure
 * hook; no loading hook is declared.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;

import java.util.List;

public interface SelectSendView {

    void onCreateCollSuccess(List<CollocationInfo> infos, boolean hasMore);

    void onCollectCollSuccess(List<CollocationInfo> infos, boolean hasMore);

    void showFailure(String error, String msg);
}
