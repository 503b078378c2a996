/*
 * Shows one static guide page, inflated from a layout, with no logic of its own.
 */
package com.elrovo.fashionmii.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.ObservableFragment;

/**
 * 旧版 FirstLoginActivity 的首次打开的第二页：介绍
 */
public class GuideFragment extends ObservableFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view from super is discarded. false leaves attaching the view to the container up to
        // the fragment framework.
        return inflater.inflate(R.layout.guide_page_layout, container, false);
    }

    @Override
    protected void setFragmentTag() {
        // Sets the TAG field inherited from ObservableFragment.
        TAG = "GuideFragment";
    }
}
