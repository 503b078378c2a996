package com.elrovo.fashionmii.activity.home;

import static com.elrovo.fashionmii.HomeJobsSupport.count;
import static com.elrovo.fashionmii.HomeJobsSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browsing and picking brands (GoodsCategoryFilterActivity as the home page and the moment editor open it). */
@RunWith(RobolectricTestRunner.class)
public class BrandJobsTest {
    private static Activity brands(boolean chooseTag) throws Exception {
        Activity activity = Robolectric.buildActivity(GoodsCategoryFilterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsCategoryFilterActivity.class)
                        .putExtra("CategoryName", "品牌").putExtra("CategoryType", 1)
                        .putExtra("HaveTop", true).putExtra("chooseTag", chooseTag)).setup().get();
        // the seed has six brands, four of them top brands; the list has the top strip as its header
        TestSupport.waitFor(() -> count(laidOut(activity), R.id.recycler_view) == 1 + 6 && count(laidOut(activity), R.id.top_recycler) == 4);
        return activity;
    }

    private static View row(Activity activity, int listId, int index) {
        return ((RecyclerView) laidOut(activity).findViewById(listId)).getChildAt(index);
    }

    // From the home page, a brand of the list opens that brand's goods.
    @Test
    public void aBrandFromHomeOpensItsGoods() throws Exception {
        Activity activity = brands(false);
        assertEquals("品牌", ((TextView) activity.findViewById(R.id.tool_bar_center_title)).getText().toString());
        View first = row(activity, R.id.recycler_view, 1);
        String name = ((TextView) first.findViewById(R.id.ftv_brand_top)).getText().toString();
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("brand", next.getStringExtra("type"));
        assertEquals(name, next.getStringExtra("BrandInfoName"));
        assertEquals("4001", next.getStringExtra("BrandInfoId"));
    }

    // Picking for a tag (the moment editor), a brand of the list or of the top strip comes back as BrandInfo.
    @Test
    public void aBrandPickedForATagComesBack() throws Exception {
        Activity activity = brands(true);
        row(activity, R.id.recycler_view, 2).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("4002", ((BrandInfo) shadowOf(activity).getResultIntent().getParcelableExtra("BrandInfo")).getId());

        Activity again = brands(true);
        row(again, R.id.top_recycler, 0).performClick();
        assertEquals("4001", ((BrandInfo) shadowOf(again).getResultIntent().getParcelableExtra("BrandInfo")).getId());
    }
}
