/*
 * Opens the "about us" page in the inherited browser screen. It writes "url" and "title" into its
 * own intent before super.onCreate, so they are present whenever the inherited initData reads
 * them.
 */
package com.elrovo.fashionmii.activity.mine;

import android.os.Bundle;

import com.elrovo.fashionmii.activity.WebBrowserActivity;
import com.elrovo.fashionmii.utils.Constant;

/**
 * 关于我们: 在网页界面中打开 Constant.ABOUT_US_URL
 */
public class AboutActivity extends WebBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", Constant.ABOUT_US_URL).putExtra("title", "关于我们");
        super.onCreate(savedInstanceState);
    }
}
