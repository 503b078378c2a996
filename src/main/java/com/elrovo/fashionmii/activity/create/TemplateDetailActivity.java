/*
 * Shows a template's background with one tappable placeholder frame per block, lets the user fill
 * blocks with picked items, and then either hands the composed image to a release screen or saves
 * it as a draft. initData builds two parallel child lists, placeholders in frame_group and image
 * slots in mTempGroupView, and child i in each belongs to block i. When opened from a draft it
 * pre-fills slots from each block's stored data. A pick comes back through onNewIntent carrying a
 * blocksId, which fills the matching slot and records its id in goodsIdList or matIdList. The
 * counter index tracks filled slots and decides whether the next-step button shows and whether
 * leaving asks to save a draft.
 */
package com.elrovo.fashionmii.activity.create;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.baseinfo.BlocksInfo;
import com.elrovo.fashionmii.bean.baseinfo.TemplateInfo;
import com.elrovo.fashionmii.fragment.create.FreeCreateAllGoodsFragment;
import com.elrovo.fashionmii.fragment.create.FreeCreateMineGoodsFragment;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.FileUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UploadImageUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.CustomViewPager;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.TempGroupView;
import com.elrovo.fashionmii.widget.pic.SquareItemLayout;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDetailActivity extends BaseActivity {
    private TempGroupView mTempGroupView;
    private TempGroupView frame_group;
    private SquareImageView image_iv;
    private RelativeLayout bottom_layout;
    private SquareItemLayout square_layout, image_view_group;
    /**
     * Set once after layout to the measured height of square_layout, then used to shift
     * bottom_layout down by that amount.
     */
    private int topViewHeight = 0;

    private CustomViewPager view_pager;
    private FreeCreatePagerAdapter mPagerAdapter;
    private ImageView temp_iv;
    private TemplateInfo mTemplateInfo;
    private String comeFrom = "";
    private String draftId;
    /**
     * Count of filled slots: raised by a draft preload or by onNewIntent, lowered by each delete
     * tap. At zero the next-step button is hidden and back or left-toolbar exits without the draft
     * prompt.
     */
    int index = 0;

    /**
     * Goods id picked for one block. position is the block index, so a delete tap can find the
     * entry for its slot. toString returns the bare id, so the list's toString yields e.g. "[12,
     * 34]" for ids "12" and "34".
     */
    private class GoodsIdInfo {
        private int position;
        private String goodsId;
        private String block;

        public GoodsIdInfo(int position, String goodsId, String block) {
            this.position = position;
            this.goodsId = goodsId;
            this.block = block;
        }

        public String getBlock() {
            return block;
        }

        public int getPosition() {
            return position;
        }

        public String getGoodsId() {
            return goodsId;
        }

        @Override
        public String toString() {
            return goodsId;
        }
    }

    /**
     * Same shape as GoodsIdInfo, but used for blocks whose title is "街拍" (draft preload) or for a
     * matId extra (onNewIntent).
     */
    private class MatIdInfo {
        private int position;
        private String matId;
        private String block;

        public MatIdInfo(int position, String matId, String block) {
            this.position = position;
            this.matId = matId;
            this.block = block;
        }

        public String getBlock() {
            return block;
        }

        public String getMatId() {
            return matId;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public String toString() {
            return matId;
        }
    }

    /**
     * Both lists are read by the next-step button as strings and by saveDraftToServer as JSON.
     * Entries are removed by block position when a slot is cleared.
     */
    private List<GoodsIdInfo> goodsIdList = new ArrayList<>();
    private List<MatIdInfo> matIdList = new ArrayList<>();
    /**
     * Last blocksId received in onNewIntent; it is only read inside that method.
     */
    private String blocksId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_detail);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("创建");

        mTempGroupView = (TempGroupView) findViewById(R.id.template_group);
        frame_group = (TempGroupView) findViewById(R.id.frame_group);
        image_iv = (SquareImageView) findViewById(R.id.image_iv);

        square_layout = (SquareItemLayout) findViewById(R.id.square_layout);
        image_view_group = (SquareItemLayout) findViewById(R.id.image_view_group);

        view_pager = (CustomViewPager) findViewById(R.id.view_pager);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        temp_iv = (ImageView) findViewById(R.id.temp_iv);

        // post defers the work until after the first layout pass. Reading getMeasuredHeight
        // directly in initView would give 0, and bottom_layout would not be moved.
        square_layout.post(new Runnable() {
            @Override
            public void run() {
                topViewHeight = square_layout.getMeasuredHeight();
                bottom_layout.setTranslationY(topViewHeight);
            }
        });
    }

    @Override
    protected void initData() {
        // The TemplateInfo extra is required: if it is missing, mTemplateInfo is null and the
        // getBg call below throws.
        mTemplateInfo = getIntent().getParcelableExtra("TemplateInfo");
        comeFrom = getIntent().getStringExtra("comeFrom");


        Glide.with(mContext)
                .load(mTemplateInfo.getBg())
                .placeholder(R.color.white_color)
                .crossFade()
                .into(image_iv);

        //画框
        for (BlocksInfo blocksInfo : mTemplateInfo.getBlocks()) {
            View view = View.inflate(mContext, R.layout.item_create_frame_view, null);
            final TextView frame_title = (TextView) view.findViewById(R.id.item_name);
            final LinearLayout frame_layout = (LinearLayout) view.findViewById(R.id.temp_item_layout);
            frame_title.setText(blocksInfo.getT());
            // Street-beat blocks get a different tint from all other blocks.
            if (blocksInfo.getT().equals("街拍")) {
                frame_layout.setBackgroundColor(Color.parseColor("#CCFCFECC"));
            } else {
                frame_layout.setBackgroundColor(Color.parseColor("#CCF1F1F1"));
            }

            frame_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsListActivity.class);
                    // Picks the list type from the category id, for example id "3" gives "Fonts".
                    // Any id other than "1" to "4" falls through to "Single".
                    if (blocksInfo.getCategory().getId().equals("1")) {
                        //street beat 街拍
                        intent.putExtra("type", "StreetBeat");
                    } else if (blocksInfo.getCategory().getId().equals("2")) {
                        //Large
                        intent.putExtra("type", "Large");
                    } else if (blocksInfo.getCategory().getId().equals("3")) {
                        //Fonts
                        intent.putExtra("type", "Fonts");
                    } else if (blocksInfo.getCategory().getId().equals("4")) {
                        //Material
                        intent.putExtra("type", "Material");
                    } else {
                        //Single 类型单品
                        intent.putExtra("type", "Single");
                    }

                    // A category named "上衣" is forced to "Single" whatever the id chose, because
                    // this put overwrites the earlier "type" extra.
                    if (blocksInfo.getCategory().getName().equals("上衣")) {
                        intent.putExtra("type", "Single");
                    }

                    intent.putExtra("categoryId", blocksInfo.getCategory().getId());
                    // onNewIntent finds the slot to fill by a blocksId extra, so this id is what
                    // links a later pick to this block.
                    intent.putExtra("blocksId", blocksInfo.getId());
                    intent.putExtra("title_name", blocksInfo.getCategory().getName());
                    intent.putExtra("createType", "template");
                    // No result callback is registered here; the returning pick is handled in
                    // onNewIntent.
                    startActivity(intent);
                }
            });


            frame_group.addView(view);
        }

        frame_group.setBlocks(mTemplateInfo.getBlocks());


        // Adds one image slot per block, again in block order, so that slot i matches placeholder
        // i.
        for (int i = 0; i < mTemplateInfo.getBlocks().size(); i++) {
            BlocksInfo blocksInfo = mTemplateInfo.getBlocks().get(i);
            View view = View.inflate(mContext, R.layout.item_create_template_view, null);
            mTempGroupView.addView(view);
        }
        mTempGroupView.setBlocks(mTemplateInfo.getBlocks());

        // Draft mode: the next-step button shows straight away and slots are pre-filled from each
        // block's stored data.
        if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("Draft")) {
            toolbar_right.setVisibility(View.VISIBLE);
            toolbar_right.setText("下一步");

            draftId = getIntent().getStringExtra("draftId");

            // Clears any earlier entries so the lists hold only ids preloaded from this template's
            // blocks.
            goodsIdList.clear();
            matIdList.clear();

            for (int i = 0; i < mTemplateInfo.getBlocks().size(); i++) {
                BlocksInfo blocksInfo = mTemplateInfo.getBlocks().get(i);
                // A block with a non-empty data id is recorded as a mat id if its title is "街拍",
                // otherwise as a goods id. A block whose id is empty records nothing.
                if (blocksInfo.getT().equals("街拍") && !TextUtils.isEmpty(blocksInfo.getD().getId())) {
                    MatIdInfo matIdInfo = new MatIdInfo(i, blocksInfo.getD().getId(), blocksInfo.getId());
                    matIdList.add(matIdInfo);
                } else if (!TextUtils.isEmpty(blocksInfo.getD().getId())) {
                    GoodsIdInfo goodsIdInfo = new GoodsIdInfo(i, blocksInfo.getD().getId(), blocksInfo.getId());
                    goodsIdList.add(goodsIdInfo);
                }

                View frame_group_view = frame_group.getChildAt(i);
                View image_group_view = mTempGroupView.getChildAt(i);
                final LinearLayout frame_layout = (LinearLayout) frame_group_view.findViewById(R.id.temp_item_layout);

                // Each block with data hides its placeholder and adds one to index. Three
                // pre-filled blocks, for example, leave index at 3.
                if (!TextUtils.isEmpty(blocksInfo.getD().getId())) {
                    frame_layout.setVisibility(View.GONE);
                    index++;
                }

                final ImageView delete_iv = (ImageView) image_group_view.findViewById(R.id.delete_iv);
                final RelativeLayout template_layout = (RelativeLayout) image_group_view.findViewById(R.id.temp_image_layout);
                final ImageView template_image = (ImageView) image_group_view.findViewById(R.id.temp_image);
                Glide.with(mContext)
                        .load(blocksInfo.getD().getPic())
                        .placeholder(R.color.white_color)
                        .crossFade()
                        .into(template_image);

                // Tapping the picture toggles its delete icon; the icon must be visible before the
                // slot can be cleared.
                template_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delete_iv.getVisibility() == View.VISIBLE) {
                            delete_iv.setVisibility(View.GONE);
                        } else {
                            delete_iv.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Copies the loop index into a final local so the delete listener can match list
                // entries by block position.
                final int finalI = i;
                delete_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing a slot lowers index, hides next-step when it reaches 0, shows
                        // the placeholder again, and removes this position's first entry from each
                        // list.
                        index--;
                        if (index == 0) {
                            toolbar_right.setVisibility(View.GONE);
                        }
                        frame_layout.setVisibility(View.VISIBLE);
                        template_layout.setVisibility(View.GONE);
                        delete_iv.setVisibility(View.GONE);

                        for (GoodsIdInfo id : goodsIdList) {
                            if (id.getPosition() == finalI) {
                                // Removing inside the for-each is followed at once by break, so
                                // the iterator is never advanced after the change and no
                                // ConcurrentModificationException occurs.
                                goodsIdList.remove(id);
                                break;
                            }
                        }

                        for (MatIdInfo id : matIdList) {
                            if (id.getPosition() == finalI) {
                                matIdList.remove(id);
                                break;
                            }
                        }
                    }
                });
            }
        }

        // Pages are created lazily by FreeCreatePagerAdapter.
        mPagerAdapter = new FreeCreatePagerAdapter(getSupportFragmentManager(), mContext);
        view_pager.setAdapter(mPagerAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String imgUrl = intent.getStringExtra("imgUrl");
        // Stored in the field, and compared below against each block id to find the slot to fill.
        blocksId = intent.getStringExtra("blocksId");
        String goodsId = intent.getStringExtra("goodsId");
        String matId = intent.getStringExtra("matId");

        for (int i = 0; i < mTemplateInfo.getBlocks().size(); i++) {
            BlocksInfo blocksInfo = mTemplateInfo.getBlocks().get(i);

            // Only the first block whose id matches is filled, because of the break at the end. If
            // no block matches, the intent changes nothing.
            if (blocksInfo.getId().equals(blocksId)) {
                View frame_group_view = frame_group.getChildAt(i);
                View image_group_view = mTempGroupView.getChildAt(i);

                LogUtil.i("onNewIntent", "goodsId = " + goodsId + " blocksId = " + blocksId);
                // goodsId and matId are checked independently, so an intent carrying both adds an
                // entry to each list for this position.
                if (!TextUtils.isEmpty(goodsId)) {
                    GoodsIdInfo goodsIdInfo = new GoodsIdInfo(i, goodsId, blocksId);
                    goodsIdList.add(goodsIdInfo);
                }


                if (!TextUtils.isEmpty(matId)) {
                    MatIdInfo matIdInfo = new MatIdInfo(i, matId, blocksId);
                    matIdList.add(matIdInfo);
                }

                final LinearLayout frame_layout = (LinearLayout) frame_group_view.findViewById(R.id.temp_item_layout);
                final RelativeLayout template_layout = (RelativeLayout) image_group_view.findViewById(R.id.temp_image_layout);
                final ImageView template_image = (ImageView) image_group_view.findViewById(R.id.temp_image);
                final ImageView delete_iv = (ImageView) image_group_view.findViewById(R.id.delete_iv);
                // Hides the placeholder and shows the image slot, which then loads imgUrl.
                frame_layout.setVisibility(View.GONE);

                template_layout.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(imgUrl)
                        .placeholder(R.color.white_color)
                        .crossFade()
                        .into(template_image);

                template_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delete_iv.getVisibility() == View.VISIBLE) {
                            delete_iv.setVisibility(View.GONE);
                        } else {
                            delete_iv.setVisibility(View.VISIBLE);
                        }
                    }
                });

                final int finalI = i;
                // Same clearing logic as the draft preload listener, bound here to the newly
                // filled slot.
                delete_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        index--;
                        if (index == 0) {
                            toolbar_right.setVisibility(View.GONE);
                        }
                        frame_layout.setVisibility(View.VISIBLE);
                        template_layout.setVisibility(View.GONE);
                        delete_iv.setVisibility(View.GONE);

                        for (GoodsIdInfo id : goodsIdList) {
                            if (id.getPosition() == finalI) {
                                goodsIdList.remove(id);
                                break;
                            }
                        }

                        for (MatIdInfo id : matIdList) {
                            if (id.getPosition() == finalI) {
                                matIdList.remove(id);
                                break;
                            }
                        }
                    }
                });

                // Counts this fill, then shows the next-step button because index is now at least
                // 1.
                index++;

                if (index > 0) {
                    toolbar_right.setVisibility(View.VISIBLE);
                    toolbar_right.setText("下一步");
                } else {
                    toolbar_right.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    protected void initAction() {
        temp_iv.setOnClickListener(this);
        toolbar_left.setOnClickListener(this);
        toolbar_right.setOnClickListener(this);
    }

    /**
     * Two pages titled "全部" and "我的". Each fragment is built on first request and cached in
     * fragments, so repeated getItem calls for a page return the same instance.
     */
    public class FreeCreatePagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"全部", "我的"};
        private Fragment[] fragments = new Fragment[TITLES.length];

        public FreeCreatePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 2, so only positions 0 and 1 are requested and both switch cases fill
            // the slot.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = FreeCreateAllGoodsFragment.newInstance();
                        break;
                    case 1:
                        fragments[position] = FreeCreateMineGoodsFragment.newInstance();
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                // With at least one slot filled, delete icons are hidden and a dialog offers
                // save-to-draft or discard. With no slots filled it simply finishes.
                if (index > 0) {
                    for (int i = 0; i < mTemplateInfo.getBlocks().size(); i++) {
                        View image_group_view = mTempGroupView.getChildAt(i);
                        ImageView delete_iv = (ImageView) image_group_view.findViewById(R.id.delete_iv);
                        if (delete_iv.getVisibility() == View.VISIBLE) {
                            delete_iv.setVisibility(View.GONE);
                        }
                    }
                    DialogUtils.showSelectListDialog(mContext,
                            new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveToDraft();
                                }
                            }, new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                } else {
                    finish();
                }
                break;
            // Registered in initAction, but a click on it does nothing.
            case R.id.temp_iv:
                break;
            case R.id.toolbar_right://下一步
                // Hides every delete icon before the image is saved.
                for (int i = 0; i < mTemplateInfo.getBlocks().size(); i++) {
                    View image_group_view = mTempGroupView.getChildAt(i);
                    ImageView delete_iv = (ImageView) image_group_view.findViewById(R.id.delete_iv);
                    if (delete_iv.getVisibility() == View.VISIBLE) {
                        delete_iv.setVisibility(View.GONE);
                    }
                }

                // An empty list becomes "", otherwise the bracketed comma form from toString. For
                // example, one goods id "7" gives "[7]".
                String goodsIdString = "";
                if (goodsIdList.size() == 0) {
                    goodsIdString = "";
                } else {
                    goodsIdString = goodsIdList.toString();
                }

                String matIdString = "";
                if (matIdList.size() == 0) {
                    matIdString = "";
                } else {
                    matIdString = matIdList.toString();
                }


                // A null file from FileUtil.getNewFile aborts with a toast. Otherwise
                // image_view_group is written to the file and its path is passed on.
                File file = FileUtil.getNewFile(mContext, "Sticker", "");
                if (file != null) {
                    image_view_group.save(file);
                    Intent intent = new Intent(mContext, ReleaseActivity.class);
                    intent.putExtra("image_path", file.getAbsolutePath());
                    intent.putExtra("goodsIdString", goodsIdString);
                    intent.putExtra("matIdString", matIdString);
                    // The template id travels with the picture so the release screen knows which
                    // template was used.
                    intent.putExtra("tmpl", mTemplateInfo.getId());
                    intent.putExtra("createType", "template");
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("操作失败");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same prompt as the left toolbar button. Only with index at 0 does back behave normally.
        if (index > 0) {
            for (int i = 0; i < mTemplateInfo.getBlocks().size(); i++) {
                View image_group_view = mTempGroupView.getChildAt(i);
                ImageView delete_iv = (ImageView) image_group_view.findViewById(R.id.delete_iv);
                if (delete_iv.getVisibility() == View.VISIBLE) {
                    delete_iv.setVisibility(View.GONE);
                }
            }
            DialogUtils.showSelectListDialog(mContext,
                    new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveToDraft();
                        }
                    }, new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Requires a logged-in user. It writes the composed image to a new file, then uploads it; the
     * draft record is sent only after the upload succeeds.
     */
    private void saveToDraft() {
        if (UserHelper.getInstance().isLogin(mContext)) {
            File file = FileUtil.getNewFile(mContext, "Sticker", "");
            if (file != null) {
                image_view_group.save(file);
                String imagePath = file.getAbsolutePath();
                uploadImageToQiNiu(imagePath);
            } else {
                ToastUtil.showToast("操作失败");
            }
        } else {
            ToastUtil.showToast("请先登录");
        }
    }

    /**
     * The progress dialog opened in onStart is closed by onFail here, or by saveDraftToServer's
     * response handlers after a successful upload.
     */
    private void uploadImageToQiNiu(String imagePath) {
        UploadImageUtil uploadImageUtil = new UploadImageUtil();
        uploadImageUtil.uploadImageToQiNiu(imagePath, new UploadImageUtil.OnUploadImageListener() {
            @Override
            public void onStart() {
                DialogUtils.createProgressDialog(mContext, "正在保存草稿...");
            }

            @Override
            public void onProgress(String key, double percent) {

            }

            @Override
            public void onSuccess(String key) {
                // The upload key becomes the draft's "pic" parameter.
                saveDraftToServer(key);
            }

            @Override
            public void onFail(String msg) {
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast("保存草稿信息失败");
            }
        });
    }

    /**
     * Turns both lists into id/block pairs, drops positions, and posts them with the template id
     * and picture key. On code 0 it broadcasts "update_draft_list".
     */
    private void saveDraftToServer(String key) {
        String uid = UserHelper.getInstance().getUserId(mContext);

        List<SimpleGoodsIdInfo> simpleGoodsIdInfos = new ArrayList<>();
        for (GoodsIdInfo info : goodsIdList) {
            SimpleGoodsIdInfo simpleGoodsIdInfo = new SimpleGoodsIdInfo(info.getGoodsId(), info.getBlock());
            simpleGoodsIdInfos.add(simpleGoodsIdInfo);
        }


        // Mirrors the goods conversion above, pairing each mat id with its block id.
        List<SimpleMatIdInfo> simpleMatIdInfos = new ArrayList<>();
        for (MatIdInfo info : matIdList) {
            SimpleMatIdInfo simpleMatIdInfo = new SimpleMatIdInfo(info.getMatId(), info.getBlock());
            simpleMatIdInfos.add(simpleMatIdInfo);
        }

        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // The existing draftId is sent only when the screen was opened as a draft and the id is
        // non-empty; otherwise 0 is sent as the id.
        if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("Draft") && !TextUtils.isEmpty(draftId)) {
            params.put("id", draftId);
        } else {
            params.put("id", 0);
        }
        params.put("pic", key);
        params.put("tmpl", mTemplateInfo.getId());
        // Serialized via the id and block fields, for example [{"id":"12","block":"b1"}]. An empty
        // list is sent as "[]".
        params.put("sku", getJsonString(simpleGoodsIdInfos));
        params.put("mat", getJsonString(simpleMatIdInfos));

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(mContext, RetrofitHelper.SERVER_HOST + "v1/sets/draft/update", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DialogUtils.dismissProgressDialog();
                try {
                    LogUtil.i("saveDraftToServer", "response = " + response.toString());
                    // The activity finishes after any parsed reply, success or not. A
                    // JSONException skips finish, so the screen stays open with the dialog already
                    // dismissed.
                    int code = response.getInt("code");
                    if (code == 0) {
                        ToastUtil.showToast("保存草稿信息成功");
                        sendBroadcast(new Intent().setAction("update_draft_list"));
                    } else {
                        ToastUtil.showToast("保存草稿信息失败");
                    }

                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.i("saveDraftToServer", "JSONException = " + e.toString());
                }
            }

            // Failure handlers close the dialog and show a toast but leave the activity open, so
            // the user can try again.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast(mContext.getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * The field names id and block become the JSON keys sent in "sku" and "mat".
     */
    private class SimpleMatIdInfo {
        private String id;
        private String block;

        public SimpleMatIdInfo(String matId, String block) {
            this.id = matId;
            this.block = block;
        }
    }

    private class SimpleGoodsIdInfo {
        private String id;
        private String block;

        public SimpleGoodsIdInfo(String goodsId, String block) {
            this.id = goodsId;
            this.block = block;
        }
    }

    /**
     * A new Gson instance is built per call; used here only for the two short id lists.
     */
    private <T> String getJsonString(T t) {
        return new GsonBuilder().create().toJson(t);
    }
}
