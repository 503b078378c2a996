/*
 * Hosts a two-tab picker. A FragmentPagerAdapter builds one SelectSendFragment for each TYPES
 * entry and labels it with the TITLES entry at the same index, and the TabLayout is bound to the
 * pager. initData reads mViewPager and mTabLayout, which are only assigned in initView, so
 * initView has to run first. The left toolbar button closes the page.
 */
package com.elrovo.fashionmii.activity.mine.im;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.fragment.mine.SelectSendFragment;

/**
 * 选择搭配发送: "我的搭配" 与 "收藏的搭配" 两页, 各是一个 SelectSendFragment;
 * 点一个搭配时页面带着 image_path、collId 关闭
 */
public class SelectSendActivity extends BaseActivity {
    /**
     * TYPES and TITLES are parallel arrays and index 0 is the "create" tab. The page count comes
     * from TYPES, so TITLES must be at least as long, or getPageTitle goes out of bounds.
     */
    private static final String[] TYPES = {"create", "collect"};
    private static final String[] TITLES = {"我的搭配", "收藏的搭配"};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reused activity_template_create layout must contain the tab_layout and view_pager
        // ids; otherwise findViewById returns null and initData fails.
        setContentView(R.layout.activity_template_create);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("选择搭配");
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter only calls getItem when the fragment manager has no
                // fragment yet for that position, so each tab's fragment is created once per
                // position here.
                return SelectSendFragment.newInstance(TYPES[position]);
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Runs after setAdapter so that the tabs are built from the adapter's pages and their
        // getPageTitle labels.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left view is handled; any other view routed to this listener does
        // nothing.
        if (v.getId() == R.id.toolbar_left) {
            finish();
        }
    }
}
