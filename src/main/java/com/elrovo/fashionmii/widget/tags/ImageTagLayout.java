/*
 * Lets the user place, drag, tap and delete tag views over a picture, and converts them to and
 * from position records. onTouch runs a small gesture machine. ACTION_DOWN hit-tests the children
 * and records the touched tag and where it started. ACTION_MOVE drags that tag by rewriting its
 * margins. ACTION_UP treats movement below CLICKRANGE on both axes as a tap, which opens a popup
 * with flip, delete and open-details actions. saveBrandInfo stores each child's position as a
 * fraction of this layout's size, and setBrandInfo scales those fractions back up. Every child is
 * cast to PictureTagView.
 */
package com.elrovo.fashionmii.widget.tags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.activity.home.NewGoodsActivity;
import com.elrovo.fashionmii.bean.tags.TagViewInfo;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.widget.test.PopupDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ImageTagLayout extends RelativeLayout implements
        View.OnTouchListener {
	/**
	 * Tap threshold in pixels. An up event fewer than 5 pixels from the down point on both axes
	 * counts as a click, not a drag.
	 */
	private static final int CLICKRANGE=5;
    /**
     * Tag under the current gesture. hasView sets it on ACTION_DOWN and ACTION_UP clears it; while
     * it is null, ACTION_MOVE drags nothing.
     */
    private View touchView;
    private View clickView;

    /**
     * Down-event coordinates relative to this layout. They serve both as the tap test origin and
     * as the drag origin.
     */
    int startX = 0;
    int startY = 0;

    /**
     * The touched tag's left and top at ACTION_DOWN. moveView adds the finger's offset to these
     * values, so the tag keeps its grab point.
     */
    int startTouchViewLeft = 0;
    int startTouchViewTop = 0;
    
    private int selectPosition=0;

    /**
     * Like the two-argument constructor, this one calls init to install the touch listener.
     */
    public ImageTagLayout(Context context) {
        super(context, null);
        init();
    }
    /**
     * When false, onTouch still processes the event but returns false, leaving the event
     * unconsumed.
     */
    private boolean isCanTouch=true;
    /**
     * Only controls whether the popup opens. Taps are still recognised and drags still work when
     * this is false.
     */
    private boolean isCanClick=true;
    
    public void setCanClick(boolean canable) {
		this.isCanClick = canable;
	}
    public ImageTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    	
        setOnTouchListener(this);
    }
	/**
	 * Set by the popup's flip action: false after flipping a tag to Right, true after flipping one
	 * to Left.
	 */
	public boolean isLeft=true;

  
	@Override
    public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
            // 按下
           
            case MotionEvent.ACTION_DOWN:
                touchView = null;
                if (clickView != null) {
                    clickView= null;
                }
                
                startX = (int) event.getX();
                startY = (int) event.getY();

                // On a hit, hasView stores the tag in touchView and brings it to front. Its start
                // edges are read here for moveView.
                if (hasView(startX, startY)) {
                    startTouchViewLeft = touchView.getLeft();
                    startTouchViewTop = touchView.getTop();
                }

                break;
            // 抬起
            case MotionEvent.ACTION_UP:
                int endX = (int) event.getX();
                int endY = (int) event.getY();

                // A tap needs a target and movement below CLICKRANGE on both axes. For example,
                // down at (100,100) and up at (103,104) opens the popup, but up at (106,100) does
                // not.
                if (touchView!=null&&Math.abs(endX - startX) < CLICKRANGE && Math.abs(endY - startY) < CLICKRANGE) {
                    clickView= touchView;
                    if (isCanClick) {
                        showPopWindowView(touchView);
                    }
                }
                touchView = null;
                break;
            // 滑动
            case MotionEvent.ACTION_MOVE:
                moveView((int) event.getX(), (int) event.getY());
                break;
        }
        return isCanTouch;
    }

	public void setCanTouch(boolean canable) {
		this.isCanTouch = canable;
	}

    /**
     * Opens a popup attached to the tag, with three click handlers in order: flip the arrow,
     * delete, and open details. Each handler casts touchView to PictureTagView.
     */
    private void showPopWindowView(final View touchView) {
        final PopupDialog popupDialog = new PopupDialog(getContext(), selectPosition);
        popupDialog.setBackgroundColor(getContext().getResources()
                .getColor(R.color.create_pop_color))
                .setLocationByAttachedView(touchView)
                .setGravity(0).setTouchOutsideDismiss(true).setMatchParent(false)
                .setMarginLeftAndRight(24, 24).setOutsideColor(getContext().getResources().getColor(R.color.trasparent));
        popupDialog.setLayoutResourceId(R.layout.layout_tip_content_horizontal,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the tapped tag's own arrow (d 0 is the left style).
                        if (((PictureTagView) touchView).getD() == 0) {
                            ((PictureTagView) touchView).setStatus(PictureTagView.Direction.Right);
                            isLeft = false;
                        } else {
                            ((PictureTagView) touchView).setStatus(PictureTagView.Direction.Left);
                            isLeft = true;
                        }
                        popupDialog.dismiss();
                    }


                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The records are rebuilt in child order, so list index i matches child i.
                        // The tag is found by its info id and removed at that index; if ids
                        // repeat, the first matching child is removed.
                        List<TagViewInfo> list = saveBrandInfo();
                        for (int i = 0; i < list.size(); i++) {
                            TagViewInfo tagViewInfo = list.get(i);
                            if (tagViewInfo.getId().equals(((PictureTagView) touchView).getInfoId())) {
                                removeViewAt(i);
                                break;
                            }
                        }
                        popupDialog.dismiss();

                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 0 opens NewGoodsActivity with the tag's id and title as a brand,
                        // and type 1 opens SingleGoodsDetailActivity with the id. Other types do
                        // nothing, and this handler never dismisses the popup.
                        if (((PictureTagView) touchView).getType() == 0) {
                            Intent intent = new Intent(getContext(), NewGoodsActivity.class);
                            intent.putExtra("BrandInfoId", ((PictureTagView) touchView).getInfoId());
                            intent.putExtra("BrandInfoName", ((PictureTagView) touchView).getTitle());
                            intent.putExtra("type", "brand");
                            getContext().startActivity(intent);
                        } else if (((PictureTagView) touchView).getType() == 1) {
                            Intent intent = new Intent(getContext(), SingleGoodsDetailActivity.class);
                            intent.putExtra("singleId", ((PictureTagView) touchView).getInfoId());
                            getContext().startActivity(intent);
                        }
                    }
                });
        popupDialog.show();
    }

    /**
     * Places a tag at (x, y) in pixels. A point right of centre puts the tag's right edge at x,
     * using the fixed width of 80; otherwise the tag's left edge goes at x. For example, in a
     * layout 1080 wide, x 800 gives leftMargin 720. The diretion argument then sets the arrow
     * style through setD, separately from the Left or Right chosen here.
     */
    private void addItem(float x, float y, String title, int diretion,String id,int type) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         PictureTagView item=null;
        if (x>getWidth()*0.5) {
        	params.leftMargin=(int)(x-PictureTagView.getViewWidth());
            item=new PictureTagView(getContext(),PictureTagView.Direction.Right);
            item.setTitle(title);
            item.setInfoId(id);
            // setType must come before setD, because setD chooses the drawable based on type.
            item.setType(type);
            item.setD(diretion);
		}else{
			params.leftMargin=(int)x;
            item=new PictureTagView(getContext(),PictureTagView.Direction.Left);
            item.setTitle(title);
            item.setInfoId(id);
            item.setType(type);
            item.setD(diretion);
		}
        // The top margin is clamped into the layout using the fixed height of 30. For example,
        // with height 500, y 490 gives topMargin 470, and a negative y gives 0.
        params.topMargin = (int) y;
        if (params.topMargin<0) {
        	params.topMargin=0;
		}else{
			if (params.topMargin+PictureTagView.getViewHeight()>getHeight()) {
				params.topMargin=getHeight()-PictureTagView.getViewHeight();
			} 
		}
        addView(item, params);
    }
	/**
	 * Adds a tag at the centre of this layout with arrow style 0, and stores selectPosition for
	 * later popups.
	 */
	public void addView(int selectPosition,String title,String id,int type){
		this.selectPosition=selectPosition;
		int x=getWidth()/2;
		int y=getHeight()/2;
		addItem(x, y, title,0, id, type);
	}

    /**
     * New margin = finger position − down position + the tag's start edge. For example, start edge
     * 40, down at 100 and finger at 130 give leftMargin 70. If an axis would leave the layout, the
     * tag keeps its current edge on that axis, so it stops at the border.
     */
    private void moveView(int x, int y) {

        if (touchView != null) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.leftMargin = x - startX + startTouchViewLeft;
            params.topMargin = y - startY + startTouchViewTop;

            if (params.leftMargin < 0 || params.leftMargin + touchView.getWidth() > this.getWidth()) {
                params.leftMargin = touchView.getLeft();
            }
            if (params.topMargin < 0 || params.topMargin + touchView.getHeight() > this.getHeight()) {
                params.topMargin = touchView.getTop();
            }
            touchView.setLayoutParams(params);
        }
    }

    /**
     * Hit test over children from the last index (topmost) down. The first tag containing the
     * point wins and is then brought to front. Left and top come from getX/getY, right and bottom from
     * getRight/getBottom.
     */
    private boolean hasView(int x, int y) {
        // 判断是否在某个view的范围属性
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View v = this.getChildAt(i);
            int l = (int) v.getX();
            int t = (int) v.getY();
            int r = v.getRight();
            int b = v.getBottom();

            // 用于设置矩阵的
            Rect rect;
            rect = new Rect(l, t, r, b);
            // contains 判断是否在矩阵范围之内
            if (rect.contains(x, y)) {
                touchView = v;
                // bringToFront moves the tag to the last child index. This changes the order that
                // saveBrandInfo reports and the index that delete removes.
                touchView.bringToFront();
                return true;
            }
        }
        touchView = null;
        return false;
    }

    /*
     * 1.数据保存 2.数据设置
     */
    public List<TagViewInfo> saveBrandInfo() {
        // Each record holds the tag's position as a fraction of this layout's size, so it can be
        // restored at another size. For example, x 270 in a layout 1080 wide is stored as 0.25. A
        // zero width or height gives Infinity or NaN.
        List<TagViewInfo> mTagViewInfos=new ArrayList<TagViewInfo>();
        for (int i = 0; i < getChildCount(); i++) {
            PictureTagView view=(PictureTagView) getChildAt(i);
            TagViewInfo info=new TagViewInfo();
            info.setX(view.getX()/(float)this.getWidth());
            info.setY(view.getY()/(float)this.getHeight());
            info.setD(view.getD());
            info.setName(view.getTitle());
            info.setId(view.getInfoId());
            info.setType(view.getType());
            mTagViewInfos.add(info);
            LogUtil.i("setStatus", "getD = "+view.getD());
        }
        return mTagViewInfos;
    }
    public void setBrandInfo(List<TagViewInfo> mTagViewInfos,int width,int height){
    	// If this layout has not been laid out yet, the given size is forced here, so the
    	// half-width test and clamping in addItem use real dimensions.
    	if (getWidth()==0||getHeight()==0) {
			this.setMeasuredDimension(width, height);
			this.layout(getLeft(), getTop(), getLeft() + width, getTop() + height);
		}
    	for (int i = 0; i < mTagViewInfos.size(); i++) {
    		TagViewInfo info=mTagViewInfos.get(i);
    		// Fractions are scaled by the passed width and height, not by getWidth. For example, x
    		// 0.25 with width 720 places the point at 180.
    		addItem(width*info.getX(), height*info.getY(), info.getName(),info.getD(),info.getId(),info.getType());
			LogUtil.i("ImageTagLayout", "info.getName() : "+info.getName());
			LogUtil.i("ImageTagLayout", "设置比例 : getX = "+info.getX()+" getY = "+info.getY()+" getWidth = "+getWidth()+" getHeight = "+getHeight());
		}
    }
}
