/*
 * Hosts a two-page picker whose pages are UgsSelectPicFragment instances for "PhotoGallery" and
 * "MineCollect". The user switches pages either by swiping the ViewPager or by tapping the two
 * toolbar text tabs. Both paths end in showTabUI, which restyles the tabs to match the current
 * page. A receiver registered in initData and removed in onDestroy closes the screen when a
 * "cut_out_image" broadcast arrives. onResume and onPause report the session to MobclickAgent.
 */
package com.elrovo.fashionmii.activity.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.fragment.create.UgsSelectPicFragment;
import com.elrovo.fashionmii.utils.OnPageChangeListener;
import com.umeng.analytics.MobclickAgent;

public class UgsSelectPicActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView toolbar_left;
    private TextView left_tv, right_tv;
    private ViewPager view_pager;
    private UgsSelectPicAdapter mAdapter;
    private UgsSelectPicReceiver mReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ugs_select_pic);

        // initView must run first, because initData and initAction both dereference the views it
        // binds.
        initView();
        initData();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        toolbar_left = (ImageView) findViewById(R.id.toolbar_left);
        left_tv = (TextView) findViewById(R.id.left_tv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initData() {
        mReceiver = new UgsSelectPicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cut_out_image");
        // Registered during onCreate and unregistered only in onDestroy, so the receiver stays
        // live for the activity's whole lifetime, including while it is paused or stopped.
        registerReceiver(mReceiver, filter);

        mAdapter = new UgsSelectPicAdapter(getSupportFragmentManager(), this);
        view_pager.setAdapter(mAdapter);
    }

    private void initAction() {
        toolbar_left.setOnClickListener(this);
        left_tv.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        view_pager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Swipes reach this path. Positions other than 0 and 1 cannot occur, because
                // getCount returns 2.
                switch (position) {
                    case 0:
                        showTabUI(0);
                        break;
                    case 1:
                        showTabUI(1);
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            // The direct showTabUI call restyles the tabs even when the pager is already on this
            // page, where onPageSelected would not fire.
            case R.id.left_tv:
                view_pager.setCurrentItem(0);
                showTabUI(0);
                break;
            case R.id.right_tv:
                view_pager.setCurrentItem(1);
                showTabUI(1);
                break;
        }
    }

    /**
     * Any position other than 0 styles the right tab as selected. The selected tab gets its
     * "_click" background and white text, and the other tab gets its plain background and grey
     * #666666 text. Nothing calls this during onCreate, so the initial tab look comes from the
     * layout.
     */
    private void showTabUI(int position) {
        if (position == 0) {
            left_tv.setBackgroundResource(R.drawable.collect_image_top_left_click);
            right_tv.setBackgroundResource(R.drawable.collect_image_top_right);
            left_tv.setTextColor(Color.WHITE);
            right_tv.setTextColor(Color.parseColor("#666666"));
        } else {
            left_tv.setBackgroundResource(R.drawable.collect_image_top_left);
            right_tv.setBackgroundResource(R.drawable.collect_image_top_right_click);
            right_tv.setTextColor(Color.WHITE);
            left_tv.setTextColor(Color.parseColor("#666666"));
        }
    }

    private class UgsSelectPicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any sender of this action closes the picker. The check repeats the single action the
            // filter was built with.
            if (intent.getAction().equals("cut_out_image")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        unregisterReceiver(mReceiver);
    }

    public class UgsSelectPicAdapter extends FragmentPagerAdapter {
        /**
         * The array length fixes getCount at 2 and sizes the fragment cache. getPageTitle reads
         * its titles from this array.
         */
        private final String[] TITLES = {"相机胶卷", "我的收藏"};
        private Fragment[] fragments = new Fragment[TITLES.length];

        public UgsSelectPicAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates each page's fragment lazily and keeps it in the array, so repeated calls for
            // one position return the same instance. FragmentPagerAdapter itself calls getItem
            // only when the FragmentManager holds no fragment for that position.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = UgsSelectPicFragment.newInstance("PhotoGallery");
                        break;
                    case 1:
                        fragments[position] = UgsSelectPicFragment.newInstance("MineCollect");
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
