/*
 * Checks the template screen's two list pages by finding each page fragment through its "type"
 * argument, with data seeded on the test server through TestSupport. The first test pulls the
 * template list to reload it, then taps a template and a draft and reads the intents they start;
 * it ends by building the detail screen from the draft's intent. The second test covers the draft
 * page logged out and logged in, and its reload when the "update_draft_list" broadcast is sent.
 * The helpers lay out a list before tapping its first row, because rows have no holders until
 * layout runs.
 */
package com.elrovo.fashionmii.fragment.create;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.create.TemplateCreateActivity;
import com.elrovo.fashionmii.activity.create.TemplateDetailActivity;
import com.elrovo.fashionmii.bean.baseinfo.TemplateInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The template screen's two pages: the templates, and the user's drafts with their filled blocks. */
@RunWith(RobolectricTestRunner.class)
public class TemplateListJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fails the test with an AssertionError rather than returning null when no
     * TemplateListFragment carries the asked type, so a renamed page argument shows up at once.
     */
    private static TemplateListFragment page(TemplateCreateActivity activity, String type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TemplateListFragment && type.equals(fragment.getArguments().getString("type"))) {
                return (TemplateListFragment) fragment;
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static RecyclerView list(TemplateListFragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Measures and lays the list out at 480 by 800 first, because a RecyclerView binds no view
     * holders before layout and findViewHolderForAdapterPosition(0) would return null. The click
     * goes to the row's image_iv child, not to the row itself.
     */
    private static void tapFirst(RecyclerView list) throws Exception {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_iv).performClick();
        // Uses a condition that holds at once, as the other tests do after a click, before the
        // caller reads the started intent.
        TestSupport.waitFor(() -> true);
    }

    private TemplateCreateActivity start() {
        return Robolectric.buildActivity(TemplateCreateActivity.class, new Intent(context, TemplateCreateActivity.class)).setup().get();
    }

    // A template tap opens it; a draft tap opens its template with the draft's filled blocks
    @Test
    public void templateAndDraftOpenTheTemplateScreen() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13930000011");
        // Seeds one draft of template 5501 whose sku list fills block b1 with sku 5001. The
        // server's new draft id is kept to compare with the draft tap's intent further on.
        String draftId = TestSupport.post("v1/sets/draft/update", "uid", user.getId(), "id", "0", "tmpl", "5501",
                "pic", "tmpl_a.png", "sku", "[{\"id\":5001,\"block\":\"b1\"}]").getAsJsonObject("data").get("id").getAsString();
        TemplateCreateActivity activity = start();

        RecyclerView templates = list(page(activity, "template"));
        TestSupport.waitFor(() -> templates.getAdapter().getItemCount() == 2);
        // a pull reloads the templates in place of those shown
        SuperAdapter<?> shown = (SuperAdapter<?>) templates.getAdapter();
        Object before = shown.getItem(0);
        // Drives the pull-to-refresh without a touch gesture by reading the frame's private
        // handler field and calling onRefreshBegin on it, as a pull would.
        PtrFrameLayout frame = (PtrFrameLayout) page(activity, "template").getView().findViewById(R.id.ptr_frame);
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");   // what a pull calls
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
        // Advances the main looper by two seconds so work the refresh posts with a delay gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Compares the first item by reference, so the wait ends once new objects replace the old
        // ones, even if their content is the same.
        TestSupport.waitFor(() -> shown.getItemCount() != 2 || shown.getItem(0) != before);
        // A count of 2 after the reload shows that the new page replaced the shown items rather
        // than being appended to them.
        assertEquals(2, shown.getItemCount());
        tapFirst(templates);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5501", ((TemplateInfo) opened.getParcelableExtra("TemplateInfo")).getId());
        // A plain template tap sends no "comeFrom" extra; only the draft path below sets it.
        assertEquals(null, opened.getStringExtra("comeFrom"));

        RecyclerView drafts = list(page(activity, "draft"));
        TestSupport.waitFor(() -> drafts.getAdapter().getItemCount() == 1);
        tapFirst(drafts);
        // Unlike the template tap, the draft tap's activity start is awaited, because it is not
        // there yet when the click returns.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent draft = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateDetailActivity.class.getName(), draft.getComponent().getClassName());
        assertEquals(draftId, draft.getStringExtra("draftId"));
        assertEquals("Draft", draft.getStringExtra("comeFrom"));
        TemplateInfo template = draft.getParcelableExtra("TemplateInfo");
        assertEquals("5501", template.getId());
        // Block 0 carries the seeded sku 5001 for block b1, while block 1, which the draft never
        // filled, has an empty id.
        assertEquals("5001", template.getBlocks().get(0).getD().getId());
        assertEquals("", template.getBlocks().get(1).getD().getId());
        // the reopened draft shows the picture of its filled block
        TemplateDetailActivity reopened = Robolectric.buildActivity(TemplateDetailActivity.class, draft).setup().get();
        View block = ((ViewGroup) reopened.findViewById(R.id.template_group)).getChildAt(0);
        assertEquals(View.VISIBLE, block.findViewById(R.id.temp_image_layout).getVisibility());
    }

    // Logged out the draft page asks nothing; no drafts -> "暂无草稿信息"; "update_draft_list" reloads them
    @Test
    public void draftPageLoginEmptyAndReload() throws Exception {
        // Starts the screen before any login. An empty text after the wait shows that the
        // logged-out draft page never reached its no-drafts state.
        TextView empty = (TextView) page(start(), "draft").getView().findViewById(R.id.empty_view);
        TestSupport.waitFor(() -> true);
        assertEquals("", empty.getText().toString());

        UserInfo user = TestSupport.signUpAndLogin(context, "13930000012");
        TemplateCreateActivity activity = start();
        TemplateListFragment drafts = page(activity, "draft");
        TextView none = (TextView) drafts.getView().findViewById(R.id.empty_view);
        // Once logged in with no drafts, the page shows the no-drafts message instead of a list.
        TestSupport.waitFor(() -> "暂无草稿信息".equals(none.getText().toString()));

        TestSupport.post("v1/sets/draft/update", "uid", user.getId(), "id", "0", "tmpl", "5502", "pic", "tmpl_b.png");
        // Seeds a draft only after the page has loaded, so the row count of 1 can only come from
        // the reload this broadcast triggers.
        context.sendBroadcast(new Intent("update_draft_list"));
        TestSupport.waitFor(() -> list(drafts).getAdapter().getItemCount() == 1);
    }
}
