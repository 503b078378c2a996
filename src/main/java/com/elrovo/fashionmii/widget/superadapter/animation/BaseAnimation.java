/*
 * Supplies the animators to run on a given view.
 */
package com.elrovo.fashionmii.widget.superadapter.animation;

import android.animation.Animator;
import android.view.View;

/**
 * base animation
 */

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
