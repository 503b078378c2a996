/*
 * Generic callback contract reporting failure, loading state, and a tagged result with a
 * more-pages flag.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.base.Load;

public interface BaseView<T> {

    void showFailure(String error, String msg);

    void showLoading(Load.Type type, String msg);

    void showSuccess(String tag, T t, boolean hasMore);
}
