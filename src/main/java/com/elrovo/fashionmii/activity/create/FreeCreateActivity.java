/*
 * Lets the user build a free-form collage: images become movable StickerView layers stacked inside
 * mContentRootView. They arrive in two ways: through onNewIntent with goods or material ids, or
 * from the album or camera, after which they are cropped in ImageEditActivity, uploaded to Qiniu
 * and registered on the server as a new material. A bottom panel holding a two-page pager slides
 * up over the canvas and back down, and isUp records where it is. The right toolbar button
 * flattens the canvas into a file and hands its path and both id strings to ReleaseActivity.
 */
package com.elrovo.fashionmii.activity.create;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.ImageEditActivity;
import com.elrovo.fashionmii.fragment.create.FreeCreateAllGoodsFragment;
import com.elrovo.fashionmii.fragment.create.FreeCreateMineGoodsFragment;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.Constant;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.FileUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.PhoneUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UploadImageUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.pic.SquareItemLayout;
import com.elrovo.fashionmii.widget.view.StickerRelativeLayout;
import com.elrovo.fashionmii.widget.view.StickerView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Clicks from every toolbar and panel control go to the single onClick switch below, keyed by view
 * id.
 */
public class FreeCreateActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView toolbar_left;
    private FashionMiiTextView tool_bar_center_title;
    private FashionMiiTextView toolbar_right;
    private SquareItemLayout square_layout;
    private RelativeLayout bottom_layout;
    private ImageView arrow_list;
    private TextView add_image_iv;
    private TextView afflatus_touch_view;
    private TextView mine_single_touch_view;
    private ImageView camera_iv;
    private ViewPager view_pager;
    private FreeCreateMineGoodsFragment mFreeCreateMineGoodsFragment;
    private FreeCreateAllGoodsFragment mFreeCreateAllGoodsFragment;
    private FreeCreatePagerAdapter mPagerAdapter;


    /**
     * Height of the square canvas. It is read once after the first layout pass and used to park
     * the bottom panel below it.
     */
    private int topViewHeight = 0;
    private Bitmap imageBitmap;
    /**
     * The one sticker currently in edit mode. setCurrentEdit keeps at most one sticker marked as
     * editing.
     */
    private StickerView mCurrentView;
    private StickerRelativeLayout mContentRootView;

    /**
     * 存储商品id
     */
    private List<String> goodsIdList = new ArrayList<>();

    /**
     * 存储素材id
     */
    private List<String> matIdList = new ArrayList<>();
    /**
     * Stickers in the order they were added. It is used to decide when the canvas is empty and to
     * hold the bring-to-top order.
     */
    private ArrayList<View> mViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three init steps depend on their order: initData needs view_pager from initView, and
        // initAction needs the buttons it found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_free);
        mContext = this;
        initView();
        initData();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Looks up every view and schedules the panel's starting position. temp_iv is found here even
     * though its field is declared further down.
     */
    protected void initView() {
        toolbar_left = (ImageView) findViewById(R.id.toolbar_left);
        tool_bar_center_title = (FashionMiiTextView) findViewById(R.id.tool_bar_center_title);
        toolbar_right = (FashionMiiTextView) findViewById(R.id.toolbar_right);
        tool_bar_center_title.setText("创建");
        square_layout = (SquareItemLayout) findViewById(R.id.square_layout);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        arrow_list = (ImageView) findViewById(R.id.arrow_list);
        add_image_iv = (TextView) findViewById(R.id.add_image_iv);
        afflatus_touch_view = (TextView) findViewById(R.id.afflatus_touch_view);
        mine_single_touch_view = (TextView) findViewById(R.id.mine_single_touch_view);
        camera_iv = (ImageView) findViewById(R.id.camera_iv);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        mContentRootView = (StickerRelativeLayout) findViewById(R.id.rl_content_root);
        temp_iv = (ImageView) findViewById(R.id.temp_iv);
        // getMeasuredHeight is still 0 during onCreate, so the measurement is posted to run after
        // layout. With a 1080px square and dp2px(50) returning 150, the panel starts 1230px down,
        // fully below the canvas.
        square_layout.post(new Runnable() {
            @Override
            public void run() {
                topViewHeight = square_layout.getMeasuredHeight();
                bottom_layout.setTranslationY(topViewHeight + PhoneUtil.dp2px(mContext,50));
            }
        });

    }

    /**
     * Both fragments are created before the adapter so that getItem can hand out these exact
     * instances the first time the pager asks.
     */
    protected void initData() {
        mViews = new ArrayList<>();
        mFreeCreateAllGoodsFragment = FreeCreateAllGoodsFragment.newInstance();
        mFreeCreateMineGoodsFragment = FreeCreateMineGoodsFragment.newInstance();
        mPagerAdapter = new FreeCreatePagerAdapter(getSupportFragmentManager(), mContext);
        view_pager.setAdapter(mPagerAdapter);
    }

    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        arrow_list.setOnClickListener(this);
        add_image_iv.setOnClickListener(this);
        afflatus_touch_view.setOnClickListener(this);
        mine_single_touch_view.setOnClickListener(this);
        toolbar_right.setOnClickListener(this);
        camera_iv.setOnClickListener(this);
    }

    /**
     * Runs when an intent reaches this existing instance. A non-empty "filePath" means another
     * screen is returning a chosen image, which is added as a sticker tagged with the optional
     * "goodsId" and "matId". An empty or missing path is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("FreeCreateActivity", "filePath = " + intent.getStringExtra("filePath"));
        if (!TextUtils.isEmpty(intent.getStringExtra("filePath"))) {
            String filePath = intent.getStringExtra("filePath");
            String goodsId = intent.getStringExtra("goodsId");
            String matId = intent.getStringExtra("matId");
            imageBitmap = FileUtil.getLocalImageToBitmap(filePath);
            add_image_iv.setVisibility(View.GONE);
            // Lowers the panel if it is open, so the new sticker on the canvas is visible.
            if (isUp) {
                isUp = false;
                moveToDown();
                arrow_list.setImageResource(R.drawable.black_up_icon);
            }
            addStickerView(imageBitmap, goodsId, matId);
            if (toolbar_right.getVisibility() == View.GONE) {
                toolbar_right.setVisibility(View.VISIBLE);
            }
            // The next-step button appears once at least one sticker has been added.
            toolbar_right.setText("下一步");
        }
    }


    /**
     * Wraps the bitmap in a StickerView that fills the root layout and makes it the active
     * sticker. Empty ids are not passed on, so the sticker keeps whatever default its getters
     * return.
     */
    private void addStickerView(final Bitmap imageBitmap, String goodId, String matId) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(imageBitmap);
        if (!TextUtils.isEmpty(goodId)) {
            stickerView.setGoodId(goodId);
        }
        if (!TextUtils.isEmpty(matId)) {
            stickerView.setMatId(matId);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
        // The listener closure captures this particular stickerView, so each sticker removes only
        // itself on delete.
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
                // When the last sticker is deleted, the add-image prompt is shown again.
                if (mViews.size() == 0) {
                    add_image_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is non-null here, because addStickerView always sets it before any
                // sticker can report an edit.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
    }

    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }


    /**
     * 获取定位商品id串
     */
    public String getGoodsIdString() {
        // The list is cleared first because it is a field reused on every call. It is rebuilt from
        // the root layout's children in their child order, not from mViews.
        goodsIdList.clear();
        int count = mContentRootView.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child of mContentRootView must be a StickerView; any other child type would
            // make this cast throw.
            StickerView sticker = (StickerView) mContentRootView.getChildAt(i);
            goodsIdList.add(sticker.getGoodId());
        }
        // Uses List.toString, so ids "12" and "34" become "[12, 34]". An empty canvas gives "".
        return goodsIdList.size() == 0 ? "" : goodsIdList.toString();
    }

    /**
     * 获取素材id串
     */
    public String getMatIdString() {
        // Same approach as getGoodsIdString, but it collects each sticker's material id instead.
        matIdList.clear();
        int count = mContentRootView.getChildCount();
        for (int i = 0; i < count; i++) {
            StickerView sticker = (StickerView) mContentRootView.getChildAt(i);
            matIdList.add(sticker.getMatId());
        }
        return matIdList.size() == 0 ? "" : matIdList.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.toolbar_right:
                // 保存view到本地，并跳转
                File file = FileUtil.getNewFile(mContext, "Sticker", "");
                if (file != null) {
                    // Edit mode is turned off before saving so that the selection decorations are
                    // not drawn into the saved bitmap.
                    mCurrentView.setInEdit(false);
                    String image_path = mContentRootView.saveBitmapToLocal(file);
                    Intent intent = new Intent(mContext, ReleaseActivity.class);
                    intent.putExtra("image_path", image_path);
                    intent.putExtra("goodsIdString", getGoodsIdString());
                    intent.putExtra("matIdString", getMatIdString());
                    intent.putExtra("createType", "free");
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("操作失败");
                }
                break;
            case R.id.add_image_iv:
                // The add-image prompt only opens the panel. It never closes it.
                isUp = true;
                moveToUp();
                arrow_list.setImageResource(R.drawable.black_down_icon);
                break;
            case R.id.arrow_list:
                // Toggles the panel. The arrow icon points the way the next tap will move it: down
                // while the panel is up, and up while it is down.
                if (isUp) {
                    isUp = false;
                    moveToDown();
                    arrow_list.setImageResource(R.drawable.black_up_icon);
                } else {
                    isUp = true;
                    moveToUp();
                    arrow_list.setImageResource(R.drawable.black_down_icon);
                }
                break;
            case R.id.afflatus_touch_view:
                // Page 0 is the "all" list and page 1 is the "mine" list, matching the TITLES
                // order in the adapter.
                view_pager.setCurrentItem(0);
                break;
            case R.id.mine_single_touch_view:
                view_pager.setCurrentItem(1);
                break;
            case R.id.camera_iv:
                // Adding your own photo needs a logged-in user, because the uploaded material is
                // saved under the user's uid.
                if (UserHelper.getInstance().isLogin(mContext)) {
                    DialogUtils.selectPicDialog(mContext, new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLagerImageByAlbum();
                        }
                    }, new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLagerImageByCapture();
                        }
                    });
                } else {
                    ToastUtil.showToast("请先登录");
                }
                break;
        }
    }

    // 从相册选择
    private void showLagerImageByAlbum() {
        // Request code 513 marks an album pick in onActivityResult.
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        getImage.setType("image/*");
        startActivityForResult(getImage, 513);
    }

    // 保存照相机到本地
    private File cameraFile;
    /**
     * Fixed capture path that the camera app is told to write to. onActivityResult reads the photo
     * back from here.
     */
    private String temp_path = Constant.APP_CACHE_PATH + "Capture.jpg";
    private boolean isCustomCut;
    private ImageView temp_iv;

    // 拍照
    private void showLagerImageByCapture() {
        // Does nothing when external storage is unavailable, so no camera intent is sent.
        if (PhoneUtil.isSDCardEnable()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraFile = new File(temp_path);
            Uri uri = Uri.fromFile(cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 512 marks a camera capture. The photo is written to the file at the
            // EXTRA_OUTPUT Uri, so the result is read from temp_path and not from the returned
            // data.
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, 512);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. The branches chain capture or album pick
        // (512/513) into the editor (514), and the editor's result into the upload.
        if (resultCode == RESULT_OK) {
            if (requestCode == 512) {
                // The path is restored if it is empty, so the capture file can still be found.
                if (TextUtils.isEmpty(temp_path)) {
                    temp_path = Constant.APP_CACHE_PATH + "Capture.jpg";
                }
                File tempFile = new File(temp_path);
                if (tempFile.exists()) {// 判断文件是否存在
                    showImageEdit(temp_path);
                }
            } else if (requestCode == 513) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Converts the content Uri into a file path. An empty path stops the flow
                        // with a toast.
                        String picturePath = FileUtil.getImagePathFromAlbum(this, uri);
                        if (TextUtils.isEmpty(picturePath)) {
                            ToastUtil.showToast("图片获取失败");
                            return;
                        }
                        LogUtil.i("FreeCreateActivity", "本地图路径= " + picturePath);
                        File tempFile = new File(picturePath);
                        if (tempFile != null && tempFile.exists()) {// 判断文件是否存在
                            showImageEdit(picturePath);
                        } else {
                            ToastUtil.showToast("本地图片不存在");
                        }
                    } else {
                        LogUtil.e("FreeCreateActivity", "图库返回图片为空");
                    }
                } else {
                    LogUtil.e("FreeCreateActivity", "图库返回图片为空");
                }
            } else if (requestCode == 514) {
                // The editor returns the processed image path under "ImagePath". That file is
                // uploaded, not the original.
                String picturePath = data.getStringExtra("ImagePath");
                uploadImageToQiniu(picturePath);
            }
        }
    }

    /**
     * Opens the crop/edit screen for the chosen image under request code 514. isCustomCut is
     * passed as the "IsRecCrop" flag.
     */
    private void showImageEdit(String imagePath) {
        Intent intent = new Intent(FreeCreateActivity.this, ImageEditActivity.class);
        intent.putExtra("ImagePath", imagePath);
        intent.putExtra("IsRecCrop", isCustomCut);
        startActivityForResult(intent, 514);
    }

    private UploadImageUtil mUploadImageUtil;

    /**
     * Uploads the edited image and shows progress in a dialog. On success the returned storage key
     * is passed to createNewMaterial, which closes the dialog itself. A failure closes the dialog
     * and shows a network toast.
     */
    public void uploadImageToQiniu(final String imagePath) {
        mUploadImageUtil = new UploadImageUtil();
        mUploadImageUtil.uploadImageToQiNiu(imagePath, new UploadImageUtil.OnUploadImageListener() {
            @Override
            public void onStart() {
                DialogUtils.createProgressDialog(mContext, "请稍后..");
            }

            @Override
            public void onProgress(String key, double percent) {
                // percent is a fraction, so 0.25 shows as "请稍后...25.0%".
                DialogUtils.updateProgressDialog("请稍后..." + 100.0 * percent + "%");
            }

            @Override
            public void onSuccess(String key) {
                DialogUtils.dismissProgressDialog();
                createNewMaterial(key, imagePath);
            }

            @Override
            public void onFail(String msg) {
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast("操作失败，请检查你的网络");
            }
        });
    }

    /**
     * Registers the uploaded image as a material for the current user by POSTing uid and the
     * storage key to v1/mat/create. When the response code is 0, the new material id from data.id
     * is attached to a sticker built from the local image file.
     */
    private void createNewMaterial(String picKey, final String imagePath) {
        String uid = UserHelper.getInstance().getUserId(mContext);
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("pic", picKey);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(mContext, RetrofitHelper.SERVER_HOST + "v1/mat/create", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Reuses the progress dialog opened by the upload's onStart and only changes its
                // text.
                DialogUtils.updateProgressDialog("请稍后...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DialogUtils.dismissProgressDialog();
                try {
                    int code = response.getInt("code");
                    // Any non-zero code does nothing visible: the dialog is already closed and no
                    // toast is shown.
                    if (code == 0) {
                        // Reloads the "mine" list so the new material appears there. This works
                        // because the adapter keeps this field on the instance the pager shows.
                        mFreeCreateMineGoodsFragment.refreshUI();
                        JSONObject data = response.getJSONObject("data");
                        String matId = data.getString("id");
                        LogUtil.i("createNewMaterial", "matId = " + matId);
                        imageBitmap = FileUtil.getLocalImageToBitmap(imagePath);
                        if (add_image_iv.getVisibility() == View.VISIBLE) {
                            add_image_iv.setVisibility(View.GONE);
                        }
                        if (isUp) {
                            isUp = false;
                            moveToDown();
                            arrow_list.setImageResource(R.drawable.black_up_icon);
                        }
                        // The goods id is passed as empty, so a photo sticker carries only its
                        // material id.
                        addStickerView(imageBitmap, "", matId);
                        if (toolbar_right.getVisibility() == View.GONE) {
                            toolbar_right.setVisibility(View.VISIBLE);
                        }
                        toolbar_right.setText("下一步");
                    }
                } catch (Exception e) {
                    // A missing field or wrong JSON type lands here and is shown to the user as
                    // the exception text.
                    ToastUtil.showToast(e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast(getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast(getString(R.string.request_error));
            }
        });
    }

    /**
     * True while the bottom panel is raised over the canvas. It is shared by onClick, onNewIntent,
     * createNewMaterial and onBackPressed, which all flip it together with the arrow icon.
     */
    private boolean isUp = false;

    @Override
    public void onBackPressed() {
        // Back first closes the open panel, and only leaves the screen when the panel is already
        // down.
        if (isUp) {
            isUp = false;
            moveToDown();
            arrow_list.setImageResource(R.drawable.black_up_icon);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Slides the panel to offset 0 while fading temp_iv out over 500 ms. temp_iv is set to GONE
     * only when the animation ends, so it does not vanish mid-fade.
     */
    private void moveToUp() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottom_layout, "translationY", 0f);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(temp_iv, "alpha", 1.0f, 0.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(animator, animator1);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                temp_iv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * temp_iv is made visible before its fade-in starts, otherwise the alpha change would not be
     * seen. The target offset is measured again here with the same formula as the initial
     * placement.
     */
    private void moveToDown() {
        temp_iv.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottom_layout, "translationY", square_layout.getMeasuredHeight() + PhoneUtil.dp2px(mContext, 50));
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(temp_iv, "alpha", 0.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(animator, animator1);
        set.start();
    }

    /**
     * Two-page adapter that serves the "all" and "mine" fragments. It caches them per position in
     * fragments and keeps the activity's two fragment fields pointing at the instances actually
     * attached to the pager.
     */
    public class FreeCreatePagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"全部", "我的"};
        /**
         * One slot per title, so getItem and instantiateItem accept only positions 0 and 1.
         */
        private Fragment[] fragments = new Fragment[TITLES.length];

        public FreeCreatePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Fills a slot once from the matching activity field. Later calls return the cached
            // instance.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = mFreeCreateAllGoodsFragment;
                        break;
                    case 1:
                        fragments[position] = mFreeCreateMineGoodsFragment;
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the pager reuses restored fragments without calling getItem, so
            // the fields are set to whichever instance is actually attached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            // The instanceof checks set the right field whichever position the restored fragment
            // belongs to.
            if (fragment instanceof FreeCreateMineGoodsFragment) {
                mFreeCreateMineGoodsFragment = (FreeCreateMineGoodsFragment) fragment;
            } else if (fragment instanceof FreeCreateAllGoodsFragment) {
                mFreeCreateAllGoodsFragment = (FreeCreateAllGoodsFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count always equals the number of titles, so the pager never asks for a
            // position without a slot.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
