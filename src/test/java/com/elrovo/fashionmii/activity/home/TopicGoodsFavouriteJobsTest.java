/*
 * Robolectric test of favouriting goods from a topic's goods list. It logs a user in, then opens
 * NewGoodsActivity in Special mode for topic 6002 and waits for the adapter's three items. It lays
 * the list out by hand and taps the first row's heart twice. After each tap it checks both the
 * heart's selected state and the user's server favourites, read through favourites.
 */
package com.elrovo.fashionmii.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Favouriting goods from the goods list of a topic (the topic page's goods button). */
@RunWith(RobolectricTestRunner.class)
public class TopicGoodsFavouriteJobsTest {
    /**
     * Application context used for the login and for the NewGoodsActivity intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    // A heart on the topic's goods list favourites that goods; a second tap takes it back.
    @Test
    public void aHeartOnTheTopicsGoodsFavouritesThatGoods() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13960000081");
        Intent intent = new Intent(context, NewGoodsActivity.class).putExtra("type", "Special").putExtra("topic_id", "6002");
        NewGoodsActivity activity = Robolectric.buildActivity(NewGoodsActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Waiting on the adapter's item count shows the data has arrived, but rows may not exist
        // yet.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // An explicit 1080×1920 measure and layout makes the RecyclerView create its rows, so
        // getChildAt(0) returns the first row's view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        @SuppressWarnings("unchecked")
        SingleProInfo first = ((SuperAdapter<SingleProInfo>) list.getAdapter()).getItem(0);
        final View heart = list.getChildAt(0).findViewById(R.id.iv_like);
        assertFalse(heart.isSelected());
        heart.performClick();
        // The favourite request is asynchronous, so the test polls for the heart to turn selected.
        TestSupport.waitFor(heart::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The goods must now appear in the server favourite list of the logged-in user.
        assertTrue(favourites(user, first.getId()));
        heart.performClick();
        // The second tap takes the favourite back, and the server list no longer contains it.
        TestSupport.waitFor(() -> !heart.isSelected());
        assertFalse(favourites(user, first.getId()));
    }

    private static boolean favourites(UserInfo user, String skuId) throws Exception {
        // Reads one page of the user's favourite goods (skip 0, limit 50) and scans it for the sku
        // id. Only those first 50 entries are checked.
        for (JsonElement e : TestSupport.post("v1/user/sku/fav", "uid", user.getId(), "skip", "0", "limit", "50").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(skuId)) {
                return true;
            }
        }
        return false;
    }
}
