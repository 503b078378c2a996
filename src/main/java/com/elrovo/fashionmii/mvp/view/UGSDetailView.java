/*
 * Adds a UGS detail hook and a paged SingleProInfo list hook to the inherited operation callbacks.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;

import java.util.List;

public interface UGSDetailView extends BaseOperatingView {

    void onUGSDetailSuccess(UGSInfo ugsInfo);

    void ononUGSDetailListSuccess(List<SingleProInfo> singleProList, boolean hasMore);
}
