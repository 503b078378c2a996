/*
 * Draws a template preview over the image. For each BlocksInfo it strokes a dashed frame, fills
 * the block and draws a plus sign at its center. Every coordinate is a fraction of the view's
 * current width and height. All three steps share one Paint, so each step sets the style and color
 * it needs before drawing.
 */
package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrovo.fashionmii.bean.baseinfo.BlocksInfo;

import java.util.ArrayList;
import java.util.List;

public class TemplateView extends ImageView {

    private List<BlocksInfo> blocks;
    /**
     * Shared by drawFrame, drawBackground and drawText. Its style, color and path effect carry
     * over from one step and block to the next.
     */
    private Paint paint;


    public TemplateView(Context context) {
        super(context);
        init();
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        blocks = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);

    }

    public void setBlocks(List<BlocksInfo> blocks) {
        this.blocks = blocks;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Order matters here. The fill is inset so it leaves the frame showing, and the plus is
        // drawn last, on top of the fill.
        for (int i = 0; i < blocks.size(); i++) {
            BlocksInfo info = blocks.get(i);
            float viewWidth = info.getW() * width;
            float viewHeight = info.getH() * height;
            float viewX = info.getX() * width;
            float viewY = info.getY() * height;

            drawFrame(canvas, viewWidth, viewHeight, viewX, viewY);
            drawBackground(canvas, viewWidth, viewHeight, viewX, viewY, info);
            drawText(canvas, viewWidth, viewHeight, viewX, viewY, info);
        }
    }

    private void drawFrame(Canvas canvas, float viewWidth, float viewHeight, float viewX, float viewY) {
        // the fill style and text color of the previous block are still set on the paint
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        // Dashes of 5 px on and 5 px off, with the pattern shifted by 1 px.
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint.setPathEffect(effects);
        canvas.drawRect(viewX, viewY, viewX + viewWidth, viewY + viewHeight, paint);
    }

    private void drawBackground(Canvas canvas, float viewWidth, float viewHeight, float viewX, float viewY, BlocksInfo info) {
        paint.setStyle(Paint.Style.FILL);
        // Blocks whose T equals this literal get #FCFECC, all others #F1F1F1. getT() must not be
        // null here.
        if (info.getT().equals("街拍")) {
            paint.setColor(Color.parseColor("#FCFECC"));
        } else {
            paint.setColor(Color.parseColor("#F1F1F1"));
        }
        // Inset by one pixel on each side so the fill stays inside the stroked frame line.
        canvas.drawRect(viewX + 1, viewY + 1, viewX + viewWidth - 1, viewY + viewHeight - 1, paint);

    }

    private void drawText(Canvas canvas, float viewWidth, float viewHeight, float viewX, float viewY, BlocksInfo info) {
        // The paint is still in FILL style from drawBackground. No text size is set here, so the
        // Paint's current size applies.
        paint.setColor(Color.parseColor("#ACACAC"));
        String symbol = "+";//这是加号
        float symbolWidth = paint.measureText(symbol);
        // ascent() is negative and descent() positive, so this sum is a signed offset rather than
        // a height.
        float symbolHeight = paint.ascent() + paint.descent();

        String text = info.getT() + "";
        float textWidth = paint.measureText(text);
        float textHeight = paint.ascent() + paint.descent();

        float centerX = viewX + viewWidth / 2;
        float centerY = viewY + viewHeight / 2;

        float symbolX = centerX - symbolWidth / 2;
        float symbolY = centerY - symbolHeight / 2;

        float textX = centerX - textWidth / 2;
        float textY = centerY - textHeight / 2;

        // The plus is centered horizontally by its measured width. Half of ascent+descent is
        // subtracted twice, so the baseline sits at centerY minus the full sum.
        canvas.drawText(symbol, symbolX, symbolY - symbolHeight / 2, paint);

    }
}
