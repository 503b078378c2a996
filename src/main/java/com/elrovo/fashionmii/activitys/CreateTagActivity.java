/*
 * Lets the user choose up to four tags. loadTags fetches the tag tree as JSON, parses it with Gson
 * into categories and shows the first three as tabs; the tab's children fill the grid, and onClick
 * switches the grid between tabs. Tags come from grid taps or from SearchTagsActivity under
 * request code 530. They pass through addTag or removeTag and deleteTag, and are drawn in
 * selectTagView. The adapter's selectedCount follows the size of selectedTags and enforces the
 * limit, and Done returns the first category with the chosen ids.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.SearchTagsActivity;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.Tag;
import com.elrovo.fashionmii.bean.TagListBean;
import com.elrovo.fashionmii.bean.baseinfo.ChildrenInfo;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.customeview.TagView;
import com.elrovo.fashionmii.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CreateTagActivity extends BaseActivity {


    private FashionMiiTextView tideText;
    private FashionMiiTextView occasionText, styleText;
    /**
     * Null until the tag list loads; onClick and the Done button ignore taps until then.
     */
    ArrayList<TagListBean.Data> categories;
    GridView tagGrid;
    TagGridAdapter tagAdapter;
    private TagView selectTagView;
    private FashionMiiTextView actionText;
    ArrayList<Tag> selectedTags = new ArrayList<>();//当前选择的标签
    private int spacing;
    View loadingView;

    @Override
    protected int getContentLayout() {
        return R.layout.create_idear_tag_layout;
    }

    @Override
    protected void initData() {
        spacing = DensityUtil.dip2px(getResources(), 5);
        loadTags();
    }

    @Override
    protected void initViews() {
        initCommonTitleView("请至少添加一个标签");
        actionText = (FashionMiiTextView) findViewById(R.id.action_tv);
        actionText.setVisibility(View.VISIBLE);
        actionText.setBackgroundDrawable(getResources().getDrawable(R.drawable.purple_concer_bg));
        actionText.setTextColor(0xFFFFFFFF);
        actionText.setText("完成");
        loadingView = findViewById(R.id.loading_data_view);
        selectTagView = (TagView) findViewById(R.id.select_tag_view);
        tagGrid = (GridView) findViewById(R.id.tag_grid_view);
        occasionText = (FashionMiiTextView) findViewById(R.id.occasion_touch_view);
        styleText = (FashionMiiTextView) findViewById(R.id.style_touch_view);
        tideText = (FashionMiiTextView) findViewById(R.id.tide_touch_view);
        occasionText.setOnClickListener(this);
        styleText.setOnClickListener(this);
        tideText.setOnClickListener(this);
        // The first tab is highlighted before any data arrives, matching the grid that is filled
        // from category 0.
        selectTab(0);
        findViewById(R.id.search_tag_touch_view).setOnClickListener(this);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categories == null)
                    return;
                // The ids are joined with Arrays.toString, so tags 12 and 34 give "[12, 34]" and
                // no tags give "[]".
                String[] results = new String[selectedTags.size()];
                for (int index = 0; index < selectedTags.size(); index++)
                    results[index] = String.valueOf(selectedTags.get(index).id);
                // The first category is returned whichever tab is showing.
                setResult(RESULT_OK, new Intent().putExtra("Category", categories.get(0))
                        .putExtra("PId", Arrays.toString(results)));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 530 && resultCode == RESULT_OK) {
            // The search result is turned into a Tag that carries only an id and a name.
            ChildrenInfo found = data.getParcelableExtra("ChildrenInfo");
            final Tag tag = new Tag();
            tag.id = found.getId();
            tag.name = found.getName();
            // The limit is checked before duplicates, so with four tags chosen even a repeat gets
            // the limit toast; contains depends on Tag.equals.
            if (tagAdapter.selectedCount < 4) {
                if (selectedTags.contains(tag))
                    showToast(getString(R.string.tag_exits));
                else {
                    tagAdapter.selectedCount++;
                    addTag(tag);
                }
            } else
                showToast(getString(R.string.add_tag_max_limit_message));
        }
    }

    @Override
    public void onClick(View v) {
        // There is no super call, and nothing responds until the tags have loaded.
        if (tagAdapter == null)
            return;
        switch (v.getId()) {
            case R.id.search_tag_touch_view:
                openSearch();
                break;
            case R.id.occasion_touch_view:
                selectTab(0);
                // Switching tabs replaces the grid's list; tags chosen on other tabs stay in
                // selectedTags.
                tagAdapter.setTags(categories.get(0).children);
                break;
            case R.id.style_touch_view:
                selectTab(1);
                tagAdapter.setTags(categories.get(1).children);
                break;
            case R.id.tide_touch_view:
                selectTab(2);
                tagAdapter.setTags(categories.get(2).children);
                break;
        }
    }

    private void loadTags() {
        com.elrovo.fashionmii.api.ApiClient.getTagList(new FashionResponse(this, loadingView) {
            @Override
            public void onSuccess(Object obj, int statusCode) {
                // Gson parses obj's string form before the status is checked; a null result or a
                // non-200 status shows the server message and closes the screen.
                Gson gson = new Gson();
                TagListBean tagListBean = gson.fromJson(obj.toString(), TagListBean.class);

                if (statusCode == 200 && tagListBean != null) {
                    // Category 0 must exist to fill the grid, and showCategories reads three
                    // categories.
                    categories = (ArrayList<TagListBean.Data>) tagListBean.data;
                    tagAdapter = new TagGridAdapter(CreateTagActivity.this, categories.get(0).children);
                    tagGrid.setAdapter(tagAdapter);
                    showCategories(categories);
                } else {
                    parseFailShowMessage(obj);
                    finish();
                }
            }
        });
    }

    /**
     * Exactly one of the three tab views is selected for indexes 0 to 2; any other index changes
     * nothing.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0:
                occasionText.setSelected(true);
                styleText.setSelected(false);
                tideText.setSelected(false);
                break;
            case 1:
                occasionText.setSelected(false);
                styleText.setSelected(true);
                tideText.setSelected(false);
                break;
            case 2:
                occasionText.setSelected(false);
                styleText.setSelected(false);
                tideText.setSelected(true);
                break;
        }
    }

    /**
     * Appends the tag and redraws the chosen list with a listener in which a tap on a tag's
     * drawable removes it and the add control opens search. The caller raises the count before
     * calling this.
     */
    private void addTag(Tag tag) {
        selectedTags.add(tag);
        selectTagView.setTagsInBackground(selectedTags, new TagView.ClickTagListener() {
            @Override
            public void onLongPressBackground() {
            }

            @Override
            public void onPressDrawable(Tag tag) {
                removeTag(tag);
            }

            @Override
            public void onPress(Tag tag) {

            }

            @Override
            public void onLongPress(Tag tag) {
            }

            @Override
            public void onAddTag() {
                openSearch();
            }
        });
    }

    /**
     * deleteTag, then the selected list is re-rendered. The listener installed here also deletes
     * on long press and resets to tab 0 on a background long press when nothing is selected.
     */
    final void removeTag(Tag tag) {
        deleteTag(tag);
        selectTagView.setTagsInBackground(selectedTags, new TagView.ClickTagListener() {
            @Override
            public void onLongPressBackground() {
                if (selectedTags.size() == 0)
                    selectTab(0);
            }

            @Override
            public void onPressDrawable(Tag tag) {
                removeTag(tag);
            }

            @Override
            public void onPress(Tag tag) {

            }

            @Override
            public void onLongPress(Tag tag) {
                removeTag(tag);
            }

            @Override
            public void onAddTag() {
                openSearch();
            }
        });
    }

    /**
     * This decrements the count and removes the tag. Setting the adapter's own tags again redraws
     * the grid; removeTag re-renders selectTagView after it.
     */
    final void deleteTag(Tag tag) {
        tagAdapter.selectedCount--;
        selectedTags.remove(tag);
        tagAdapter.setTags(tagAdapter.tags);
    }

    /**
     * Needs at least three categories; each tab keeps its category as its view tag.
     */
    private void showCategories(ArrayList<TagListBean.Data> categories) {
        occasionText.setText(categories.get(0).name);
        occasionText.setTag(categories.get(0));
        styleText.setText(categories.get(1).name);
        styleText.setTag(categories.get(1));
        tideText.setText(categories.get(2).name);
        tideText.setTag(categories.get(2));
    }

    private void openSearch() {
        // OnlySearchTag is set true for the search screen, and the chosen tag comes back under
        // 530.
        startActivityForResult(new Intent(this, SearchTagsActivity.class)
                .putExtra("OnlySearchTag", true)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 530);
    }

    /**
     * The tags of the group shown. A tap on a free tag adds it while fewer than four are chosen;
     * at four it says so. A tap on a chosen tag takes it out.
     */
    static class TagGridAdapter extends BaseAdapter {
        private final CreateTagActivity owner;
        /**
         * Number of chosen tags, raised by the grid and search paths and lowered in deleteTag; the
         * limit of four is checked against it.
         */
        public int selectedCount;
        ArrayList<Tag> tags;

        TagGridAdapter(CreateTagActivity owner, ArrayList<Tag> tags) {
            this.owner = owner;
            this.tags = tags;
        }

        /**
         * Only the reference is replaced, and the list passed in is the category's own children
         * list.
         */
        void setTags(ArrayList<Tag> tags) {
            this.tags = tags;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tags == null ? 0 : tags.size();
        }

        @Override
        public Tag getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(owner).inflate(R.layout.create_tag_grid_item, parent, false);
            }
            final Tag tag = tags.get(position);
            ((TextView) convertView).setText(tag.name);
            // The selection highlight follows membership in the activity's list, so it stays
            // correct after tab switches.
            convertView.setSelected(owner.selectedTags.contains(tag));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal goes through the activity so the count drops and the grid redraws;
                    // an add calls notifyDataSetChanged to highlight the new tag.
                    if (owner.selectedTags.contains(tag)) {
                        owner.removeTag(tag);
                    } else if (selectedCount < 4) {
                        selectedCount++;
                        owner.addTag(tag);
                        notifyDataSetChanged();
                    } else {
                        owner.showToast(owner.getString(R.string.add_tag_max_limit_message));
                    }
                }
            });
            return convertView;
        }
    }
}
