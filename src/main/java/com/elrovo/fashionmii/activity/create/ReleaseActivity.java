/*
 * Final step of the create flow: it shows the created result, collects a description, @-mentions
 * and tags, and publishes everything through ReleasePresenter. The "createType" extra selects the
 * mode. "TimeDetail" shows a switching image series with read-only tag markers for each image.
 * "ugs" replaces the scroll view with a two-column grid of SKU items under a header, and every
 * other value shows the single image at image_path. initData reads all intent extras and uses the
 * views that initView finds, so initView must run first; picks from SearchUserActivity and
 * AddTagsActivity come back through onActivityResult, and each presenter success callback shows a
 * toast and opens CreateMainActivity.
 */
package com.elrovo.fashionmii.activity.create;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseBarActivity;
import com.elrovo.fashionmii.bean.baseinfo.ChildrenInfo;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.bean.create.ListInfo;
import com.elrovo.fashionmii.bean.tags.TagViewInfo;
import com.elrovo.fashionmii.mvp.presenter.ReleasePresenter;
import com.elrovo.fashionmii.mvp.view.ReleaseView;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FadeInOutImageView;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;
import com.elrovo.fashionmii.widget.tags.ImageTagLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布
 */

public class ReleaseActivity extends MVPBaseBarActivity<ReleaseView, ReleasePresenter> implements ReleaseView, PlatformActionListener {

    private RelativeLayout image_layout;
    private FadeInOutImageView image_iv;
    private ImageTagLayout image_tag_layout;
    private RecyclerView ugs_recycler;
    private ScrollView scroll_view;

    private ImageView at_iv, share_friends, share_sina, share_qzone;
    private EditText explanation_et;
    private TagFlowLayout tag_layout;
    private TextView release_btn;
    private TextView add_tag_btn;
    /**
     * Image location from the "image_path" extra; Glide loads it in the single-image and "ugs"
     * modes, and the free, template and ugs publish calls send it.
     */
    private String image_path;//图片路径
    /**
     * These two id strings are set to "" in initData when the extra is missing or empty, so the
     * free and template publish calls never receive null for them.
     */
    private String skuString;//sku
    private String matString;//素材商品
    /**
     * Template data from the "tmpl" extra; only the "template" publish branch sends it.
     */
    private String tmpl;//模板数据
    /**
     * Mode key read from the intent and compared with equals in initData, onClick and
     * resleaseAction, so the activity requires the extra to be present.
     */
    private String createType;

    //ugs成衣数据

    private View mUgsHeaderView;
    private View mUgsFooderView;
    private RoundImageView user_head;
    private ImageView vip_view;
    private ImageView usg_image;
    private TextView user_name;
    private TextView eye_num;
    private TextView like_num;
    private TextView usg_title;
    private TextView usg_desc;
    private ReleaseSingleAdapter mAdapter;

    /**
     * Tag marker lists for the first, second and third image of a "TimeDetail" series; initData
     * replaces these initial empty lists with the intent extras, which are null when the extras
     * are absent.
     */
    public List<TagViewInfo> saveOneList = new ArrayList<>();
    public List<TagViewInfo> saveTwoList = new ArrayList<>();
    public List<TagViewInfo> saveThreeList = new ArrayList<>();
    /**
     * Image series from the intent; image_iv cycles through it in "TimeDetail" mode, and it is
     * published together with mListInfos.
     */
    public List<ImageInfo> mImageInfos = new ArrayList<>();
    /**
     * Holds exactly three ListInfo entries in image order (first, second, third tag list), built
     * once in initData.
     */
    public List<ListInfo> mListInfos = new ArrayList<>();

    /**
     * SKU items for the "ugs" grid and publish call; initData drops the first received element
     * before either uses it.
     */
    private List<ImageInfo> ugsSku = new ArrayList<>();
    private String ugsTitle;
    private String ugsDesc;
    private String ugsTags;

