/*
 * Filter screen for outfits that only sets its layout; initData and initViews do nothing.
 */
package com.elrovo.fashionmii.activitys;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;

public class IdearFilterActivity extends BaseActivity {

    @Override
    protected int getContentLayout() {
        return R.layout.idear_filter_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }
}
