/*
 * Detail screen for one goods item, passed in the Intent as Single, with CategoryType deciding the
 * layout: type 0 shows the price and type 1 resizes the picture to the bitmap's aspect ratio. The
 * like button flips the item's fav state at once and calls the server, rolling the local state
 * back if that call fails. The add area broadcasts ADD_SINGLE with the item and its category and
 * then returns RESULT_OK. AfflatusDetailActivity uses that result to close itself as well.
 */
package com.elrovo.fashionmii.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.config.BroadcastActions;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.Fav;
import com.elrovo.fashionmii.bean.ShareExtral;
import com.elrovo.fashionmii.bean.Single;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class AddSingleGoodsActivity extends BaseActivity {

    private FashionMiiTextView priceText;
    private ImageView goodsLikeView;
    private RelativeLayout addTouchView;
    private ImageView goodsImageView;

    /**
     * Shared by the like handler and the server callback, which both change its fav counters.
     */
    Single single;
    private int categoryType;

    @Override
    protected int getContentLayout() {
        return R.layout.add_single_goods_layout;
    }

    @Override
    protected void initData() {
        // refreshView uses the bound views, so initViews must have run before this; a missing
        // Single closes the screen.
        single = (Single) getIntent().getSerializableExtra("Single");
        categoryType = getIntent().getIntExtra("CategoryType", 0);
        refreshView();
    }

    @Override
    protected void initViews() {
        priceText = (FashionMiiTextView) findViewById(R.id.goods_price_tv);
        goodsLikeView = (ImageView) findViewById(R.id.goods_like_iv);
        goodsImageView = (ImageView) findViewById(R.id.goods_image_iv);
        // Starts as a square at full screen width; only type 1 later changes the height.
        goodsImageView.setLayoutParams(new RelativeLayout.LayoutParams(SCREEN_WIDTH, SCREEN_WIDTH));
        addTouchView = (RelativeLayout) findViewById(R.id.add_touch_view);
        goodsImageView.setOnClickListener(this);
        addTouchView.setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        fullScreenPhotoView = (PhotoView) findViewById(R.id.full_screem_pv);
        // A tap on the full-screen photo hides it again, and a tap on the goods image shows it.
        fullScreenPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v2) {
                fullScreenPhotoView.setVisibility(View.GONE);
            }
        });
        goodsLikeView.setOnClickListener(this);
    }

    PhotoView fullScreenPhotoView;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.goods_like_iv:
                // A logged-out user gets the login prompt and nothing changes.
                if (FashionApplication.getInstance().isLogin()) {
                    v.setSelected(!v.isSelected());
                    // The toggle is applied before the server answers. A first like creates fav as
                    // liked with count 1; otherwise the state flips and the count follows, so n 5
                    // with s 0 becomes n 6 with s 1.
                    if (single.fav == null) {
                        single.fav = new Fav();
                        single.fav.n = 1;
                        single.fav.s = 1;
                    } else {
                        if (single.fav.s == 1) {
                            single.fav.s = 0;
                            single.fav.n--;
                        } else {
                            single.fav.s = 1;
                            single.fav.n++;
                        }
                    }
                    // The flag sent is the inverse of the new state: 0 when the tap just liked, 1
                    // when it unliked.
                    updateLike(String.valueOf(single.id),  single.fav.s == 1 ? 0 : 1);
                } else {
                    showLoginConfrimDialog();
                }

                break;
            case R.id.goods_image_iv:
                fullScreenPhotoView.setVisibility(View.VISIBLE);
                break;
            case R.id.share_iv:
                showShareDialog(new ShareExtral(single.name, "http://fir.im/sampleapp", ImageConfig.IMAGE_HOST + single.pic));
                break;
            case R.id.add_touch_view:
                // The broadcast carries the item and category to receivers of ADD_SINGLE, and
                // RESULT_OK tells a caller that used startActivityForResult that the item was
                // added.
                sendBroadcast(new Intent(BroadcastActions.ADD_SINGLE)
                        .putExtra("Single", single)
                        .putExtra("CategoryType",categoryType));
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    private void refreshView() {
        if (single == null) {
            finish();
            return;
        }

        initCommonTitleView(single.name);
        // The URL is the image host, the picture path and the default suffix joined in that order.
        String url = String.format("%s%s%s", ImageConfig.IMAGE_HOST, single.pic, ImageConfig.getImageSuffix());
        ImageLoader.getInstance().displayImage(url, goodsImageView, null, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (categoryType == 1) {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    // The multiplication happens before the division to keep integer precision.
                    // With SCREEN_WIDTH 1080 and a 720 x 960 px bitmap, 960 * 1080 / 720 = 1440.
                    lp.height = loadedImage.getHeight()*SCREEN_WIDTH/loadedImage.getWidth();
                    view.setLayoutParams(lp);

                    ((ImageView)view).setImageBitmap(loadedImage);
                }
            }
        });
        // The price is visible only for category 0.
        priceText.setVisibility(categoryType == 0 ? View.VISIBLE : View.GONE);
        priceText.setText("￥" + single.price);
        // The like button is hidden on one's own goods; with no user attached its visibility is
        // left as laid out.
        if (single.user != null)
            goodsLikeView.setVisibility(isSelf(single.user.id) ? View.GONE : View.VISIBLE);
        // An absent fav shows as not liked.
        goodsLikeView.setSelected(single.fav != null && single.fav.isLike());
    }


    /**
     * isCancel is the flag sent to the server. Both failure paths undo the toggle made in onClick:
     * a like that raised n from 5 to 6 is set back to s 0 and n 5.
     */
    private void updateLike(String singleId, final int isCancel) {
        ApiClient.favoriteSingle(singleId, isCancel, new FashionResponse(this) {
            @Override
            public void onSuccess(Object obj, int statusCode) {
                // Any status other than 200 counts as a failure and is rolled back the same way as
                // onFailure.
                if (statusCode != 200) {
                    if(isCancel == 0){
                        single.fav.s = 0;
                        single.fav.n--;
                    }else{
                        single.fav.s = 1;
                        single.fav.n++;
                    }
                }
            }

            @Override
            public void onFailure(int httpCode) {
                if(isCancel == 0){
                    single.fav.s = 0;
                    single.fav.n--;
                }else{
                    single.fav.s = 1;
                    single.fav.n++;
                }
            }
        });
    }
}
