/*
 * A square editing canvas, as wide as the screen, that stacks a background image and one
 * FashionMiiGoodsView per added Single in idearLayout, keeping goodsList in step with those child
 * views. addGoods and removeGoods change both the list and the views and report to an optional
 * GoodsChangedListener. After each add, the other items are made non-editable. captureDrawing
 * hides every item's action view and hands the drawing-cache bitmap to a callback, and clearGoods
 * empties everything and turns the cache off again.
 */
package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.Single;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 构建编辑编辑搭配的View
 */
public class EditIdearView extends LinearLayout {

  private final String TAG = "EditIdearView";
  /**
   * Screen width in pixels from getPICSize().x, used as both sides of the canvas.
   */
  private int picSize;
  private ImageView backgroundIv;
  AbsoluteLayout idearLayout;
  private ArrayList<Single> goodsList;
  private GoodsChangedListener goodsChangedListener;
  /**
   * Starts true; captureDrawing refuses to capture while it is false.
   */
  public boolean ready = true;

  public EditIdearView(Context context) {
    super(context);
    init();
  }

  public EditIdearView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    if(isInEditMode()){
      return;
    }
    picSize = getPICSize().x;
    goodsList = new ArrayList<Single>();
    LayoutInflater.from(getContext()).inflate(R.layout.edit_idear_layout, this, true);
    // One picSize-square params object is shared by idearLayout and backgroundIv, so the goods and
    // the background cover the same area.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(picSize, picSize);
    idearLayout = (AbsoluteLayout)findViewById(R.id.idear_layout);
    backgroundIv = (ImageView)findViewById(R.id.background_iv);
    idearLayout.setLayoutParams(params);
    backgroundIv.setLayoutParams(params);
    idearLayout.setOnClickListener(new IdearLayoutClickListener(this));
  }

  private void clearBackground(){
    backgroundIv.setImageDrawable(null);
  }

  /**
   * init uses only x, the display width; the height is filled in but ignored there.
   */
  private Point getPICSize() {
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    Point point = new Point();
    int width = wm.getDefaultDisplay().getWidth();
    int height = wm.getDefaultDisplay().getHeight();
    point.x = width;
    point.y = height;
    return point;
  }

  public void clearGoods() {
    if(goodsList != null){
      goodsList.clear();
    }
    // Turning the cache off discards the bitmap from the last capture, so the next captureDrawing
    // builds a new one from the current content.
    setDrawingCacheEnabled(false);
    idearLayout.removeAllViews();
    clearBackground();
  }

  public void saveImage(Bitmap bitmap, FashionMiiGoodsView goodsView) {
    ImageUtils.saveBitmap(bitmap, new BitmapCallback(this, goodsView));
  }

  public void postRemoveView(View itemView){
    // Queues a ViewPostRunnable holding itemView on this view's message queue, so it runs later on
    // the UI thread rather than inside this call.
    this.post(new ViewPostRunnable(this, itemView));
  }

  public void addGoods(Single single, int isMain) {
    final FashionMiiGoodsView fashionMiiGoodsView = new FashionMiiGoodsView(getContext());
    // The item view is keyed by single.id; disableOtherGoods and removeGoods match on this value.
    fashionMiiGoodsView.uuid = single.id;
    fashionMiiGoodsView.setParentEditView(this);
    fashionMiiGoodsView.loadImage(ImageConfig.IMAGE_HOST + single.pic + ImageConfig.getImageSuffix());
    fashionMiiGoodsView.setOnActionClickListener(new GoodsActionListener(this));
    // Writes isMain into the caller's Single before storing it, so the same object in goodsList
    // carries the flag.
    single.t = isMain;
    goodsList.add(single);
    idearLayout.addView(fashionMiiGoodsView);
    // Called after addView, so the loop also reaches the new view, which is skipped because its
    // uuid matches. Example: with items A and B present, adding C leaves A and B without action
    // views and non-editable.
    disableOtherGoods(single.id);
    if(goodsChangedListener != null){
      // The 0 argument marks an addition; removeGoods passes 1.
      goodsChangedListener.onGoodsChanged(goodsList, 0, fashionMiiGoodsView);
    }
  }

  public void postRemoveGoods(FashionMiiGoodsView fashionMiiGoodsView){
    this.post(new GoodsRemoveRunnable(this, fashionMiiGoodsView));
  }

  public void captureDrawing(CaptureCallback callback) {
    try {
      // Example: with ready false the callback gets only onFailure and no bitmap is taken. With
      // ready true it gets onStart, then onSuccess with the cache bitmap, both before this method
      // returns.
      if(ready) {
        if (callback != null) {
          callback.onStart();
        }
        // Action views are hidden before the cache is enabled, so they do not appear in the
        // captured bitmap.
        hideAllActions();
        setDrawingCacheEnabled(true);
        // The bitmap is owned by the view's drawing cache; clearGoods turns the cache off, which
        // discards it.
        Bitmap bitmap = this.getDrawingCache();
        if (callback != null) {
          callback.onSuccess(bitmap);
        }
      }else{
        if(callback != null){
          callback.onFailure("请等待图片加载完成");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onFailure("搭配图片创建失败!");
      }
    }
  }

  /**
   * Casts every child, so idearLayout must hold only FashionMiiGoodsView children, as addGoods
   * ensures. Items whose uuid equals the argument are left untouched, and the argument must not be
   * null.
   */
  public void disableOtherGoods(String uuid) {
    for (int i = 0; i < idearLayout.getChildCount(); i++) {
      FashionMiiGoodsView childGoodsView = (FashionMiiGoodsView)idearLayout.getChildAt(i);
      if(!uuid.equals(childGoodsView.uuid)){
        childGoodsView.setShowActionView(false);
        childGoodsView.setEditable(false);
      }
    }
  }

  public void hideAllActions(){
    for (int i = 0; i < idearLayout.getChildCount(); i++) {
      ((FashionMiiGoodsView)idearLayout.getChildAt(i)).setShowActionView(false);
    }
  }

  /**
   * Removes only the first child view with a matching uuid and the first goodsList entry with that
   * id, then stops; a duplicate id needs a second call. Children that are not FashionMiiGoodsView
   * are skipped.
   */
  public void removeGoods(String uuid) {
    for (int i = 0; i < idearLayout.getChildCount(); i++) {
      View childView = idearLayout.getChildAt(i);
      if(childView instanceof FashionMiiGoodsView){
        FashionMiiGoodsView childGoodsView = (FashionMiiGoodsView)childView;
        if(childGoodsView.uuid.equals(uuid)){
          idearLayout.removeView(childGoodsView);
          for(int j = 0;j < goodsList.size(); j++){
            if(uuid.equals(goodsList.get(j).id)){
              goodsList.remove(j);
              break;
            }
          }
          break;
        }else{
          if(goodsChangedListener != null){
            goodsChangedListener.onGoodsChanged(goodsList, 1, childGoodsView);
          }
        }
      }
    }
  }

  /**
   * Returns the live list, so any change the caller makes shows up here and in later listener
   * calls.
   */
  public ArrayList<Single> getIdearGoodsArr(){
    return goodsList;
  }

  /**
   * Counts the child views of idearLayout, not the entries in goodsList.
   */
  public int getMatchGoodsCount(){
    return idearLayout.getChildCount();
  }

  public void setBackgroundImage(String imageUrl){
    // TextUtils.isEmpty treats null and an empty string alike, so both clear the background;
    // otherwise Universal Image Loader loads the image into backgroundIv asynchronously.
    if(TextUtils.isEmpty(imageUrl)){
      clearBackground();
    }else{
      ImageLoader.getInstance().displayImage(imageUrl, backgroundIv);
    }
  }

  public void setOnGoodsChangedListner(GoodsChangedListener listener){
    goodsChangedListener = listener;
  }
}
