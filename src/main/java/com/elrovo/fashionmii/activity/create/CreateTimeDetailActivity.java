/*
 * Lets the user pin brand and goods tags onto up to three selected images, showing one large at a
 * time under a strip of thumbnails. The images arrive as the parcelable list "mImageInfos". showUI
 * swaps the large image and moves tags between the shared ImageTagLayout and the per-image lists
 * saveOneList, saveTwoList and saveThreeList. The isSave flags record which list the layout
 * currently holds, and exactly one of them is true after initData. Brand tags return through
 * onActivityResult and goods tags through onNewIntent; the finish button hands all three lists
 * plus the images to ReleaseActivity.
 */
package com.elrovo.fashionmii.activity.create;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.home.GoodsCategoryFilterActivity;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.bean.tags.TagViewInfo;
import com.elrovo.fashionmii.widget.tags.ImageTagLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CreateTimeDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView brand_btn, goods_btn;
    private ImageTagLayout image_tag_layout;
    private RelativeLayout top_image_one_layout, top_image_two_layout, top_image_three_layout;
    private ImageView bg_image, top_image_one, top_image_two, top_image_three, top_image_one_y, top_image_two_y, top_image_three_y;
    private TextView finish_btn;
    private Context mContext;
    /**
     * Indexes 0, 1 and 2 map to thumbnail slots one, two and three, and showUI reads it by the
     * selected position.
     */
    private List<ImageInfo> mImageInfos;
    /**
     * Index of the image currently shown large; new brand and goods tags are added at this
     * position in image_tag_layout.
     */
    private int selectPosition = 0;
    /**
     * A list is refreshed from image_tag_layout only while its isSave flag is true, so the other
     * two keep whatever was stored when the user last left that image.
     */
    public List<TagViewInfo> saveOneList = new ArrayList<TagViewInfo>();
    public List<TagViewInfo> saveTwoList = new ArrayList<TagViewInfo>();
    public List<TagViewInfo> saveThreeList = new ArrayList<TagViewInfo>();
    /**
     * Set to bg_image's measured width once laid out, so the large image area is never shorter
     * than it is wide; it stays 0 until the posted runnable runs.
     */
    private int minHeight = 0;
    /**
     * Mark which image's list image_tag_layout currently represents; showUI clears the old flag
     * after saving and sets the new one.
     */
    private boolean isSaveOne, isSaveTwo, isSaveThree;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_time_detail);
        mContext = this;
        initView();
        initData();
        initAction();
    }

    protected void initView() {
        bg_image = (ImageView) findViewById(R.id.bg_image);
        image_tag_layout = (ImageTagLayout) findViewById(R.id.image_tag_layout);
        top_image_one_layout = (RelativeLayout) findViewById(R.id.top_image_one_layout);
        top_image_two_layout = (RelativeLayout) findViewById(R.id.top_image_two_layout);
        top_image_three_layout = (RelativeLayout) findViewById(R.id.top_image_three_layout);
        top_image_one = (ImageView) findViewById(R.id.top_image_one);
        top_image_two = (ImageView) findViewById(R.id.top_image_two);
        top_image_three = (ImageView) findViewById(R.id.top_image_three);
        top_image_one_y = (ImageView) findViewById(R.id.top_image_one_y);
        top_image_two_y = (ImageView) findViewById(R.id.top_image_two_y);
        top_image_three_y = (ImageView) findViewById(R.id.top_image_three_y);
        finish_btn = (TextView) findViewById(R.id.finish_btn);
        goods_btn = (ImageView) findViewById(R.id.goods_btn);
        brand_btn = (ImageView) findViewById(R.id.brand_btn);
        // post defers the read until after layout, because getMeasuredWidth returns 0 while
        // onCreate is still running.
        bg_image.post(new Runnable() {
            @Override
            public void run() {
                minHeight = bg_image.getMeasuredWidth();
                bg_image.setMinimumHeight(minHeight);
            }
        });

    }

    protected void initData() {
        // The list must hold at least one entry, because showUI(0) at the end of this method reads
        // index 0.
        mImageInfos = getIntent().getParcelableArrayListExtra("mImageInfos");
        // Marking slot one as selected up front makes the showUI(0) below skip its tag-swap
        // branch, which runs only when the target indicator is GONE; it still loads and sizes the
        // large image.
        top_image_one_y.setVisibility(View.VISIBLE);
        // Each size hides the unused thumbnail slots and loads the used ones; a size outside 1 to
        // 3 matches no case and leaves all three slots visible and empty.
        switch (mImageInfos.size()) {
            case 1:
                top_image_two_layout.setVisibility(View.GONE);
                top_image_three_layout.setVisibility(View.GONE);
                Glide
                        .with(mContext).load(mImageInfos.get(0).getPath()).
                        placeholder(R.color.white_color).crossFade()
                        .into(top_image_one);
                break;
            case 2:
                Glide
                        .with(mContext).load(mImageInfos.get(0).getPath()).
                        placeholder(R.color.white_color).crossFade()
                        .into(top_image_one);
                Glide
                        .with(mContext).load(mImageInfos.get(1).getPath()).
                        placeholder(R.color.white_color).crossFade()
                        .into(top_image_two);
                top_image_three_layout.setVisibility(View.GONE);
                break;
            case 3:
                Glide
                        .with(mContext).load(mImageInfos.get(0).getPath()).
                        placeholder(R.color.white_color).crossFade()
                        .into(top_image_one);
                Glide
                        .with(mContext).load(mImageInfos.get(1).getPath()).
                        placeholder(R.color.white_color).crossFade()
                        .into(top_image_two);
                Glide
                        .with(mContext).load(mImageInfos.get(2).getPath()).
                        placeholder(R.color.white_color).crossFade()
                        .into(top_image_three);
                break;
        }

        // Image one starts as the owner of the tag layout, matching the indicator made visible
        // above.
        isSaveOne = true;
        isSaveTwo = false;
        isSaveThree = false;
        // The layout is cleared here because the skipped branch in showUI(0) will not clear it.
        image_tag_layout.removeAllViews();
        showUI(0);
    }

    /**
     * Sizes the large image and the tag overlay to the same height so tag positions line up with
     * the picture. Example: with minHeight 1080, a 1920-pixel-tall file gives 1920 and a 600-pixel
     * one gives 1080. On the first call from initData the posted runnable has not run yet, so
     * minHeight is 0 and the file's own height is used.
     */
    private void setBgImageHeight(String path) {
        int height = getImageHeight(path);
        if (height < minHeight) {
            bg_image.getLayoutParams().height = minHeight;
            image_tag_layout.getLayoutParams().height = minHeight;
        } else {
            bg_image.getLayoutParams().height = height;
            image_tag_layout.getLayoutParams().height = height;
        }
    }


    protected void initAction() {
        finish_btn.setOnClickListener(this);
        top_image_one_layout.setOnClickListener(this);
        top_image_two_layout.setOnClickListener(this);
        top_image_three_layout.setOnClickListener(this);
        brand_btn.setOnClickListener(this);
        goods_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_image_one_layout:
                showUI(0);
                break;
            case R.id.top_image_two_layout:
                showUI(1);
                break;
            case R.id.top_image_three_layout:
                showUI(2);
                break;
            case R.id.finish_btn:
                // Only the list of the image now on screen can be stale, so the current flag picks
                // which one to refresh before sending; the others were stored when the user
                // switched away.
                if (isSaveOne) {
                    saveOneList = image_tag_layout.saveBrandInfo();
                }
                if (isSaveTwo) {
                    saveTwoList = image_tag_layout.saveBrandInfo();
                }
                if (isSaveThree) {
                    saveThreeList = image_tag_layout.saveBrandInfo();
                }
                // The casts rely on each list being an ArrayList; ReleaseActivity receives
                // createType "TimeDetail" along with the lists.
                intent = new Intent(mContext, ReleaseActivity.class);
                intent.putParcelableArrayListExtra("saveOneList", (ArrayList<TagViewInfo>) saveOneList);
                intent.putParcelableArrayListExtra("saveTwoList", (ArrayList<TagViewInfo>) saveTwoList);
                intent.putParcelableArrayListExtra("saveThreeList", (ArrayList<TagViewInfo>) saveThreeList);
                intent.putParcelableArrayListExtra("mImageInfos", (ArrayList<ImageInfo>) mImageInfos);
                intent.putExtra("createType", "TimeDetail");
                startActivity(intent);
                break;
            case R.id.goods_btn: {
                // With status "normal", CreateTimeSelectGoodsActivity shows its filter icon rather
                // than the button that returns an image list, so no result is requested here.
                intent = new Intent(mContext, CreateTimeSelectGoodsActivity.class);
                intent.putExtra("status", "normal");
                startActivity(intent);
                break;
            }
            case R.id.brand_btn: {
                // Request code 1000 is what onActivityResult checks to pick up the chosen
                // BrandInfo.
                intent = new Intent(mContext, GoodsCategoryFilterActivity.class);
                intent.putExtra("CategoryName", "品牌");
                intent.putExtra("CategoryType", 1);
                intent.putExtra("HaveTop", true);
                intent.putExtra("chooseTag", true);
                startActivityForResult(intent, 1000);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored; data is read without a null check, so an OK result must
        // carry a "BrandInfo" extra. The last addView argument is 0 for brand tags here and 1 for
        // goods tags in onNewIntent.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            BrandInfo info = data.getParcelableExtra("BrandInfo");
            image_tag_layout.addView(selectPosition, info.getName(), info.getId(), 0);
            // Only list one is re-saved here; lists two and three take in new tags when the user
            // leaves that image or taps finish.
            if (isSaveOne) {
                saveOneList = image_tag_layout.saveBrandInfo();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extras are read without checks, so every intent delivered here is treated as a goods
        // pick.
        String name = intent.getStringExtra("goodsName");
        String goodsId = intent.getStringExtra("goodsId");
        image_tag_layout.addView(selectPosition, name, goodsId, 1);
        if (isSaveOne) {
            saveOneList = image_tag_layout.saveBrandInfo();
        }
    }

    /**
     * Shows the image at position large. If it was not already selected, the layout's tags are
     * saved into the list of the image being left, the layout is cleared and the target's saved
     * tags are drawn. Tapping the selected thumbnail again only reloads the picture. Example:
     * going from image one to image two stores the current tags in saveOneList, sets isSaveOne
     * false and isSaveTwo true, then draws saveTwoList.
     */
    private void showUI(int position) {
        selectPosition = position;
        setBgImageHeight(mImageInfos.get(position).getPath());
        Glide.with(mContext).load(mImageInfos.get(position).getPath()).
                placeholder(R.color.white_color).crossFade()
                .into(bg_image);
        if (position == 0) {
            if (top_image_one_y.getVisibility() == View.GONE) {
                top_image_one_y.setVisibility(View.VISIBLE);
                top_image_two_y.setVisibility(View.GONE);
                top_image_three_y.setVisibility(View.GONE);
                if (isSaveTwo) {
                    saveTwoList = image_tag_layout.saveBrandInfo();
                    isSaveTwo = false;
                }
                isSaveOne = true;
                // Either of the other two flags may be the set one, so both are checked before the
                // layout is cleared.
                if (isSaveThree) {
                    saveThreeList = image_tag_layout.saveBrandInfo();
                    isSaveThree = false;
                }
                image_tag_layout.removeAllViews();
                image_tag_layout.setBrandInfo(saveOneList, image_tag_layout.getWidth(), image_tag_layout.getHeight());
            }
        } else if (position == 1) {
            if (top_image_two_y.getVisibility() == View.GONE) {
                top_image_one_y.setVisibility(View.GONE);
                top_image_two_y.setVisibility(View.VISIBLE);
                top_image_three_y.setVisibility(View.GONE);
                if (isSaveOne) {
                    saveOneList = image_tag_layout.saveBrandInfo();
                    isSaveOne = false;
                }

                isSaveTwo = true;
                if (isSaveThree) {
                    saveThreeList = image_tag_layout.saveBrandInfo();
                    isSaveThree = false;
                }
                image_tag_layout.removeAllViews();
                image_tag_layout.setBrandInfo(saveTwoList, image_tag_layout.getWidth(), image_tag_layout.getHeight());
            }
        } else if (position == 2) {
            if (top_image_three_y.getVisibility() == View.GONE) {
                top_image_one_y.setVisibility(View.GONE);
                top_image_two_y.setVisibility(View.GONE);
                top_image_three_y.setVisibility(View.VISIBLE);
                if (isSaveOne) {
                    saveOneList = image_tag_layout.saveBrandInfo();
                    isSaveOne = false;
                }
                isSaveThree = true;
                if (isSaveTwo) {
                    saveTwoList = image_tag_layout.saveBrandInfo();
                    isSaveTwo = false;
                }
                image_tag_layout.removeAllViews();
                image_tag_layout.setBrandInfo(saveThreeList, image_tag_layout.getWidth(), image_tag_layout.getHeight());
            }
        }
    }

    /**
     * Decodes only the header, so no pixel memory is allocated; the result is the file's pixel
     * height before any scaling for display.
     */
    public int getImageHeight(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; // 只读取图片的大小信息
        BitmapFactory.decodeFile(path, opts);
        return opts.outHeight;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call here is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
