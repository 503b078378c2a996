/*
 * Checks SelectSendFragment, which lists the user's own or favourite collocations and returns the
 * picked one to its host activity. The host helper adds the fragment, with a given list type, to a
 * bare FragmentActivity, and list measures and lays out the RecyclerView on each call so its rows
 * have holders to click. One test taps an own collocation and reads the result the host finishes
 * with. The other covers the empty message and a favourite whose picture the server cannot supply.
 */
package com.elrovo.fashionmii.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Picking a collocation to send in a chat. The fragment runs here in a plain host activity;
 * ChatJobsTest opens it in its screen, SelectSendActivity, from the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectSendJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * commitNow attaches the fragment and creates its view before returning, so findViewById works
     * right after host returns.
     */
    private static FragmentActivity host(String type) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SelectSendFragment.newInstance(type)).commitNow();
        return host;
    }

    /**
     * Lays the list out again on each call at 1080 by 1920, so items that arrived after the last
     * call get bound view holders.
     */
    private static RecyclerView list(Activity host) {
        RecyclerView list = (RecyclerView) host.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Creates a collocation on the server for this uid and returns the id the server assigned.
     */
    private static String createSets(String uid, String pic) throws Exception {
        return TestSupport.post("v1/sets/create", "uid", uid, "title", "周末搭配", "pic", pic)
                .getAsJsonObject("data").get("id").getAsString();
    }

    @Test
    public void tappingOwnCollocationReturnsItsPicture() throws Exception {
        String me = TestSupport.signUpAndLogin(app, "13980000501").getId();
        String collId = createSets(me, "brand.png");
        FragmentActivity host = host("create");
        TestSupport.waitFor(() -> list(host).getAdapter().getItemCount() == 1);

        list(host).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A successful pick finishes the host with RESULT_OK, the collocation id and the local
        // path of its saved picture.
        TestSupport.waitFor(host::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Intent result = shadowOf(host).getResultIntent();
        assertEquals(collId, result.getStringExtra("collId"));
        File picture = new File(result.getStringExtra("image_path"));
        // The picture must be written to disk with content, in a folder named "Chat".
        assertTrue(picture.length() > 0);
        assertEquals("Chat", picture.getParentFile().getName());
    }

    // The favourites list shows the favourites; empty lists say so; a picture that can't be
    // fetched keeps the picker open
    @Test
    public void favouritesShowAndFailuresAreTold() throws Exception {
        // Signs up another user without logging in, so the collocation with a picture the server
        // lacks belongs to someone else and can only reach the list as a favourite.
        String other = TestSupport.post("v1/user/signup", "user", "13980000502", "pwd", "p")
                .getAsJsonObject("data").get("id").getAsString();
        String gone = createSets(other, "no-such-picture.png");
        TestSupport.signUpAndLogin(app, "13980000503");
        // The user now logged in has created nothing, so the "create" list shows the
        // no_create_coll string.
        FragmentActivity empty = host("create");
        TestSupport.waitFor(() -> app.getString(R.string.no_create_coll)
                .equals(((TextView) empty.findViewById(R.id.empty_view)).getText().toString()));

        String me = TestSupport.signUpAndLogin(app, "13980000504").getId();
        // Favouriting the other user's collocation gives the "collect" list its single row.
        TestSupport.post("v1/sets/fav/do", "uid", me, "id", gone, "fav", "1");
        FragmentActivity host = host("collect");
        TestSupport.waitFor(() -> list(host).getAdapter().getItemCount() == 1);
        list(host).findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.waitFor(() -> "操作失败，请检查你的网络".equals(ShadowToast.getTextOfLatestToast()));
        // When the picture can't be fetched, the toast appears and the host stays open.
        assertTrue(!host.isFinishing());
    }
}
