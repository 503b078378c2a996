/*
 * Drives the collocation detail screen under Robolectric, with its data created on the server
 * through TestSupport.post. collocation signs up an author, creates a set with one tag and two
 * goods, posts one comment and returns the set id. The detail screen is opened either by a click
 * in DemoActivity's grid or directly with an IdearBean.Data fetched from v1/sets/detail and put
 * under IdearBean.TAG. withText finds views by exact text, and liked reads a user's like state
 * back from the server, so each tap is checked on both the screen and the server. The last test
 * builds a FullFitGridView by hand to check its related goods tiles.
 */
package com.elrovo.fashionmii.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.bean.Fav;
import com.elrovo.fashionmii.bean.IdearBean;
import com.elrovo.fashionmii.bean.RecommedGoodsBean;
import com.elrovo.fashionmii.customeview.FullFitGridView;
import com.elrovo.fashionmii.host.AppHost;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import lee.pullrefresh.ui.PullToRefreshGridRecyleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The earlier version's collocation ("idea") detail, opened from the demo grid. */
@RunWith(RobolectricTestRunner.class)
public class IdearDetailJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A collocation of a new author's with the tag 通勤 and two goods, and one comment. */
    private static String collocation(String authorPhone) throws Exception {
        // Signup returns the new user's id under data.id; that user becomes the collocation's
        // author.
        String author = TestSupport.post("v1/user/signup", "user", authorPhone, "pwd", "p").getAsJsonObject("data").get("id").getAsString();
        // The ids given here are the ones the first test expects later: tag 7001 in the tag
        // screen's intent and goods 5006 in the goods screen's intent.
        String id = TestSupport.post("v1/sets/create", "uid", author, "pic", "sku_top.png", "title", "通勤装",
                "tags", "[7001]", "sku", "[5004, 5006]").getAsJsonObject("data").get("id").getAsString();
        // One comment by the author; the first test expects it shown as the author's phone and the
        // text joined by a full-width colon.
        TestSupport.post("v1/comment/create", "uid", author, "t", "3", "id", id, "text", "好看");
        return id;
    }

    /**
     * Depth-first, pre-order: the view itself is tested first, then its children in index order,
     * so the first match in layout order is returned, or null when no TextView's text equals text
     * exactly.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns data.fav as raw JSON text, so callers compare it with an exact string such as
     * {"n":1,"s":1}; the key order in the server's answer has to match too.
     */
    private static String liked(String collId, String uid) throws Exception {
        return TestSupport.post("v1/sets/detail", "id", collId, "uid", uid).getAsJsonObject("data").get("fav").toString();
    }

    // The demo grid opens the collocation: its tags, goods and comments, which lead to MAIN's
    // tag and goods screens; a like counts on the server and a second tap takes it back
    @Test
    public void theCollocationShowsItsPartsAndItsLikeCountsOnTheServer() throws Exception {
        String collId = collocation("13918000031");
        String me = TestSupport.signUpAndLogin(app, "13918000032").getId();
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        RecyclerView grid = ((PullToRefreshGridRecyleView) demo.findViewById(R.id.refresh_grid_recyle_view)).getRefreshableView();
        // The grid loads asynchronously; waiting for the first view holder makes sure row 0 is
        // bound before its item is read.
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // The assertion relies on the newly created set being at position 0 of the demo list.
        assertEquals(collId, ((DemoActivity.IdearAdapter) grid.getAdapter()).items.get(0).id);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records started activities without launching them, so the intent the click
        // started is replayed into a new controller.
        IdearDetailActivity detail = Robolectric.buildActivity(IdearDetailActivity.class,
                shadowOf(demo).getNextStartedActivity()).setup().get();
        View page = detail.findViewById(android.R.id.content);
        // The tag text and a goods price both being present shows the detail has finished loading.
        TestSupport.waitFor(() -> withText(page, "通勤") != null && withText(page, "￥269.00") != null);
        assertEquals("[13918000031：好看]", AppHost.texts(detail.findViewById(R.id.idear_comment_ll)).toString());

        withText(page, "通勤").performClick();
        Intent tag = shadowOf(detail).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("7001", tag.getStringExtra("tagId"));
        ((View) withText(page, "￥269.00").getParent()).performClick();
        Intent goods = shadowOf(detail).getNextStartedActivity();
        assertEquals(SingleGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("5006", goods.getStringExtra("singleId"));

        TextView like = (TextView) detail.findViewById(R.id.like_tv);
        like.performClick();
        // Waiting for the count text to change gives the like request time to finish before the
        // server state is read.
        TestSupport.waitFor(() -> "1".equals(like.getText().toString()));
        assertEquals("{\"n\":1,\"s\":1}", liked(collId, me));
        // A second tap on the same view takes the like back, both in the count text and in the
        // server's n and s.
        like.performClick();
        TestSupport.waitFor(() -> "0".equals(like.getText().toString()));
        assertEquals("{\"n\":0,\"s\":0}", liked(collId, me));
    }

    // A like while logged out is refused and undone
    @Test
    public void aLikeWhileLoggedOutIsUndone() throws Exception {
        String collId = collocation("13918000033");
        // This test logs nobody in; the data is read from the detail endpoint without a uid and
        // handed to the screen directly.
        IdearBean.Data idear = new Gson().fromJson(TestSupport.post("v1/sets/detail", "id", collId).get("data"), IdearBean.Data.class);
        IdearDetailActivity detail = Robolectric.buildActivity(IdearDetailActivity.class,
                new Intent(app, IdearDetailActivity.class).putExtra(IdearBean.TAG, idear)).setup().get();
        TextView like = (TextView) detail.findViewById(R.id.like_tv);
        like.performClick();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal toast the count must still read 0 and the view must not stay selected,
        // so whatever the tap changed on screen is reverted.
        assertEquals("0", like.getText().toString());
        assertFalse(like.isSelected());
    }

    // A collocation handed over without its like state still takes a like
    @Test
    public void aLikeOnACollocationWithoutItsLikeStateCounts() throws Exception {
        String collId = collocation("13918000034");
        String me = TestSupport.signUpAndLogin(app, "13918000035").getId();
        IdearBean.Data idear = new Gson().fromJson(TestSupport.post("v1/sets/detail", "id", collId).get("data"), IdearBean.Data.class);
        // Clearing fav gives the screen a collocation with no like state; the tap must still send
        // a like.
        idear.fav = null;
        IdearDetailActivity detail = Robolectric.buildActivity(IdearDetailActivity.class,
                new Intent(app, IdearDetailActivity.class).putExtra(IdearBean.TAG, idear)).setup().get();
        TextView like = (TextView) detail.findViewById(R.id.like_tv);
        like.performClick();
        TestSupport.waitFor(() -> "1".equals(like.getText().toString()));
        assertEquals("{\"n\":1,\"s\":1}", liked(collId, me));
    }

    // Every related goods item gets its tile, also a third one in a row
    @Test
    public void theRelatedListShowsEveryGoodsItem() throws Exception {
        String collId = collocation("13918000036");
        IdearBean.Data idear = new Gson().fromJson(TestSupport.post("v1/sets/detail", "id", collId).get("data"), IdearBean.Data.class);
        IdearDetailActivity detail = Robolectric.buildActivity(IdearDetailActivity.class,
                new Intent(app, IdearDetailActivity.class).putExtra(IdearBean.TAG, idear)).setup().get();
        // Three items, so the grid has to lay out more than two tiles.
        RecommedGoodsBean[] related = new Gson().fromJson("[{\"t\":0,\"d\":{\"id\":\"5001\",\"pic\":\"a.png\",\"price\":\"79.00\"}},"
                + "{\"t\":0,\"d\":{\"id\":\"5003\",\"pic\":\"b.png\",\"price\":\"459.00\"}},"
                + "{\"t\":0,\"d\":{\"id\":\"5009\",\"pic\":\"c.png\",\"price\":\"359.00\"}}]", RecommedGoodsBean[].class);
        for (RecommedGoodsBean item : related) {
            // Each item gets a Fav before binding, so the grid is never handed a null fav here.
            item.d.fav = new Fav();
        }
        FullFitGridView grid = new FullFitGridView(detail);
        // Only the item list is given; the other six arguments are null.
        grid.setRecommendItems(new ArrayList<>(Arrays.asList(related)), null, null, null, null, null, null);
        // Each tile shows its price string with a ￥ prefix, so 79.00 appears as ￥79.00.
        assertNotNull(withText(grid, "￥79.00"));
        assertNotNull(withText(grid, "￥459.00"));
        assertNotNull(withText(grid, "￥359.00"));
    }
}
