/*
 * A single tag label that inflates layout_tag_left and shows a title. The title's background is
 * one of four drawables, chosen from the arrow style d and from type. setD and setStatus both make
 * that choice, so type must be set first. The tag also carries the info id and type that
 * ImageTagLayout saves and uses to open details, and it reports a fixed size of 80 by 30, which
 * its parent uses as pixels.
 */
package com.elrovo.fashionmii.widget.tags;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.utils.LogUtil;

public class PictureTagView extends RelativeLayout {
	private TextView tag_title_left;
	/**
	 * Fixed size that ImageTagLayout uses for placement and clamping; it is not measured from the
	 * inflated layout.
	 */
	private static final int ViewWidth=80;
    private static final int ViewHeight=30;
    private InputMethodManager imm;
    private Context context;

    
    // 0: 箭头朝左的样式  1: 箭头朝右的样式
   public int d=0;
   /**
    * Written by the constructor and by setStatus, and overwritten on every layout pass by
    * onLayout.
    */
   private Direction direction=Direction.Left;
   public  String id;
   public  int type;
   public int getD() {
		return d;
	}

   public  String getInfoId() {
	   return id;
   }
   public void setInfoId(String id) {
	   this.id = id;
   }

   public int getType() {
   	return type;
   }

   public void setType(int type) {
   	this.type = type;
   }

public enum Direction{
   	Left,
   	Right
   }
    
	public PictureTagView(Context context, Direction direction) {
		super(context);
		this.context=context;
		this.direction=direction;
		initViews();
        init();
        initEvents();
	}
	protected void initViews(){
		LayoutInflater mInflater= LayoutInflater.from(context);
		mInflater.inflate(R.layout.layout_tag_left, this,true);
		tag_title_left=(TextView) findViewById(R.id.tag_title_left);
	}
	public void setTitle(String title){
		tag_title_left.setText(title);
	}
	public String getTitle(){
		return tag_title_left.getText().toString();
	}
	protected void init()
    {
        imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        directionChange();
    }

    protected void initEvents()
    {
    }
	private void directionChange(){
		switch (direction) {
		default:
			break;
		}
	}
	public void setD(int d) {
		this.d = d;
		// d 0 selects the rightstyle drawables, and any other value selects the lefttstyle ones.
		// The _r variant is used when type is 0.
		if (d==0) {
			if (type==0){
				tag_title_left.setBackgroundResource(R.drawable.label_rightstyle_r);
			} else {
				tag_title_left.setBackgroundResource(R.drawable.label_rightstyle);
			}
		} else {
			if (type==0){
				tag_title_left.setBackgroundResource(R.drawable.label_lefttstyle_r);
			} else {
				tag_title_left.setBackgroundResource(R.drawable.label_lefttstyle);
			}
		}
	}
	public void setStatus(Direction direction){
		this.direction = direction;
		if (direction==Direction.Left) {
			if (type==0){
				tag_title_left.setBackgroundResource(R.drawable.label_rightstyle_r);
			} else {
				tag_title_left.setBackgroundResource(R.drawable.label_rightstyle);
			}
			// Keeps d in step with direction (Left gives 0, Right gives 1), so the value
			// saveBrandInfo reads matches the chosen arrow.
			d=0;
		}else{
			if (type==0){
				tag_title_left.setBackgroundResource(R.drawable.label_lefttstyle_r);
			} else {
				tag_title_left.setBackgroundResource(R.drawable.label_lefttstyle);
			}
			d=1;
		}
		LogUtil.i("setStatus", "d = "+d);
	}
	public Direction getStatus() {
		return direction;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l,t,r,b);
		View view=(View) getParent();
		int lm=(int) (view.getWidth()*0.5);
		int vm=(int) (l+this.getWidth()*0.5);
		// 视图中点在父布局左半边时朝左，否则朝右
		if (vm<=lm) {
			direction=Direction.Left;
		}else{
			direction=Direction.Right;
		}
		directionChange();
	}
	public static int getViewWidth(){
		return ViewWidth;
	}
	public static int getViewHeight(){
		return ViewHeight;
	}
}
