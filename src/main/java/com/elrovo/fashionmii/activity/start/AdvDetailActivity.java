/*
 * Overrides finish so that leaving the page continues start-up: MainActivity opens for a logged-in
 * user, FashionGuideActivity otherwise, and then the page closes.
 */
package com.elrovo.fashionmii.activity.start;

import android.content.Intent;

import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.activity.WebBrowserActivity;
import com.elrovo.fashionmii.utils.UserHelper;

/**
 * 广告/商品链接网页. 从启动广告进入时, 离开后继续进入主界面 (未登录进入引导页);
 * "action" 为 "finish" 时只关闭本页.
 */
public class AdvDetailActivity extends WebBrowserActivity {

    @Override
    public void finish() {
        // A missing "action" extra counts as "not finish", because equals is called on the literal
        // and returns false for null.
        if (!"finish".equals(getIntent().getStringExtra("action"))) {
            boolean login = UserHelper.getInstance().isLogin(this);
            startActivity(new Intent(this, login ? MainActivity.class : FashionGuideActivity.class));
        }
        super.finish();
    }
}
