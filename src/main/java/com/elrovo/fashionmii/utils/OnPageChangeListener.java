/*
 * Base class that gives every ViewPager.OnPageChangeListener callback an empty body, so a subclass
 * overrides only the callbacks it uses.
 */
package com.elrovo.fashionmii.utils;

import android.support.v4.view.ViewPager;

/**
 * ViewPager.OnPageChangeListener 的空实现，只需覆写要用的方法
 */
public abstract class OnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
