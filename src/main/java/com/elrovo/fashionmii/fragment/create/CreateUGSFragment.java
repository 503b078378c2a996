/*
 * Builds a UGS post from a cover image, a title, a description, at least three goods and optional
 * tags, then hands it all to ReleaseActivity. The goods grid's adapter always keeps a blank
 * ImageInfo at position 0 that serves as the add tile. Goods come back from
 * CreateTimeSelectGoodsActivity as an activity result, and tags come back from AddTagsActivity.
 * The cover path arrives through a broadcast, not an activity result. CreateUGSReceiver is
 * registered in initData and unregistered in onDestroy. Its "clear_ui_data" action resets the
 * whole form to its empty state.
 */
package com.elrovo.fashionmii.fragment.create;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.AddTagsActivity;
import com.elrovo.fashionmii.activity.create.CreateTimeSelectGoodsActivity;
import com.elrovo.fashionmii.activity.create.ReleaseActivity;
import com.elrovo.fashionmii.activity.create.UgsSelectPicActivity;
import com.elrovo.fashionmii.base.BaseFragment;
import com.elrovo.fashionmii.bean.baseinfo.ChildrenInfo;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.PhoneUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.SquareView;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CreateUGSFragment extends BaseFragment {
    private ImageView top_bar_left, usg_image, add_image_btn;
    private TextView next_btn, create_idear_tag_tv;
    private EditText ugs_title, ugs_desc;
    private RecyclerView recycler_view;
    private TagFlowLayout tag_flow_layout;

    private CreateUGSSingleAdapter mAdapter;
    /**
     * Empty until a "cut_out_image" broadcast sets it; it is passed both to goods selection and to
     * ReleaseActivity.
     */
    private String imagePath = "";

    private CreateUGSReceiver mReceiver;

    /**
     * Tags picked in AddTagsActivity, replaced on each result and shown in tag_flow_layout.
     */
    private List<ChildrenInfo> mSelectedTagArr = new ArrayList<>();

    /**
     * One Intent field shared by several onClick branches; each branch assigns it before use.
     */
    Intent intent;

    public static CreateUGSFragment newInstance() {
        CreateUGSFragment tabFragment = new CreateUGSFragment();
        return tabFragment;
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_create_ugs;
    }

    @Override
    public void initUI() {
        top_bar_left = (ImageView) findViewById(R.id.top_bar_left);
        usg_image = (ImageView) findViewById(R.id.usg_image);
        add_image_btn = (ImageView) findViewById(R.id.add_image_btn);
        next_btn = (TextView) findViewById(R.id.next_btn);
        create_idear_tag_tv = (TextView) findViewById(R.id.create_idear_tag_tv);
        ugs_title = (EditText) findViewById(R.id.ugs_title);
        ugs_desc = (EditText) findViewById(R.id.ugs_desc);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        tag_flow_layout = (TagFlowLayout) findViewById(R.id.tag_flow_layout);
    }

    @Override
    public void initData() {
        mReceiver = new CreateUGSReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cut_out_image");
        filter.addAction("clear_ui_data");
        // Registered on the host activity, which is why onDestroy must unregister it through
        // getActivity().
        getActivity().registerReceiver(mReceiver, filter);

        recycler_view.setLayoutManager(new GridLayoutManager(mContext, 4));

        List<ImageInfo> list = new ArrayList<>();
        // A blank placeholder item that the adapter draws as the add tile, so the adapter's data
        // size is always the number of goods plus one.
        list.add(new ImageInfo());
        mAdapter = new CreateUGSSingleAdapter(mContext, list, R.layout.only_image_item);
        recycler_view.setAdapter(mAdapter);
    }

    @Override
    public void initAction() {
        top_bar_left.setOnClickListener(this);
        add_image_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        create_idear_tag_tv.setOnClickListener(this);
        usg_image.setOnClickListener(this);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // Only the add tile reacts to taps; tapping a goods tile does nothing here.
                if (position == 0) {  //添加单品
                    Intent intent = new Intent(mContext, CreateTimeSelectGoodsActivity.class);
                    intent.putExtra("status", "ugs");
                    intent.putExtra("image_path", imagePath);
                    // Request code 1000 is matched in onActivityResult, where the chosen goods are
                    // appended.
                    startActivityForResult(intent, 1000);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Both branches run only on RESULT_OK, so a cancelled picker leaves goods and tags
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1000) {
                List<ImageInfo> list = data.getParcelableArrayListExtra("ImageList");
                // This loop only logs each item's brand and price.
                for (int i = 0; i < list.size(); i++) {
                    ImageInfo imageInfo = list.get(i);
                    LogUtil.i("CreateTimeFilter", "getBrand = " + imageInfo.getBrand() + "  getPrice = " + imageInfo.getPrice());
                }
                // Appending keeps the placeholder at position 0.
                mAdapter.addAll(list);
            } else if (requestCode == 2000) {
                // The returned list replaces the old tags completely instead of merging with them.
                mSelectedTagArr = data.getParcelableArrayListExtra("mSelectedTagArr");
                setTopTagLayout(mSelectedTagArr);
            }
        }
    }

    private void setTopTagLayout(List<ChildrenInfo> list) {
        // A new TagAdapter is built on every call, and each tag view gets a delete icon that calls
        // removeSelectedTag.
        TagAdapter<ChildrenInfo> tagAdapter = new TagAdapter<ChildrenInfo>(list) {
            @Override
            public View getView(FlowLayout parent, int position, final ChildrenInfo tagsInfo) {
                LinearLayout layout = (LinearLayout)
                        View.inflate(mContext, R.layout.item_add_tags_bar, null);
                TextView tag_item = (TextView) layout.findViewById(R.id.tag_item);
                ImageView delete_tag = (ImageView) layout.findViewById(R.id.delete_tag);

                tag_item.setText(tagsInfo.getName());
                delete_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeSelectedTag(tagsInfo);
                    }
                });
                return layout;
            }
        };
        tag_flow_layout.setAdapter(tagAdapter);
    }

    /**
     * Tries removal by equals first, and otherwise removes the first entry with the same id. The
     * break is needed because removing from the list inside a for-each would throw
     * ConcurrentModificationException on the next step. The tag row is then rebuilt.
     */
    private void removeSelectedTag(ChildrenInfo tag) {
        if (!mSelectedTagArr.remove(tag)) {
            for (ChildrenInfo tag1 : mSelectedTagArr) {
                if (tag1.getId().equals(tag.getId())) {
                    mSelectedTagArr.remove(tag1);
                    break;
                }
            }
        }
        setTopTagLayout(mSelectedTagArr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left:
                getActivity().finish();
                break;
            case R.id.next_btn:  //下一步
                if (TextUtils.isEmpty(ugs_title.getText().toString().trim())) {
                    ToastUtil.showToast("请填写标题");
                } else if (TextUtils.isEmpty(ugs_desc.getText().toString().trim())) {
                    ToastUtil.showToast("请填写描述");
                } else if (mAdapter.getData().size() < 4) {
                    ToastUtil.showToast("请至少添加3个商品");
                } else {
                    // Stays "" when no tags are picked.
                    String tags = "";
                    List<String> tagsList = new ArrayList<>();
                    if (mSelectedTagArr.size() > 0) {
                        for (ChildrenInfo tagsInfo : mSelectedTagArr) {
                            // Tags with an empty id are skipped.
                            if (!TextUtils.isEmpty(tagsInfo.getId())) {
                                tagsList.add(tagsInfo.getId());
                            }
                        }
                        // List.toString gives a bracketed, comma-separated form; for example, ids
                        // "12" and "7" become "[12, 7]".
                        tags = tagsList.toString();
                    }

                    // This is the adapter's live data, so it still starts with the placeholder
                    // entry.
                    List<ImageInfo> list = mAdapter.getData();

                    intent = new Intent(mContext, ReleaseActivity.class);
                    intent.putExtra("createType", "ugs");
                    intent.putExtra("image_path", imagePath);
                    intent.putExtra("ugsTitle", ugs_title.getText().toString().trim());
                    intent.putExtra("ugsDesc", ugs_desc.getText().toString().trim());
                    intent.putExtra("ugsTags", tags);
                    intent.putParcelableArrayListExtra("ugsSku", (ArrayList<? extends Parcelable>) list);
                    startActivity(intent);
                }
                break;
            // Both the cover image and the add button open the picture picker; the chosen path
            // comes back through the "cut_out_image" broadcast.
            case R.id.usg_image:
            case R.id.add_image_btn:
                intent = new Intent(mContext, UgsSelectPicActivity.class);
                startActivity(intent);
                break;
            case R.id.create_idear_tag_tv:
                intent = new Intent(mContext, AddTagsActivity.class);
                // Request code 2000 is the tag branch in onActivityResult.
                startActivityForResult(intent, 2000);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in initData on the same activity.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Binds the goods grid; position 0 shows the add icon and every other position shows the
     * item's picture with a delete icon.
     */
    private class CreateUGSSingleAdapter extends SuperAdapter<ImageInfo> {

        public CreateUGSSingleAdapter(Context context, List<ImageInfo> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, ImageInfo item) {
            SquareImageView image_iv = (SquareImageView) holder.findViewById(R.id.image_iv);
            SquareView selected_view = (SquareView) holder.findViewById(R.id.selected_view);
            ImageView delete_iv = (ImageView) holder.findViewById(R.id.delete_iv);
            // The selection overlay in the shared item layout is never shown in this grid.
            selected_view.setVisibility(View.GONE);
            // Forces a 60dp image and a 15dp delete icon, whatever the sizes in the layout file
            // are.
            image_iv.getLayoutParams().height = PhoneUtil.dp2px(getContext(), 60);
            image_iv.getLayoutParams().width = PhoneUtil.dp2px(getContext(), 60);
            delete_iv.getLayoutParams().height = PhoneUtil.dp2px(getContext(), 15);
            delete_iv.getLayoutParams().width = PhoneUtil.dp2px(getContext(), 15);

            // The add tile gets a fixed drawable and no visible delete icon.
            if (layoutPosition == 0) {
                image_iv.setImageResource(R.drawable.add_single_pro);
                delete_iv.setVisibility(View.GONE);
            } else {
                Glide.with(getContext()).load(item.getPath())
                        .placeholder(R.color.white_color)
                        .crossFade()
                        .into(image_iv);
                delete_iv.setVisibility(View.VISIBLE);
            }

            // The listener captures layoutPosition at bind time; notifyDataSetChanged rebinds
            // every tile, so the captured positions stay current after each removal.
            delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(layoutPosition);
                    notifyDataSetChanged();
                }
            });
        }
    }

    private class CreateUGSReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions added to the filter in initData are handled.
            if (action.equals("cut_out_image")) {
                imagePath = intent.getStringExtra("imagePath");
                // Hiding the add button shows that a cover is now set; "clear_ui_data" makes it
                // visible again.
                add_image_btn.setVisibility(View.GONE);
                Glide.with(context).load(imagePath)
                        .placeholder(R.drawable.create_collect_bg)
                        .crossFade()
                        .into(usg_image);
            } else if (action.equals("clear_ui_data")) {
                imagePath = "";
                usg_image.setImageResource(R.drawable.create_collect_bg);
                add_image_btn.setVisibility(View.VISIBLE);
                ugs_title.setText("");
                ugs_desc.setText("");
                // The placeholder is re-added after clearing so position 0 is the add tile again.
                mAdapter.clear();
                mAdapter.add(new ImageInfo());
                // Installs an empty tag adapter so no tags remain visible. mSelectedTagArr itself
                // is emptied as well.
                mSelectedTagArr = new ArrayList<>();
                // With an empty list, getView is never called for any tag, so the flow layout
                // shows nothing.
                TagAdapter<ChildrenInfo> tagAdapter = new TagAdapter<ChildrenInfo>(new ArrayList()) {
                    @Override
                    public View getView(FlowLayout parent, int position, final ChildrenInfo tagsInfo) {
                        LinearLayout layout = (LinearLayout)
                                View.inflate(mContext, R.layout.item_add_tags_bar, null);
                        return layout;
                    }
                };
                tag_flow_layout.setAdapter(tagAdapter);
            }
        }
    }
}
