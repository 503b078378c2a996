/*
 * Shrinks and fades each Gallery item by how far its centre lies from the middle of the content
 * area, through Gallery's static transformation hook. Turning static transformations on in both
 * constructors is what makes the framework call getChildStaticTransformation for each child as it
 * draws.
 */
package com.elrovo.fashionmii.widget.fancycover;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose items shrink and fade with their distance from the middle: full size in the
 * middle, UNSELECTED_SCALE and UNSELECTED_ALPHA one item width away and beyond.
 */
public class FancyCoverFlow extends Gallery {

    private static final float UNSELECTED_SCALE = 0.8f;
    private static final float UNSELECTED_ALPHA = 0.6f;

    public FancyCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Middle of the area inside the horizontal padding.
        int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // Distance in item widths, capped at 1; a zero-width child counts as centred, avoiding a
        // division by zero. A 200 px child whose centre is 100 px off gives 0.5, so scale 0.9 and
        // alpha 0.8.
        float distance = child.getWidth() == 0 ? 0
                : Math.min(1f, Math.abs(childCenter - center) / (float) child.getWidth());
        float scale = 1f - (1f - UNSELECTED_SCALE) * distance;
        // Clearing first resets the matrix to identity and the alpha before the new values are
        // set.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - UNSELECTED_ALPHA) * distance);
        Matrix matrix = t.getMatrix();
        // Scaling about the child's own centre shrinks it in place rather than toward its corner.
        matrix.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        // Returning true tells Gallery to apply this transformation.
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }
}
