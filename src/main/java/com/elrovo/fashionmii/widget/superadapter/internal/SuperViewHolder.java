/*
 * Keeps one row's view and gives cached, typed access to its children by id, so that adapters can
 * bind a row through chained setter calls. Every setter looks its child up through findViewById,
 * casts it to the widget type the setter needs, applies one property and returns the holder. The
 * SparseArray is the only state, and a holder reused for another row reuses it. A setter on a view
 * of the wrong type throws ClassCastException at the cast inside that setter.
 */
package com.elrovo.fashionmii.widget.superadapter.internal;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.method.MovementMethod;
import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Holder of one SuperAdapter row, for RecyclerView and for list views alike. Child views are looked
 * up once and kept. The setters take a view id and return the holder, so calls chain.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder implements ChainSetter<SuperViewHolder> {
    /**
     * Maps a view id to the view found under itemView for that id. An id that was not found maps
     * to null, so the next lookup searches the tree again.
     */
    private final SparseArray<View> childViews = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = childViews.get(id);
        // Only a miss walks the view tree. When the id is absent, null is cached, the walk repeats
        // on every call, and callers that dereference the result get a NullPointerException.
        if (view == null) {
            view = itemView.findViewById(id);
            childViews.put(id, view);
        }
        return (T) view;
    }

    @Override
    public SuperViewHolder setVisibility(int id, int value) {
        findViewById(id).setVisibility(value);
        return this;
    }

    /**
     * The cast accepts any view that implements Checkable, not only one widget class.
     */
    @Override
    public SuperViewHolder setChecked(int id, boolean value) {
        ((Checkable) findViewById(id)).setChecked(value);
        return this;
    }

    @Override
    public SuperViewHolder setImageBitmap(int id, Bitmap bitmap) {
        ((ImageView) findViewById(id)).setImageBitmap(bitmap);
        return this;
    }

    @Override
    public SuperViewHolder setImageDrawable(int id, Drawable drawable) {
        ((ImageView) findViewById(id)).setImageDrawable(drawable);
        return this;
    }

    @Override
    public SuperViewHolder setImageResource(int id, int resId) {
        ((ImageView) findViewById(id)).setImageResource(resId);
        return this;
    }

    /**
     * Delegates to ImageView.setImageURI; only the capitalisation of the name differs.
     */
    @Override
    public SuperViewHolder setImageUri(int id, Uri uri) {
        ((ImageView) findViewById(id)).setImageURI(uri);
        return this;
    }

    @Override
    public SuperViewHolder setScaleType(int id, ImageView.ScaleType scaleType) {
        ((ImageView) findViewById(id)).setScaleType(scaleType);
        return this;
    }

    @Override
    public SuperViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
        return this;
    }

    @Override
    public SuperViewHolder setOnTouchListener(int id, View.OnTouchListener listener) {
        findViewById(id).setOnTouchListener(listener);
        return this;
    }

    @Override
    public SuperViewHolder setOnLongClickListener(int id, View.OnLongClickListener listener) {
        findViewById(id).setOnLongClickListener(listener);
        return this;
    }

    @Override
    public SuperViewHolder setBackgroundColor(int id, int color) {
        findViewById(id).setBackgroundColor(color);
        return this;
    }

    @Override
    public SuperViewHolder setBackgroundResource(int id, int resId) {
        findViewById(id).setBackgroundResource(resId);
        return this;
    }

    @Override
    public SuperViewHolder setMovementMethod(int id, MovementMethod movementMethod) {
        ((TextView) findViewById(id)).setMovementMethod(movementMethod);
        return this;
    }

    /**
     * A ColorStateList gives different colours per state (pressed, disabled and so on). The int
     * overload below sets one colour for all states.
     */
    @Override
    public SuperViewHolder setTextColor(int id, ColorStateList color) {
        ((TextView) findViewById(id)).setTextColor(color);
        return this;
    }

    @Override
    public SuperViewHolder setTextColor(int id, int color) {
        ((TextView) findViewById(id)).setTextColor(color);
        return this;
    }

    @Override
    public SuperViewHolder setText(int id, CharSequence value) {
        ((TextView) findViewById(id)).setText(value);
        return this;
    }

    @Override
    public SuperViewHolder setTag(int id, Object tag) {
        findViewById(id).setTag(tag);
        return this;
    }

    /**
     * Android requires the key to be an application resource id. Other keys make View.setTag throw
     * IllegalArgumentException.
     */
    @Override
    public SuperViewHolder setTag(int id, int key, Object tag) {
        findViewById(id).setTag(key, tag);
        return this;
    }

    /**
     * setMax and setProgress work on any ProgressBar subclass, which includes SeekBar and
     * RatingBar.
     */
    @Override
    public SuperViewHolder setMax(int id, int max) {
        ((ProgressBar) findViewById(id)).setMax(max);
        return this;
    }

    @Override
    public SuperViewHolder setProgress(int id, int progress) {
        ((ProgressBar) findViewById(id)).setProgress(progress);
        return this;
    }

    @Override
    public SuperViewHolder setAlpha(int id, float value) {
        findViewById(id).setAlpha(value);
        return this;
    }

    @Override
    public SuperViewHolder setRating(int id, float value) {
        ((RatingBar) findViewById(id)).setRating(value);
        return this;
    }

    @Override
    public SuperViewHolder setEnabled(int id, boolean value) {
        findViewById(id).setEnabled(value);
        return this;
    }

    /**
     * AdapterView is used raw, so its generic setAdapter call is unchecked and needs the
     * suppression.
     */
    @SuppressWarnings("unchecked")
    @Override
    public SuperViewHolder setAdapter(int id, Adapter adapter) {
        ((AdapterView) findViewById(id)).setAdapter(adapter);
        return this;
    }

    /**
     * Overload for a nested RecyclerView. Java picks between the two setAdapter methods by the
     * static type of the adapter argument.
     */
    @Override
    public SuperViewHolder setAdapter(int id, RecyclerView.Adapter adapter) {
        ((RecyclerView) findViewById(id)).setAdapter(adapter);
        return this;
    }

    /**
     * The int form tints with one colour. The ColorFilter form below accepts any filter object.
     */
    @Override
    public SuperViewHolder setColorFilter(int id, int color) {
        ((ImageView) findViewById(id)).setColorFilter(color);
        return this;
    }

    @Override
    public SuperViewHolder setColorFilter(int id, ColorFilter filter) {
        ((ImageView) findViewById(id)).setColorFilter(filter);
        return this;
    }
}
