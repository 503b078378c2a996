/*
 * Callback contract: one no-argument success hook per operation plus a shared failure hook.
 */
package com.elrovo.fashionmii.mvp.view;

public interface BaseOperatingView {

    void doLikeSuccess();

    void doCollectSuccess();

    void unCollectSuccess();

    void reportSuccess();

    void deleteSuccess();

    void showFailure(String error, String msg);
}
