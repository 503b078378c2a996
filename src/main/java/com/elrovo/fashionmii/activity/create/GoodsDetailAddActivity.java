/*
 * Shows one goods or outfit picture passed in by Intent extras and, when the add button is
 * pressed, forwards the selection to the next create screen chosen by createType. initView finds
 * the views, initData reads every extra and fills those views, and initAction wires the clicks, so
 * initData needs the views already found. For "template" and "time" the URL or goods name is
 * passed straight on. For any other createType the picture is downloaded with Retrofit, buffered
 * in memory, decoded to a bitmap and saved to a local file, and that file's path goes to
 * FreeCreateActivity. Each forwarding path finishes this activity.
 */
package com.elrovo.fashionmii.activity.create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.FileUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.FadeInOutImageView;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.tags.ImageTagLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsDetailAddActivity extends BaseActivity {
    private FadeInOutImageView goods_image_iv;
    private ImageView share_iv;
    private ImageView goods_like_iv;
    private FashionMiiTextView goods_price_tv;
    private FashionMiiTextView goods_brand_tv;
    private FashionMiiTextView love_iv;
    private Button add_btn;
    private RelativeLayout goods_info_ll;
    private ImageTagLayout image_tag_layout;

    /**
     * Parcelable extras: fav drives the selected state of the like icon, while brand and like are
     * read only when type is "single".
     */
    private FavInfo fav;
    private BrandInfo brand;
    private LikeInfo like;

    /**
     * type decides whether brand, price and like count are shown; createType picks where the add
     * button leads.
     */
    private String type;
    private String picUrl;
    private String price;
    private String goodsId;
    private String matId;
    private String createType;
    private String blocksId;
    private String goodsName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail_add);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);

        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("详情");

        goods_image_iv = (FadeInOutImageView) findViewById(R.id.goods_image_iv);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        goods_like_iv = (ImageView) findViewById(R.id.goods_like_iv);
        goods_price_tv = (FashionMiiTextView) findViewById(R.id.goods_price_tv);
        goods_brand_tv = (FashionMiiTextView) findViewById(R.id.goods_brand_tv);
        love_iv = (FashionMiiTextView) findViewById(R.id.love_iv);
        add_btn = (Button) findViewById(R.id.add_btn);
        goods_info_ll = (RelativeLayout) findViewById(R.id.goods_info_ll);
        image_tag_layout = (ImageTagLayout) findViewById(R.id.image_tag_layout);
        image_tag_layout.setCanTouch(false);//标签不可以点击
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        picUrl = getIntent().getStringExtra("picUrl");
        fav = getIntent().getParcelableExtra("fav");
        brand = getIntent().getParcelableExtra("brand");
        like = getIntent().getParcelableExtra("like");
        price = getIntent().getStringExtra("price");
        goodsId = getIntent().getStringExtra("goodsId");
        matId = getIntent().getStringExtra("matId");
        createType = getIntent().getStringExtra("createType");
        blocksId = getIntent().getStringExtra("blocksId");
        goodsName = getIntent().getStringExtra("goodsName");

        // The white placeholder shows until Glide has loaded the picture, and crossFade animates
        // the swap.
        Glide.with(mContext).load(picUrl).placeholder(R.color.white_color).crossFade().into(goods_image_iv);
        // The icon is selected only when the favourite status is exactly 1; any other status
        // leaves it unselected.
        goods_like_iv.setSelected(fav.getStatus() == 1);
        // Only the exact lower-case "single" shows brand, price and like count; every other type
        // hides the three views with GONE, so they take no layout space.
        if (type.equals("single")) {
            goods_brand_tv.setText("品牌 " + brand.getName());
            goods_price_tv.setText("￥" + price);
            // Appending an empty string turns the like count into text for setText.
            love_iv.setText(like.getLikeNum() + "");
        } else {
            goods_brand_tv.setVisibility(View.GONE);
            goods_price_tv.setVisibility(View.GONE);
            love_iv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        love_iv.setOnClickListener(this);
        goods_like_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.add_btn:
                // "template" forwards the image URL with the block, goods and material ids, "time"
                // forwards only the goods name and id, and anything else downloads the image
                // first.
                if (createType.equals("template")) {
                    Intent intent = new Intent(mContext, TemplateDetailActivity.class);
                    intent.putExtra("imgUrl", picUrl);
                    intent.putExtra("blocksId", blocksId);
                    intent.putExtra("goodsId", goodsId);
                    intent.putExtra("matId", matId);
                    startActivity(intent);
                    // Finishing after startActivity removes this screen from the back stack, so
                    // pressing back on the next screen skips it.
                    finish();
                } else if (createType.equals("time")) {
                    Intent intent = new Intent(mContext, CreateTimeDetailActivity.class);
                    intent.putExtra("goodsName", goodsName);
                    intent.putExtra("goodsId", goodsId);
                    startActivity(intent);
                    finish();
                } else {
                    // The progress dialog stays up until the download callback dismisses it, in
                    // either onResponse or onFailure.
                    DialogUtils.createProgressDialog(mContext, "请稍后...");
                    downloadImage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 下载图片
     */
    private void downloadImage() {
        // picUrl is used as a full dynamic URL. enqueue runs the request in the background, and
        // Retrofit on Android delivers the callbacks on the main thread.
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().downloadFileWithDynamicUrlSync(picUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DialogUtils.dismissProgressDialog();
                // isSuccess holds for 2xx status codes; any other status shows the request error
                // toast without reading the body.
                if (response.isSuccess()) {
                    // The whole body is read, decoded and saved synchronously inside this
                    // callback.
                    writeResponseBodyToDisk(response.body());
                } else {
                    ToastUtil.showToast(getString(R.string.request_error));
                    Log.d(TAG, "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DialogUtils.dismissProgressDialog();
                Log.e(TAG, "error = " + t.toString());
                ToastUtil.showToast(getString(R.string.request_error));
            }
        });
    }

    /**
     * @Description: 写文件
     */
    private void writeResponseBodyToDisk(ResponseBody body) {
        try {
            // contentLength is -1 when the server sends no length, so the log then reads "N of
            // -1"; the value is only logged.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            // Both streams and the read array use 2 KB buffers, yet the whole image still ends up
            // in memory in dataStream.
            InputStream inputStream = new BufferedInputStream(body.byteStream(), 1024 * 2);
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream, 1024 * 2);

            byte[] fileReader = new byte[1024 * 2];

            while (true) {
                int read = inputStream.read(fileReader);

                // read returns -1 only at end of stream; otherwise only the first read bytes of
                // the array are valid and get written.
                if (read == -1) {
                    break;
                }
                out.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
            }
            // The flush pushes the last partial buffer into dataStream; without it, toByteArray
            // could miss up to 2 KB at the tail.
            out.flush();

            byte[] data = dataStream.toByteArray();
            // decodeByteArray returns null when the bytes are not a decodable image.
            Bitmap backBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // The saved file's path, not the bitmap, is what crosses to FreeCreateActivity, along
            // with the goods and material ids.
            String filePath = FileUtil.saveBitmapToLocal(mContext, "temp", backBitmap);
            Intent intent = new Intent(mContext, FreeCreateActivity.class);
            intent.putExtra("filePath", filePath);
            intent.putExtra("goodsId", goodsId);
            intent.putExtra("matId", matId);
            startActivity(intent);
            finish();
        } catch (IOException e) {
            LogUtil.i(TAG, "IOException = " + e.toString());
            ToastUtil.showToast(getString(R.string.request_error));
        } finally {
            // Closing the body in finally releases it whether decoding succeeded or threw.
            body.close();
        }
    }
}
