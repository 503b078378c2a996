/*
 * One no-argument success hook per creation kind, plus a message-only failure hook and a loading
 * hook.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.base.Load;

public interface ReleaseView {

    void CreateToFreeSuccess();

    void CreateToTimeSuccess();

    void CreateToTemplateSuccess();

    void CreateToUgsSuccess();

    void showFailure(String msg);

    void showLoading(Load.Type type, String msg);
}
