/*
 * Lets the user pick tags by fetching tag groups from the server, showing one group's children in
 * a two-column grid, and mirroring every picked tag as a removable chip in a flow layout at the
 * top. The four category views choose which group the grid shows, by index 0 to 3 into tagList.
 * Tags are picked by grid taps or by the result from SearchTagsActivity, and are dropped by grid
 * taps or chip deletes; these paths go through addSelectedTag and removeSelectedTag, which keep
 * mSelectedTagArr and the chip row in step, while syncGridSelection keeps the children's selected
 * flags matching. The right toolbar action returns mSelectedTagArr as a parcelable list extra with
 * RESULT_OK.
 */
package com.elrovo.fashionmii.activity.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.baseinfo.ChildrenInfo;
import com.elrovo.fashionmii.bean.home.MoreCollocation;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AddTagsActivity extends BaseActivity {

    private RelativeLayout search_bar;
    private TagFlowLayout tag_layout;
    private RecyclerView recycler_view;


    private FashionMiiTextView occasion_touch_view, style_touch_view, tide_touch_view, activity_touch_view;

    /**
     * Tag groups from the last parsed response, in server order; changeData indexes it by category
     * and syncGridSelection walks all of it. It stays empty until the request returns.
     */
    private List<MoreCollocation> tagList = new ArrayList<>();
    private TagRecyclerAdapter mTagRecyclerAdapter;
    /**
     * Tags the user has picked, in pick order; it backs the chip row and is the list handed back
     * on completion. addSelectedTag keeps out any entry that sameTag treats as already present.
     */
    private List<ChildrenInfo> mSelectedTagArr = new ArrayList<>();
    private int totalCount = 0;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tags);
    }

    @Override
    protected void initView() {

        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        toolbar_right.setVisibility(View.VISIBLE);

        tool_bar_center_title.setText("标签选择");
        toolbar_right.setText("完成");

        search_bar = (RelativeLayout) findViewById(R.id.search_bar);

        tag_layout = (TagFlowLayout) findViewById(R.id.tag_layout);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        occasion_touch_view = (FashionMiiTextView) findViewById(R.id.occasion_touch_view);
        style_touch_view = (FashionMiiTextView) findViewById(R.id.style_touch_view);
        tide_touch_view = (FashionMiiTextView) findViewById(R.id.tide_touch_view);
        activity_touch_view = (FashionMiiTextView) findViewById(R.id.activity_touch_view);
    }

    @Override
    protected void initData() {

        // Two columns of tag cells; the adapter starts empty and is filled only when
        // queryTagsList's response arrives.
        recycler_view.setLayoutManager(new GridLayoutManager(mContext, 2));
        mTagRecyclerAdapter = new TagRecyclerAdapter(mContext, new ArrayList<ChildrenInfo>(), R.layout.item_select_tags);
        recycler_view.setAdapter(mTagRecyclerAdapter);

        queryTagsList();
    }

    private void queryTagsList() {
        // Runs asynchronously; the callback parses the body's "data" array into MoreCollocation
        // objects, replaces tagList, and loads group 0 into the grid with the first category
        // marked active.
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requestMoreCollocation();
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<MoreCollocation> moreList = new ArrayList<>();
                    // A missing body or malformed JSON throws before tagList is touched. An empty
                    // "data" array replaces tagList with an empty list and then get(0) throws, so
                    // the grid stays empty. In every case the catch below swallows the exception.
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new GsonBuilder().create();
                        MoreCollocation more = gson.fromJson(jsonArray.getJSONObject(i).toString(), MoreCollocation.class);
                        moreList.add(more);
                    }

                    tagList = moreList;

                    // Group 0 is the one being loaded, so the first category is highlighted to
                    // match; later switches go through onClick.
                    occasion_touch_view.setSelected(true);
                    mTagRecyclerAdapter.addAll(moreList.get(0).getChildren());

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        toolbar_right.setOnClickListener(this);
        occasion_touch_view.setOnClickListener(this);
        style_touch_view.setOnClickListener(this);
        tide_touch_view.setOnClickListener(this);
        activity_touch_view.setOnClickListener(this);
        search_bar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;

            case R.id.toolbar_right:

                intent = new Intent();
                // The raw cast lets the List field pass as the ArrayList this extra needs; it
                // holds because the field is created as an ArrayList and never reassigned.
                intent.putParcelableArrayListExtra("mSelectedTagArr", (ArrayList)mSelectedTagArr);

                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            case R.id.search_bar:
                intent = new Intent(mContext, SearchTagsActivity.class);
                startActivityForResult(intent, 1000);
                break;

            case R.id.occasion_touch_view:
                // Each category loads the group at the same index and highlights only its own
                // view. The highlight still moves when changeData returns early because that group
                // has not loaded.
                changeData(0);

                occasion_touch_view.setSelected(true);
                style_touch_view.setSelected(false);
                tide_touch_view.setSelected(false);
                activity_touch_view.setSelected(false);

                break;

            case R.id.style_touch_view:
                changeData(1);

                occasion_touch_view.setSelected(false);
                style_touch_view.setSelected(true);
                tide_touch_view.setSelected(false);
                activity_touch_view.setSelected(false);

                break;

            case R.id.tide_touch_view:
                changeData(2);

                occasion_touch_view.setSelected(false);
                style_touch_view.setSelected(false);
                tide_touch_view.setSelected(true);
                activity_touch_view.setSelected(false);

                break;

            case R.id.activity_touch_view:
                changeData(3);

                occasion_touch_view.setSelected(false);
                style_touch_view.setSelected(false);
                tide_touch_view.setSelected(false);
                activity_touch_view.setSelected(true);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000: tag picked in SearchTagsActivity
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            // The returned tag may be a different object from the grid's child with the same id,
            // so it is added through the id-aware check and then every matching grid child is
            // marked selected.
            ChildrenInfo childrenInfo = data.getParcelableExtra("ChildrenInfo");
            addSelectedTag(childrenInfo);
            syncGridSelection(childrenInfo, true);
        }

    }

    private void changeData(int position) {
        // Covers taps before the response arrives, when tagList is empty, and a response with
        // fewer than four groups.
        if (position >= tagList.size()) {
            return;
        }
        mTagRecyclerAdapter.clear();
        mTagRecyclerAdapter.addAll(tagList.get(position).getChildren());
    }


    /**
     * Binds each child of the current group to a cell whose selected state comes from the item's
     * own flag; tapping a cell flips that flag and adds the tag to the picked list or removes it.
     */
    private class TagRecyclerAdapter extends SuperAdapter<ChildrenInfo> {

        public TagRecyclerAdapter(Context context, List<ChildrenInfo> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final ChildrenInfo item) {
            TextView tag_item = (TextView) holder.findViewById(R.id.tag_item);
            tag_item.setText(item.getName());

            tag_item.setSelected(item.isSelected());


            tag_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored on the item rather than the view, so any rebind redraws
                    // the cell from it.
                    boolean isSelected = !item.isSelected();
                    item.setSelected(isSelected);

                    if (isSelected) {
                        addSelectedTag(item);
                    } else {
                        removeSelectedTag(item);
                    }

                    // The whole grid is redrawn so the tapped cell shows its new state.
                    TagRecyclerAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Skips a tag already present by reference or id, so a tag picked both in the grid and by
     * search shows one chip. Each accepted add rebuilds the chip row.
     */
    private void addSelectedTag(ChildrenInfo tag) {
        for (ChildrenInfo t : mSelectedTagArr) {
            if (sameTag(t, tag)) {
                return;
            }
        }
        totalCount++;
        mSelectedTagArr.add(tag);
        setTopTagLayout(mSelectedTagArr);
    }

    private void removeSelectedTag(ChildrenInfo tag) {
        totalCount--;
        // fall back to matching by id when the instance differs
        if (!mSelectedTagArr.remove(tag)) {
            // Drops every entry whose id equals the tag's, not just the first, for example a
            // search copy of a grid tag.
            Iterator<ChildrenInfo> iterator = mSelectedTagArr.iterator();
            while (iterator.hasNext()) {
                ChildrenInfo t = iterator.next();
                if (t.getId().equals(tag.getId())) {
                    iterator.remove();
                }
            }
        }
        setTopTagLayout(mSelectedTagArr);
    }

    /** The same tag object, or another copy of it with the same id. */
    private static boolean sameTag(ChildrenInfo a, ChildrenInfo b) {
        // Only a's id is checked for null, and two distinct objects that both have a null id do
        // not match.
        return a == b || (a.getId() != null && a.getId().equals(b.getId()));
    }

    /**
     * Sets the flag on the given object and on every child with the same id in every group, then
     * redraws the grid, so a tag changed outside the grid shows the right state whichever category
     * is open.
     */
    private void syncGridSelection(ChildrenInfo tag, boolean selected) {
        tag.setSelected(selected);
        for (MoreCollocation more : tagList) {
            for (ChildrenInfo child : more.getChildren()) {
                if (sameTag(child, tag)) {
                    child.setSelected(selected);
                }
            }
        }
        mTagRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * A new TagAdapter over the live selection list is built and installed on each change, so the
     * chip row is redrawn in full each time.
     */
    private void setTopTagLayout(List<ChildrenInfo> list) {

        final TagAdapter<ChildrenInfo> tagAdapter = new TagAdapter<ChildrenInfo>(list) {
            @Override
            public View getView(FlowLayout parent, int position, final ChildrenInfo tagsInfo) {
                LinearLayout view = (LinearLayout) View.inflate(AddTagsActivity.this.mContext, R.layout.item_add_tags_bar, null);
                TextView tag_item = (TextView) view.findViewById(R.id.tag_item);
                ImageView delete_tag = (ImageView) view.findViewById(R.id.delete_tag);

                tag_item.setText(tagsInfo.getName());

                delete_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both steps are needed: removeSelectedTag updates the list and chips, and
                        // syncGridSelection clears the matching grid cells so they can be picked
                        // again.
                        removeSelectedTag(tagsInfo);
                        syncGridSelection(tagsInfo, false);
                    }
                });

                return view;
            }
        };

        tag_layout.setAdapter(tagAdapter);
    }


}
