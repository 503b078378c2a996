/*
 * Test screen where tapping the root layout adds a full-size StickerView showing the launcher
 * icon. mViews keeps stickers in add order and mCurrentView holds the one in edit mode. The
 * listener removes a sticker on delete, moves edit mode on edit and moves a sticker to the end of
 * mViews on top. canAddSticker is cleared on the first tap and never set again here, so at most
 * one sticker is added.
 */
package com.elrovo.fashionmii.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.widget.view.StickerView;

import java.util.ArrayList;

public class TestActivity extends BaseActivity {
    private RelativeLayout mContentRootView;
    private StickerView mCurrentView;
    private ArrayList<View> mViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    @Override
    protected void initView() {
        mContentRootView = (RelativeLayout) findViewById(R.id.rl_content_root);
    }

    @Override
    protected void initData() {
        mViews = new ArrayList<>();
    }

    @Override
    protected void initAction() {
        // Uses mContentRootView, so initView must have run before initAction.
        mContentRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAddSticker){
                    canAddSticker = false;
                    addStickerView();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    boolean canAddSticker = true;

    /**
     * ImageView添加边框及编辑功能
     */
    private void addStickerView() {
        final StickerView stickerView = new StickerView(this);
        // 设置ImageResource
        stickerView.setImageResource(R.mipmap.ic_launcher);
        // 设置监听事件
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Assumes mCurrentView is set, which setCurrentEdit does at the end of
                // addStickerView.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                // Only the list order changes; e.g. with stickers A, B, C, tapping top on A gives
                // B, C, A, while a sticker already last returns early.
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        // 设置StickerView的布局属性
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * 设置当前ImageView的可编辑性
     */
    private void setCurrentEdit(StickerView stickerView) {
        // Null for the first sticker, so there is nothing to leave edit mode.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }
}
