/*
 * Hosts three creation pages in a ViewPager under a custom three-tab bar. Tapping a tab applies
 * its highlight and moves the pager, and swiping the pager applies the same highlight through
 * onPageSelected, so both routes keep tab and page matched. Each selectTab method gives its own
 * tab the pressed icon and highlight color and resets the other two to the default icon and grey.
 * Pages are created lazily by CreateMainAdapter and cached per position. Resume and pause are
 * forwarded to MobclickAgent.
 */
package com.elrovo.fashionmii.activity.create;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.fragment.create.CreateCollFragment;
import com.elrovo.fashionmii.fragment.create.CreateTimeFragment;
import com.elrovo.fashionmii.fragment.create.CreateUGSFragment;
import com.umeng.analytics.MobclickAgent;

public class CreateMainActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager view_pager;

    private RelativeLayout create_time_layout, create_coll_layout, create_ugs_layout;

    private ImageView create_time_iv, create_coll_iv, create_ugs_iv;
    private TextView create_time, create_coll, create_ugs;

    private CreateMainAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_main);

        view_pager = (ViewPager) findViewById(R.id.view_pager);

        create_time_layout = (RelativeLayout) findViewById(R.id.create_time_layout);
        create_coll_layout = (RelativeLayout) findViewById(R.id.create_coll_layout);
        create_ugs_layout = (RelativeLayout) findViewById(R.id.create_ugs_layout);

        create_time_iv = (ImageView) findViewById(R.id.create_time_iv);
        create_coll_iv = (ImageView) findViewById(R.id.create_coll_iv);
        create_ugs_iv = (ImageView) findViewById(R.id.create_ugs_iv);

        create_time = (TextView) findViewById(R.id.create_time);
        create_coll = (TextView) findViewById(R.id.create_coll);
        create_ugs = (TextView) findViewById(R.id.create_ugs);

        create_time_layout.setOnClickListener(this);
        create_coll_layout.setOnClickListener(this);
        create_ugs_layout.setOnClickListener(this);

        mAdapter = new CreateMainAdapter(getSupportFragmentManager(), this);
        // With three pages, a limit of 2 keeps every page within reach of any position, so all
        // three fragments stay alive and switching tabs does not rebuild one.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setAdapter(mAdapter);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    selectTabOne();
                } else if (position == 1) {
                    selectTabTwo();
                } else if (position == 2) {
                    selectTabThree();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Position 0 look; the three methods differ only in which tab gets the pressed icon and the
     * highlight color.
     */
    private void selectTabOne() {
        create_time_iv.setImageResource(R.drawable.icon_create_time_press);
        create_time.setTextColor(Color.parseColor("#E22961"));

        create_coll_iv.setImageResource(R.drawable.icon_create_coll);
        create_coll.setTextColor(Color.parseColor("#767676"));

        create_ugs_iv.setImageResource(R.drawable.icon_create_ugs);
        create_ugs.setTextColor(Color.parseColor("#767676"));
    }

    private void selectTabTwo() {
        create_coll_iv.setImageResource(R.drawable.icon_create_coll_press);
        create_coll.setTextColor(Color.parseColor("#E22961"));

        create_time_iv.setImageResource(R.drawable.icon_create_time);
        create_time.setTextColor(Color.parseColor("#767676"));

        create_ugs_iv.setImageResource(R.drawable.icon_create_ugs);
        create_ugs.setTextColor(Color.parseColor("#767676"));
    }

    private void selectTabThree() {
        create_ugs_iv.setImageResource(R.drawable.icon_create_ugs_press);
        create_ugs.setTextColor(Color.parseColor("#E22961"));

        create_time_iv.setImageResource(R.drawable.icon_create_time);
        create_time.setTextColor(Color.parseColor("#767676"));

        create_coll_iv.setImageResource(R.drawable.icon_create_coll);
        create_coll.setTextColor(Color.parseColor("#767676"));
    }

    @Override
    public void onClick(View v) {
        // Tab order matches pager positions 0, 1 and 2 and the adapter's switch.
        switch (v.getId()) {
            case R.id.create_time_layout:
                selectTabOne();
                view_pager.setCurrentItem(0);
                break;

            case R.id.create_coll_layout:
                selectTabTwo();
                view_pager.setCurrentItem(1);
                break;

            case R.id.create_ugs_layout:
                selectTabThree();
                view_pager.setCurrentItem(2);
                break;
        }
    }

    /*adapter*/
    public class CreateMainAdapter extends FragmentPagerAdapter {

        /**
         * The titles fix the page count at three; a position indexes both this array and
         * fragments.
         */
        private final String[] TITLES = {"晒时刻", "拼搭配", "组优集"};

        /**
         * Per-position cache so getItem creates each fragment at most once for this adapter.
         */
        private Fragment[] fragments;

        public CreateMainAdapter(FragmentManager fm, Context context) {
            super(fm);
            fragments = new Fragment[TITLES.length];
        }

        @Override
        public Fragment getItem(int position) {

            // Only positions 0 to 2 create a fragment, and getCount keeps the pager within that
            // range.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = CreateTimeFragment.newInstance();
                        break;

                    case 1:
                        fragments[position] = CreateCollFragment.newInstance();
                        break;

                    case 2:
                        fragments[position] = CreateUGSFragment.newInstance();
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


    @Override
    protected void onResume() {
        super.onResume();
        // Called in each onResume, and paired with the onPause call below so each visible period
        // is reported.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
