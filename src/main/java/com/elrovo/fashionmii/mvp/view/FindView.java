/*
 * Standalone callback contract, not extending BaseView, for several independent result streams.
 * Banner and fashion-top lists arrive whole, while recommendation and share lists carry a hasMore
 * flag for paging. All streams share the loading and failure hooks.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.bean.home.BannerInfo;
import com.elrovo.fashionmii.bean.home.DarenRecommendInfo;
import com.elrovo.fashionmii.bean.home.FashionTopInfo;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;

import java.util.List;

public interface FindView {

    void onBannerSuccess(List<BannerInfo> infos);

    void onDarenRecommendedSuccess(List<DarenRecommendInfo> infos, boolean hasMore);

    void onShareListSuccess(List<HomeHotInfo> infos, boolean hasMore);

    void onFashionTopSuccess(List<FashionTopInfo> infos);

    void showLoading(Load.Type type, String msg, String reqWord);

    void showFailure(String error, String msg);
}
