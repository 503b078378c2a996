/*
 * Shows the device's photos in a three-column grid and lets the user pick up to three of them, or
 * take a new photo, before moving on to CreateTimeDetailActivity. loadImageList fills the adapter
 * from MediaStoreHelper and creates the ImageCaptureManager. The item click listener toggles
 * picks, keeping imageList and index in step with the adapter items' selected flags. The top-right
 * button appears once at least one photo is picked and sends imageList to the next screen. A
 * camera result is added to the gallery and inserted right after the camera tile. The capture
 * manager's state is saved and restored with the fragment.
 */
package com.elrovo.fashionmii.fragment.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.CreateTimeDetailActivity;
import com.elrovo.fashionmii.adapter.create.SelectImageAdapter;
import com.elrovo.fashionmii.base.BaseFragment;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.utils.PhoneUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.photopicker.ImageCaptureManager;
import com.elrovo.fashionmii.utils.photopicker.MediaStoreHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateTimeFragment extends BaseFragment {
    private ImageView top_bar_left;
    private FashionMiiTextView top_bar_right;
    private RecyclerView mRecyclerView;
    private SelectImageAdapter mImageAdapter;

    /**
     * Count of current picks, kept equal to imageList.size(); it drives the three-pick limit and
     * the "(n/3)" label.
     */
    private int index = 0;

    /**
     * Holds separate ImageInfo copies, each with the path and the adapter position at pick time;
     * this list is what gets sent to CreateTimeDetailActivity.
     */
    private List<ImageInfo> imageList = new ArrayList<>();

    public static CreateTimeFragment newInstance() {
        CreateTimeFragment tabFragment = new CreateTimeFragment();
        return tabFragment;
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_create_time;
    }

    @Override
    public void initUI() {
        top_bar_left = (ImageView) findViewById(R.id.top_bar_left);
        top_bar_right = (FashionMiiTextView) findViewById(R.id.top_bar_right);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The adapter starts empty and is filled only when the MediaStore callback in
        // loadImageList runs.
        mImageAdapter = new SelectImageAdapter(mContext, new ArrayList<ImageInfo>(), R.layout.item_select_img, true, true);
        mRecyclerView.setAdapter(mImageAdapter);

        // Hidden until the first pick, since there is nothing to continue with yet.
        top_bar_right.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        loadImageList();
    }

    /**
     * Starts the MediaStore photo query and also creates captureManager, so captureManager stays
     * null until initData has run.
     */
    private void loadImageList() {
        Bundle mediaStoreArgs = new Bundle();
        MediaStoreHelper.getPhotoDirs(getActivity(), mediaStoreArgs,
                new MediaStoreHelper.PhotosResultCallback() {
                    @Override
                    public void onResultCallback(List<ImageInfo> images) {
                        // Cleared first so a repeated load replaces the grid instead of appending
                        // duplicates.
                        mImageAdapter.clear();
                        // Picks stay picked on the new items, matched by path; a pick whose photo
                        // is gone from the gallery is dropped.
                        List<ImageInfo> kept = new ArrayList<>();
                        for (ImageInfo info : imageList) {
                            for (ImageInfo image : images) {
                                if (info.getPath().equals(image.getPath())) {
                                    image.setSelected(true);
                                    kept.add(info);
                                    break;
                                }
                            }
                        }
                        imageList = kept;
                        // index is reset to the picks that survived. For example, with 2 picks
                        // where one photo was deleted, index becomes 1, the button stays visible
                        // and reads "(1/3)".
                        index = kept.size();
                        top_bar_right.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                        top_bar_right.setText("(" + index + "/3)继续");
                        mImageAdapter.addAll(images);
                    }
                });

        // Created after the query starts, not inside the callback, so the camera is usable even
        // before the photo list arrives.
        captureManager = new ImageCaptureManager(getActivity());
    }

    @Override
    public void initAction() {
        top_bar_left.setOnClickListener(this);
        top_bar_right.setOnClickListener(this);

        mImageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // The listener treats position 0 as the camera tile; every other position is a
                // photo.
                if (position == 0) {
                    showCamera();
                } else {
                    ImageInfo imageInfo = (ImageInfo) mImageAdapter.getItem(position);
                    if (imageInfo.isSelected()) {
                        // Entries are copies, not the adapter items, so they are matched by path;
                        // positions move when a camera shot is added at 1.
                        for (int i = 0; i < imageList.size(); i++) {
                            if (imageList.get(i).getPath().equals(imageInfo.getPath())) {
                                imageList.remove(i);
                                break;
                            }
                        }
                        imageInfo.setSelected(false);
                        // Decremented only on this deselect path, so index keeps matching
                        // imageList.size().
                        index--;
                    } else {
                        // index > 2 means three photos are already picked, so a fourth pick is
                        // refused with a toast and nothing changes.
                        if (index > 2) {
                            ToastUtil.showToast("最多选择3张图片");
                        } else {
                            ImageInfo info = new ImageInfo();
                            info.setPath(imageInfo.getPath());
                            // The position is recorded at pick time; a later camera insert at
                            // position 1 shifts the adapter items after it, but not this stored
                            // value.
                            info.setPosition(position);
                            imageList.add(info);

                            imageInfo.setSelected(true);
                            index++;
                        }
                    }
                    // Refreshes only the tapped tile so its selected mark matches the new state.
                    mImageAdapter.notifyItemChanged(position);

                    if (index == 0) {
                        top_bar_right.setVisibility(View.GONE);
                    } else {
                        top_bar_right.setVisibility(View.VISIBLE);
                    }
                    top_bar_right.setText("(" + index + "/3)继续");
                }
            }
        });
    }

    /**
     * Null until loadImageList runs; onActivityResult creates one if it is still null.
     */
    private ImageCaptureManager captureManager;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The manager's state goes into the bundle before super saves the rest.
        captureManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // savedInstanceState is passed through unchanged, including when it is null on a first
        // start.
        captureManager.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    private void showCamera() {
        // If the SD card check fails, tapping the camera tile does nothing.
        if (PhoneUtil.isSDCardEnable()) {
            try {
                Intent intent = captureManager.dispatchTakePictureIntent();
                // Request code 1 is the one onActivityResult checks for a camera result.
                startActivityForResult(intent, 1);
            } catch (IOException e) {
                // If the capture intent cannot be built, the error is only printed and no camera
                // is opened.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (captureManager == null) {
                captureManager = new ImageCaptureManager(getActivity());
            }
            // Adds the new photo file to the device gallery.
            captureManager.galleryAddPic();
            // The shot is inserted only when the adapter already has items, at position 1 right
            // after the camera tile; it is not marked as picked.
            if (mImageAdapter.getCount() > 0) {
                String path = captureManager.getCurrentPhotoPath();
                // The name is "IMG_" plus the current millisecond time, and that time is also
                // passed as the third value.
                ImageInfo imageInfo = new ImageInfo(path, "IMG_" + System.currentTimeMillis(),
                        System.currentTimeMillis());
                mImageAdapter.add(1, imageInfo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left:
                // The back arrow closes the host activity.
                getActivity().finish();
                break;
            case R.id.top_bar_right:  //继续
                Intent intent = new Intent(mContext, CreateTimeDetailActivity.class);
                // The cast holds because imageList is only ever assigned ArrayList instances.
                intent.putParcelableArrayListExtra("mImageInfos", (ArrayList<? extends Parcelable>) imageList);
                startActivity(intent);
                break;
        }
    }
}
