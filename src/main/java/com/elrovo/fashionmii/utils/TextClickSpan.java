/*
 * A clickable span that paints its text dark blue without an underline and passes each click to
 * the listener given at construction. If that listener is null, a click does nothing.
 */
package com.elrovo.fashionmii.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 处理文字点击事件
 */
public class TextClickSpan extends ClickableSpan implements View.OnClickListener {
    private View.OnClickListener clickListener;
    private Context context;

    public TextClickSpan(View.OnClickListener listener, Context context) {
        super();
        clickListener = listener;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Calling super first applies the base link styling, which the next two lines then
        // override for colour and underline.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#000066"));// 设置超链接颜色
        ds.setUnderlineText(false); // 设置是否显示下划线
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null)
            clickListener.onClick(widget);
    }

}
