/*
 * A header bar that inflates its own layout holding a sliding tab strip and three sub-tab groups,
 * each made of three selectable text views, and shows one group at a time. The show methods switch
 * which group is visible. Clicks, and showMatchTab, move the selected state inside a group and
 * report the chosen position, 0 to 2, to that group's TabChangeListener. Each group starts with
 * its first view selected, and the special group starts visible. Listeners are optional and are
 * checked for null before each call.
 */
package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ui.widget.SlidingTabLayout;
import com.elrovo.fashionmii.R;

/**
 * 该类是个自定义的viewPager头部tab
 * 包含专栏，单品，搭配三块
 */
public class CustomSlidingTabLayout extends RelativeLayout implements View.OnClickListener {
  private View specialTabLayout;

  private View matchTabLayout;

  private View goodsTabLayout;

  private View allSpecialColumnTv;

  private View specialCreateTv;

  private View specialCollectTv;

  private View allMatchTv;

  private View collectMatchTv;

  private View createMatchTv;

  /**
   * Public, and assigned in initViews only after all sub-tab views are wired.
   */
  public SlidingTabLayout slidingTabs;

  private View allSingleGoodsTv;

  private View collectSingleGoodsTv;

  private View uploadSingleGoodsTv;

  /**
   * Receives the match group's position: 0 all, 1 create, 2 collect.
   */
  private TabChangeListener matchListener;

  /**
   * Receives the goods group's position: 0 all, 1 upload, 2 collect.
   */
  private TabChangeListener singleGoodsListener;

  /**
   * Receives the special group's position: 0 all, 1 create, 2 collect.
   */
  private TabChangeListener specialListener;

  public CustomSlidingTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public CustomSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  private void initViews() {
    // In the layout editor nothing is inflated and every view field stays null, so the show and
    // click methods cannot run there.
    if(isInEditMode()){
      return;
    }
    // With attachToRoot true the inflated views become children of this layout, which is why the
    // findViewById calls below can reach them.
    LayoutInflater.from(getContext()).inflate(R.layout.custom_sliding_tab_layout, this, true);

    specialTabLayout = findViewById(R.id.special_tab_layout);
    matchTabLayout = findViewById(R.id.match_tab_layout);
    goodsTabLayout = findViewById(R.id.goods_tab_layout);

    allSpecialColumnTv = specialTabLayout.findViewById(R.id.all_special_column_tv);
    specialCreateTv = specialTabLayout.findViewById(R.id.special_create_tv);
    specialCollectTv = specialTabLayout.findViewById(R.id.special_collect_tv);

    allMatchTv = matchTabLayout.findViewById(R.id.all_match_tv);
    collectMatchTv = matchTabLayout.findViewById(R.id.collect_match_tv);
    createMatchTv = matchTabLayout.findViewById(R.id.create_match_tv);

    allSingleGoodsTv = goodsTabLayout.findViewById(R.id.all_single_goods_tv);
    collectSingleGoodsTv = goodsTabLayout.findViewById(R.id.collect_single_goods_tv);
    uploadSingleGoodsTv = goodsTabLayout.findViewById(R.id.upload_single_goods_tv);

    // Marks the first entry of each group as selected while the other six start unselected, so
    // every group begins at position 0 without notifying anyone, since no listener is set yet.
    allSpecialColumnTv.setSelected(true);
    allMatchTv.setSelected(true);
    allSingleGoodsTv.setSelected(true);

    allSpecialColumnTv.setOnClickListener(this);
    specialCreateTv.setOnClickListener(this);
    specialCollectTv.setOnClickListener(this);

    allMatchTv.setOnClickListener(this);
    collectMatchTv.setOnClickListener(this);
    createMatchTv.setOnClickListener(this);

    allSingleGoodsTv.setOnClickListener(this);
    collectSingleGoodsTv.setOnClickListener(this);
    uploadSingleGoodsTv.setOnClickListener(this);
    slidingTabs = (SlidingTabLayout)findViewById(R.id.sliding_tabs);

    // Ends with the special group visible; showSpecialTab neither changes the selection nor
    // notifies.
    showSpecialTab();
  }

  public void showSpecialTab() {
    specialTabLayout.setVisibility(VISIBLE);
    matchTabLayout.setVisibility(GONE);
    goodsTabLayout.setVisibility(GONE);
  }

