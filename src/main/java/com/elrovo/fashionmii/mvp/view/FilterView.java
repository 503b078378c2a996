/*
 * Fixes BaseView's result type to a list of SingleProInfo and adds one hook delivering filter and
 * type lists together.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.filter.FilterInfo;
import com.elrovo.fashionmii.bean.filter.TypeInfo;

import java.util.List;

public interface FilterView extends BaseView<List<SingleProInfo>> {

    void onFilterInfoSuccess(List<FilterInfo> filters, List<TypeInfo> typeInfos);
}
