/*
 * Load-animation contract. openLoadAnimation takes an optional duration and a BaseAnimation,
 * addLoadAnimation acts on one holder, and setOnlyOnce sets a once flag.
 */
package com.elrovo.fashionmii.widget.superadapter.internal;

import android.support.v7.widget.RecyclerView;

import com.elrovo.fashionmii.widget.superadapter.animation.BaseAnimation;

/**
 * IAnimation
 */

interface IAnimation {
    void addLoadAnimation(RecyclerView.ViewHolder holder);

    void openLoadAnimation(long duration, BaseAnimation anim);

    void openLoadAnimation();

    void setOnlyOnce(boolean once);
}
