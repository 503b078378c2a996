package com.elrovo.fashionmii.activity.home;

import static com.elrovo.fashionmii.HomeJobsSupport.count;
import static com.elrovo.fashionmii.HomeJobsSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Newest goods, one brand's goods and one topic's goods in NewGoodsActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewGoodsJobsTest {
    private static Intent screen(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), NewGoodsActivity.class).putExtra("type", type);
    }

    // A brand's goods fill a grid under the brand's name; a tile opens that goods item.
    @Test
    public void aBrandsGoodsFillTheGridAndATileOpensTheItem() throws Exception {
        NewGoodsActivity activity = Robolectric.buildActivity(NewGoodsActivity.class,
                screen("brand").putExtra("BrandInfoId", "4001").putExtra("BrandInfoName", "MiiStyle")).setup().get();
        assertEquals("MiiStyle", ((TextView) activity.findViewById(R.id.tool_bar_center_title)).getText().toString());
        // the seed has four goods of brand 4001
        TestSupport.waitFor(() -> count(laidOut(activity), R.id.recycler_view) == 4);
        RecyclerView grid = (RecyclerView) laidOut(activity).findViewById(R.id.recycler_view);
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5002", String.valueOf(next.getExtras().get("singleId")));
    }

    // The newest goods come a full page at a time; reaching the bottom loads the next page after it.
    @Test
    public void theNewestGoodsPageOnAtTheBottom() throws Exception {
        NewGoodsActivity activity = Robolectric.buildActivity(NewGoodsActivity.class, screen("goods")).setup().get();
        assertEquals("最新好货", ((TextView) activity.findViewById(R.id.tool_bar_center_title)).getText().toString());
        TestSupport.waitFor(() -> count(laidOut(activity), R.id.recycler_view) == 10);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        grid.scrollBy(0, 100000);
        // a row bound again near the end may ask for one more page, so the next page shows as at least 20
        TestSupport.waitFor(() -> count(laidOut(activity), R.id.recycler_view) >= 20);
    }

    // A topic's goods ("Special") come from the topic's goods list under the title 本期商品.
    @Test
    public void aTopicsGoodsFillTheGrid() throws Exception {
        NewGoodsActivity activity = Robolectric.buildActivity(NewGoodsActivity.class,
                screen("Special").putExtra("topic_id", "6001")).setup().get();
        assertEquals("本期商品", ((TextView) activity.findViewById(R.id.tool_bar_center_title)).getText().toString());
        // the seed's topic 6001 lists four goods
        TestSupport.waitFor(() -> count(laidOut(activity), R.id.recycler_view) == 4);
    }
}
