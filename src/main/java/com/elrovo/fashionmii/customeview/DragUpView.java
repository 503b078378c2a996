/*
 * A panel container that inflates its own layout and routes touches to dragHelper so that
 * dragSearchView can be dragged. expandPanel and hidePanel hand dragSearchView to dragHelper with
 * (0, screenSize) or (0, 0) and set the goods area, mask and title bar visibility to match. It
 * also exposes the embedded child ViewPager and the EditIdearView used to edit a match.
 */
package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.aq;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ba;
import android.support.v4.view.ed;
import android.support.v4.widget.ch;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.utils.DensityUtil;

public class DragUpView extends LinearLayout {

  private View maskView;

  private View goodsAreaView;

  EditIdearView editIdearView;

  private View expandArrowIv;

  private View selectGoodsLayout;

  public ViewPager childPager;

  private View titleLayout;

  private View emptyMatchView;

  LinearLayout dragSearchView;

  private ch dragHelper;

  /**
   * Screen width in pixels; it gives both sides of the square goods area and the value passed to
   * dragHelper when expanding.
   */
  private int screenSize;

  public DragUpView(Context context) {
    super(context);
    init(context);
  }

  public DragUpView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    // In the layout editor nothing is inflated and every field, dragHelper included, stays null.
    if(isInEditMode()){
      return;
    }

    Point point = DensityUtil.getScreenSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    screenSize = point.x;
    LayoutInflater.from(getContext()).inflate(R.layout.drag_up_layout, this, true);
    maskView = findViewById(R.id.mask_view);
    titleLayout = findViewById(R.id.title_layout);
    goodsAreaView = findViewById(R.id.goods_area_view);
    // Makes the goods area a square as wide as the screen.
    goodsAreaView.getLayoutParams().height = screenSize;
    goodsAreaView.getLayoutParams().width = screenSize;
    childPager = (ViewPager)findViewById(R.id.child_pager);
    selectGoodsLayout = findViewById(R.id.select_goods_layout);
    dragSearchView = (LinearLayout)findViewById(R.id.drag_search_view);
    editIdearView = (EditIdearView)findViewById(R.id.edit_idear_view);
    emptyMatchView = findViewById(R.id.empty_match_view);
    emptyMatchView.setOnClickListener(new EmptyMatchClickListener(this));
    // Created with this view as parent, 1.0f, and a DragStateCallback that holds this view.
    dragHelper = ch.a(this, 1.0f, new DragStateCallback(this));
    expandArrowIv = findViewById(R.id.expand_arrow_iv);
    expandArrowIv.setOnClickListener(new ExpandArrowClickListener(this));
    maskView.setOnClickListener(new MaskClickListener(this));
  }

  public void hideEmptyMatch(){
    emptyMatchView.setVisibility(GONE);
  }

  /**
   * Example: expandPanel(true) shows the goods area and title with the mask hidden, while
   * expandPanel(false) shows the same with the mask visible. The arrow is unselected while
   * expanded and selected after hidePanel.
   */
  public void expandPanel(boolean putOut) {
    goodsAreaView.setVisibility(VISIBLE);
    expandArrowIv.setSelected(false);
    this.dragHelper.a(dragSearchView, 0, screenSize);
    this.maskView.setVisibility(putOut ? GONE : VISIBLE);
    titleLayout.setVisibility(VISIBLE);
  }

  public void showEmptyMatch(){
    emptyMatchView.setVisibility(VISIBLE);
  }

  /**
   * Shows the panel with the mask visible, the expandPanel(false) case.
   */
  public void collapsePanel(){
    expandPanel(false);
  }

  public void hidePanel() {

    expandArrowIv.setSelected(true);
    // Passes (0, 0) to dragHelper where expandPanel passes (0, screenSize), then hides the goods
    // area, mask and title.
    this.dragHelper.a(dragSearchView, 0, 0);
    goodsAreaView.setVisibility(GONE);
    maskView.setVisibility(GONE);
    titleLayout.setVisibility(GONE);
  }

  public boolean isGoodsShown(){
    // isShown also requires every ancestor to be visible, so this returns false while this view or
    // a parent is hidden, even if goodsAreaView itself is VISIBLE.
    return goodsAreaView.isShown();
  }

  public EditIdearView getEditMatchView(){
    return editIdearView;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // On ACTION_UP or ACTION_CANCEL the helper's e() runs and the event is not intercepted. Every
    // other action is left to dragHelper.a(ev), whose result decides whether this view takes the
    // gesture from its children.
    boolean shouldIntercept = false;
    int action = ba.a(ev);

    switch (action) {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        dragHelper.e();
        shouldIntercept = false;
        break;
      default:
        shouldIntercept = dragHelper.a(ev);
        break;
    }
    return shouldIntercept;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning true keeps this view receiving the rest of the gesture, and every event is first
    // handed to the helper.
    dragHelper.b(event);
    return true;
  }

  public void setChildPagerAdapter(aq adapter, ed listener){
    childPager.setAdapter(adapter);
    childPager.a(listener);
  }

  /**
   * Forwards to editIdearView, where a null or empty URL clears the background.
   */
  public void setMatchBackground(String imageUrl){
    editIdearView.setBackgroundImage(imageUrl);
  }

}
