/*
 * Builds a vertical page with three stacked parts: a two-column grid of goods tiles, a centered
 * title bar, and a mixed list where goods tiles sit two to a row between full-width square idea
 * cards. setSingleGoods rebuilds the top grid. setRecommendItems rebuilds the lower list and shows
 * or hides the title. Both size their tiles from the screen width read once in init. Each tile
 * keeps its model in the view tag so the click listeners passed in can read it back. Like taps go
 * through LikeListener, which flips the like view's selected state and then reports to a
 * LikeCallback.
 */
package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.RecommedGoodsBean;
import com.elrovo.fashionmii.bean.Single;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.util.DensityUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

import java.util.ArrayList;

public class FullFitGridView extends LinearLayout {
    public final String logTag = "FullFitGridView";
    /**
     * Screen width in pixels, set only in init; every tile size is derived from it.
     */
    private int screenWidth;
    /**
     * One dp in pixels, subtracted once per column when computing the tile size.
     */
    private int gapSize;
    /**
     * Row capacity in the recommend list; it also multiplies gapSize in the tile size formula.
     */
    private int columnCount = 2;
    private LinearLayout singleContainer;
    private LinearLayout ideaContainer;
    private FashionMiiTextView relatedTitle;

    public FullFitGridView(Context context) {
        super(context);
        init();
    }

    public FullFitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FullFitGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Scales by display density and truncates: at density 2.625, 1 dp gives 2.625 and returns 2.
     */
    private int dpToPx(Resources r, int dp) {
        Resources resources = r;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());

