/*
 * Hosts the share section as two swipeable tabs, FollowFragment and FindFragment, below a
 * status-bar spacer, with buttons for search and adding contacts. initData sizes the spacer,
 * builds the pager and hands it to the sliding tabs. initAction hooks the two buttons to onClick,
 * which opens the matching activity. The pager creates each child fragment the first time it is
 * asked for and keeps it.
 */
package com.elrovo.fashionmii.fragment.share;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.ContactsActivity;
import com.elrovo.fashionmii.activity.seach.SearchActivity;
import com.elrovo.fashionmii.base.BaseFragment;
import com.elrovo.fashionmii.utils.StatusBarUtil;
import com.elrovo.fashionmii.widget.CustomViewPager;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.sliding_tab_layout.SlidingTabLayout;

public class ShareFragment extends BaseFragment {

    private SlidingTabLayout mSlidingTabLayout;
    private CustomViewPager mViewPager;
    private SharePagerAdapter mHomePagerAdapter;
    private FashionMiiTextView search_touch_tv;
    private ImageView iv_add_contacts;
    private View status_bar_view;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_share;
    }


    public void initUI() {
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mViewPager = (CustomViewPager) findViewById(R.id.view_pager);
        iv_add_contacts = (ImageView) findViewById(R.id.iv_add_contacts);
        status_bar_view = (View) findViewById(R.id.status_bar_view);
    }


    public void initData() {
        // The spacer takes the status bar's height so the content starts below it.
        status_bar_view.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getActivity());

        // The tab strip shows these titles, while the pager's page count and getPageTitle come
        // from R.array.sections.
        String[] titles = {"关注","发现"};
        mHomePagerAdapter = new SharePagerAdapter(getChildFragmentManager(), getActivity());

        // With two pages, a limit of 2 keeps both alive, so switching tabs doesn't rebuild either
        // fragment or lose its list.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mHomePagerAdapter);
        /*将 viewpager 设置给 SlidingTabLayout 加载Tab*/
        mSlidingTabLayout.setViewPager(mViewPager, titles);

        // Looked up here rather than in initUI, so initAction, which sets its listener, must run
        // after initData.
        search_touch_tv = (FashionMiiTextView) findViewById(R.id.search_touch_tv);
    }


    public void initAction() {
        search_touch_tv.setOnClickListener(this);
        iv_add_contacts.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_touch_tv:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.iv_add_contacts:
                startActivity(new Intent(mContext, ContactsActivity.class));
                break;
        }
    }

    /**
     * One slot per entry of R.array.sections caches each page, so repeated getItem calls return
     * the same instance. Position 0 builds FollowFragment and position 1 builds FindFragment.
     */
    public class SharePagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES;
        private Fragment[] fragments;

        public SharePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            TITLES = context.getResources().getStringArray(R.array.sections);
            fragments = new Fragment[TITLES.length];
        }

        @Override
        public Fragment getItem(int position) {

            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = new FollowFragment();
                        break;
                    case 1:
                        fragments[position] = new FindFragment();
                        break;
                }

            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
