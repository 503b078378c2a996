/*
 * Lets the user pick where to send an idea, fans or friends, as two tab views over a ViewPager
 * with one fragment per target. Tab taps and page swipes both go through selectTab, so the
 * highlighted tab follows the visible page. The match image path and goods lists from the intent
 * are kept in public fields. initViews must run first because it sets the pager that initData
 * gives an adapter and listener.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.fragments.SendToFansFragment;
import com.elrovo.fashionmii.fragments.SendToFriendsFragment;

import java.util.ArrayList;

public class PublishIdearActivity extends BaseActivity {

	/**
	 * Both views act as tabs; selectTab keeps exactly one of them selected for positions 0 and 1.
	 */
	private View fansTab, friendTab;// 选项卡
	
	//匹配图片地址
	public String matchImagePath;
	
	//单品信息
	public ArrayList<String> singleGoods;

	// 原材料信息
	public ArrayList<String> materialGoods;

	/**
	 * 页卡信息
	 */
	private ViewPager pager;
	
	/*************************** 业务逻辑处理部分 ****************************/
	
	/**
	 * 选中某个Tab
	 * @param position
	 */
	final void selectTab(int position) {
		// Any position other than 0 or 1 leaves both tabs unchanged.
		if (position == 0) {
			fansTab.setSelected(true);
			friendTab.setSelected(false);
		} else if (position == 1) {
			fansTab.setSelected(false);
			friendTab.setSelected(true);
		}
	}
	
	/*************************** 系统回调相关方法 ****************************/

	@Override
	protected int getContentLayout() {
		return R.layout.publish_idear_layout;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if(intent != null) {
			// Each field stays null when its extra is missing.
			matchImagePath = intent.getStringExtra("MatchImagePath");
			singleGoods = intent.getStringArrayListExtra("SingleGoods");
			materialGoods = intent.getStringArrayListExtra("MaterialGoods");
		}
		// 页卡列表
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// List order sets the page indexes (0 fans, 1 friends), matching selectTab and onClick.
		fragments.add(new SendToFansFragment());
		fragments.add(new SendToFriendsFragment());
		pager.setAdapter(new PublishPagerAdapter(this,getSupportFragmentManager(), fragments));
		// 设置切换时的监听事件
		pager.addOnPageChangeListener(new PublishPageChangeListener(this));
	}

	@Override
	protected void initViews() {
		initCommonTitleView("发送给");

		pager = (ViewPager) findViewById(R.id.child_pager);
		fansTab = findViewById(R.id.send_fans_touch_view);
		friendTab = findViewById(R.id.send_friend_touch_view);
		fansTab.setOnClickListener(this);
		friendTab.setOnClickListener(this);
		// Matches the pager's starting page, index 0.
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send_fans_touch_view:
			selectTab(0);
			// If the page changes, onPageSelected selects the same tab again, so the extra call is
			// harmless.
			pager.setCurrentItem(0);
			break;
		case R.id.send_friend_touch_view:
			selectTab(1);
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * The pages in the list's order.
	 */
	static class PublishPagerAdapter extends FragmentPagerAdapter {
		private final ArrayList<Fragment> fragments;

		PublishPagerAdapter(PublishIdearActivity owner, FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			// The list is kept as given; getItem and getCount read it directly, so its size and
			// order define the pages.
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * A swipe to a page selects its tab.
	 */
	static class PublishPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		private final PublishIdearActivity owner;

		PublishPageChangeListener(PublishIdearActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onPageSelected(int position) {
			// Also fires after setCurrentItem from onClick, so tabs end up matching the page
			// either way.
			owner.selectTab(position);
		}
	}
}
