/*
 * Compound banner that inflates banner_index_layout into this LinearLayout and exposes one image
 * and three text children for callers to fill. All three constructors run init, so the child
 * fields are set before setImageUrl or setBannerTitle can be called. setImageUrl passes the URL to
 * Glide, and setBannerTitle writes a title and two count strings.
 */
package com.elrovo.fashionmii.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

public class HomeBannerView extends LinearLayout
{

    private FashionMiiTextView subject_view_count;
    private FashionMiiTextView subject_mark_count;
    private ImageView        mImageView;

    private FashionMiiTextView       mTextView;



    public HomeBannerView(Context context) {
        super(context);
        init();
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化组件
     */
    private void init() {
        // Inflating with this view as the root attaches the layout's children directly to the
        // banner. initView must run after this step, because findViewById only finds views once
        // they are attached.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.banner_index_layout, this);

        // 初始化组件
        initView();

        // 初始化数据
        initData();

        // 初始化事件
        initAction();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mImageView= (ImageView) findViewById(R.id.banner_image);
        mTextView= (FashionMiiTextView) findViewById(R.id.banner_title);
        subject_view_count= (FashionMiiTextView) findViewById(R.id.subject_view_count);
        subject_mark_count= (FashionMiiTextView) findViewById(R.id.subject_mark_count);
    }

    /**
     * Glide loads the image asynchronously, so the image appears later rather than when this
     * method returns.
     */
    public void setImageUrl(String imageUrl) {
        Glide.with(getContext())
                .load(imageUrl)
                .into(mImageView);

    }

    public void setBannerTitle(String title,String subject_view_count1,String subject_mark_count1) {
        mTextView.setText(title);
        // String concatenation means a null count is shown as the text null instead of being
        // passed to setText.
        subject_view_count.setText(""+subject_view_count1);
        subject_mark_count.setText(""+subject_mark_count1);
    }


    /**
     * 初始化数据
     */
    private void initData() {

    }

    /**
     * 初始化事件
     */
    private void initAction() {

    }

}