  /**
   * Unlike the other show methods, this one also sets the match selection and notifies
   * matchListener. Example: showMatchTab(2) selects collectMatchTv, clears the other two and calls
   * onTabChanged(2). An index outside 0 to 2 leaves the selection as it was but still notifies
   * with that index.
   */
  public void showMatchTab(int index) {
    specialTabLayout.setVisibility(GONE);
    matchTabLayout.setVisibility(VISIBLE);
    goodsTabLayout.setVisibility(GONE);

    switch (index) {
      case 0:
        allMatchTv.setSelected(true);
        createMatchTv.setSelected(false);
        collectMatchTv.setSelected(false);
        break;
      case 1:
        allMatchTv.setSelected(false);
        createMatchTv.setSelected(true);
        collectMatchTv.setSelected(false);
        break;
      case 2:
        allMatchTv.setSelected(false);
        createMatchTv.setSelected(false);
        collectMatchTv.setSelected(true);
        break;
    }

    if(matchListener != null){
      matchListener.onTabChanged(index);
    }
  }

  /**
   * Shows the match group reset to position 0 and notifies matchListener with 0.
   */
  public void resetMatchTab(){
    showMatchTab(0);
  }

  public void showGoodsTab() {
    specialTabLayout.setVisibility(GONE);
    matchTabLayout.setVisibility(GONE);
    goodsTabLayout.setVisibility(VISIBLE);
  }

  @Override
  public void onClick(View v) {
    // Selects the clicked view first; each case then clears the two other views of the same group,
    // leaving one selected, and reports that view's fixed position. Only the nine sub-tab views
    // registered in initViews send clicks here.
    v.setSelected(true);
    switch (v.getId()) {
      case R.id.all_special_column_tv:
        specialCreateTv.setSelected(false);
        specialCollectTv.setSelected(false);
        if(specialListener != null){
          specialListener.onTabChanged(0);
        }
        break;
      case R.id.special_create_tv:
        allSpecialColumnTv.setSelected(false);
        specialCollectTv.setSelected(false);
        if(specialListener != null){
          specialListener.onTabChanged(1);
        }
        break;
      case R.id.special_collect_tv:
        allSpecialColumnTv.setSelected(false);
        specialCreateTv.setSelected(false);
        if(specialListener != null){
          specialListener.onTabChanged(2);
        }
        break;
      case R.id.all_match_tv:
        collectMatchTv.setSelected(false);
        createMatchTv.setSelected(false);
        if(matchListener != null){
          matchListener.onTabChanged(0);
        }
        break;
      case R.id.create_match_tv:
        allMatchTv.setSelected(false);
        collectMatchTv.setSelected(false);
        if(matchListener != null){
          matchListener.onTabChanged(1);
        }
        break;
      case R.id.collect_match_tv:
        allMatchTv.setSelected(false);
        createMatchTv.setSelected(false);
        if(matchListener != null){
          matchListener.onTabChanged(2);
        }
        break;
      case R.id.all_single_goods_tv:
        collectSingleGoodsTv.setSelected(false);
        uploadSingleGoodsTv.setSelected(false);
        if(singleGoodsListener != null){
          singleGoodsListener.onTabChanged(0);
        }
        break;
      // In the goods group upload reports position 1 and collect reports 2.
      case R.id.upload_single_goods_tv:
        collectSingleGoodsTv.setSelected(false);
        allSingleGoodsTv.setSelected(false);
        if(singleGoodsListener != null){
          singleGoodsListener.onTabChanged(1);
        }
        break;
      case R.id.collect_single_goods_tv:
        allSingleGoodsTv.setSelected(false);
        uploadSingleGoodsTv.setSelected(false);
        if(singleGoodsListener != null){
          singleGoodsListener.onTabChanged(2);
        }
        break;
    }
  }

  /**
   * Replaces any earlier listener; passing null stops match notifications.
   */
  public void setMatchTabChangeListener(TabChangeListener listener){
    matchListener = listener;
  }

  public void setSingleGoodsChangeListener(TabChangeListener listener){
    singleGoodsListener = listener;
  }

  public void setSpecialColumnChangeListener(TabChangeListener listener){
    specialListener = listener;
  }
}
