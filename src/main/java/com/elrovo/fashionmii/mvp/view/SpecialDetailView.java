/*
 * Adds one topic-detail callback to the operation callbacks; the failure override restates the
 * inherited signature.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.bean.home.SpecialTopicInfo;

public interface SpecialDetailView extends BaseOperatingView {

    void onSpecialTopicInfoSuccess(SpecialTopicInfo specialTopicInfo);

    @Override
    void showFailure(String error, String msg);
}
