/*
 * Filter screen where the user narrows a product list by price range, second-level category, color
 * and brand, starting from the first-level category passed in the launching intent. Each choice is
 * kept in SPUtils preferences under the class's key constants, so initData can restore it the next
 * time the screen opens. Each row toggles: a tap on a selected row clears it, and otherwise opens
 * a picker activity or enables the price bar. Picker results come back through onActivityResult.
 * Every change calls queryFilterListCount, which asks the server how many items match and shows
 * that count, and the commit button returns the current selection to the caller as a result
 * intent.
 */
package com.elrovo.fashionmii.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.BaseBean;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.bean.baseinfo.CategoryInfo;
import com.elrovo.fashionmii.bean.filter.ColorFilter;
import com.elrovo.fashionmii.bean.filter.PriceRange;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.PhoneUtil;
import com.elrovo.fashionmii.utils.SPUtils;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.rangebar.RangeBar;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Allows the user to select their filtering options.
 */
public class FilterSelActivity extends BaseActivity {

    /**
     * Clear resets every selected row at once; commit returns the selection and finishes.
     */
    private Button clear_btn;
    private Button commit_btn;

    /**
     * Row label that reads "分类" when empty and "分类:" once a child category is chosen; sortView
     * beside it shows the chosen name.
     */
    private FashionMiiTextView mCategoryBtn;
    private FashionMiiTextView sortView;

    private FashionMiiTextView mBrandBtn;
    private FashionMiiTextView brandView;
    /**
     * Each *ActionIV shows a grey arrow while its row is empty and a clear icon while it holds a
     * value, hinting that a tap will remove it.
     */
    private ImageView mBrandActionIV;

    private ImageView mCategoryActionIV;

    private FashionMiiTextView mColorBtn;
    /**
     * Swatch of the chosen color, painted either from a hex value or from a loaded picture.
     */
    private ImageView mColorView;
    private ImageView mColorActionIV;

    private String mCategoryId; // 商品一级分类
    private String mCategoryName;
    private String mChildCategoryId; // 商品二级分类
    private String mChildCategoryName;
    private String mBrandId; // 商品品牌
    private String mColorId;

    /**
     * Its ticks run from 0 to dataNumber-1, one per PriceRange loaded from the server, and pin
     * indices map straight to list positions.
     */
    private RangeBar mRangeBar; //气泡
    /**
     * One column per price range under the range bar, each labelled with that range's value.
     */
    private GridView mGridView;
    private FashionMiiTextView minPriceView;
    private FashionMiiTextView maxPriceView;

    private LinearLayout priceLayout;
    private RelativeLayout colorLayout;
    private RelativeLayout brandLayout;
    private RelativeLayout sortLayout;

    /**
     * True while the matching row holds a value; onClick uses these to choose between clearing the
     * row and opening its picker.
     */
    private boolean priceSelect;
    private boolean colorSelect;
    private boolean brandSelect;
    private boolean sortSelect;

    private int SCREEN_WIDTH;
    private int SCREEN_HEIGHT;
    /**
     * Number of price ranges from the last load. It is static, so it is shared by all instances
     * and keeps its last value after this screen closes; before any load it is 0. clearPrice
     * derives the stored MAX_INDEX from it.
     */
    public static int dataNumber;

    /**
     * Price values as strings taken from PriceRange.getVal(); null before any choice and "" after
     * clearPrice, both of which getParams sends as "".
     */
    private String minPrice;
    private String maxPrice;

    /**
     * Pin positions on the range bar, saved so the same pins can be restored later.
     */
    private int minIndex;
    private int maxIndex;

    private FashionMiiTextView numberView;

    /**
     * Preference keys shared by initData, the clear* methods, the range listener and
     * onActivityResult, where the same names are written as string literals.
     */
    public static final String MIN_PRICE = "MinPrice";
    public static final String MAX_PRICE = "MaxPrice";
    public static final String MIN_PRICE_NAME = "MinPriceName";
    public static final String MAX_PRICE_NAME = "MaxPriceName";

