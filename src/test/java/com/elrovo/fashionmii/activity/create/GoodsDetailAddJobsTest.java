/*
 * Drives the item preview screen through Robolectric in two runs. In the first, the goods list is
 * opened for a template's material block and loads its items. A tap on the first item starts the
 * preview with the list's extras. Tapping "add" then closes the preview and starts the template
 * screen with the block id, material id and picture. In the second, the preview starts directly in
 * free mode with a picture URL the server lacks, and "add" must leave the preview open with only
 * an error toast.
 */
package com.elrovo.fashionmii.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Previewing an item and adding it: the template branch and the failed download of the free branch. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailAddJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // Template flow: a sticker material -> "add" -> the template screen gets it for its block
    @Test
    public void templateBlockGetsThePickedMaterial() throws Exception {
        Intent list = new Intent(context, GoodsListActivity.class).putExtra("type", "Material").putExtra("categoryId", "4")
                .putExtra("blocksId", "b4").putExtra("title_name", "素材").putExtra("createType", "template");
        Activity goods = Robolectric.buildActivity(GoodsListActivity.class, list).setup().get();
        RecyclerView grid = (RecyclerView) goods.findViewById(R.id.recycler_view);
        // The grid fills only after the list's items arrive from the server, so the wait must come
        // before the tap; this category yields exactly two items here.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        CreateViews.tap(grid, 0, R.id.image_iv);
        Intent preview = shadowOf(goods).getNextStartedActivity();
        // The createType given to the list reaches the preview intent unchanged.
        assertEquals("template", preview.getStringExtra("createType"));

        Activity add = Robolectric.buildActivity(GoodsDetailAddActivity.class, preview).setup().get();
        add.findViewById(R.id.add_btn).performClick();
        // In the template branch the preview closes itself once it has started the template
        // screen.
        assertTrue(add.isFinishing());
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(TemplateDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("b4", back.getStringExtra("blocksId"));
        // 8031 is the material id carried back for the item at position 0, the one tapped above.
        assertEquals("8031", back.getStringExtra("matId"));
        assertTrue(back.getStringExtra("imgUrl").contains("mat_sticker.png"));
        // the open template screen takes it in onNewIntent only when it is singleTask
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, context.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
    }

    // A picture the server does not have -> request error toast, the canvas is not reopened
    @Test
    public void failedDownloadSaysSo() throws Exception {
        Intent preview = new Intent(context, GoodsDetailAddActivity.class).putExtra("type", "image")
                .putExtra("picUrl", System.getProperty(AppHost.SERVER_SETTING) + "no_such_picture.png")
                .putExtra("fav", new FavInfo()).putExtra("createType", "free");
        Activity add = Robolectric.buildActivity(GoodsDetailAddActivity.class, preview).setup().get();
        add.findViewById(R.id.add_btn).performClick();
        TestSupport.waitFor(() -> context.getString(R.string.request_error).equals(ShadowToast.getTextOfLatestToast()));
        // A failed download neither closes the preview nor starts another screen.
        assertFalse(add.isFinishing());
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }
}
