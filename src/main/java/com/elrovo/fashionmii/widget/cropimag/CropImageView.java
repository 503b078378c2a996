package com.elrovo.fashionmii.widget.cropimag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.edmodo.cropper.cropwindow.CropOverlayView;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.util.ImageViewUtil;

/**
 * 剪裁控件: the edmodo cropper with what the image editor needs beyond it. The crop window can
 * start on the whole picture instead of inset (isShowCropPadding(false)), the overlay can be
 * hidden, in which case the crop is the whole picture, and rotation tells a listener when it
 * starts and ends.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

    public interface OnImageRotateListener {
        void onRotateStart();

        void onRotateFinish();
    }

    private OnImageRotateListener mOnImageRotateListener;
    private boolean mShowCropPadding = true;
    private boolean mShowOverView = true;
    private boolean mFixAspectRatio = false;
    /**
     * The picture's rectangle on the view for which the crop window was last set to the whole
     * picture; a new rectangle (new picture, rotation, new size) sets it again.
     */
    private final Rect mFittedRect = new Rect();

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageRotateListener(OnImageRotateListener listener) {
        mOnImageRotateListener = listener;
    }

    /**
     * false: the crop window starts on the whole picture (the largest centred square with a fixed
     * aspect ratio) rather than inset from its edges.
     */
    public void isShowCropPadding(boolean show) {
        mShowCropPadding = show;
        mFittedRect.setEmpty();
        requestLayout();
    }

    public void showCropOverView() {
        mShowOverView = true;
        CropOverlayView overlay = findChild(CropOverlayView.class);
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the crop window; getCroppedImage then gives the whole picture.
     */
    public void hideCropOverView() {
        mShowOverView = false;
        CropOverlayView overlay = findChild(CropOverlayView.class);
        if (overlay != null) {
            overlay.setVisibility(View.INVISIBLE);
        }
        mFittedRect.setEmpty();
        requestLayout();
    }

    @Override
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        super.setFixedAspectRatio(fixAspectRatio);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mFittedRect.setEmpty();
    }

    @Override
    public void rotateImage(int degrees) {
        if (mOnImageRotateListener != null) {
            mOnImageRotateListener.onRotateStart();
        }
        try {
            super.rotateImage(degrees);
            mFittedRect.setEmpty();
        } finally {
            if (mOnImageRotateListener != null) {
                mOnImageRotateListener.onRotateFinish();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mShowCropPadding || !mShowOverView) {
            fitCropWindow(false);
        }
    }

    @Override
    public Bitmap getCroppedImage() {
        if (!mShowOverView) {
            fitCropWindow(true);
        }
        return super.getCroppedImage();
    }

    /**
     * Sets the crop window's edges to the picture's rectangle on the view, once per rectangle
     * unless forced, so a window the user has moved stays.
     */
    private void fitCropWindow(boolean force) {
        ImageView imageView = findChild(ImageView.class);
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || imageView.getWidth() == 0 || imageView.getHeight() == 0) {
            return;
        }
        Rect rect = ImageViewUtil.getBitmapRectCenterInside(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), imageView.getWidth(), imageView.getHeight());
        if (!force && rect.equals(mFittedRect)) {
            return;
        }
        mFittedRect.set(rect);
        float left = rect.left, top = rect.top, right = rect.right, bottom = rect.bottom;
        if (mFixAspectRatio && mShowOverView) {
            float side = Math.min(rect.width(), rect.height());
            left = rect.exactCenterX() - side / 2;
            right = left + side;
            top = rect.exactCenterY() - side / 2;
            bottom = top + side;
        }
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(right);
        Edge.BOTTOM.setCoordinate(bottom);
        CropOverlayView overlay = findChild(CropOverlayView.class);
        if (overlay != null) {
            overlay.invalidate();
        }
    }

    private <T extends View> T findChild(Class<T> type) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }
}