    public static final String MIN_INDEX = "MinIndex";
    public static final String MAX_INDEX = "MaxIndex";

    public static final String CHILD_CATEGORY_ID = "ChildCategoryId";
    public static final String CHILD_CATEGORY_NAME = "ChildCategoryName";
    public static final String COLOR_ID = "ColorId";
    public static final String COLOR_NAME = "ColorName";
    public static final String BRAND_ID = "BrandId";
    public static final String BRAND_NAME = "BrandName";

    /**
     * initView looks its views up in the activity_filter_sel layout set here, so that layout must
     * hold every id it asks for.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_sel);
    }

    @Override
    protected void initView() {
        // setOnClickListener replaces any earlier listener, so registering the same views again in
        // initAction still leaves this activity as the single click handler for each.
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("筛选");

        //气泡
        priceLayout = (LinearLayout)findViewById(R.id.ll_price_view);
        mRangeBar = (RangeBar)findViewById(R.id.price_range_bar);
        mGridView = (GridView)findViewById(R.id.price_grid_view);

        minPriceView = (FashionMiiTextView)findViewById(R.id.min_price_text_view);
        maxPriceView = (FashionMiiTextView)findViewById(R.id.max_price_text_view);

        sortLayout = (RelativeLayout)findViewById(R.id.sort_filter_touch_view);
        mCategoryBtn = (FashionMiiTextView)findViewById(R.id.category_filter_btn);
        sortView = (FashionMiiTextView)findViewById(R.id.sort_text_view);
        mCategoryActionIV = (ImageView)findViewById(R.id.category_action_iv);

        colorLayout = (RelativeLayout)findViewById(R.id.color_filter_touch_view);
        mColorBtn = (FashionMiiTextView)findViewById(R.id.color_filter_btn);
        mColorView = (ImageView)findViewById(R.id.color_view);
        mColorActionIV = (ImageView)findViewById(R.id.color_action_iv);

        brandLayout = (RelativeLayout)findViewById(R.id.brand_filter_touch_view);
        mBrandBtn = (FashionMiiTextView)findViewById(R.id.brand_filter_btn);
        brandView = (FashionMiiTextView)findViewById(R.id.brand_text_view);
        mBrandActionIV = (ImageView)findViewById(R.id.brand_action_iv);

        numberView = (FashionMiiTextView)findViewById(R.id.check_number_fmtv);

        priceLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);

        clear_btn = (Button)findViewById(R.id.clear_btn);
        commit_btn = (Button)findViewById(R.id.commit_btn);
        clear_btn.setOnClickListener(this);
        commit_btn.setOnClickListener(this);

    }

    /**
     * Restores the saved filter state onto the views, so it needs the views from initView to be
     * looked up already. Every string is read with "" as the default, and each row becomes
     * selected only when its stored values are non-empty, which is how values blanked by the
     * clear* methods count as "nothing chosen".
     */
    @Override
    protected void initData() {
        /**
         * 得到当前的分类Id
         */
        mCategoryId =   getIntent().getStringExtra("CategoryId");
        mCategoryName =  getIntent().getStringExtra("CategoryName");
        mChildCategoryId =  getIntent().getStringExtra("ChildCategoryId");

        String color_id = SPUtils.get(mContext, COLOR_ID, "").toString();
        String color_name = SPUtils.get(mContext, COLOR_NAME, "").toString();
        String childCategory_id = SPUtils.get(mContext, CHILD_CATEGORY_ID, "").toString();
        String childCategory_name = SPUtils.get(mContext, CHILD_CATEGORY_NAME, "").toString();
        String brand_id = SPUtils.get(mContext, BRAND_ID, "").toString();
        String brand_name = SPUtils.get(mContext, BRAND_NAME, "").toString();

        String min_price = SPUtils.get(mContext, MIN_PRICE, "").toString();
        String max_price = SPUtils.get(mContext, MAX_PRICE, "").toString();
        String min_price_name = SPUtils.get(mContext, MIN_PRICE_NAME, "").toString();
        String max_price_name = SPUtils.get(mContext, MAX_PRICE_NAME, "").toString();

        // The cast assumes these keys hold Integers, which is what clearPrice and the range
        // listener store.
        minIndex = (Integer) SPUtils.get(mContext, MIN_INDEX, 0);
        maxIndex = (Integer) SPUtils.get(mContext, MAX_INDEX, 0);

        // The price bar and grid start inactive; a saved range below, or a tap on the price row,
        // turns the bar on.
        priceSelect = false;
        mRangeBar.setEnabled(false);
        mGridView.setEnabled(false);
        mRangeBar.setTickInterval(1.0f);

        // Asynchronous: the restore steps below run first, and the ticks, grid columns and change
        // listener are set only when the response arrives.
        querySingleCategoryPriceAreo();

        // Restored only when both bounds are non-empty, so the "" that clearPrice writes to
        // MIN_PRICE and MAX_PRICE leaves the row unselected.
        if(!TextUtils.isEmpty(min_price) && !TextUtils.isEmpty(max_price)) {
            priceSelect = true;
            priceLayout.setBackgroundResource(R.drawable.while_concer_bg);
            minPriceView.setText(min_price_name);
            maxPriceView.setText(max_price_name);
            minPrice = min_price;
            maxPrice = max_price;
            mRangeBar.setEnabled(true);
            // A saved maxIndex of 0 is the default from a fresh install and is not applied to the
            // pins.
            if(maxIndex != 0) {
                mRangeBar.setRangePinsByIndices(minIndex, maxIndex);
            }
        }
        // A child category from the launching intent wins; the stored one is used only when the
        // intent has none, and only if both its id and name were saved.
        if(TextUtils.isEmpty(mChildCategoryId) && !TextUtils.isEmpty(childCategory_id) && !TextUtils.isEmpty(childCategory_name)) {
            sortSelect = true;
            mCategoryBtn.setText("分类:");
            sortLayout.setBackgroundResource(R.drawable.while_concer_bg);
            sortView.setVisibility(View.VISIBLE);
            mChildCategoryId = childCategory_id;
            sortView.setText(childCategory_name);
            mCategoryActionIV.setImageResource(R.drawable.black_clear_icon);
        }
        // Unlike brand, the color row is restored on the id alone; an empty ColorName just gives a
        // white swatch.
        if(!TextUtils.isEmpty(color_id)) {
            colorSelect = true;
            mColorBtn.setText("颜色:");
            colorLayout.setBackgroundResource(R.drawable.while_concer_bg);
            mColorView.setVisibility(View.VISIBLE);
            mColorId = color_id;
            if(!TextUtils.isEmpty(color_name)) {
                // A 6-character name is read as an RGB hex value, so "FF0000" becomes "#FF0000".
                // Anything else is the picture's full address, as ColorFilter.getPic() gave it.
                if(color_name.length() == 6)
                {
                    mColorView.setBackgroundColor(Color.parseColor("#"+color_name));
                }else{
                    Glide.with(mContext).load(color_name).crossFade().into(mColorView);
                }
            }else{
                mColorView.setBackgroundColor(Color.WHITE);
            }
            mColorActionIV.setImageResource(R.drawable.black_clear_icon);
        }
        // Brand needs both id and name, because the name is what the row displays.
        if(!TextUtils.isEmpty(brand_id) && !TextUtils.isEmpty(brand_name)) {
            brandSelect = true;
            mBrandBtn.setText("品牌:");
            brandLayout.setBackgroundResource(R.drawable.while_concer_bg);
            brandView.setVisibility(View.VISIBLE);
            mBrandId = brand_id;
            brandView.setText(brand_name);
            mBrandActionIV.setImageResource(R.drawable.black_clear_icon);
        }
        // Runs once the restored values are in the fields, so the first count shown matches the
        // restored filter.
        queryFilterListCount();
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);

