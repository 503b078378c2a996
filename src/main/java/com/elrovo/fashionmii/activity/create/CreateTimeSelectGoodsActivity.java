/*
 * Lets the user browse goods in two tabbed pages, each a CreateTimeFilterFragment built with type
 * "1" or "2" and the caller's "status" extra. With status "normal" the top bar shows an icon that
 * opens the filter screen of the page in view. Any other status shows a text button that gathers
 * both fragments' image lists and returns them as "ImageList" with RESULT_OK. A page listener
 * keeps selectPosition in step with the pager so clicks reach the right fragment.
 */
package com.elrovo.fashionmii.activity.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.fragment.create.CreateTimeFilterFragment;
import com.elrovo.fashionmii.utils.OnPageChangeListener;
import com.elrovo.fashionmii.widget.sliding_tab_layout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CreateTimeSelectGoodsActivity extends AppCompatActivity implements View.OnClickListener {

    private CreateTimeSelectGoodsAdapter mAdapter;
    private ViewPager view_pager;
    private SlidingTabLayout sliding_tabs;
    /**
     * Point to the fragments the pager actually shows; the adapter's instantiateItem overwrites
     * them, so they can differ from the instances made in initData.
     */
    private CreateTimeFilterFragment mFragment1, mFragment2;
    private ImageView toolbar_left, top_bar_right;
    private TextView top_bar_right_tv;
    private String status;
    /**
     * Index of the page in view, updated on each page change; 0 is the first tab.
     */
    private int selectPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_time_select_goods);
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
        top_bar_right = (ImageView) findViewById(R.id.top_bar_right);
        sliding_tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        top_bar_right_tv = (TextView) findViewById(R.id.top_bar_right_tv);
    }


    private void initData() {
        status = getIntent().getStringExtra("status");
        mFragment1 = CreateTimeFilterFragment.newInstance("1", status);
        mFragment2 = CreateTimeFilterFragment.newInstance("2", status);
        String[] titles = new String[]{
                "女装",
                "男装"
        };
        // status must be present, since equals is called on it directly.
        if (status.equals("normal")) {
            top_bar_right.setVisibility(View.VISIBLE);
            top_bar_right_tv.setVisibility(View.GONE);
        } else {
            top_bar_right_tv.setVisibility(View.VISIBLE);
            top_bar_right.setVisibility(View.GONE);
        }
        mAdapter = new CreateTimeSelectGoodsAdapter(this.getSupportFragmentManager(), this);
        // A limit of 2 covers both pages, so neither fragment is torn down while the other is
        // shown.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setAdapter(mAdapter);
        // These tab titles match the adapter's TITLES array in the same order.
        sliding_tabs.setViewPager(view_pager, titles);
    }

    private void initAction() {
        toolbar_left.setOnClickListener(this);
        top_bar_right.setOnClickListener(this);
        top_bar_right_tv.setOnClickListener(this);
        view_pager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectPosition = position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.top_bar_right:
                // return leaves onClick at once, with the same effect as break here; a position
                // other than 0 or 1 does nothing.
                if (selectPosition == 0) {
                    mFragment1.startFilterSelActivity();
                    return;
                }
                if (selectPosition == 1) {
                    mFragment2.startFilterSelActivity();
                    return;
                }
                break;
            case R.id.top_bar_right_tv:
                Intent intent = new Intent();
                // Items from the first tab come first, followed by those of the second.
                List<ImageInfo> list = new ArrayList<ImageInfo>();
                list.addAll(mFragment1.getImageList());
                list.addAll(mFragment2.getImageList());
                intent.putParcelableArrayListExtra("ImageList", (ArrayList<ImageInfo>) list);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    /**
     * Serves the two fragments by position; both arrays have length 2, so any position outside 0
     * and 1 throws.
     */
    public class CreateTimeSelectGoodsAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"女装", "男装"};
        private Fragment[] fragments = new Fragment[TITLES.length];

        public CreateTimeSelectGoodsAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Fills a slot once from the matching field, then keeps returning that same instance.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = mFragment1;
                        break;
                    case 1:
                        fragments[position] = mFragment2;
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                mFragment1 = (CreateTimeFilterFragment) item;
            } else if (position == 1) {
                mFragment2 = (CreateTimeFilterFragment) item;
            }
            return item;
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
