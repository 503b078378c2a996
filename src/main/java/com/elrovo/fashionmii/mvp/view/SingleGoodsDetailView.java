/*
 * Extends the operation callbacks with a single-item detail hook, a paged collocation list and a
 * three-argument loading hook; the failure override only restates the inherited signature.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.home.NewGoods;

import java.util.List;

public interface SingleGoodsDetailView extends BaseOperatingView {

    void showSingleDetailSuccess(NewGoods newGoods);

    void showMoreCollSuccess(List<CollocationInfo> infos, boolean hasMore);

    @Override
    void showFailure(String error, String msg);

    void showLoading(Load.Type type, String stateStr, String msg);

}
