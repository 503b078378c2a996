/*
 * An ImageView used as a two-state switch whose checked flag picks which of two icons is shown.
 * initView loads both icons, shows the closed one to match the initial false state and installs a
 * click listener. setChecked, turnOn and turnOff set the flag and then redraw through updateIcon.
 */
package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrovo.fashionmii.R;

/**
 * 点击在打开/关闭图标之间切换的开关
 */
public class CommonSwitch extends ImageView {

  private Drawable openIcon;
  private Drawable closeIcon;
  SwitchChangedListener switchChangedListener;
  boolean checked = false;

  public CommonSwitch(Context context) {
    super(context);
    initView();
  }

  public CommonSwitch(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  final void updateIcon(boolean isChecked) {
    this.setImageDrawable(isChecked ? openIcon : closeIcon);
  }

  private void initView() {

    // In the layout editor both icons stay null, so a later updateIcon call would leave the view
    // with no image.
    if (isInEditMode()) {
      return;
    }
    openIcon = getResources().getDrawable(R.mipmap.switch_open_icon);
    closeIcon = getResources().getDrawable(R.mipmap.switch_close_icon);
    this.setImageDrawable(closeIcon);
    this.setOnClickListener(new SwitchClickListener(this));
  }

  /**
   * Changes only the flag and the icon; switchChangedListener is not called here.
   */
  public void turnOn() {
    checked = true;
    updateIcon(checked);
  }

  public void setChecked(boolean open) {
    if (open) {
      turnOn();
    } else {
      turnOff();
    }
  }

  public void turnOff() {
    checked = false;
    updateIcon(checked);
  }

  public void setOnSwitchChangedListener(SwitchChangedListener listener) {
    switchChangedListener = listener;
  }
}