    SharePopWindow.Builder builder = new SharePopWindow.Builder();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);

    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("发布");


        image_iv = (FadeInOutImageView) findViewById(R.id.image_iv);
        at_iv = (ImageView) findViewById(R.id.at_iv);
        share_friends = (ImageView) findViewById(R.id.share_friends);
        share_sina = (ImageView) findViewById(R.id.share_sina);
        share_qzone = (ImageView) findViewById(R.id.share_qzone);
        explanation_et = (EditText) findViewById(R.id.explanation_et);
        tag_layout = (TagFlowLayout) findViewById(R.id.tag_layout);
        release_btn = (TextView) findViewById(R.id.release_btn);
        add_tag_btn = (TextView) findViewById(R.id.add_tag_btn);
        image_tag_layout = (ImageTagLayout) findViewById(R.id.image_tag_layout);

        ugs_recycler = (RecyclerView) findViewById(R.id.ugs_recycler);

        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        image_layout = (RelativeLayout) findViewById(R.id.image_layout);

        // The header is inflated without a parent and only attached to the grid in showUgsView, so
        // in the other modes these views exist but are never shown.
        mUgsHeaderView = View.inflate(mContext, R.layout.header_release_ugs, null);
        user_head = (RoundImageView) mUgsHeaderView.findViewById(R.id.user_head);
        vip_view = (ImageView) mUgsHeaderView.findViewById(R.id.vip_view);
        usg_image = (ImageView) mUgsHeaderView.findViewById(R.id.usg_image);
        user_name = (TextView) mUgsHeaderView.findViewById(R.id.user_name);
        eye_num = (TextView) mUgsHeaderView.findViewById(R.id.eye_num);
        like_num = (TextView) mUgsHeaderView.findViewById(R.id.like_num);
        usg_title = (TextView) mUgsHeaderView.findViewById(R.id.usg_title);
        usg_desc = (TextView) mUgsHeaderView.findViewById(R.id.usg_desc);
        mUgsFooderView = View.inflate(mContext, R.layout.fooder_release_ugs, null);

        //不可编辑 但需要展示的tagview布局
        image_tag_layout.setCanTouch(false);

    }


    /**
     * 展示不同类型的界面
     */

    @Override
    protected void initData() {
        // Every extra is read here. A missing string extra gives null, and a missing list extra
        // gives null in place of the empty list the field started with.
        image_path = getIntent().getStringExtra("image_path");
        skuString = getIntent().getStringExtra("goodsIdString");
        matString = getIntent().getStringExtra("matIdString");
        createType = getIntent().getStringExtra("createType");
        tmpl = getIntent().getStringExtra("tmpl");
        saveOneList = getIntent().getParcelableArrayListExtra("saveOneList");
        saveTwoList = getIntent().getParcelableArrayListExtra("saveTwoList");
        saveThreeList = getIntent().getParcelableArrayListExtra("saveThreeList");

        mImageInfos = getIntent().getParcelableArrayListExtra("mImageInfos");
        ugsTitle = getIntent().getStringExtra("ugsTitle");
        ugsDesc = getIntent().getStringExtra("ugsDesc");
        ugsTags = getIntent().getStringExtra("ugsTags");
        ugsSku = getIntent().getParcelableArrayListExtra("ugsSku");
        // Only the first element is removed; for example, a received list of 4 items leaves 3 grid
        // cells. A non-null empty list would throw IndexOutOfBoundsException here, so the sender
        // must include that leading element.
        if (ugsSku != null) {
            ugsSku.remove(0);
        }

        // Order matters: positions 0, 1 and 2 of mListInfos line up with the image indexes that
        // switchImage and createToTime use.
        ListInfo listInfo = new ListInfo(saveOneList);
        mListInfos.add(listInfo);
        ListInfo listInfo1 = new ListInfo(saveTwoList);
        mListInfos.add(listInfo1);
        ListInfo listInfo2 = new ListInfo(saveThreeList);
        mListInfos.add(listInfo2);

        // Missing ids become "", so the publish calls below get a string rather than null.
        if (TextUtils.isEmpty(skuString)) {
            skuString = "";
        }
        if (TextUtils.isEmpty(matString)) {
            matString = "";
        }
        if (createType.equals("TimeDetail")) {
            // The listener receives the index of the image now shown; old markers are cleared
            // before the list for that index is drawn.
            image_iv.setImageList(mImageInfos, new FadeInOutImageView.OnSwitchListener() {
                @Override
                public void switchImage(int index) {
                    image_tag_layout.removeAllViews();
                    // Index 0 and 1 map to the first and second lists; any other index, for
                    // example 2, falls through to the third list.
                    if (index == 0) {
                        //第一个tag标签标记的数据
                        showTagView(saveOneList);

                    } else if (index == 1) {
                        showTagView(saveTwoList);
                    } else {
                        showTagView(saveThreeList);
                    }

                }
            });
        } else if (createType.equals("ugs")) {
            scroll_view.setVisibility(View.GONE);
            ugs_recycler.setVisibility(View.VISIBLE);
            // Two SKU cells per row once the scrolling layout is hidden.
            ugs_recycler.setLayoutManager(new GridLayoutManager(mContext, 2));
            showUgsView();
        } else {
            // Used for "free", "template" and any other type: a single image with a white
            // placeholder while it loads.
            Glide.with(mContext)
                    .load(image_path)
                    .placeholder(R.color.white_color)
                    .crossFade()
                    .into(image_iv);
        }


    }

    /**
     * 展示新tag view
     */

    private void showTagView(List<TagViewInfo> list) {
        // The work is posted to the view's queue so image_iv's width and height are read after the
        // views have been laid out; read earlier, they can still be zero and the markers would be
        // scaled against an empty size.
        image_tag_layout.post(new Runnable() {
            @Override
            public void run() {
                //传入tagview以及要显示的imageview的width height
                image_tag_layout.setBrandInfo(list, image_iv.getWidth(), image_iv.getHeight());
            }
        });
    }


    /**
     * showugsview
     * 展示 发布ugs界面的数据
     */
    private void showUgsView() {
        // The signed-in user's avatar, su flag and name from UserHelper fill the header as a
        // preview of the post.
        String userHeader = UserHelper.getInstance().getUserAvatar(mContext);
        int su = UserHelper.getInstance().getUserSu(mContext);
        String userName = UserHelper.getInstance().getUserName(mContext);

        Glide.with(mContext)
                .load(userHeader)
                .placeholder(R.drawable.default_avatar)
                .crossFade()
                .into(user_head);

        // Only su == 1 shows the badge; any other value, including 0, hides it.
        vip_view.setVisibility(su == 1 ? View.VISIBLE : View.GONE);

        user_name.setText(userName);
        usg_title.setText(ugsTitle);
        usg_desc.setText(ugsDesc);

        Glide.with(mContext)
                .load(image_path)
                .placeholder(R.color.image_default_color)
                .crossFade()
                .into(usg_image);

        // The grid is bound to ugsSku as trimmed in initData, and the user and image header is
        // added to the same adapter.
        mAdapter = new ReleaseSingleAdapter(mContext, ugsSku, R.layout.item_activity_new_goods);
        ugs_recycler.setAdapter(mAdapter);
        mAdapter.addHeaderView(mUgsHeaderView);



    }

    @Override
    public void CreateToFreeSuccess() {
        ToastUtil.showToast("发布成功");
        // Opens CreateMainActivity after a successful post; this activity does not call finish
        // itself.
        Intent intent = new Intent(mContext, CreateMainActivity.class);
        startActivity(intent);
    }

    @Override
    public void CreateToTemplateSuccess() {
        ToastUtil.showToast("发布成功");
        Intent intent = new Intent(mContext, CreateMainActivity.class);
        startActivity(intent);
    }

    @Override
    public void CreateToTimeSuccess() {
        // Only the TimeDetail success sends the "clear_ui_data" broadcast, and it does so before
        // the toast and navigation.
        sendBroadcast(new Intent().setAction("clear_ui_data"));
        ToastUtil.showToast("发布成功");
        Intent intent = new Intent(mContext, CreateMainActivity.class);
        startActivity(intent);
    }

    @Override
    public void CreateToUgsSuccess() {
        ToastUtil.showToast("发布成功");
        Intent intent = new Intent(mContext, CreateMainActivity.class);
        startActivity(intent);
    }

    @Override
    public void showFailure(String msg) {
        ToastUtil.showToast(msg);
    }


    @Override
    public void showLoading(Load.Type type, String msg) {
        // Load.Type.SHOW opens a progress dialog with msg; every other type dismisses the current
        // dialog and ignores msg.
        if (type == Load.Type.SHOW) {
            DialogUtils.createProgressDialog(mContext, msg);
        } else {
            DialogUtils.dismissProgressDialog();
        }
    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        ToastUtil.showToast("分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The error message may hold a JSON body. The brace check below decides between handling
        // by exception type and parsing the JSON.
        String result = throwable.getMessage();
        // Example: a message starting with "{" and ending with "}" takes the JSON branch, while
        // null, "" or "timeout" take the type branch. In that branch only the two WeChat exception
        // types produce a toast.
        if (TextUtils.isEmpty(result) || !result.startsWith("{") || !result.endsWith("}")) {
            if (throwable instanceof WechatClientNotExistException) {
                ToastUtil.showToast(mContext.getString(R.string.wechat_client_inavailable));
            } else if (throwable instanceof WechatTimelineNotSupportedException) {
                ToastUtil.showToast(mContext.getString(R.string.wechat_client_inavailable));
            }

        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The "error" field is itself a JSON string, so it is parsed a second time to read
                // error_code. A missing field or non-JSON content throws JSONException, which is
                // only printed.
                int error_code = new JSONObject(jsonObject.getString("error")).getInt("error_code");
                // One specific error code gets an account-review message; every other code gets a
                // generic share-failure toast.
                if (error_code == 10014) {
                    ToastUtil.showToast("您的账号没有通过审核,无法使用分享");
                } else {
                    ToastUtil.showToast("分享失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ToastUtil.showToast("分享取消");
    }

    @Override
    protected void initAction() {
        // Every listener is this activity, and onClick tells the clicks apart by view id.
        toolbar_left.setOnClickListener(this);
        at_iv.setOnClickListener(this);
        share_friends.setOnClickListener(this);
        share_sina.setOnClickListener(this);
        share_qzone.setOnClickListener(this);
        release_btn.setOnClickListener(this);
        add_tag_btn.setOnClickListener(this);
    }

    @Override
    protected ReleasePresenter createPresenter() {
        return new ReleasePresenter();
    }

    /**
     * Shared by the at_iv and add_tag_btn branches; each click replaces it with a new intent.
     */
    Intent intent;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.at_iv:
                //跳转用户选择
                intent = new Intent(mContext, SearchUserActivity.class);
                // Request code 100 marks a mention pick and 200 a tag pick; onActivityResult
                // checks the same values to tell the results apart.
                startActivityForResult(intent, 100);
                break;
            case R.id.add_tag_btn:
                intent = new Intent(mContext, AddTagsActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.share_friends:
                if (createType.equals("TimeDetail")) {
                } else if (createType.equals("ugs")) {
                }
                break;
            case R.id.share_sina:
                if (createType.equals("TimeDetail")) {
                } else if (createType.equals("ugs")) {
                }
                break;
            case R.id.share_qzone:
                if (createType.equals("TimeDetail")) {
                } else if (createType.equals("ugs")) {
                }
                break;
            case R.id.release_btn:
                //发布
                resleaseAction();
                break;
        }
    }

    /**
     * 新浪微博分享
     *
     * @param shareText
     * @param shareUrl
     */
    private void shareToSina(String shareText, String shareUrl) {
        Platform wb = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        String shareString = shareText + " " + shareUrl;
        sp.setText(shareString);
        wb.share(sp);
    }

    /**
     * QQ空间分享
     *
     * @param shareTitle
     * @param shareText
     * @param shareUrl
     * @param shareImage
     */
    private void shareToQzone(String shareTitle, String shareText, String shareUrl, String shareImage) {
        QZone.ShareParams shareParams = new QZone.ShareParams();
        shareParams.setTitle(shareTitle);
        shareParams.setText(shareText);
        shareParams.setSite(shareTitle);
        shareParams.setUrl(shareUrl);
        shareParams.setTitleUrl(shareUrl);
        shareParams.setSiteUrl(shareUrl);
        // The image source is chosen by prefix: "http…" is sent as a remote image URL and "file…"
        // as a local path. A null value or any other prefix sends no image.
        if (shareImage != null) {
            if (shareImage.startsWith("http")) {
                shareParams.setImageUrl(shareImage);
            } else if (shareImage.startsWith("file")) {
                shareParams.setImagePath(shareImage);
            }
        }
        Platform platform = ShareSDK.getPlatform(mContext, QZone.NAME);
        // Results of this share arrive at onComplete, onError or onCancel in this activity.
        platform.setPlatformActionListener(this);
        platform.share(shareParams);
    }

    /**
     * 分享给好友
     *
     * @param shareId
     * @param shareImage
     * @param shareType
     */
    private void shareToFashionMi(String shareId, String shareImage, String shareType) {
        // Sharing inside the app reuses the user search screen with type "share" and the item's
        // id, image and kind as extras. It is started without a request code, so no result comes
        // back here.
        Intent intent = new Intent(mContext, SearchUserActivity.class);
        intent.putExtra("type", "share");
        intent.putExtra("shareId", shareId);
        intent.putExtra("shareImage", shareImage);
        intent.putExtra("shareType", shareType);
        mContext.startActivity(intent);
    }


    private void resleaseAction() {
        // Trimmed description text; the "ugs" branch does not use it and sends the title and
        // description that came with the intent.
        String title = explanation_et.getText().toString().trim();

        // A createType that matches no case publishes nothing.
        switch (createType) {
            case "free":
                // The free and template posts send the same fields, except that template adds
                // tmpl. Both carry the tags last returned by AddTagsActivity, or an empty list if
                // none were picked.
                mPresenter.createToFree(title, mSelectedTagArr, skuString, matString, image_path);
                break;
            case "template":
                mPresenter.createToTemplate(title, mSelectedTagArr, tmpl, skuString, matString, image_path);
                break;
            case "TimeDetail":
                // The series post sends the images together with the three ListInfo tag lists
                // built in initData.
                mPresenter.createToTime(mSelectedTagArr, title, mImageInfos, mListInfos);
                break;
            case "ugs":
                mPresenter.createToUgs(ugsSku, ugsTitle, ugsDesc, ugsTags, image_path);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled pick, are ignored and data is not
        // read.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                String username = data.getStringExtra("username");
                data.getStringExtra("userId");
                // Example: username "lily" becomes "@lily", a 5-character span colored #010066.
                username = "@" + username;

                SpannableString ss = new SpannableString(username);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#010066")), 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The mention goes in at the cursor start; for example, a cursor at 3 with "@lily"
                // gives lastIndex 3 + 5 = 8.
                int index = explanation_et.getSelectionStart();
                explanation_et.getText().insert(index, ss);
                int lastIndex = index + ss.length();
                Spannable lastDesc = new SpannableString(explanation_et.getText());
                // setText resets the cursor, so the saved lastIndex puts it back right after the
                // inserted mention.
                explanation_et.setText(lastDesc);
                explanation_et.setSelection(lastIndex);
            } else if (requestCode == 200) {


                // The whole selection is replaced with the list AddTagsActivity returned, and the
                // tag bar is then redrawn from it.
                mSelectedTagArr = data.getParcelableArrayListExtra("mSelectedTagArr");
                setTopTagLayout(mSelectedTagArr);
            }
        }
    }

    /**
     * Tags shown in the top bar and sent on publish; starts empty.
     */
    private List<ChildrenInfo> mSelectedTagArr = new ArrayList<>();

    private void setTopTagLayout(List<ChildrenInfo> list) {
        // A new adapter is built on every change, so the bar always shows the current list.
        TagAdapter tagAdapter = new TagAdapter<ChildrenInfo>(list) {

            @Override
            public View getView(FlowLayout parent, int position, final ChildrenInfo tagsInfo) {
                LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.item_add_tags_bar, null);
                TextView tag_item = (TextView) layout.findViewById(R.id.tag_item);
                ImageView delete_tag = (ImageView) layout.findViewById(R.id.delete_tag);
                tag_item.setText(tagsInfo.getName());
                // Each tag's delete icon removes that tag and redraws the bar.
                delete_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeSelectedTag(tagsInfo);
                    }
                });
                return layout;
            }
        };
        tag_layout.setAdapter(tagAdapter);
    }

    private void removeSelectedTag(ChildrenInfo tag) {
        // Removal by equals is tried first; only when that finds nothing does the code look for a
        // tag with the same id.
        if (!mSelectedTagArr.remove(tag)) {

            for (ChildrenInfo tag1 : mSelectedTagArr) {
                if (tag1.getId().equals(tag.getId())) {
                    mSelectedTagArr.remove(tag1);
                }
            }
        }
        // The bar is rebuilt from the updated list so the deleted tag disappears.
        setTopTagLayout(mSelectedTagArr);
    }


    //adapter

    private class ReleaseSingleAdapter extends SuperAdapter<ImageInfo> {
        /**
         * Binds ImageInfo SKU items to item_activity_new_goods cells in the "ugs" grid.
         */
        public ReleaseSingleAdapter(Context context, List<ImageInfo> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, ImageInfo item) {

            SquareImageView iv_sku_item = (SquareImageView) holder.findViewById(R.id.iv_sku_item);

            FashionMiiTextView brand_sku_item = (FashionMiiTextView) holder.findViewById(R.id.brand_sku_item);
            FashionMiiTextView price_sku_item = (FashionMiiTextView) holder.findViewById(R.id.price_sku_item);
            ImageView iv_like = (ImageView) holder.findViewById(R.id.iv_like);
            // The like icon in the shared item layout is always hidden in this preview.
            iv_like.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(item.getPath())
                    .placeholder(R.color.white_color)
                    .crossFade()
                    .into(iv_sku_item);
            // Each item must have a brand, because its name is read directly. The price gets a "￥"
            // prefix; for example, a price of 199 shows "￥199".
            brand_sku_item.setText(item.getBrand().getName());
            price_sku_item.setText("￥" + item.getPrice());

        }
    }
}
