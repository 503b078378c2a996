/*
 * Shows one goods item: a picture one screen high in the list header, its price and like counter,
 * and recommended ideas below. Tapping the picture reveals a PhotoView, and there are shortcuts to
 * chat and to the shop page. The Single comes from the intent and is changed in place when the
 * user toggles the like, and the change is sent through ApiClient. The chat shortcut shows only
 * when an idea came with the intent. Both chat and like require login.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.Fav;
import com.elrovo.fashionmii.bean.IdearBean;
import com.elrovo.fashionmii.bean.Single;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

import uk.co.senab.photoview.PhotoView;

public class SingleGoodsDetailActivity extends BaseActivity {

    private FashionMiiTextView priceText;
    private FashionMiiTextView likeText;

    private ImageView goodsImage;

    /**
     * Optional. It decides whether the chat shortcut shows, and it is forwarded to the chat
     * screen.
     */
    private IdearBean.Data idearData;

    private View chatTouchView;
    private ListView listView;

    PhotoView photoView;

    /**
     * Liking is turned off when isSelf returns true for this id.
     */
    private String userId;
    Single single;

    @Override
    protected int getContentLayout() {
        return R.layout.single_goods_detail_layout;
    }

    @Override
    protected void initData() {
        idearData = (IdearBean.Data) getIntent().getSerializableExtra(IdearBean.TAG);
        chatTouchView.setVisibility(idearData == null ? View.GONE : View.VISIBLE);

        userId = getIntent().getStringExtra("UserId");

        single = (Single) this.getIntent().getSerializableExtra("Single");

        // The intent must carry the Single, since its name and fields are read right away.
        initCommonTitleView(single.name);

        likeText.setSelected(single.fav != null ? single.fav.isLike() : false);

        listView.setAdapter(new RecommendIdearAdapter(this));

        bindSingle(single);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.recomment_idear_list_view);
        View headView = LayoutInflater.from(this).inflate(R.layout.idear_single_goods_head_layout, null);
        priceText = (FashionMiiTextView) headView.findViewById(R.id.goods_price_tv);
        likeText = (FashionMiiTextView) headView.findViewById(R.id.goods_like_tv);
        goodsImage = (ImageView) headView.findViewById(R.id.goods_image_view);
        // Makes the picture exactly one screen height tall at the top of the list.
        goodsImage.getLayoutParams().height = SCREEN_HEIGHT;
        goodsImage.setOnClickListener(this);
        // The header is added here, before initData sets the adapter, an order that older Android
        // versions require.
        listView.addHeaderView(headView);

        photoView = (PhotoView) findViewById(R.id.photo_view);
        photoView.setOnPhotoTapListener(new PhotoTapListener(this));

        likeText.setOnClickListener(this);

        chatTouchView = findViewById(R.id.chat_touch_view);
        chatTouchView.setOnClickListener(this);

        findViewById(R.id.shop_touch_view).setOnClickListener(this);
    }

    private void openChat() {
        Intent intent = new Intent(this, PrivateChatActivity.class);
        intent.putExtra(IdearBean.TAG, idearData);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    private void bindSingle(Single single) {
        String imageUrl = ImageConfig.IMAGE_HOST + single.pic + ImageConfig.getImageSuffix();
        ImageLoader.getInstance().displayImage(imageUrl, goodsImage, new GoodsImageLoadListener(this));
        priceText.setText("￥" + single.price);
        likeText.setEnabled(!isSelf(this.userId));
        if (single.fav != null) {
            likeText.setSelected(single.fav.isLike());
            // Without a fav the counter reads 0 and is not selected.
            likeText.setText(single.fav.n + "");
        } else {
            likeText.setSelected(false);
            likeText.setText("0");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goods_image_view:
                // Only makes the PhotoView visible; PhotoTapListener receives the taps on it
                // afterwards.
                photoView.setVisibility(View.VISIBLE);
                break;
            case R.id.goods_like_tv:
                if (FashionApplication.getInstance().isLogin()) {
                    // The toggle is applied locally before the request. With no fav, s and n both
                    // become 1. Otherwise s 1 turns into s 0 with n going down by one, for example
                    // 5 to 4, and s 0 turns back into s 1 with n going up by one.
                    view.setSelected(!view.isSelected());

                    if (single.fav == null) {
                        single.fav = new Fav();
                        single.fav.n = 1;
                        single.fav.s = 1;
                    } else if (single.fav.s == 1) {
                        single.fav.s = 0;
                        single.fav.n -= 1;
                    } else {
                        single.fav.s = 1;
                        single.fav.n += 1;
                    }

                    likeText.setText(single.fav.n + "");

                    // Sends 0 when s is now 1 and 1 when s is now 0. GoodsLikeCallback receives
                    // the same value.
                    setGoodsLike(single.id, single.fav.s == 1 ? 0 : 1);
                } else {
                    this.showLoginConfrimDialog();
                }
                break;
            case R.id.chat_touch_view:
                if (FashionApplication.getInstance().isLogin()) {
                    openChat();
                } else {
                    this.showLoginConfrimDialog();
                }
                break;
            case R.id.shop_touch_view:
                String shopUrl = single.url;
                // Only a URL starting with http opens in the web screen; an empty or other value
                // makes the tap do nothing.
                if (!TextUtils.isEmpty(shopUrl) && shopUrl.startsWith("http")) {
                    showWebsiteAct(shopUrl, single.name);
                }
                break;
        }
    }

    private void setGoodsLike(String singleId, int s) {
        ApiClient.likeSingle(singleId, s, new GoodsLikeCallback(this, s));
    }
}
