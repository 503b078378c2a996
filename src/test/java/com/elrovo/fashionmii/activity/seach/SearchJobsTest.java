/*
 * Drives the search screen through its tags, brands and users tabs. Text typed into the box starts
 * a search half a second later, the results fill the recycler view, and tapping the first row
 * opens a screen whose intent is checked. JUnit makes a new instance for each test, so the screen
 * and list fields are built fresh each time. Results come through the API object held in a static
 * field of RetrofitHelper. One test swaps that field for a proxy so it can hold back a tags answer
 * and replay it after a tab switch, then puts the field back in finally.
 */
package com.elrovo.fashionmii.activity.seach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.activity.home.NewGoodsActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.host.AppHost;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.http.api.FashionMiiApi;

import java.lang.reflect.Proxy;
import java.time.Duration;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Call;
import retrofit2.Callback;

/** Searching tags, brands and users. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * setup() takes the screen through create, start and resume, so its views exist when the next
     * field reads the list.
     */
    private final SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
    private final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);

    /** Types the text and lets the half second pass after which the screen searches. */
    private void type(String text) {
        ((EditText) screen.findViewById(R.id.search_touch_tv)).setText(text);
        // Moves the main looper's clock on by 500 ms, which runs the delayed search posted by the
        // text change. The answer may still arrive later, which is why the tests call waitFor
        // after typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View row(int position) {
        // Forces a measure and layout pass at 1080x1920 so the rows get view holders before one is
        // looked up by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent tapFirst() {
        // Taps row 0 and returns the intent it started, or null if it started none.
        // getNextStartedActivity also removes that intent from the shadow's queue.
        row(0).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aTagFoundOpensItsDetail() throws Exception {
        // No tab is clicked first, and the result opens a tag detail, so tags is the tab the
        // screen starts on.
        type("复古");
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("复古", AppHost.texts(row(0)).get(0));
        Intent started = tapFirst();
        assertEquals(TagDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("复古", started.getStringExtra("title"));
        assertEquals("7103", started.getStringExtra("tagId"));
    }

    // Clearing the box before the half second cancels the search; clearing after empties the list
    @Test
    public void blankTextSearchesNothingAndEmptiesTheList() throws Exception {
        ((EditText) screen.findViewById(R.id.search_touch_tv)).setText("复古");
        // A single space counts as blank. The first text never had its half second, so no search
        // runs and the adapter stays null.
        type(" ");
        // The sleep and the always-true waitFor leave time for a stray answer to show up before
        // the adapter is checked for null.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(null, list.getAdapter());

        type("复古");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Once results have been shown, clearing the text empties the existing adapter rather than
        // removing it, so getAdapter() is not null here.
        type("");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aBrandFoundOpensItsGoods() throws Exception {
        // Switches to brands before typing, so the first search already goes to brands.
        screen.findViewById(R.id.search_brands).performClick();
        type("lune");
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("Petit Lune", AppHost.texts(row(0)).get(0));
        Intent started = tapFirst();
        assertEquals(NewGoodsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("brand", started.getStringExtra("type"));
        assertEquals("Petit Lune", started.getStringExtra("BrandInfoName"));
    }

    // A tags answer that comes after the switch to brands leaves the brands shown
    @Test
    @SuppressWarnings("unchecked")
    public void aLateAnswerOfTheTabLeftIsDropped() throws Exception {
        // The real API is kept so the proxy can pass calls through to it and the static field can
        // be restored afterwards.
        FashionMiiApi api = RetrofitHelper.getFashionMiiApi();
        Object[] heldTags = new Object[2];
        // Replaces the static API with a proxy that sends every method to the real API. A
        // searchTags call is wrapped so that its enqueue does nothing, with the real call kept in
        // heldTags[0] and the screen's callback in heldTags[1].
        ReflectionHelpers.setStaticField(RetrofitHelper.class, "fashionMiiApi", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FashionMiiApi.class}, (proxy, method, args) -> {
                    Object call = method.invoke(api, args);
                    if (!method.getName().equals("searchTags")) {
                        return call;
                    }
                    heldTags[0] = call;
                    // Methods other than enqueue, such as execute, reach the real call.
                    return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Call.class}, (held, m, a) -> {
                        if (!m.getName().equals("enqueue")) {
                            return m.invoke(call, a);
                        }
                        heldTags[1] = a[0];
                        return null;
                    });
                }));
        try {
            // Typing on the starting tab begins a tags search that is held back. The brands click
            // then searches the same text, and that answer arrives normally.
            type("lune");
            screen.findViewById(R.id.search_brands).performClick();
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
            Call<ResponseBody> tags = (Call<ResponseBody>) heldTags[0];
            ((Callback<ResponseBody>) heldTags[1]).onResponse(tags, tags.execute());
            // The brand rows must still be on screen, so the screen has to ignore an answer for a
            // tab it has left.
            assertTrue(list.getAdapter().getItemCount() > 0);
            assertEquals("Petit Lune", AppHost.texts(row(0)).get(0));
        } finally {
            // Restored even when an assertion fails, because the field is static and outlives this
            // test.
            ReflectionHelpers.setStaticField(RetrofitHelper.class, "fashionMiiApi", api);
        }
    }

    // Searching users, and a tab switch searching the text already typed at once
    @Test
    public void aUserFoundOpensTheirPage() throws Exception {
        // Signs up a new user first and keeps the id the server returns, to compare with the extra
        // sent by the tapped row.
        String id = TestSupport.post("v1/user/signup", "user", "13980000301", "pwd", "p", "name", "小米0301")
                .getAsJsonObject("data").get("id").getAsString();
        // The text is entered on the starting tab, and the users tab is chosen after it.
        type("小米0301");
        screen.findViewById(R.id.search_user).performClick();
        // Both the count and the row text must match, so the wait ends only once the users result
        // is on screen.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && AppHost.texts(row(0)).contains("小米0301"));
        Intent started = tapFirst();
        assertEquals(UserCenterActivity.class.getName(), started.getComponent().getClassName());
        // The user's page is opened with the id from signup, passed as "uid".
        assertEquals(id, started.getStringExtra("uid"));
    }
}
