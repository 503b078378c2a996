/*
 * Drives SingleGoodsDetailActivity under Robolectric against the server that TestSupport talks to,
 * and checks how one goods item is shown, how the collocations that use it page in, and what the
 * heart, the like count and the buy bar do. open starts the screen with a singleId extra and
 * blocks until the toolbar title is filled, so each test reads the screen only after the detail
 * has been bound. adapter and header reach into the list's SingleGoodsDetailAdapter and its header
 * view, where price, brand, heart and like count sit. Tests that need a user sign up through
 * TestSupport first, and listed checks a favourites page returned by the server.
 */
package com.elrovo.fashionmii.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.start.AdvDetailActivity;
import com.elrovo.fashionmii.adapter.gooddetail.SingleGoodsDetailAdapter;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.bean.home.NewGoods;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The goods detail jobs: the goods and its collocations, favourite, like and buy. */
@RunWith(RobolectricTestRunner.class)
public class SingleGoodsDetailJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls the toolbar title instead of sleeping a fixed time, because the detail arrives
     * asynchronously and an empty title means nothing is bound yet. Each call builds a new
     * activity, so calling it twice for the same id amounts to a second visit.
     */
    private static SingleGoodsDetailActivity open(String singleId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleGoodsDetailActivity.class).putExtra("singleId", singleId);
        final SingleGoodsDetailActivity activity = Robolectric.buildActivity(SingleGoodsDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> !"".equals(((TextView) activity.findViewById(R.id.tool_bar_center_title)).getText().toString()));
        return activity;
    }

    /**
     * The cast fails with ClassCastException if the list holds any other adapter type.
     */
    private static SingleGoodsDetailAdapter adapter(SingleGoodsDetailActivity activity) {
        return (SingleGoodsDetailAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * The goods fields are looked up inside the adapter's header view rather than the activity
     * layout.
     */
    private static View header(SingleGoodsDetailActivity activity, int id) {
        return adapter(activity).getHeaderView().findViewById(id);
    }

    /**
     * Returns true at the first element of the page's data array whose id matches; an empty array
     * gives false, and an element without an id makes the lookup throw.
     */
    private static boolean listed(JsonObject page, String id) {
        for (JsonElement e : page.getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    // The goods' name, price and brand, a red buy bar, and the collocations that use it below.
    @Test
    public void aGoodsItemShowsItsInfoAndTheCollocationsUsingIt() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13960000001");
        // Publishes a collocation by this user that uses goods 5004 and keeps its id, so the list
        // under the goods can be searched for it.
        final String setsId = TestSupport.post("v1/sets/create", "uid", user.getId(), "pic", "sku_top.png",
                "title", "牛津纺通勤", "sku", "[5004]").getAsJsonObject("data").get("id").getAsString();
        final SingleGoodsDetailActivity activity = open("5004");
        assertEquals("牛津纺衬衫", ((TextView) activity.findViewById(R.id.tool_bar_center_title)).getText().toString());
        assertEquals("￥199.00", ((TextView) header(activity, R.id.goods_price_tv)).getText().toString());
        assertEquals("品牌  MiiStyle", ((TextView) header(activity, R.id.goods_brand_tv)).getText().toString());
        assertTrue(activity.findViewById(R.id.shop_touch_view).isEnabled());
        // The collocations load separately from the header, so the adapter data is polled until
        // the new collocation shows up instead of being asserted at once.
        TestSupport.waitFor(() -> {
            for (CollocationInfo info : adapter(activity).getData()) {
                if (setsId.equals(info.getId())) {
                    return true;
                }
            }
            return false;
        });
    }

    // The collocations come a page at a time; reaching the end of a full page loads the next.
    @Test
    public void theCollocationsUsingTheGoodsPageOnScroll() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13960000006");
        final List<String> mine = new ArrayList<>();
        // Eleven collocations are one more than the first page of ten waited for below, so all of
        // them can only be shown if a second page is fetched.
        for (int i = 0; i < 11; i++) {
            mine.add(TestSupport.post("v1/sets/create", "uid", user.getId(), "pic", "sku_shoes.png", "title", "德比 " + i,
                    "sku", "[5020]").getAsJsonObject("data").get("id").getAsString());
        }
        final SingleGoodsDetailActivity activity = open("5020");
        TestSupport.waitFor(() -> adapter(activity).getData().size() == 10);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The list is given an explicit 1080 by 1920 size and laid out, so scrolling to the last
        // adapter item works on real child positions and can reach the end of the page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(adapter(activity).getItemCount() - 1);
        // More than ten items can only come from a load triggered by reaching the end of the first
        // page.
        TestSupport.waitFor(() -> adapter(activity).getData().size() > 10);
        List<String> shown = new ArrayList<>();
        for (CollocationInfo info : adapter(activity).getData()) {
            shown.add(info.getId());
        }
        // containsAll checks only that all eleven ids are present; order and any other entries are
        // not checked.
        assertTrue(shown.containsAll(mine));
    }

    // Goods without an http link get a grey, disabled buy bar; goods without a brand show it as unknown.
    @Test
    public void goodsWithoutAWebLinkCannotBeBoughtAndAMissingBrandIsUnknown() throws Exception {
        SingleGoodsDetailActivity activity = open("5001");
        // The goods are built by hand with a relative url and no brand field, then bound directly,
        // replacing what the server sent for 5001.
        NewGoods goods = new Gson().fromJson("{\"id\":\"5001\",\"name\":\"纯棉圆领T恤\",\"price\":\"79.00\",\"url\":\"v1/sku/page?sku=5001\"}", NewGoods.class);
        activity.showSingleDetailSuccess(goods);
        assertFalse(activity.findViewById(R.id.shop_touch_view).isEnabled());
        assertEquals("品牌  未知", ((TextView) header(activity, R.id.goods_brand_tv)).getText().toString());
        assertEquals(View.GONE, header(activity, R.id.love_tv).getVisibility());
    }

    // The heart favourites the goods (the server lists it among mine), a second tap takes it back.
    @Test
    public void theHeartFavouritesAndUnfavouritesTheGoods() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13960000002");
        SingleGoodsDetailActivity activity = open("5006");
        final View heart = header(activity, R.id.goods_like_iv);
        assertFalse(heart.isSelected());
        heart.performClick();
        // The favourite request is asynchronous, so the test waits for the heart's selected state
        // before checking the toast and the server.
        TestSupport.waitFor(heart::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The server's favourites of the newly signed-up user are read from offset 0 with a limit
        // of 50, and goods 5006 must be among them.
        assertTrue(listed(TestSupport.post("v1/user/sku/fav", "uid", user.getId(), "skip", "0", "limit", "50"), "5006"));

        // A second tap on a selected heart has to clear the selection and remove the goods from
        // the same server list.
        heart.performClick();
        TestSupport.waitFor(() -> !heart.isSelected());
        assertFalse(listed(TestSupport.post("v1/user/sku/fav", "uid", user.getId(), "skip", "0", "limit", "50"), "5006"));
    }

    // Without a login neither the heart nor the like count sends anything.
    @Test
    public void favouriteAndLikeAskForALogin() throws Exception {
        // Nothing in this test logs in.
        SingleGoodsDetailActivity activity = open("5007");
        TextView love = (TextView) header(activity, R.id.love_tv);
        String count = love.getText().toString();
        header(activity, R.id.goods_like_iv).performClick();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(header(activity, R.id.goods_like_iv).isSelected());
        // Resetting the toast keeps the second wait from being satisfied by the toast of the first
        // tap.
        ShadowToast.reset();
        love.performClick();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // An unchanged count and an unselected view show that the tap changed nothing on screen.
        assertEquals(count, love.getText().toString());
        assertFalse(love.isSelected());
    }

    // A like adds one to the count; a liked heart ignores taps, also on a later visit.
    @Test
    public void aLikeCountsOnceAndALikedHeartIgnoresTaps() throws Exception {
        TestSupport.signUpAndLogin(context, "13960000003");
        SingleGoodsDetailActivity activity = open("5008");
        final TextView love = (TextView) header(activity, R.id.love_tv);
        // The starting count is read from the screen, so the check works whatever number of likes
        // the goods already has.
        final int before = Integer.parseInt(love.getText().toString());
        love.performClick();
        TestSupport.waitFor(love::isSelected);
        assertEquals(String.valueOf(before + 1), love.getText().toString());
        // The pause and the two empty waits give a request from the second tap time to finish and
        // its results time to reach the view before the count is checked again.
        love.performClick();
        TestSupport.waitFor(() -> true);
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(String.valueOf(before + 1), love.getText().toString());

        // A new activity loads the goods from the server again, so the selected state and the
        // raised count must come from the server's record of the like.
        TextView again = (TextView) header(open("5008"), R.id.love_tv);
        assertTrue(again.isSelected());
        assertEquals(String.valueOf(before + 1), again.getText().toString());
    }

    // Goods with only a web link open it in the web screen, which only closes itself afterwards.
    @Test
    public void buyingGoodsWithAWebLinkOpensTheShopPage() throws Exception {
        TestSupport.signUpAndLogin(context, "13960000004");
        SingleGoodsDetailActivity activity = open("5001");
        // Unlike the earlier test, the goods here are the ones the server sent, not a hand-built
        // object.
        activity.findViewById(R.id.shop_touch_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvDetailActivity.class.getName(), next.getComponent().getClassName());
        // The url has to be the server's sku page for 5001 with a buid parameter of 36 lowercase
        // hex digits and dashes, the length of a UUID string; the first argument prints the actual
        // url if the match fails.
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/v1/sku/page\\?sku=5001&buid=[0-9a-f-]{36}"));
        assertEquals("纯棉圆领T恤", next.getStringExtra("title"));
        assertEquals("finish", next.getStringExtra("action"));
    }

    // Goods with a Baichuan id go to the trade item page (its stand-in answers not paid) and no web screen opens.
    @Test
    public void buyingGoodsWithABaichuanIdOpensTheTradeItemPage() throws Exception {
        TestSupport.signUpAndLogin(context, "13960000005");
        // Clearing the log makes sure that the first UIBus entry read below comes from this tap.
        ShadowLog.clear();
        SingleGoodsDetailActivity activity = open("5004");
        activity.findViewById(R.id.shop_touch_view).performClick();
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("UIBus").isEmpty());
        String request = ShadowLog.getLogsForTag("UIBus").get(0).msg;
        assertTrue(request, request.startsWith("alisdkui://showItemDetailPage"));
        // No started activity means the web screen was not opened for these goods.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
