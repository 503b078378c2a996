/*
 * A screen with two tabs, templates and drafts. A ViewPager with a FragmentPagerAdapter creates
 * one TemplateListFragment for each entry in TYPES, and the TabLayout labels the tabs from TITLES
 * at the same index. The toolbar's right button switches between "编辑" and "完成". Each press jumps
 * to the draft tab and puts that fragment into or out of delete mode.
 */
package com.elrovo.fashionmii.activity.create;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.fragment.create.TemplateListFragment;

/**
 * 模板创建: "模板" 与 "草稿" 两页, 各是一个 TemplateListFragment; 标题栏右边的 "编辑" 让草稿可删
 */
public class TemplateCreateActivity extends BaseActivity {
    /**
     * TYPES and TITLES are read with the same index, so they must keep the same length and order.
     */
    private static final String[] TYPES = {"template", "draft"};
    private static final String[] TITLES = {"模板", "草稿"};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_create);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("模板创建");
        toolbar_right.setVisibility(View.VISIBLE);
        toolbar_right.setText("编辑");
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when no fragment exists yet for the
                // position. After that, the fragment manager reuses the fragment under the tag
                // "android:switcher:<pager id>:<position>".
                return TemplateListFragment.newInstance(TYPES[position]);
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
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        toolbar_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_left) {
            finish();
        } else if (v.getId() == R.id.toolbar_right) {
            // 草稿页的编辑/完成：显示或收起每个草稿的删除图标
            mViewPager.setCurrentItem(1);
            // Uses FragmentPagerAdapter's tag format with position 1, the "draft" entry in TYPES.
            TemplateListFragment drafts = (TemplateListFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
            // The current mode is read from the button's own text. "编辑" means the list is not yet
            // in edit mode and should enter it.
            boolean edit = "编辑".contentEquals(toolbar_right.getText());
            if (edit) {
                drafts.makeDraftListEditStatus();
            } else {
                drafts.makeDraftListFinishStatus();
            }
            // Flips the label, so the next press does the opposite.
            toolbar_right.setText(edit ? "完成" : "编辑");
        }
    }
}