        return (int) px;
    }

    // 返回下一项的类型，没有下一项时返回 -1
    private int getNextItemType(ArrayList<RecommedGoodsBean> items, int index) {
        // index must be a valid position. For a list of size 3, index 2 is the last and gives -1,
        // while index 1 gives the t of item 2.
        int type = -1;

        if (items.size() != index + 1) {
            type = items.get(index + 1).t;
        }

        return type;
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        // Uses the window's screen size rather than this view's measure, so tile sizes don't
        // depend on this view having been laid out.
        Point size = DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        screenWidth = size.x;
        gapSize = dpToPx(getContext().getResources(), 1);
        singleContainer = new LinearLayout(getContext());
        singleContainer.setOrientation(LinearLayout.VERTICAL);
        ideaContainer = new LinearLayout(getContext());
        ideaContainer.setOrientation(LinearLayout.VERTICAL);
        relatedTitle = new FashionMiiTextView(getContext());
        relatedTitle.setBackgroundColor(getResources().getColor(R.color.tag_text_color));
        relatedTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        relatedTitle.setTextColor(Color.WHITE);
        relatedTitle.setGravity(Gravity.CENTER);
        relatedTitle.setText("关联推荐");
        int padding = dpToPx(getResources(), 5);
        relatedTitle.setPadding(padding, padding, padding, padding);
        // Child order is the on-screen order: top grid, then title, then related list.
        addView(singleContainer);
        addView(relatedTitle);
        addView(ideaContainer);
    }

    public void setSingleGoods(ArrayList<Single> items, LikeCallback callback, OnClickListener itemClickListener) {
        // Old tiles are cleared first, so a null list leaves the grid empty.
        singleContainer.removeAllViews();

        if (items != null) {
            // The first row is attached up front, so an empty list leaves one empty row.
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            singleContainer.addView(row);

            // Two tiles per row with one gap per column: at 1080 px wide with a 3 px gap, (1080 -
            // 3 * 2) / 2 = 537 px square.
            int singleSize = (screenWidth - gapSize * columnCount) / 2;
            int count = items.size();
            for (int i = 0; i < count; i++) {
                Single single = items.get(i);
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.single_goods_item, null);
                // The Single in the tag is what itemClickListener reads back from the clicked
                // view.
                itemView.setTag(single);
                LayoutParams params;
                // An odd count leaves the last tile alone in its row, so it stretches to full
                // width. With 3 items, items 0 and 1 share a row and item 2 fills the next one.
                if ((i == count - 1) && count % 2 != 0) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            singleSize);
                } else {
                    params = new LayoutParams(singleSize, singleSize);
                }

                itemView.setLayoutParams(params);

                ImageView image = (ImageView) itemView.findViewById(R.id.single_image_iv);
                FashionMiiTextView priceTv = (FashionMiiTextView) itemView.findViewById(R.id.goods_price_tv);
                ImageView likeIv = (ImageView) itemView.findViewById(R.id.like_iv);
                // Each like view gets its own listener bound to this Single.
                likeIv.setOnClickListener(new SingleLikeListener(this, callback, single));

                String imageUrl = ImageConfig.IMAGE_HOST + single.pic + ImageConfig.getDefaultImageSuffix();
                ImageLoader.getInstance().displayImage(imageUrl, image);
                priceTv.setText("￥" + single.price);
                itemView.setOnClickListener(itemClickListener);

                // A new row starts at every even index after 0, giving pairs 0-1, 2-3 and so on.
                // The row is made before addView, so the current tile opens it.
                if (i > 0 && i % 2 == 0) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    singleContainer.addView(row);
                }

                row.addView(itemView);
            }
        }
    }

    public void setRecommendItems(ArrayList<RecommedGoodsBean> items, LikeCallback goodsLikeCallback,
                                  OnClickListener goodsClickListener, OnClickListener ideaClickListener,
                                  TagClickCallback tagClickCallback, LikeCallback ideaLikeCallback,
                                  OnClickListener avatarClickListener) {
        // A null or empty list hides the title and leaves ideaContainer's earlier children in
        // place.
        if (items != null && items.size() != 0) {
            ideaContainer.removeAllViews();
            relatedTitle.setVisibility(VISIBLE);

            // Set by an idea card whose next item is goods. That goods tile then opens a fresh row
            // below the card instead of joining the row above it.
            boolean lastIsIdea = false;
            // Same formula as in setSingleGoods.
            int singleSize = (screenWidth - gapSize * columnCount) / 2;
            LayoutParams params = null;
            if (items != null) {
                int nextType;
                // This first row is attached only when a goods tile arrives while ideaContainer is
                // still empty.
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);

                for (int i = 0; i < items.size(); i++) {
                    RecommedGoodsBean item = items.get(i);
                    // -1 at the last item, otherwise the next item's t; it decides the goods tile
                    // width and lastIsIdea.
                    nextType = getNextItemType(items, i);
                    if (item.t == 0) {
                        // An empty container means this goods tile is the first item, so the
                        // waiting row is attached now.
                        if (ideaContainer.getChildCount() == 0) {
                            ideaContainer.addView(row);
                        } else if (lastIsIdea) {
                            row = new LinearLayout(getContext());
                            row.setOrientation(LinearLayout.HORIZONTAL);
                            ideaContainer.addView(row);
                            lastIsIdea = false;
                        }

                        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.single_goods_item, null);
                        // Holds item.d so goodsClickListener can read the goods from the clicked
                        // view.
                        itemView.setTag(item.d);

                        // A goods tile is half width only when another goods tile follows; before
                        // an idea card or at the end it fills its row. Example: goods, goods,
                        // goods, idea gives two half tiles in one row, then the third at full
                        // width in a new row, then the card.
                        if (nextType == -1) {
                            //最后一个
                            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                                    singleSize);
                        } else if (nextType == 0) {
                            params = new LayoutParams(singleSize, singleSize);
                        } else if (nextType == 1) {
                            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                                    singleSize);
                        }

                        itemView.setLayoutParams(params);
                        // Checked before addView, so a row never holds more than columnCount
                        // tiles. The replacement row is attached here, since this tile goes into it.
                        if (row.getChildCount() == columnCount) {
                            //当前行已满
                            row = new LinearLayout(getContext());
                            row.setOrientation(LinearLayout.HORIZONTAL);

                            ideaContainer.addView(row);
                        }

                        ImageView imageView = (ImageView) itemView.findViewById(R.id.single_image_iv);
                        // Goods tiles here load the 400 size variant; idea cards and the top grid
                        // use the default suffix.
                        String imageUrl = ImageConfig.IMAGE_HOST + item.d.pic + ImageConfig.getImageSuffix(400);
                        ImageLoader.getInstance().displayImage(imageUrl, imageView);

                        FashionMiiTextView priceTextView = (FashionMiiTextView) itemView.findViewById(R.id.goods_price_tv);
                        ImageView likeIv = (ImageView) itemView.findViewById(R.id.like_iv);
                        // Shows the stored like state; the listener toggles it on each tap.
                        likeIv.setSelected(item.d.fav.isLike());
                        likeIv.setOnClickListener(new RecommendGoodsLikeListener(this, goodsLikeCallback, item));
                        priceTextView.setText("￥" + item.d.price);
                        itemView.setOnClickListener(goodsClickListener);
                        row.addView(itemView);
                    } else if (item.t == 1) {

                        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.home_list_item, null);
                        itemView.setTag(item.d);
                        // Idea cards are squares at full screen width and go straight into
                        // ideaContainer, outside any row.
                        params = new LayoutParams(screenWidth,
                                screenWidth);
                        itemView.setLayoutParams(params);

                        // Only a goods item next makes the following goods tile open a new row.
                        lastIsIdea = nextType == 0;

                        ImageView iv = (ImageView) itemView.findViewById(R.id.idear_image_iv);
                        String imageUrl = ImageConfig.IMAGE_HOST + item.d.pic + ImageConfig.getDefaultImageSuffix();
                        ImageLoader.getInstance().displayImage(imageUrl, iv);

                        RoundedImageView headIv = (RoundedImageView) itemView.findViewById(R.id.user_head_riv);
                        FashionMiiTextView userNameTv = (FashionMiiTextView) itemView.findViewById(R.id.user_name_tv);
                        ImageView likeIv = (ImageView) itemView.findViewById(R.id.like_iv);
                        TagView tagView = (TagView) itemView.findViewById(R.id.idear_tag_view);
                        View vipTag = itemView.findViewById(R.id.vip_view);

                        String avatar = item.d.user.avatar;
                        // The user object is the avatar's tag, so avatarClickListener can read it.
                        headIv.setTag(item.d.user);
                        if (!TextUtils.isEmpty(avatar)) { // 判断是否有头像
                            // 不包含http时补全地址并加缩略图参数
                            if (!avatar.startsWith("http")) {
                                String avater = ImageConfig.IMAGE_HOST + avatar;
                                avatar = avater + "?imageMogr2/auto-orient/thumbnail/200x/q/100";
                            }
                            ImageLoader.getInstance().displayImage(avatar, headIv);
                        } else {
                            // A null or empty avatar shows the bundled default image.
                            headIv.setImageResource(R.mipmap.default_avatar);
                        }

                        headIv.setOnClickListener(avatarClickListener);
                        // The VIP mark shows only when su is 1; any other value hides it.
                        vipTag.setVisibility(item.d.user.su == 1 ? View.VISIBLE : View.GONE);
                        userNameTv.setText(item.d.user.name);

                        // fav may be null on idea cards; that shows as not liked.
                        likeIv.setSelected(item.d.fav != null && item.d.fav.isLike());

                        // TagView places tags on a background thread and posts them, so they can
                        // appear after the card itself.
                        tagView.setTags(item.d.tags, tagClickCallback);

                        likeIv.setOnClickListener(new RecommendIdeaLikeListener(this, ideaLikeCallback, item));
                        itemView.setOnClickListener(ideaClickListener);

                        ideaContainer.addView(itemView);
                    }
                }
            } else {
                relatedTitle.setVisibility(INVISIBLE);
            }
        } else {
            relatedTitle.setVisibility(GONE);
        }
    }

    /**
     * A like view of a tile was tapped; the view already shows the new state (isSelected). item
     * is the tile's Single, or its RecommedGoodsBean in the related list.
     */
    public interface LikeCallback {
        void onLike(View likeView, Object item);
    }

    /** Toggles the like view, then tells the callback (when there is one). */
    abstract static class LikeListener implements OnClickListener {
        final FullFitGridView owner;
        final LikeCallback callback;
        final Object item;

        LikeListener(FullFitGridView owner, LikeCallback callback, Object item) {
            this.owner = owner;
            this.callback = callback;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
            // With a null callback the tap still toggles the view.
            if (callback != null) {
                callback.onLike(v, item);
            }
        }
    }

    /**
     * Reports the top-grid Single as the item passed to onLike.
     */
    static class SingleLikeListener extends LikeListener {
        SingleLikeListener(FullFitGridView owner, LikeCallback callback, Single single) {
            super(owner, callback, single);
        }
    }

    /**
     * Reports the whole RecommedGoodsBean, not its d, for a goods tile in the related list.
     */
    static class RecommendGoodsLikeListener extends LikeListener {
        RecommendGoodsLikeListener(FullFitGridView owner, LikeCallback callback, RecommedGoodsBean item) {
            super(owner, callback, item);
        }
    }

    /**
     * Same shape as the goods variant; setRecommendItems pairs it with the idea like callback on
     * idea cards.
     */
    static class RecommendIdeaLikeListener extends LikeListener {
        RecommendIdeaLikeListener(FullFitGridView owner, LikeCallback callback, RecommedGoodsBean item) {
            super(owner, callback, item);
        }
    }
}
