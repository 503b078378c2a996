/*
 * Shows a three-column grid of images to choose for cutting out, filled from one of two sources
 * picked by the "type" argument: the device photo gallery, or the logged-in user's collected
 * images loaded from the server. Tapping an image opens CutOutImageActivity with that image's
 * path. In gallery mode, position 0 acts as a camera tile. A photo taken with the camera is
 * inserted into the grid right after that tile. The ImageCaptureManager is shared between the
 * camera launch and the result handler, and its state is passed through the fragment's saved-state
 * callbacks.
 */
package com.elrovo.fashionmii.fragment.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.CutOutImageActivity;
import com.elrovo.fashionmii.adapter.create.SelectImageAdapter;
import com.elrovo.fashionmii.base.BaseFragment;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.bean.mine.MinePic;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.PhoneUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.utils.photopicker.ImageCaptureManager;
import com.elrovo.fashionmii.utils.photopicker.MediaStoreHelper;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;

import java.io.IOException;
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

public class UgsSelectPicFragment extends BaseFragment {

    private RecyclerView mRecyclerView;

    private SelectImageAdapter mImageAdapter;
    /**
     * "PhotoGallery" selects gallery mode; any other value selects collected images. Read from the
     * arguments in initData.
     */
    private String type;

    private ImageCaptureManager captureManager;

    /**
     * Paging offset sent with each collected-images request.
     */
    private int skip = 0;
    /**
     * Set true when the last response filled a whole page of LIMIT items.
     */
    private boolean isMore = false;

    /**
     * Stores the mode in the fragment arguments rather than a field, so Android restores it when
     * the fragment is recreated.
     */
    public static UgsSelectPicFragment newInstance(String type) {
        UgsSelectPicFragment tabFragment = new UgsSelectPicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }


    @Override
    public int getMainLayout() {
        return R.layout.fragment_ugs_select_pic;
    }


    @Override
    public void initUI() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

    }

    @Override
    public void initData() {
        // init grid view
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        if (getArguments() != null)
            type = getArguments().getString("type");

        if (type.equals("PhotoGallery")) {
            mImageAdapter = new SelectImageAdapter(mContext, new ArrayList<ImageInfo>(), R.layout.item_select_img, false, true);
            mRecyclerView.setAdapter(mImageAdapter);
            loadPhotoGalleryImageList();
        } else {
            mImageAdapter = new SelectImageAdapter(mContext, new ArrayList<ImageInfo>(), R.layout.item_select_img, false, false);
            mRecyclerView.setAdapter(mImageAdapter);
            // Without a login nothing is requested and the grid stays empty.
            if (UserHelper.getInstance().isLogin(mContext)) {
                String uid = UserHelper.getInstance().getUserId(mContext);
                queryCollectImages(uid, false);
            }

        }


    }

    /**
     * The media-store callback replaces the whole adapter contents with the returned images.
     */
    private void loadPhotoGalleryImageList() {
        Bundle mediaStoreArgs = new Bundle();
        MediaStoreHelper.getPhotoDirs(getActivity(), mediaStoreArgs, new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<ImageInfo> images) {
                mImageAdapter.clear();
                mImageAdapter.addAll(images);
            }
        });

        // showCamera depends on this manager, and it is only created in gallery mode.
        captureManager = new ImageCaptureManager(getActivity());
    }


    /**
     * Sends uid, skip and LIMIT as a map and parses the raw body by hand. Each element of the
     * "data" array is read as a MinePic, and its pic value becomes an unselected ImageInfo path.
     */
    private void queryCollectImages(String uid, final boolean isLoadMore) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("skip", skip);
        map.put("limit", LIMIT);
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryCollectImages(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<ImageInfo> list = new ArrayList<>();
                    JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        MinePic pic = new GsonBuilder().create().fromJson(jsonArray.getJSONObject(i).toString(), MinePic.class);
                        imageInfo.setSelected(false);
                        imageInfo.setPath(pic.getPic());
                        list.add(imageInfo);
                    }

                    // A page of exactly LIMIT items sets this true; any shorter page sets it
                    // false.
                    isMore = list.size() >= LIMIT;

                    // Clearing before adding replaces the grid contents with the received page.
                    mImageAdapter.clear();
                    mImageAdapter.addAll(list);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure leaves the grid unchanged.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the capture manager store its state in the same bundle before the fragment saves
        // its own.
        if (captureManager != null)
            captureManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Gives the capture manager back its saved state when the view is restored.
        if (captureManager != null)
            captureManager.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void initAction() {
        // set item click
        mImageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                if (type.equals("PhotoGallery")) {
                    // Only in gallery mode is the first cell treated as the camera; in the other
                    // mode position 0 is an ordinary image.
                    if (position == 0) { // camera
                        showCamera();
                    } else {

                        ImageInfo imageInfo = (ImageInfo) mImageAdapter.getItem(position);
                        Intent intent = new Intent(getActivity(), CutOutImageActivity.class);
                        intent.putExtra("imagePath", imageInfo.getPath());
                        getActivity().startActivity(intent);
                    }
                } else {
                    ImageInfo imageInfo = (ImageInfo) mImageAdapter.getItem(position);
                    Intent intent = new Intent(getActivity(), CutOutImageActivity.class);
                    intent.putExtra("imagePath", imageInfo.getPath());
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    private void showCamera() {
        // Without external storage the tap does nothing. Request code 1 must match the check in
        // onActivityResult.
        if (PhoneUtil.isSDCardEnable()) {
            try {
                Intent intent = captureManager.dispatchTakePictureIntent();
                startActivityForResult(intent, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores other request codes and cancelled captures.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Rebuilt here if absent, so that galleryAddPic and getCurrentPhotoPath have a manager
            // to run on.
            if (captureManager == null) {
                captureManager = new ImageCaptureManager(getActivity());
            }
            captureManager.galleryAddPic();
            // An empty grid gets no insert. Index 1 only makes sense when the camera tile already
            // sits at 0.
            if (mImageAdapter.getCount() > 0) {
                String path = captureManager.getCurrentPhotoPath();
                // insert the new photo right after the camera item
                ImageInfo imageInfo = new ImageInfo(path, "IMG_" + System.currentTimeMillis(), System.currentTimeMillis());
                mImageAdapter.add(1, imageInfo);
            }
        }
    }
}
