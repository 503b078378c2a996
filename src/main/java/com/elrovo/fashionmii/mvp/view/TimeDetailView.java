/*
 * Adds to the operation callbacks a combined result hook, which delivers a TimeInfo with its
 * SimpleSku list, and a two-argument loading hook.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.collocation.SimpleSku;

import java.util.List;

public interface TimeDetailView extends BaseOperatingView {

    void showSuccess(TimeInfo timeInfo, List<SimpleSku> proInfos);

    @Override
    void showFailure(String error, String msg);

    void showLoading(Load.Type type, String msg);
}
