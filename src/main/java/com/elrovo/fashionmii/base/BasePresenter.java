package com.elrovo.fashionmii.base;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly between attachView and detachView, which the MVP bases call in onCreate and
 * onDestroy. A reply that arrives after the screen is gone finds isViewAttached() false.
 */
public abstract class BasePresenter<V> {
    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    protected boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }
}
