/*
 * Filter screen for goods in one category, offering three choices: child category, color and
 * brand. Each choice is picked in a child activity started for result, with request code 521 for
 * category, 520 for color and 528 for brand. onActivityResult stores the chosen id, labels the
 * button and turns that choice's arrow into a clear icon. A tap on the arrow then clears the
 * choice instead of opening the picker. Commit returns the three ids to the caller with RESULT_OK,
 * and clear resets all three.
 */
package com.elrovo.fashionmii.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.home.GoodsCategoryFilterActivity;
import com.elrovo.fashionmii.activity.home.GoodsColorFilterActivity;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.bean.baseinfo.CategoryInfo;
import com.elrovo.fashionmii.bean.filter.ColorFilter;
import com.elrovo.fashionmii.customeview.FashionMiiButton;

public class GoodsContentFilterActivity extends BaseActivity {

    private FashionMiiButton categoryButton;
    private FashionMiiButton colorButton;
    private FashionMiiButton brandButton;

    private ImageView categoryArrow;
    private ImageView colorArrow;
    private ImageView brandArrow;

    private ImageView colorView;

    /**
     * categoryId and categoryName come from the intent and are passed to the pickers. The other
     * ids hold the current choices: null until picked, and "" after a clear.
     */
    private String categoryId, categoryName, colorId, brandName, brandId, childCategoryId;

    /**
     * Restores every button label, arrow icon and the color swatch to their unpicked state. It
     * resets only the ids and leaves categoryId and categoryName as they are.
     */
    private void resetFilters() {
        colorId = "";
        childCategoryId = "";
        brandId = "";
        categoryButton.setText("分类");
        colorButton.setText("颜色");
        brandButton.setText("品牌");
        categoryArrow.setImageResource(R.mipmap.purple_right_arrow);
        colorArrow.setImageResource(R.mipmap.purple_right_arrow);
        brandArrow.setImageResource(R.mipmap.right_while_arrow_icon);
        colorView.setBackgroundColor(Color.TRANSPARENT);
        colorView.setVisibility(View.GONE);
    }

    private void openColorFilter() {
        // Request code 520 is matched by the color case in onActivityResult.
        startActivityForResult(new Intent(this, GoodsColorFilterActivity.class).putExtra("CategoryId", categoryId).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 520);
    }

    private void openCategoryFilter() {
        startActivityForResult(new Intent(this, GoodsCategoryFilterActivity.class)
                .putExtra("CategoryId", categoryId).putExtra("CategoryName", categoryName)
                .putExtra("CategoryType", 0).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 521);
    }

    private void openBrandFilter() {
        // Uses the category picker again, with CategoryType 1 so that it lists brands; request
        // code 528.
        startActivityForResult(new Intent(this, GoodsCategoryFilterActivity.class).putExtra("CategoryId", categoryId)
                .putExtra("CategoryName", "品牌").putExtra("CategoryType", 1).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 528);
    }

    /**
     * Clears only the color choice. The arrow icon is reset by the caller.
     */
    private void clearColor() {
        colorButton.setText("颜色");
        colorView.setBackgroundColor(Color.TRANSPARENT);
        colorView.setVisibility(View.GONE);
        colorId = "";
    }

    @Override
    protected int getContentLayout() {
        return R.layout.goods_content_filter_layout;
    }

    @Override
    protected void initData() {
        categoryId = getIntent().getStringExtra("CategoryId");
        categoryName = getIntent().getStringExtra("CategoryName");
    }

