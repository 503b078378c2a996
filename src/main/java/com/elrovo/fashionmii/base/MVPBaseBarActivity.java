package com.elrovo.fashionmii.base;

import android.os.Bundle;

/**
 * MVP screen with the toolbar and the 新版 hooks of BaseActivity. The presenter is attached before
 * the subclass's setContentView, so initView/initData/initAction can use it.
 */
public abstract class MVPBaseBarActivity<V, P extends BasePresenter<V>> extends BaseActivity {
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }
}
