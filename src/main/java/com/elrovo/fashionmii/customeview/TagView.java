/*
 * Shows tags as wrapped rows of small text chips. setTags and setTagsInBackground clear the view
 * and start a thread that builds and measures each chip, then splits the chips into rows no wider
 * than measuredWidth. Rows and chips reach the UI thread through post, in the order they were
 * placed. The placements counter, guarded by the view's own lock, lets each newer call cancel
 * older placements, and a null list cancels and clears. measuredWidth follows every measure, with
 * draw and layout filling it in while it is still 0.
 */
package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.Tag;

import java.util.ArrayList;

public class TagView extends LinearLayout {
    /**
     * Width the rows wrap at; while it is 0, placement uses the screen width instead.
     */
    float measuredWidth;
    /**
     * The row PostAddViewTask fills, replaced by each PostAddRowTask; both tasks run on the UI
     * thread.
     */
    LinearLayout currentRow;
    /** The number of placements started, the newest last. */
    int placements;

    public TagView(Context context) {
        super(context);

        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Orientation is left unset in the layout editor.
        if (!isInEditMode()) {
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    private void postAddView(final View view) {
        // Posts from one thread run in order on the UI thread, so a chip posted after a row lands
        // in that row.
        post(new PostAddViewTask(this, view));
    }

    private void postAddRow(final LinearLayout row) {
        post(new PostAddRowTask(this, row));
    }

    private int measureWidth() {
        // Measuring with no width limit yields the content's natural width.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        getMeasuredHeight();

        return getMeasuredWidth();
    }

    /**
     * Used for the add item, which has to follow every row posted before it.
     */
    final void postAttachView(final View view) {
        post(new PostAttachViewTask(this, view));
    }

    public void setTags(ArrayList<Tag> tags, TagClickCallback tagClickCallback) {
        // Bumps the counter under the lock the threads use, so any placement still waiting finds
        // itself outdated and places nothing.
        if (tags == null) {
            synchronized (this) {
                placements++;
            }
            removeAllViews();
        } else {
            // Clears at once. The thread later posts a second clear just before its rows, which
            // also drops anything older placements posted in between.
            removeAllViews();
            new TagPlacementThread(this, tags, tagClickCallback).start();
        }
    }

    /**
     * Same as setTags but with the editable placement: delete marks, an add item and a background
     * long press when the callback is a ClickTagListener.
     */
    public void setTagsInBackground(ArrayList<Tag> tags, TagClickCallback tagClickCallback) {
        if (tags == null) {
            synchronized (this) {
                placements++;
            }
            removeAllViews();
        } else {
            removeAllViews();
            new TagPlacementBackgroundThread(this, tags, tagClickCallback).start();
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        // Fills the width when no measure has set it yet.
        if (measuredWidth == 0) {
            measuredWidth = measureWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (measuredWidth == 0) {
            measuredWidth = getMeasuredWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each measure overwrites the width, so later placements wrap at the current size.
        measuredWidth = getMeasuredWidth();
    }

    /**
     * The listener of an editable tag list (setTagsInBackground): a tag's delete mark
     * (onPressDrawable), the add item (onAddTag) and a long press on the list (onLongPressBackground).
     */
    public interface ClickTagListener extends TagClickCallback {
        void onLongPressBackground();

        void onPressDrawable(Tag tag);

        void onAddTag();
    }

    /**
     * Builds a view per tag off the UI thread and fills rows as wide as the view (the screen
     * before the first measure), handing each row and tag view to the UI thread in order.
     */
    static class TagPlacementThread extends Thread {
        final TagView owner;
        final ArrayList<Tag> tags;
        final TagClickCallback callback;
        private final int placement;

        TagPlacementThread(TagView owner, ArrayList<Tag> tags, TagClickCallback callback) {
            this.owner = owner;
            // A copy: the caller may change its list while this thread reads it.
            this.tags = new ArrayList<Tag>(tags);
            this.callback = callback;
            // The counter rises on the calling thread, so the newest constructed thread holds the
            // highest number before any thread runs.
            synchronized (owner) {
                placement = ++owner.placements;
            }
        }

        /**
         * Placements run one at a time, and one that a newer call replaced places nothing: each
         * clears what the earlier ones attached, so quick calls never show their tags together.
         */
        @Override
        public void run() {
            synchronized (owner) {
                // Equal only if no later setTags, setTagsInBackground or null call has happened
                // since this thread was constructed.
                if (placement == owner.placements) {
                    // Posted before place() posts anything, so this clear runs ahead of the new
                    // rows on the UI thread.
                    owner.post(new Runnable() {
                        @Override
                        public void run() {
                            owner.removeAllViews();
                        }
                    });
                    place();
                }
            }
        }

        void place() {
            Context context = owner.getContext();
            // Falls back to the screen width when the view hasn't been measured yet.
            float width = owner.measuredWidth > 0 ? owner.measuredWidth : context.getResources().getDisplayMetrics().widthPixels;
            LinearLayout row = null;
            float used = 0;
            for (Tag tag : tags) {
                View view = tagView(tag);
                // An unbounded measure gives the chip's natural width; its right margin is added
                // as spacing.
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // The cast holds because tagView always gives chips LinearLayout params.
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                float tagWidth = view.getMeasuredWidth() + params.rightMargin;
                // A new row starts for the first chip, or when a chip would overflow a non-empty
                // row; a chip wider than the view still gets a row to itself. Example: at width
                // 300, chips of 120, 120 and 120 fill row one to 120 and 240, and 360 > 300 opens
                // row two.
                if (row == null || (used > 0 && used + tagWidth > width)) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    // The row is posted before its chips, since PostAddViewTask adds to whichever
                    // row was attached last.
                    owner.postAddRow(row);
                    used = 0;
                }
                owner.postAddView(view);
                used += tagWidth;
            }
        }

        TextView tagView(final Tag tag) {
            Context context = owner.getContext();
            // 4 dp sets the horizontal padding and the right and bottom margins; vertical padding
            // is half of it.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            TextView view = new TextView(context);
            view.setText(tag.name);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setTextColor(context.getResources().getColor(R.color.tag_text_color));
            view.setPadding(padding, padding / 2, padding, padding / 2);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = padding;
            params.bottomMargin = padding;
            view.setLayoutParams(params);
            // With no callback the chips are plain text that react to nothing.
            if (callback != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onPress(tag);
                    }
                });
                // Returning true consumes the long press, so no click follows it.
                view.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        callback.onLongPress(tag);
                        return true;
                    }
                });
            }
            return view;
        }
    }

    /**
     * The editable variant: each tag carries a delete mark (a tap on the tag presses it), an add
     * item follows the tags, and a long press on the list goes to onLongPressBackground.
     */
    static class TagPlacementBackgroundThread extends TagPlacementThread {

        TagPlacementBackgroundThread(TagView owner, ArrayList<Tag> tags, TagClickCallback callback) {
            super(owner, tags, callback);
        }

        @Override
        void place() {
            // The add item is built after all chips are posted, so it is attached after the last
            // row.
            super.place();
            // Other callbacks get the chips only, with no add item and no background long press.
            if (!(callback instanceof ClickTagListener)) {
                return;
            }
            final ClickTagListener listener = (ClickTagListener) callback;
            TextView addView = new TextView(owner.getContext());
            addView.setText("+ 添加标签");
            addView.setTextColor(owner.getContext().getResources().getColor(R.color.tag_text_color));
            addView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddTag();
                }
            });
            owner.postAttachView(addView);
            owner.post(new Runnable() {
                @Override
                public void run() {
                    owner.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            listener.onLongPressBackground();
                            return true;
                        }
                    });
                }
            });
        }

        @Override
        TextView tagView(final Tag tag) {
            TextView view = super.tagView(tag);
            // The long press set by super still goes to onLongPress; only the tap is redirected.
            if (callback instanceof ClickTagListener) {
                view.setText(tag.name + " ×");
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ClickTagListener) callback).onPressDrawable(tag);
                    }
                });
            }
            return view;
        }
    }

    /** Attaches a new row; the tag views posted after it go into it. */
    static class PostAddRowTask implements Runnable {
        private final TagView owner;
        private final LinearLayout row;

        PostAddRowTask(TagView owner, LinearLayout row) {
            this.owner = owner;
            this.row = row;
        }

        @Override
        public void run() {
            owner.addView(row);
            owner.currentRow = row;
        }
    }

    static class PostAddViewTask implements Runnable {
        private final TagView owner;
        private final View view;

        PostAddViewTask(TagView owner, View view) {
            this.owner = owner;
            this.view = view;
        }

        @Override
        public void run() {
            // Needs a PostAddRowTask to have run first; place() always posts a row before its
            // first chip.
            owner.currentRow.addView(view);
        }
    }

    static class PostAttachViewTask implements Runnable {
        private final TagView owner;
        private final View view;

        PostAttachViewTask(TagView owner, View view) {
            this.owner = owner;
            this.view = view;
        }

        @Override
        public void run() {
            // Goes into the vertical TagView itself, so it takes a line of its own below the rows.
            owner.addView(view);
        }
    }
}
