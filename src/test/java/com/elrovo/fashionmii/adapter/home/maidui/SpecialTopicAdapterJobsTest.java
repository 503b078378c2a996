/*
 * Tests for the special-topic rows. A liked video topic shows in MineSpecialActivity as a video
 * row whose picture opens VideoPlayActivity on the topic's page. The player adds no script
 * interface named "Android" when the SDK level is forced to 16. A LikeGoodsAdapter cell rebound
 * from the first set to the last, the "more" cell, starts nothing when clicked.
 */
package com.elrovo.fashionmii.adapter.home.maidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.VideoPlayActivity;
import com.elrovo.fashionmii.activity.mine.MineSpecialActivity;
import com.elrovo.fashionmii.bean.baseinfo.SetsInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** A video topic row plays its video; a subject row's strip of collocations ends in "more". */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicAdapterJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // A collected video topic shows as a video row whose picture opens the player on the topic's page.
    @Test
    public void aVideoTopicRowOpensThePlayer() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13960000061");
        // Liking topic 6003 for this user makes it the one row in the user's topic list.
        TestSupport.post("v1/topic/fav/do", "uid", user.getId(), "id", "6003", "fav", "1");
        MineSpecialActivity mine = Robolectric.buildActivity(MineSpecialActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) mine.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView makes no child views until measured and laid out, so without this
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        // The row shows its video part and hides its subject part.
        assertEquals(View.VISIBLE, row.findViewById(R.id.type_video).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.type_special).getVisibility());
        row.findViewById(R.id.main_image_video).performClick();

        Intent play = shadowOf(mine).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("一分钟学会叠穿", play.getStringExtra("videoTitle"));
        // The URL is the server host followed by the topic's detail path and id.
        assertEquals(RetrofitHelper.SERVER_HOST + "v1/topic/detail?id=6003", play.getStringExtra("videoUrl"));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals(play.getStringExtra("videoUrl"),
                shadowOf((WebView) player.findViewById(R.id.web_content_view)).getLastLoadedUrl());
    }

    // Below API 17 page script could call any public method of an added interface, so none is added there.
    @Test
    public void belowApi17ThePlayerGivesPageScriptNoInterface() {
        Intent play = new Intent(context, VideoPlayActivity.class).putExtra("videoUrl", "about:blank");
        // SDK_INT is a static field, so the real value is saved here and restored in finally to
        // keep the change from reaching later tests.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
            // No interface was added under the name "Android", so the shadow gives null.
            assertNull(shadowOf((WebView) player.findViewById(R.id.web_content_view)).getJavascriptInterface("Android"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    // The strip's last cell shows "more" and opens no collocation, also when its view showed one before.
    @Test
    public void theMoreCellOfAReusedStripOpensNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<SetsInfo> sets = new ArrayList<>();
        // Three sets with ids 1 to 3 make a strip whose last position, 2, is the "more" cell.
        for (int id = 1; id <= 3; id++) {
            SetsInfo set = new SetsInfo();
            set.setId(id);
            set.setPic("sku_top.png");
            sets.add(set);
        }
        RecyclerView strip = new RecyclerView(host);
        // A horizontal manager like the real strip's, so the holder is made with the same layout
        // parameters.
        strip.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        LikeGoodsAdapter adapter = new LikeGoodsAdapter(host, sets, "6001", R.layout.item_special_topic_like_goods);
        SuperViewHolder cell = adapter.createViewHolder(strip, adapter.getItemViewType(0));
        // One holder is bound to position 0 and then rebound to position 2, as a recycled view
        // would be.
        adapter.bindViewHolder(cell, 0);
        adapter.bindViewHolder(cell, 2);
        cell.itemView.findViewById(R.id.img_like_goods).performClick();
        // Nothing starts, so the click handling set while the cell showed position 0 did not
        // survive the rebind.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