        clear_btn.setOnClickListener(this);
        commit_btn.setOnClickListener(this);
    }

    /**
     * Commit and back both finish the screen. Each filter row tap either clears the row, resets
     * its flag and recounts, or opens the row's picker; the price row is the exception and enables
     * the range bar in place.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.commit_btn:
                // minPrice and maxPrice are sent under the MinPriceName and MaxPriceName extra
                // keys. A cleared field is sent as "" and a field that was never set as null.
                Intent intent = new Intent();
                intent.putExtra("ChildCategoryId", mChildCategoryId);
                intent.putExtra("ColorId", mColorId);
                intent.putExtra("BrandId", mBrandId);
                intent.putExtra("MinPriceName", minPrice);
                intent.putExtra("MaxPriceName", maxPrice);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_price_view:
                if(priceSelect){
                    clearPrice();
                    priceSelect = false;
                    queryFilterListCount();
                }else{
                    SelectPrice();
                }
                break;
            case R.id.sort_filter_touch_view:
                if(sortSelect){
                    clearSort();
                    sortSelect = false;
                    queryFilterListCount();
                }else{
                    showCategoryFilterAct();
                }
                break;
            case R.id.color_filter_touch_view:
                if(colorSelect){
                    clearColor();
                    colorSelect = false;
                    queryFilterListCount();
                }else{
                    showColorFilterAct();
                }
                break;
            case R.id.brand_filter_touch_view:
                if(brandSelect){
                    clearBrand();
                    brandSelect = false;
                    queryFilterListCount();
                }else{
                    showBrandFilterAct();
                }
                break;
            // clearFilterContent makes no request itself, so the count is refreshed here, once for
            // all rows.
            case R.id.clear_btn:
                clearFilterContent();
                queryFilterListCount();
                break;
        }
    }

    /**
     * Only enables the bar and marks the row selected; minPrice and maxPrice stay unchanged until
     * a pin moves and the range listener fires.
     */
    private void SelectPrice() {
        priceSelect = true;
        priceLayout.setBackgroundResource(R.drawable.while_concer_bg);
        mRangeBar.setEnabled(true);
    }

    /**
     * 转到颜色选择页面
     */
    private void showColorFilterAct() {
        // Request code 520 ties this picker to the color branch of onActivityResult; the current
        // color id is passed so the picker knows the existing choice.
        Intent intent = new Intent(this, GoodsColorFilterActivity.class);
        intent.putExtra("CategoryId", mCategoryId);
        intent.putExtra("CurrentColor", mColorId);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an instance of the color picker already in the task,
        // clearing activities above it, instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 520);
    }

    /**
     * 转到分类选择页面
     */
    private void showCategoryFilterAct() {
        // The category and brand pickers share GoodsCategoryFilterActivity; CategoryType 0 here
        // and 1 in showBrandFilterAct tells it which list to show, and request codes 521 and 528
        // tell the replies apart.
        Intent intent = new Intent(this, GoodsCategoryFilterActivity.class);
        intent.putExtra("CategoryId", mCategoryId);
        intent.putExtra("CurrentColor", mColorId);
        intent.putExtra("CategoryType", 0);
        startActivityForResult(intent, 521);
    }

    /**
     * 转到品牌选择页面
     */
    private void showBrandFilterAct() {
        Intent intent = new Intent(this, GoodsCategoryFilterActivity.class);
        intent.putExtra("CategoryId", mCategoryId);
        intent.putExtra("CategoryName", "品牌");
        intent.putExtra("CategoryType", 1);
        startActivityForResult(intent, 528);
    }

    /**
     * 得到颜色、分类、品牌选择的返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled; a cancelled picker leaves every row as it was. In
        // each case a null bean only resets that row's flag, and nothing is stored or recounted.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 520:
                    ColorFilter colorData = data.getParcelableExtra("ColorFilterBean");
                    if(colorData == null) {
                        colorSelect = false;
                        break;
                    }
                    colorSelect = true;
                    colorLayout.setBackgroundResource(R.drawable.while_concer_bg);
                    mColorBtn.setText("颜色:");
                    mColorId = colorData.getId();
                    mColorView.setVisibility(View.VISIBLE);
                    // A hex color takes precedence over the picture, and the one used is stored as
                    // ColorName so initData can redraw it. With neither, the swatch is white and
                    // ColorName is stored empty.
                    if (TextUtils.isEmpty(colorData.getColor())) {
                        if (TextUtils.isEmpty(colorData.getPic())) {
                            SPUtils.put(mContext, "ColorName", "");
                            mColorView.setBackgroundColor(Color.WHITE);
                        } else {
                            SPUtils.put(mContext, "ColorName", colorData.getPic());
                            Glide.with(mContext).load(colorData.getPic()).placeholder(R.color.white_color).crossFade().into(mColorView);
                        }
                    } else {
                        SPUtils.put(mContext, "ColorName", colorData.getColor());
                        mColorView.setBackgroundColor(Color.parseColor("#" + colorData.getColor()));
                    }
                    SPUtils.put(mContext, "ColorId", mColorId);
                    mColorActionIV.setImageResource(R.drawable.black_clear_icon);
                    queryFilterListCount();
                    break;
                case 521:
                    // The category id may be numeric, so it is turned into a String to match
                    // mChildCategoryId and the stored preference.
                    CategoryInfo styleData = (CategoryInfo) data.getParcelableExtra("CategoryInfo");
                    if(styleData == null) {
                        sortSelect = false;
                        break;
                    }
                    sortSelect = true;
                    mCategoryBtn.setText("分类:");
                    sortLayout.setBackgroundResource(R.drawable.while_concer_bg);
                    sortView.setVisibility(View.VISIBLE);
                    mChildCategoryId = String.valueOf(styleData.getId());
                    mChildCategoryName = styleData.getName();
                    // Saved under the CHILD_CATEGORY_NAME and CHILD_CATEGORY_ID key strings, which
                    // initData reads on the next launch.
                    SPUtils.put(mContext, "ChildCategoryName", mChildCategoryName);
                    SPUtils.put(mContext, "ChildCategoryId", mChildCategoryId);
                    sortView.setText(mChildCategoryName);
                    mCategoryActionIV.setImageResource(R.drawable.black_clear_icon);
                    queryFilterListCount();
                    break;
                case 528:
                    BrandInfo brandData = (BrandInfo) data.getParcelableExtra("BrandInfo");
                    if(brandData == null) {
                        brandSelect = false;
                        break;
                    }
                    brandSelect = true;
                    mBrandBtn.setText("品牌:");
                    brandLayout.setBackgroundResource(R.drawable.while_concer_bg);
                    brandView.setVisibility(View.VISIBLE);
                    mBrandId = brandData.getId();
                    // Stores both id and name, because initData restores the brand only when both
                    // are present.
                    SPUtils.put(mContext, "BrandId", mBrandId);
                    SPUtils.put(mContext, "BrandName", brandData.getName());
                    brandView.setText(brandData.getName());
                    mBrandActionIV.setImageResource(R.drawable.black_clear_icon);
                    queryFilterListCount();
                    break;
            }
        }
    }

    /**
     * Clears only the rows whose flag is set, so untouched rows keep their look and their stored
     * values are not rewritten.
     */
    private void clearFilterContent(){
        if(priceSelect) {
            clearPrice();
            priceSelect = false;
        }
        if(sortSelect) {
            clearSort();
            sortSelect = false;
        }
        if(colorSelect) {
            clearColor();
            colorSelect = false;
        }
        if(brandSelect) {
            clearBrand();
            brandSelect = false;
        }
    }

    /**
     * Blanks the price values so the next count is unbounded. The display keys get "0" and "max",
     * and MAX_INDEX gets the last tick, for example 5 when six ranges were loaded; if no ranges
     * have loaded, dataNumber is 0 and MAX_INDEX is stored as -1.
     */
    private void clearPrice(){
        minPrice = "";
        maxPrice = "";
        priceLayout.setBackgroundResource(R.drawable.brand_filter_bg);
        mRangeBar.setEnabled(false);
        SPUtils.put(mContext, MIN_PRICE_NAME, "0");
        SPUtils.put(mContext, MAX_PRICE_NAME, "max");
        SPUtils.put(mContext, MIN_PRICE, "");
        SPUtils.put(mContext, MAX_PRICE, "");
        SPUtils.put(mContext, MIN_INDEX, 0);
        SPUtils.put(mContext, MAX_INDEX, dataNumber-1);
    }

    /**
     * mChildCategoryId becomes "", so the count request sends an empty category2.
     */
    private void clearSort(){
        mChildCategoryId = "";
        mCategoryBtn.setText("分类");
        sortView.setText("");
        sortView.setVisibility(View.GONE);
        mCategoryActionIV.setImageResource(R.drawable.gray_right_arrow_icon);
        sortLayout.setBackgroundResource(R.drawable.brand_filter_bg);
        SPUtils.put(mContext, CHILD_CATEGORY_ID, "");
        SPUtils.put(mContext, CHILD_CATEGORY_NAME, "");
    }

    private void clearBrand(){
        mBrandId = "";
        mBrandBtn.setText("品牌");
        brandView.setText("");
        brandView.setVisibility(View.GONE);
        mBrandActionIV.setImageResource(R.drawable.gray_right_arrow_icon);
        brandLayout.setBackgroundResource(R.drawable.brand_filter_bg);
        SPUtils.put(mContext, BRAND_ID, "");
        SPUtils.put(mContext, BRAND_NAME, "");
    }

    private void clearColor(){
        mColorId = "";
        mColorBtn.setText("颜色");
        mColorView.setBackgroundColor(Color.TRANSPARENT);
        mColorView.setVisibility(View.GONE);
        mColorActionIV.setImageResource(R.drawable.gray_right_arrow_icon);
        colorLayout.setBackgroundResource(R.drawable.brand_filter_bg);
        SPUtils.put(mContext, COLOR_ID, "");
        SPUtils.put(mContext, COLOR_NAME, "");
    }

    /**
     * Loads the price steps for mCategoryId and builds the range bar and grid from them. Each
     * element of the JSON "data" array becomes one PriceRange through Gson, and list position
     * equals tick index, so a pin at index i means list.get(i).
     */
    private void querySingleCategoryPriceAreo() {
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().querySingleCategoryPriceAreo(mCategoryId);
        LogUtil.i("FilterSelActivity", "mCategoryId = "+mCategoryId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    final List<PriceRange> list = new ArrayList<PriceRange>();
                    JSONObject jsobject = new JSONObject(response.body().string());
                    JSONArray jarray = jsobject.getJSONArray("data");
                    for(int i=0;i<jarray.length();i++){
                        PriceRange results = new GsonBuilder().create().fromJson(jarray.getJSONObject(i).toString(), PriceRange.class);
                        list.add(results);
                    }
                    // With an empty array dataNumber is 0; the column-width division below then
                    // throws ArithmeticException if nothing earlier has thrown, and the catch ends
                    // the callback with no adapter or listener attached.
                    dataNumber = list.size();

                    mRangeBar.setTickStart(0);
                    mRangeBar.setTickEnd(dataNumber-1);

                    mGridView.setNumColumns(dataNumber);
                    // Columns split the screen width evenly, for example 1080 px over 6 ranges
                    // gives 180 px per column, so each label sits under its tick.
                    mGridView.setColumnWidth(getScreenWidth()/dataNumber);
                    mGridView.setAdapter(new MyAdapter(mContext, list, R.layout.horizontalgridview_item));
                    mRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                        @Override
                        public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                            LogUtil.i("FilterSelActivity","min="+leftPinIndex+";max="+rightPinIndex);
                            // The list is captured by this listener, so each later drag reads the
                            // ranges from this response.
                            minPrice = String.valueOf(list.get(leftPinIndex).getVal());
                            maxPrice = String.valueOf(list.get(rightPinIndex).getVal());
                            minPriceView.setText(minPrice);
                            maxPriceView.setText(maxPrice);
                            queryFilterListCount();
                            SPUtils.put(mContext, MIN_PRICE_NAME, minPrice);
                            SPUtils.put(mContext, MAX_PRICE_NAME, maxPrice);
                            SPUtils.put(mContext, MIN_PRICE, minPrice);
                            SPUtils.put(mContext, MAX_PRICE, maxPrice);
                            SPUtils.put(mContext, MIN_INDEX, leftPinIndex);
                            SPUtils.put(mContext, MAX_INDEX, rightPinIndex);
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the current selection as query parameters and shows the server's count of matching
     * items. Every key is always present, because getParams turns null and empty fields into "".
     * The log line joins the raw fields, so it can show "null" where the request sends "".
     */
    private void queryFilterListCount(){
        LogUtil.i("queryFilterListCount" , "url = "+RetrofitHelper.SERVER_HOST +"v1/sku/list/filter/count?category1="+mCategoryId+"&category2="+mChildCategoryId+"&brand="+mBrandId+"&color="+mColorId+"&min_price="+minPrice+"&max_price="+maxPrice);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("category1", getParams(mCategoryId));
        map.put("category2", getParams(mChildCategoryId));
        map.put("brand", getParams(mBrandId));
        map.put("color", getParams(mColorId));
        map.put("min_price", getParams(minPrice));
        map.put("max_price", getParams(maxPrice));

        Call<FilterListCount> call = RetrofitHelper.getFashionMiiApi().queryFilterListCount(map);
        call.enqueue(new Callback<FilterListCount>() {
            @Override
            public void onResponse(Call<FilterListCount> call, Response<FilterListCount> response) {
                // A failed status or an empty body shows the error toast and leaves the previous
                // count text on screen.
                if (!response.isSuccess() || response.body() == null) {
                    ToastUtil.showToast(getString(R.string.request_error));
                    return;
                }
                numberView.setVisibility(View.VISIBLE);
                LogUtil.i("queryFilterListCount", "response = "+response.body().getData());
                numberView.setText("筛选后有 " + response.body().getData() + " 个符合条件的结果");
            }

            @Override
            public void onFailure(Call<FilterListCount> call, Throwable t) {
                ToastUtil.showToast(getString(R.string.request_error));
            }
        });
    }

    /**
     * Turns null or "" into "", and passes any other value through unchanged, for example a null
     * mBrandId becomes "".
     */
    private String getParams(String params){
        String result = "";
        if(!TextUtils.isEmpty(params)){
            result = params;
        }
        return result;
    }

    /**
     *  适配器
     */
    private class MyAdapter extends SuperAdapter<PriceRange> {
        public MyAdapter(Context context, List<PriceRange> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, PriceRange item) {
            FashionMiiTextView tv_price = (FashionMiiTextView)holder.findViewById(R.id.tv_price);
            tv_price.setText(""+item.getVal());
        }
    }

    /**
     * Reads the screen width once from PhoneUtil.getPICSize and caches it; a SCREEN_WIDTH of 0
     * means it has not been read yet.
     */
    public int getScreenWidth() {
        if (SCREEN_WIDTH == 0) {
            SCREEN_WIDTH = PhoneUtil.getPICSize(getWindowManager()).x;
        }
        return SCREEN_WIDTH;
    }

    /**
     * Response body for the count request; data holds the number of matches as a string, which
     * onResponse places into the result sentence.
     */
    public class FilterListCount extends BaseBean{
        private String data;
        public String getData(){
            return data;
        }
    }
}
