/*
 * Standalone callback contract for six separate result streams. Banner and more-collocation lists
 * arrive without a paging flag, while new goods, hot lists, hot collocations and single products
 * each carry hasMore. Every stream shares one failure hook and one loading hook, which takes an
 * extra request word beyond BaseView's form.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.home.BannerInfo;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.bean.home.MoreCollocation;
import com.elrovo.fashionmii.bean.home.NewGoods;

import java.util.List;

public interface LookForView {

    void onBannerSuccess(List<BannerInfo> infos);

    void onNewGoodsSuccess(List<NewGoods> infos, boolean hasMore);

    void onMoreCollocationSuccess(List<MoreCollocation> infos);

    void onHotListSuccess(List<HomeHotInfo> infos, boolean hasMore);

    void onHotCollocationSuccess(List<CollocationInfo> infos, boolean hasMore);

    void onSingleProSuccess(List<UGSInfo> infos, boolean hasMore);

    void showLoading(Load.Type type, String msg, String reqWord);

    void showFailure(String error, String msg);
}
