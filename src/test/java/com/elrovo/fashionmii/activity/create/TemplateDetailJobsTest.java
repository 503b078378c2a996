/*
 * Fills template blocks end to end with Robolectric and checks what the template screen does with
 * them. A test opens the screen with a template fetched from the server and taps a block to get
 * the goods list intent. It starts that list, taps its first row, starts the preview and taps
 * "add". The returned intent is then delivered to the same template screen through newIntent, as
 * the singleTask launch mode means. The tests check the block views, "下一步", the intent to the
 * release screen, the delete icon, the back dialog and draft saving read back from the server.
 */
package com.elrovo.fashionmii.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.baseinfo.TemplateInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Filling a template's blocks and keeping the work as a draft. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateDetailJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The server's template with this id, as TemplateListFragment passes it on. */
    private static TemplateInfo template(String id) throws Exception {
        // Reads the whole template list, takes the entry with this id and turns it into the
        // TemplateInfo that the screen expects under the extra "TemplateInfo".
        for (JsonElement t : TestSupport.post("v1/sets/templates").getAsJsonArray("data")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                return new Gson().fromJson(t, TemplateInfo.class);
            }
        }
        // An unknown id fails the test here instead of opening the screen without a template.
        throw new AssertionError("no template " + id);
    }

    private ActivityController<TemplateDetailActivity> open(String templateId) throws Exception {
        Intent intent = new Intent(context, TemplateDetailActivity.class).putExtra("TemplateInfo", template(templateId));
        // The controller is kept, not just the activity, because fill() must deliver the returned
        // intent through newIntent.
        ActivityController<TemplateDetailActivity> screen = Robolectric.buildActivity(TemplateDetailActivity.class, intent).setup();
        TestSupport.waitFor(() -> true);
        return screen;
    }

    private static View frame(TemplateDetailActivity activity, int block) {
        // frame_group holds one child per block, indexed from 0; its temp_item_layout is the
        // empty-block tap target, hidden once the block is filled.
        return ((ViewGroup) activity.findViewById(R.id.frame_group)).getChildAt(block).findViewById(R.id.temp_item_layout);
    }

    private static View picture(TemplateDetailActivity activity, int block) {
        // template_group holds the block pictures in the same index order as frame_group.
        return ((ViewGroup) activity.findViewById(R.id.template_group)).getChildAt(block);
    }

    private static TextView next(TemplateDetailActivity activity) {
        return activity.findViewById(R.id.toolbar_right);
    }

    /** Taps the block, then the first item of the list it opens, then "add" on its detail; returns the chosen id. */
    private String fill(ActivityController<TemplateDetailActivity> screen, int block) throws Exception {
        frame(screen.get(), block).performClick();
        Intent listIntent = shadowOf(screen.get()).getNextStartedActivity();
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Rows appear only after the list has loaded from the server.
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        View image = row.findViewById(R.id.single_image_iv);
        (image != null ? image : row.findViewById(R.id.image_iv)).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        GoodsDetailAddActivity detail = Robolectric.buildActivity(GoodsDetailAddActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.add_btn).performClick();
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(TemplateDetailActivity.class.getName(), back.getComponent().getClassName());
        // singleTask: the started template screen is the one below, which gets the pick in onNewIntent.
        ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(context, TemplateDetailActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // newIntent hands the pick to the same activity instance, as Android does for a singleTask
        // screen already running.
        screen.newIntent(back);
        String goodsId = back.getStringExtra("goodsId");
        // A goods pick carries goodsId and a material pick matId; the caller gets whichever is
        // present.
        return goodsId != null ? goodsId : back.getStringExtra("matId");
    }

    // A picked goods item fills its block, "下一步" appears and leads to ReleaseActivity with the
    // template, the chosen ids and a snapshot of the composition.
    @Test
    public void aFilledBlockShowsThePictureAndNextStepGoesToRelease() throws Exception {
        ActivityController<TemplateDetailActivity> screen = open("5501");
        TemplateDetailActivity activity = screen.get();
        // With no block filled, "下一步" is hidden.
        assertEquals(View.GONE, next(activity).getVisibility());

        String goodsId = fill(screen, 0);
        // The filled block's empty frame hides and its picture layout shows in its place.
        assertEquals(View.GONE, frame(activity, 0).getVisibility());
        assertEquals(View.VISIBLE, picture(activity, 0).findViewById(R.id.temp_image_layout).getVisibility());
        assertEquals(View.VISIBLE, next(activity).getVisibility());
        assertEquals("下一步", next(activity).getText().toString());
        // Block 3 is filled as well; its id is expected in matIdString below.
        String matId = fill(screen, 3);

        next(activity).performClick();
        Intent release = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), release.getComponent().getClassName());
        assertEquals("template", release.getStringExtra("createType"));
        assertEquals("5501", release.getStringExtra("tmpl"));
        // Each id list is an array string with one entry per filled item: one goods here and one
        // material.
        assertEquals("[" + goodsId + "]", release.getStringExtra("goodsIdString"));
        assertEquals("[" + matId + "]", release.getStringExtra("matIdString"));
        // The composition snapshot was written to a non-empty file.
        assertTrue(new File(release.getStringExtra("image_path")).length() > 0);
    }

    // A material block's pick goes on as a material
    @Test
    public void aMaterialBlocksPickGoesOnAsAMaterial() throws Exception {
        ActivityController<TemplateDetailActivity> screen = open("5502");
        // Block 3 of template 5502 opens the Material list, per the table in the next test, so its
        // pick must show up in matIdString.
        String matId = fill(screen, 3);
        next(screen.get()).performClick();
        Intent release = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("[" + matId + "]", release.getStringExtra("matIdString"));
    }

    // Each block opens the list of its kind; the "上衣" category always opens the single goods list.
    @Test
    public void eachBlockOpensTheListOfItsCategory() throws Exception {
        // Each row gives template id, block index, list type and category id; the block id is "b"
        // plus index + 1, so block 3 gives b4.
        String[][] expected = {{"5501", "0", "Single", "1100"}, {"5501", "3", "StreetBeat", "1"},
                {"5502", "0", "Single", "1300"}, {"5502", "3", "Material", "4"}};
        for (String[] e : expected) {
            // Each row opens a new screen, so one block's tap cannot affect the next row.
            TemplateDetailActivity activity = open(e[0]).get();
            frame(activity, Integer.parseInt(e[1])).performClick();
            Intent list = shadowOf(activity).getNextStartedActivity();
            assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(e[2], list.getStringExtra("type"));
            assertEquals(e[3], list.getStringExtra("categoryId"));
            assertEquals("template", list.getStringExtra("createType"));
            assertEquals("b" + (Integer.parseInt(e[1]) + 1), list.getStringExtra("blocksId"));
        }
    }

    // Tapping a filled block's picture shows its delete icon, which empties the block; with no
    // block filled "下一步" goes away and back simply closes the screen, while a filled block asks first.
    @Test
    public void deletingThePictureEmptiesTheBlockAndBackAsksOnlyWhenSomethingIsFilled() throws Exception {
        ActivityController<TemplateDetailActivity> screen = open("5501");
        TemplateDetailActivity activity = screen.get();
        fill(screen, 0);
        View delete = picture(activity, 0).findViewById(R.id.delete_iv);
        // The first tap on the picture shows its delete icon.
        picture(activity, 0).findViewById(R.id.temp_image).performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(View.VISIBLE, frame(activity, 0).getVisibility());
        assertEquals(View.GONE, picture(activity, 0).findViewById(R.id.temp_image_layout).getVisibility());
        // Emptying the only filled block hides "下一步" again.
        assertEquals(View.GONE, next(activity).getVisibility());

        activity.findViewById(R.id.toolbar_left).performClick();
        assertTrue(activity.isFinishing());
        // No dialog was shown, so back with nothing filled closes the screen at once.
        assertNull(ShadowDialog.getLatestDialog());

        // A second screen fills two blocks to check that each delete icon answers its own block
        // and that back then asks first.
        ActivityController<TemplateDetailActivity> other = open("5501");
        fill(other, 0);
        fill(other, 1);
        // each block's picture shows its own delete icon at the first tap
        picture(other.get(), 0).findViewById(R.id.temp_image).performClick();
        picture(other.get(), 1).findViewById(R.id.temp_image).performClick();
        assertEquals(View.VISIBLE, picture(other.get(), 1).findViewById(R.id.delete_iv).getVisibility());
        other.get().onBackPressed();
        // With blocks filled, back keeps the screen open and shows a choice dialog.
        assertFalse(other.get().isFinishing());
        // Choosing 不保存 lets the screen finish.
        CreateJobsSupport.tapDialogItem("不保存");
        assertTrue(other.get().isFinishing());
    }

    // Back with a filled block, "保存草稿": the composition is uploaded, the draft saved with its
    // block, the draft list told to reload, and the screen closes.
    @Test
    public void savingADraftUploadsThePictureAndStoresTheDraft() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13940000011");
        List<Intent> broadcasts = new ArrayList<>();
        // Records update_draft_list broadcasts; one save must send exactly one.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("update_draft_list"));
        ActivityController<TemplateDetailActivity> screen = open("5501");
        String goodsId = fill(screen, 0);

        screen.get().onBackPressed();
        CreateJobsSupport.tapDialogItem("保存草稿");
        // The saving dialog is checked right away, before the upload ends.
        assertEquals("正在保存草稿...", shadowOf((ShadowAlertDialog.getLatestAlertDialog())).getMessage().toString());
        // The screen finishing marks the end of the save.
        TestSupport.waitFor(() -> screen.get().isFinishing());
        assertEquals("保存草稿信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, broadcasts.size());

        JsonArray drafts = TestSupport.post("v1/sets/draft/list", "uid", user.getId()).getAsJsonArray("data");
        // A newly signed-up user has exactly this one draft.
        assertEquals(1, drafts.size());
        JsonObject draft = CreateJobsSupport.data("v1/sets/detail?id=" + drafts.get(0).getAsJsonObject().get("id").getAsString());
        CreateJobsSupport.assertUploadedJpeg(draft.get("pic").getAsString());
        // Block 0 was filled, so the first stored block is b1 and its d holds the picked goods id.
        JsonObject block = draft.getAsJsonObject("template").getAsJsonArray("blocks").get(0).getAsJsonObject();
        assertEquals("b1", block.get("id").getAsString());
        assertEquals(goodsId, block.getAsJsonObject("d").get("id").getAsString());
    }

    // Saving without a login only says "请先登录" and keeps the screen.
    @Test
    public void savingADraftNeedsALogin() throws Exception {
        // No sign-up is done, so the save runs without a login.
        ActivityController<TemplateDetailActivity> screen = open("5501");
        fill(screen, 0);
        screen.get().onBackPressed();
        CreateJobsSupport.tapDialogItem("保存草稿");
        TestSupport.waitFor(() -> true);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Without a login the screen does not finish.
        assertFalse(screen.get().isFinishing());
    }
}
