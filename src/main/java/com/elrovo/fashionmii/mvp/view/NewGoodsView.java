/*
 * Callbacks for three paged result lists, one of NewGoods and two of SingleProInfo, plus failure
 * and loading hooks shaped like BaseView's without extending it.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.home.NewGoods;

import java.util.List;

public interface NewGoodsView {

    void showNewGoodsSuccess(List<NewGoods> newGoodses, boolean hasMore);

    void showSingleProDetailsListSuccess(List<SingleProInfo> singleProInfoList, boolean hasMore);

    void showCurrentCommoditiesSuccess(List<SingleProInfo> singleProInfoList, boolean hasMore);

    void showFailure(String error, String msg);

    void showLoading(Load.Type type, String msg);
}
