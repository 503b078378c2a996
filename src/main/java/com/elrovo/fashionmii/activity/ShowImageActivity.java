/*
 * Shows one image full screen. Glide loads the URL passed in the "imageUrl" extra into the single
 * ImageView, and a tap on the image closes the screen.
 */
package com.elrovo.fashionmii.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;

/**
 * 查看大图: 显示 "imageUrl" 的图片, 点击关闭
 */
public class ShowImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        ImageView imageView = (ImageView) findViewById(R.id.iv_image);
        Glide.with(this).load(getIntent().getStringExtra("imageUrl")).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
