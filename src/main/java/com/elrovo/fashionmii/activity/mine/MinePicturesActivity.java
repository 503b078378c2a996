/*
 * Shows the signed-in user's collected images in a three-column staggered grid, loaded page by
 * page, and lets the user add a new image from the album or the camera. Paging runs through
 * queryCollectImages, which shares the skip offset and the isMore flag with the scroll listener
 * and the pull-to-refresh handler. A first load, a refresh or a newly created image resets to the
 * first page and replaces the list, while reaching the bottom appends the next page. Adding an
 * image is a chain of activity results: the album (513) or camera (512) result opens
 * ImageEditActivity (514). The edited path it returns is uploaded through UploadImageUtil,
 * registered with the server in createNewMaterial, and then the grid reloads.
 */
package com.elrovo.fashionmii.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.mine.MinePic;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.Constant;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.FileUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.PhoneUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UploadImageUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.EmptyView;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.SquareView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MinePicturesActivity extends BaseActivity {
    /**
     * Intent extra key and its two mode values; the mode held in mToDo starts as TO_SHOW.
     */
    public static final String PARAM_WHAT = "param_what";
    public static final String TO_SHOW = "to_show";
    public static final String TO_GET = "to_get";
    private String mToDo = TO_SHOW;
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout mPtrFrame;
    private EmptyView mEmptyView;

    private MinePicAdapter mPicAdapter;
    private StaggeredGridLayoutManager mGridLayoutManager;
    /**
     * Sent to the editor as the IsRecCrop extra; nothing here assigns it, so it keeps its default
     * of false.
     */
    private boolean isCustomCut;
    private File tempFile;
    /**
     * The camera is told to write its photo to this path, and the capture result is then read back
     * from the same path, so every capture overwrites one cache file.
     */
    private String temp = Constant.APP_CACHE_PATH + "Capture.jpg";

    /**
     * Offset of the first item of the next page. It grows by LIMIT before each load-more, is reset
     * to 0 on refresh or after a new image is created, and is stepped back when a load-more fails.
     */
    private int skip = 0;
    /**
     * True while the last page came back full and no next page is pending, so reaching the bottom
     * may fetch another one.
     */
    private boolean isMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_single);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("我的图片");
        toolbar_right_img.setVisibility(View.VISIBLE);
        toolbar_right_img.setImageResource(R.drawable.more);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
    }

    @Override
    protected void initData() {
        // The pull-to-refresh frame uses a drag resistance of 1.7 and triggers once pulled 1.2
        // times the header height. Because pull-to-refresh is off, the refresh fires on release
        // rather than mid-pull, and the header stays shown while refreshing.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // The adapter starts empty and is filled by the first query below.
        mPicAdapter = new MinePicAdapter(mContext, new ArrayList<MinePic>(), R.layout.only_image_item);
        mRecyclerView.setAdapter(mPicAdapter);

        // The first load runs with skip still 0 and as a non-load-more call, so it replaces the
        // (empty) adapter contents.
        queryCollectImages(false);
    }


    /**
     * Requests one page of collected images starting at skip. isLoadMore decides whether results
     * replace or append, and whether a failure rolls the offset back; when no user is logged in,
     * no request is made and only the empty text is set.
     */
    private void queryCollectImages(final boolean isLoadMore) {
        if (UserHelper.getInstance().isLogin(mContext)) {
            String uid = UserHelper.getInstance().getUserId(mContext);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uid", uid);
            map.put("skip", skip);
            map.put("limit", LIMIT);
            Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryCollectImages(map);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        List<MinePic> list = new ArrayList<MinePic>();
                        // The body must be a JSON object whose "data" array holds one entry per
                        // image; a null body or a missing array throws into the catch below, which
                        // shows the exception text.
                        JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into a JSON string and mapped onto
                            // MinePic by Gson.
                            Gson gson = new GsonBuilder().create();
                            MinePic minePic = gson.fromJson(jsonArray.getJSONObject(i).toString(), MinePic.class);
                            list.add(minePic);
                        }

                        // A full page means there may be more: with a page size of 20, 20 items
                        // set isMore true, while 7 items set it false and stop further
                        // bottom-of-list fetches.
                        isMore = list.size() >= LIMIT;

                        // A refresh or first load replaces the old items; a load-more keeps them
                        // and adds the new page after them.
                        if (!isLoadMore) {
                            mPicAdapter.clear();
                        }
                        mPicAdapter.addAll(list);

                        // The empty text is set only when the adapter holds nothing at all, so an
                        // empty later page leaves the existing images in place.
                        if (mPicAdapter.getCount() == 0) {
                            mEmptyView.setEmptyText(getString(R.string.no_collect_image));
                        }

                    } catch (Exception e) {
                        ToastUtil.showToast(e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Undoes the advance the scroll listener made, so the same page is asked for
                    // again: with a page size of 20, skip goes from 40 back to 20. isMore is set
                    // true again so the next reach of the bottom retries.
                    if (isLoadMore) {
                        skip = skip - LIMIT;
                        isMore = true;
                    }
                    ToastUtil.showToast(getString(R.string.request_error));
                }
            });
        } else {
            mEmptyView.setEmptyText(getString(R.string.user_not_login));
        }
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        toolbar_right_img.setOnClickListener(this);
        toolbar_right_img.setOnClickListener(this);
        // On reaching the bottom, isMore is cleared before the request, so further scroll events
        // while it is pending do not queue duplicates. skip is advanced first so the request asks
        // for the following page.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView) && isMore) {
                    isMore = false;
                    skip = skip + LIMIT;
                    queryCollectImages(true);
                }
            }
        });

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skip = 0;
                        queryCollectImages(false);
                        mPtrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start a refresh only when the content is scrolled to its top, as
                // decided by the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                this.finish();
                break;
            case R.id.toolbar_right_img:
                // Adding an image requires a logged-in user; otherwise only a toast is shown.
                if (UserHelper.getInstance().isLogin(mContext)) {
                    DialogUtils.selectPicDialog(mContext,
                            new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLagerImageByAlbum();
                                }
                            },
                            new DialogUtils.OnDialogClickListener() {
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

    /**
     * 打开图库
     */
    private void showLagerImageByAlbum() {
        LogUtil.i(TAG, "打开图库");
        // Asks any openable content provider for an image of any type; the chosen item comes back
        // in onActivityResult under code 513.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 513);
    }

    /**
     * 打开相机
     */
    private void showLagerImageByCapture() {
        LogUtil.i(TAG, "打开相机");
        // The camera opens only when the SD card is available; otherwise the call does nothing.
        // EXTRA_OUTPUT points at the temp file, so the photo is read from that file rather than
        // from the returned intent.
        if (PhoneUtil.isSDCardEnable()) {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            tempFile = new File(temp);

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile));
            intent.putExtra("orientation", 0);

            startActivityForResult(intent, 512);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results at any step are ignored, which ends the add-image chain.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 512:
                    // temp is restored to the default capture path if empty, so the file checked
                    // is the one the camera was told to write.
                    if (TextUtils.isEmpty(temp)) {
                        temp = Constant.APP_CACHE_PATH + "Capture.jpg";
                    }
                    File cu = new File(temp);
                    if (cu.exists()) {
                        showImageEdit(temp);
                    } else {
                        LogUtil.e(TAG, "拍照返回图片为空");
                    }
                    break;
                case 513:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri == null) {
                            LogUtil.e(TAG, "图库返回图片为空");
                        } else {
                            // The content Uri from the picker is resolved to a file path by
                            // FileUtil; an empty result ends the flow with a toast.
                            String filePath = FileUtil.getImagePathFromAlbum(this, uri);
                            if (TextUtils.isEmpty(filePath)) {
                                ToastUtil.showToast("图片获取失败");
                            } else {
                                LogUtil.i(TAG, "本地图路径= " + filePath);
                                File file = new File(filePath);
                                if (file != null && file.exists()) {
                                    showImageEdit(filePath);
                                } else {
                                    ToastUtil.showToast("本地图片不存在");
                                }
                            }
                        }
                    } else {
                        LogUtil.e(TAG, "图库返回图片为空");
                    }
                    break;
                case 514:
                    // The editor returns the edited file's path under "ImagePath", the same key
                    // this activity uses when it starts the editor.
                    String filePath = data.getStringExtra("ImagePath");
                    uploadImageToQiniu(filePath);
                    break;
            }
        }
    }

    private void uploadImageToQiniu(String filePath) {
        UploadImageUtil uploadImageUtil = new UploadImageUtil();
        // A progress dialog opens on start, is updated on progress, and is dismissed on both
        // success and failure. The key returned on success becomes the pic value of the new
        // material.
        uploadImageUtil.uploadImageToQiNiu(filePath, new UploadImageUtil.OnUploadImageListener() {
            @Override
            public void onStart() {
                DialogUtils.createProgressDialog(mContext, "开始上传图片..");
            }

            @Override
            public void onProgress(String key, double percent) {
                // percent is a fraction, so 0.5 is shown as "图片上传中...50.0%".
                DialogUtils.updateProgressDialog("图片上传中..." + 100.0 * percent + "%");
            }

            @Override
            public void onSuccess(String key) {
                DialogUtils.dismissProgressDialog();
                createNewMaterial(key);
            }

            @Override
            public void onFail(String errorInfo) {
                DialogUtils.dismissProgressDialog();
                ToastUtil.showToast("图片上传失败");
            }
        });
    }

    /**
     * Registers the uploaded image by posting uid and pic as form parameters to SERVER_HOST +
     * "v1/mat/create". A JSON code of 0 means success and reloads the first page so the new image
     * appears; any other code shows nothing.
     */
    private void createNewMaterial(final String pic) {
        String uid = UserHelper.getInstance().getUserId(mContext);

        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("pic", pic);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(mContext, RetrofitHelper.SERVER_HOST + "v1/mat/create", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        ToastUtil.showToast("创建成功");
                        skip = 0;
                        queryCollectImages(false);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The two failure overloads cover a non-JSON and a JSON error response; both show
                // the same request error.
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.showToast(getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.showToast(getString(R.string.request_error));
            }
        });
    }

    /**
     * 编辑图片
     */
    private void showImageEdit(String imagePath) {
        // Opens the editor on the chosen image along with the crop flag; its result returns under
        // code 514.
        Intent intent = new Intent(this, ImageEditActivity.class);
        intent.putExtra("ImagePath", imagePath);
        intent.putExtra("IsRecCrop", isCustomCut);
        startActivityForResult(intent, 514);
    }

    /**
     * Binds each MinePic by loading its pic URL with Glide into the square image view, with a
     * placeholder colour while loading and a cross-fade on arrival.
     */
    private class MinePicAdapter extends SuperAdapter<MinePic> {

        public MinePicAdapter(Context context, List<MinePic> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, MinePic item) {
            SquareImageView image_iv = (SquareImageView) holder.findViewById(R.id.image_iv);
            SquareView selected_view = (SquareView) holder.findViewById(R.id.selected_view);
            Glide.with(getContext())
                    .load(item.getPic())
                    .placeholder(R.color.image_default_color)
                    .crossFade()
                    .into(image_iv);
        }
    }
}
