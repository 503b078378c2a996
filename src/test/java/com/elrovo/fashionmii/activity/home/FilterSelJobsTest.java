package com.elrovo.fashionmii.activity.home;

import static com.elrovo.fashionmii.HomeJobsSupport.count;
import static com.elrovo.fashionmii.HomeJobsSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The goods filters with their live count (FilterSelActivity) and its colour and brand pickers. */
@RunWith(RobolectricTestRunner.class)
public class FilterSelJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Activity filters(String categoryId) {
        return Robolectric.buildActivity(FilterSelActivity.class, new Intent(context, FilterSelActivity.class)
                .putExtra("CategoryId", categoryId).putExtra("CategoryName", "")).setup().get();
    }

    private static String counted(Activity activity) {
        return ((TextView) activity.findViewById(R.id.check_number_fmtv)).getText().toString();
    }

    private static void waitForCount(Activity activity, int n) throws Exception {
        TestSupport.waitFor(() -> counted(activity).equals("筛选后有 " + n + " 个符合条件的结果"));
    }

    /** Starts the picker the filter screen asked for, taps its row at position, and hands its result back. */
    private static ShadowActivity.IntentForResult pick(Activity filters, int listId, int items, int position) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(filters).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(activityClass(asked.intent), asked.intent).setup().get();
        TestSupport.waitFor(() -> count(laidOut(picker), listId) == items);
        ((RecyclerView) laidOut(picker).findViewById(listId)).getChildAt(position).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(filters).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return asked;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    // Children's wear (two goods, of one brand, in two colours): the colour and brand pickers
    // offer what the category has; each choice recounts; a price drag recounts; 确定 returns the choices.
    @Test
    public void colourBrandAndPriceChoicesRecountAndComeBack() throws Exception {
        Activity activity = filters("3000");
        waitForCount(activity, 2);

        activity.findViewById(R.id.color_filter_touch_view).performClick();
        ShadowActivity.IntentForResult asked = pick(activity, R.id.color_grid_view, 2, 1);
        assertEquals(520, asked.requestCode);
        waitForCount(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_view).getVisibility());

        activity.findViewById(R.id.brand_filter_touch_view).performClick();
        asked = pick(activity, R.id.recycler_view, 1, 0);
        assertEquals(528, asked.requestCode);
        assertEquals("棉语", ((TextView) activity.findViewById(R.id.brand_text_view)).getText().toString());
        waitForCount(activity, 1);

        // the price ticks of children's wear are 0 and 100; dragging the right pin onto the left one leaves 0..0
        activity.findViewById(R.id.ll_price_view).performClick();
        View bar = laidOut(activity).findViewById(R.id.price_range_bar);
        TestSupport.waitFor(() -> laidOut(activity).findViewById(R.id.price_grid_view).getVisibility() == View.VISIBLE
                && ((android.widget.GridView) activity.findViewById(R.id.price_grid_view)).getAdapter() != null);
        drag(bar, bar.getWidth() - 1, 0);
        assertEquals("0", ((TextView) activity.findViewById(R.id.max_price_text_view)).getText().toString());
        waitForCount(activity, 0);

        activity.findViewById(R.id.commit_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("4104", result.getStringExtra("ColorId"));
        assertEquals("4002", result.getStringExtra("BrandId"));
        assertEquals("0", result.getStringExtra("MinPriceName"));
        assertEquals("0", result.getStringExtra("MaxPriceName"));
        assertEquals("4002", SPUtils.get(activity, "BrandId", ""));
    }

    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    // Remembered filters come back; tapping an active row clears it and recounts; a cancelled picker
    // changes nothing; 清除 clears the rest.
    @Test
    public void activeRowsClearOneByOneOrAllAtOnce() throws Exception {
        SPUtils.put(context, "ColorId", "4105");
        SPUtils.put(context, "ColorName", "007AFF");
        SPUtils.put(context, "BrandId", "4001");
        SPUtils.put(context, "BrandName", "MiiStyle");
        // women's wear: 14 goods, 3 blue ones (4105), 2 of them of brand 4001
        Activity activity = filters("1000");
        waitForCount(activity, 2);
        assertEquals("MiiStyle", ((TextView) activity.findViewById(R.id.brand_text_view)).getText().toString());

        activity.findViewById(R.id.brand_filter_touch_view).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitForCount(activity, 3);
        assertEquals("", SPUtils.get(activity, "BrandId", "x"));

        activity.findViewById(R.id.brand_filter_touch_view).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.brand_text_view).getVisibility());

        activity.findViewById(R.id.clear_btn).performClick();
        waitForCount(activity, 14);
        assertEquals(View.GONE, activity.findViewById(R.id.color_view).getVisibility());
        assertEquals("", SPUtils.get(activity, "ColorId", "x"));
    }

    // A colour shown as a picture (skirts come in one) shows as that picture, now and when the filters reopen.
    @Test
    public void aPictureColourShowsAgainWhenTheFiltersReopen() throws Exception {
        Activity activity = filters("1300");
        waitForCount(activity, 3);
        activity.findViewById(R.id.color_filter_touch_view).performClick();
        // skirts come in 花色 (a picture), 绿 and 红, listed in the server's colour order: 红, 绿, 花色
        pick(activity, R.id.color_grid_view, 3, 2);
        waitForCount(activity, 1);
        ImageView swatch = (ImageView) activity.findViewById(R.id.color_view);
        TestSupport.waitFor(() -> swatch.getDrawable() != null);

        Activity again = filters("1300");
        waitForCount(again, 1);
        ImageView restored = (ImageView) again.findViewById(R.id.color_view);
        TestSupport.waitFor(() -> restored.getDrawable() != null);
        assertNotNull(restored.getDrawable());
    }
}
