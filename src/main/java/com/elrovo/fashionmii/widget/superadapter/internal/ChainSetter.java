/*
 * Package-private contract for a holder of type VH that sets properties on its child views. Each
 * setter takes an int named position, which picks the target, plus one value. Each setter returns
 * VH, so several calls can be chained on one holder.
 */
package com.elrovo.fashionmii.widget.superadapter.internal;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.FloatRange;
import android.support.v7.widget.RecyclerView;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

/**
 * ChainSetter
 */

interface ChainSetter<VH> {
    VH setVisibility(int position, int value);

    VH setChecked(int position, boolean value);

    VH setImageBitmap(int position, Bitmap bitmap);

    VH setImageDrawable(int position, Drawable drawable);

    VH setImageResource(int position, int resId);

    VH setImageUri(int position, Uri uri);

    VH setScaleType(int position, ImageView.ScaleType scaleType);

    VH setOnClickListener(int position, View.OnClickListener listener);

    VH setOnTouchListener(int position, View.OnTouchListener listener);

    VH setOnLongClickListener(int position, View.OnLongClickListener listener);

    VH setBackgroundColor(int position, int color);

    VH setBackgroundResource(int position, int resId);

    VH setMovementMethod(int position, MovementMethod movementMethod);

    /**
     * There are two setTextColor overloads: this one takes a ColorStateList, and the next takes a
     * single ARGB color int.
     */
    VH setTextColor(int position, ColorStateList color);

    VH setTextColor(int position, int color);

    VH setText(int position, CharSequence value);

    VH setTag(int position, Object tag);

    VH setTag(int position, int key, Object tag);

    VH setMax(int position, int max);

    VH setProgress(int position, int progress);

    /**
     * The FloatRange annotation limits alpha to 0.0 through 1.0, and Android lint flags constant
     * arguments outside that range.
     */
    VH setAlpha(int position, @FloatRange(from = 0.0, to = 1.0) float value);

    VH setRating(int position, float value);

    VH setEnabled(int position, boolean value);

    /**
     * Separate overloads accept a widget Adapter and a RecyclerView.Adapter.
     */
    VH setAdapter(int position, Adapter adapter);

    VH setAdapter(int position, RecyclerView.Adapter adapter);

    VH setColorFilter(int position, int color);

    /**
     * Like setTextColor, setColorFilter has an int-color form and a ColorFilter-object form.
     */
    VH setColorFilter(int position, ColorFilter filter);
}
