package com.elrovo.fashionmii.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * MVP screen without the toolbar: the presenter is made and attached in onCreate, before the
 * subclass's own onCreate code, and detached in onDestroy.
 */
public abstract class MVPBaseActivity<V, P extends BasePresenter<V>> extends AppCompatActivity {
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
