package com.elrovo.fashionmii.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * BaseFragment with a presenter, attached in onCreate (before the view hooks run) and detached in
 * onDestroy.
 */
public abstract class MVPBaseFragment<V, P extends BasePresenter<V>> extends BaseFragment {
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    protected abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }
}
