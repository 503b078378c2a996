/*
 * Extends the operation callbacks with hooks for detail, join-info and join-SKU results, follow
 * changes keyed by user id, and a loading hook carrying an extra request word.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.collocation.JoinInfo;
import com.elrovo.fashionmii.bean.collocation.JoinSku;

import java.util.List;

public interface CollocationDetailView extends BaseOperatingView {

    void onCollDetailSuccess(CollocationInfo info);

    void onJoinInfoSuccess(List<JoinInfo> infos);

    void onJoinSkuSuccess(List<JoinSku> skus);

    void followSuccess(int uid);

    void unFollowSuccess(int uid);

    void showLoading(Load.Type type, String msg, String reqword);
}