    @Override
    protected void initViews() {
        initCommonTitleView("筛选");
        categoryButton = (FashionMiiButton) findViewById(R.id.category_filter_btn);
        colorButton = (FashionMiiButton) findViewById(R.id.color_filter_btn);
        brandButton = (FashionMiiButton) findViewById(R.id.brand_filter_btn);
        categoryArrow = (ImageView) findViewById(R.id.category_action_iv);
        colorArrow = (ImageView) findViewById(R.id.color_action_iv);
        brandArrow = (ImageView) findViewById(R.id.brand_action_iv);
        colorView = (ImageView) findViewById(R.id.color_view);

        categoryButton.setOnClickListener(this);
        brandButton.setOnClickListener(this);
        categoryArrow.setOnClickListener(this);
        colorArrow.setOnClickListener(this);
        brandArrow.setOnClickListener(this);
        findViewById(R.id.color_filter_touch_view).setOnClickListener(this);
        findViewById(R.id.clear_btn).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
        findViewById(R.id.color_filter_btn).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (any code other than RESULT_OK) leaves the current choices as they
        // are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 520:
                    colorButton.setText("颜色:");
                    ColorFilter bean = data.getParcelableExtra("ColorFilterBean");
                    colorId = bean.getId();
                    colorView.setVisibility(View.VISIBLE);
                    // The swatch shows the picture when pic is set. Otherwise it uses the hex
                    // color with "#" prepended, so "FF0000" becomes "#FF0000", and white when
                    // there is no color. Color.parseColor throws IllegalArgumentException on text
                    // that is not a valid color.
                    if (TextUtils.isEmpty(bean.getPic())) {
                        // Cancels any pending image load, so a late picture cannot cover the plain
                        // color.
                        ImageLoader.getInstance().cancelDisplayTask(colorView);
                        colorView.setImageDrawable(null);
                        if (TextUtils.isEmpty(bean.getColor())) {
                            colorView.setBackgroundColor(Color.WHITE);
                        } else colorView.setBackgroundColor(Color.parseColor("#" + bean.getColor()));
                    } else {
                        ImageLoader.getInstance().displayImage(bean.getPic(), colorView);
                    }

                    colorArrow.setImageResource(R.mipmap.black_clear_icon);

                    break;
                case 521:
                    // The "CategoryInfo" extra supplies the child id and the label shown on the
                    // button.
                    CategoryInfo childBean = data.getParcelableExtra("CategoryInfo");
                    childCategoryId = childBean.getId();
                    categoryButton.setText(childBean.getName());
                    categoryArrow.setImageResource(R.mipmap.black_clear_icon);
                    break;
                case 528:
                    BrandInfo brandBean = data.getParcelableExtra("BrandInfo");
                    brandId = brandBean.getId();
                    brandName = brandBean.getName();
                    brandButton.setText(brandBean.getName());
                    brandArrow.setImageResource(R.mipmap.black_clear_icon);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.category_action_iv:
                // The button label serves as the state: any label other than the default means a
                // category is chosen, and the tap clears it. The arrow goes back to its default
                // icon in both cases.
                if (!"分类".equals(categoryButton.getText().toString())) {
                    childCategoryId = "";
                    categoryButton.setText("分类");
                } else {
                    openCategoryFilter();
                }
                categoryArrow.setImageResource(R.mipmap.purple_right_arrow);
                return;
            case R.id.category_filter_btn:
                openCategoryFilter();
                return;
            case R.id.commit_btn:
                // Values never picked are sent as null. childCategoryId, colorId and brandId are
                // empty strings after a clear.
                setResult(Activity.RESULT_OK, new Intent().putExtra("ChildCategoryId", childCategoryId).putExtra("ColorId", colorId).putExtra("BrandId", brandId));
                finish();
                return;
            case R.id.clear_btn:
                resetFilters();
                return;
            case R.id.color_action_iv:
                // The swatch is visible only while a color is chosen, so visibility decides
                // between clearing and picking.
                if (colorView.isShown()) {
                    clearColor();
                } else {
                    openColorFilter();
                }

                colorArrow.setImageResource(R.mipmap.purple_right_arrow);
                return;
            case R.id.color_filter_touch_view:
                openColorFilter();
                return;
            case R.id.brand_action_iv:
                // Same label test as for category. The brand arrow's default icon differs from the
                // other two arrows.
                if (!"品牌".equals(brandButton.getText().toString())) {
                    brandId = "";
                    brandButton.setText("品牌");
                } else {
                    openBrandFilter();
                }
                brandArrow.setImageResource(R.mipmap.right_while_arrow_icon);
                return;
            case R.id.brand_filter_btn:
                openBrandFilter();
                return;
        }
    }
}
