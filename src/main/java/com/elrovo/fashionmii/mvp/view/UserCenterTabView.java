/*
 * Callback contract with one paged list hook per content kind: single products, collocations, UGS
 * items, time entries and specials. Each hook passes hasMore alongside its list, and all of them
 * share one failure hook; no loading hook is declared.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.mine.UserCenterSpecial;

import java.util.List;

public interface UserCenterTabView {

    void onSingleGoodsSuccess(List<SingleProInfo> info, boolean hasMore);

    void onCollSuccess(List<CollocationInfo> infos, boolean hasMore);

    void onUgsSuccess(List<UGSInfo> info, boolean hasMore);

    void onTimeSuccess(List<TimeInfo> info, boolean hasMore);

    void onSpecialSuccess(List<UserCenterSpecial> infos, boolean hasMore);

    void showFailure(String error, String msg);
}
