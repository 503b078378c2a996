/*
 * Tests deleting template drafts on the draft page of TemplateCreateActivity. Drafts are created
 * and listed straight on the server through TestSupport.post, and draftPage opens the screen and
 * puts it in edit mode. deleteIcon finds a tile's delete button by the draft id bound at that
 * row's adapter position. Results are checked both in the adapter's data and in the server's draft
 * list.
 */
package com.elrovo.fashionmii.fragment.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.create.TemplateCreateActivity;
import com.elrovo.fashionmii.bean.DraftInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The draft page of the template screen: deleting a draft in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class TemplateListFragmentJobsTest {
    /**
     * Application context, used for signing up and logging in.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Saves a template draft for the user on the server and returns its id. */
    private static String saveDraft(UserInfo user) throws Exception {
        // Sent with id "0" and empty sku and mat lists; the new draft's id is read from data.id in
        // the reply.
        return TestSupport.post("v1/sets/draft/update", "uid", user.getId(), "id", "0", "pic", "tmpl_a.png",
                "tmpl", "5501", "sku", "[]", "mat", "[]").getAsJsonObject("data").get("id").getAsString();
    }

    private static List<String> serverDrafts(UserInfo user) throws Exception {
        // Asks for up to 50 drafts starting at 0, enough for the few each test saves, and keeps
        // their ids in the order the server lists them.
        JsonArray data = TestSupport.post("v1/sets/draft/list", "uid", user.getId(), "skip", "0", "limit", "50").getAsJsonArray("data");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ids.add(data.get(i).getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    /** Opens the template screen, waits for the draft page's tiles and puts it in edit mode with the bar's "编辑". */
    private RecyclerView draftPage(int tiles) throws Exception {
        TemplateCreateActivity activity = Robolectric.buildActivity(TemplateCreateActivity.class).setup().get();
        TemplateListFragment[] page = new TemplateListFragment[1];
        // Polls until the TemplateListFragment whose type is "draft" exists, has a view, and its
        // adapter holds exactly tiles items. The fragment is looked up again on each poll because
        // it may be added after setup.
        TestSupport.waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TemplateListFragment && "draft".equals(fragment.getArguments().getString("type"))) {
                    page[0] = (TemplateListFragment) fragment;
                }
            }
            return page[0] != null && page[0].getView() != null
                    && ((RecyclerView) page[0].getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == tiles;
        });
        // The toolbar's right button ("编辑") turns on edit mode, which is where the delete icons
        // are shown.
        activity.findViewById(R.id.toolbar_right).performClick();
        RecyclerView list = page[0].getView().findViewById(R.id.recycler_view);
        // Also waits until that many rows are attached as children, because deleteIcon walks
        // children rather than adapter items.
        TestSupport.waitFor(() -> list.getChildCount() == tiles);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<DraftInfo> tiles(RecyclerView list) {
        // Returns the adapter's data list, so after a removal the tests see what the page still
        // holds.
        return ((SuperAdapter<DraftInfo>) list.getAdapter()).getData();
    }

    private static View deleteIcon(RecyclerView list, String draftId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Maps each attached row back to its adapter position, so the match is made by draft
            // id whatever order the rows are in.
            if (tiles(list).get(list.getChildAdapterPosition(row)).getId().equals(draftId)) {
                return row.findViewById(R.id.delete_iv);
            }
        }
        throw new AssertionError("no tile for draft " + draftId);
    }

    // In edit mode each draft shows its delete icon; tapping it removes the draft on the server and its tile.
    @Test
    public void deletingADraftRemovesItOnTheServerAndItsTile() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13940000001");
        // Two drafts are saved so the removed one can be told apart from the one kept.
        String kept = saveDraft(user);
        String deleted = saveDraft(user);
        RecyclerView list = draftPage(2);

        View delete = deleteIcon(list, deleted);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Waits until the adapter is down to one item.
        TestSupport.waitFor(() -> tiles(list).size() == 1);

        assertEquals(kept, tiles(list).get(0).getId());
        // The server must list only the kept draft.
        assertEquals(java.util.Collections.singletonList(kept), serverDrafts(user));
    }

    // A delete the server refuses (the draft is already gone) shows "删除失败" and keeps the tile.
    @Test
    public void aRefusedDeleteKeepsTheTile() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13940000002");
        String id = saveDraft(user);
        RecyclerView list = draftPage(1);
        // The draft is removed on the server behind the page, so the page's own delete is refused
        // while its tile is still shown.
        TestSupport.post("v1/sets/draft/remove", "uid", user.getId(), "id", id);

        deleteIcon(list, id).performClick();
        // Waits until the failure toast "删除失败" is the latest toast.
        TestSupport.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, tiles(list).size());
        // The server holds no drafts, yet the tile stays.
        assertTrue(serverDrafts(user).isEmpty());
    }
}
