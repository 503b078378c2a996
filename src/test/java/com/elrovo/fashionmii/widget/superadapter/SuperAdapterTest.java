/*
 * Tests SuperAdapter's list edits, notifications, header offset, clicks and grid spans, using a
 * one-text row adapter over a list the caller owns. A Recorder observer logs each notification, so
 * tests assert the exact sequence. With a header, edits land at data indexes in the caller's list
 * but are notified one position further on. Taps report positions that count the header. The
 * grid's span lookup is wrapped so the header fills a row.
 */
package com.elrovo.fashionmii.widget.superadapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperAdapterTest {

    static class NameAdapter extends SuperAdapter<String> {
        NameAdapter(Context context, List<String> items) {
            // Uses the platform row simple_list_item_1, so onBind fills its text1 view.
            super(context, items, android.R.layout.simple_list_item_1);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, String item) {
            TextView text = holder.findViewById(android.R.id.text1);
            text.setText(item);
        }
    }

    /** Records RecyclerView notifications as "kind start count". */
    static class Recorder extends RecyclerView.AdapterDataObserver {
        final List<String> events = new ArrayList<>();

        @Override
        public void onChanged() {
            events.add("changed");
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            events.add("changed " + start + " " + count);
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            // Payload updates are logged like plain changes, so one format covers both.
            onItemRangeChanged(start, count);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            events.add("inserted " + start + " " + count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            events.add("removed " + start + " " + count);
        }
    }

    private Activity activity;
    private List<String> names;
    private NameAdapter adapter;
    private Recorder recorder;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A mutable list that the adapter edits in place; tests then check this same list.
        names = new ArrayList<>(Arrays.asList("a", "b", "c"));
        adapter = new NameAdapter(activity, names);
        recorder = new Recorder();
        // Registered before any edit, so every notification after setUp is recorded.
        adapter.registerAdapterDataObserver(recorder);
    }

    @Test
    public void editsUnderAHeaderChangeTheCallersListAndNotifyOnePositionFurtherOn() {
        // The header itself is announced as an insertion at 0.
        adapter.addHeaderView(new View(activity));
        // Data becomes [x,a,b,c]; the insert at data index 0 is notified at 1, after the header.
        adapter.add(0, "x");
        // Removes data index 2 ("b"), notified at 3; data becomes [x,a,c].
        adapter.remove(2);
        // Replaces index 1 ("a") with "y", notified at 2.
        adapter.set(1, "y");
        // Appends after the 3 data items, notified from 4 (3 + header), count 2.
        adapter.addAll(Arrays.asList("d", "e"));
        // Removing an item that is not in the list sends no notification.
        adapter.remove("nope");
        // A single removal covers all 5 data items from position 1 and leaves the header in place.
        adapter.clear();
        assertEquals(Arrays.asList("inserted 0 1", "inserted 1 1", "removed 3 1", "changed 2 1",
                "inserted 4 2", "removed 1 5"), recorder.events);
        assertEquals(0, names.size());
        // Only the header is left in the count.
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void withoutAHeaderPositionsAreDataIndexes() {
        // Without a header, an append to 3 items is notified at 3.
        adapter.add("d");
        adapter.remove(0);
        assertEquals(Arrays.asList("inserted 3 1", "removed 0 1"), recorder.events);
        assertEquals(Arrays.asList("b", "c", "d"), adapter.getData());
        // With no header, getCount and getItemCount agree.
        assertEquals(3, adapter.getCount());
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void replaceAllWithItsOwnListKeepsTheItems() {
        // Passing the adapter's own list leaves its items in place rather than emptying it.
        adapter.replaceAll(adapter.getData());
        assertEquals(Arrays.asList("a", "b", "c"), names);
        // The new items are written into the caller's list object.
        adapter.replaceAll(Arrays.asList("z"));
        assertEquals(Arrays.asList("z"), names);
    }

    @Test
    public void aTappedRowReportsItsPositionCountingTheHeaderWhileGetItemTakesADataIndex() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.addHeaderView(new TextView(activity));
        final List<Integer> taps = new ArrayList<>();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int holderType, int position) {
                taps.add(position);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // 2000 px tall, so the header and all three rows are laid out and have holders.
        list.layout(0, 0, 480, 2000);

        // a header made without a parent spans the list
        assertEquals(480, list.findViewHolderForAdapterPosition(0).itemView.getWidth());
        // Adapter position 2 is data index 1, "b", one past because of the header.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("b", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The header click adds nothing; only the row click is reported.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        row.performClick();
        assertEquals(Arrays.asList(2), taps);
        // Subtracting 1 turns the reported position into the data index getItem takes.
        assertEquals("b", adapter.getItem(taps.get(0) - 1));
    }

    @Test
    public void headerSpansTheGridWhileOtherRowsKeepTheCallersSpans() {
        RecyclerView list = new RecyclerView(activity);
        final GridLayoutManager grid = new GridLayoutManager(activity, 2);
        // like the detail screens: the caller's lookup reads its list at position - 1
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // position - 1 skips the header; "b" gets the full row, the others one span.
                return names.get(position - 1).equals("b") ? grid.getSpanCount() : 1;
            }
        });
        list.setLayoutManager(grid);
        list.setAdapter(adapter);
        adapter.addHeaderView(new View(activity));
        // Read back after setAdapter and addHeaderView. Position 0 gives 2 without calling the
        // caller's lookup, which would read names at -1.
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        assertEquals(2, lookup.getSpanSize(0));
        assertEquals(1, lookup.getSpanSize(1));
        // Position 2 is "b", so the caller's lookup gives the full width.
        assertEquals(2, lookup.getSpanSize(2));
    }
}
