/*
 * Shows a list of pictures in one ImageView and fades to the next one every three seconds. A
 * main-thread Handler message drives the switch, and switchImage sends that message again after
 * each switch. Which setImageList is called picks the mode. With a TimeInfo, it also rebuilds an
 * ImageTagLayout with the SKU and brand tags of the shown picture. With ImageInfo items, it
 * reports each new index to an OnSwitchListener instead. Both setters reset the index, cancel any
 * pending switch and show the first picture.
 */
package com.elrovo.fashionmii.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.PicInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeBrand;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeSku;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.bean.tags.AdapterTagViewInfo;
import com.elrovo.fashionmii.bean.tags.TagViewInfo;
import com.elrovo.fashionmii.widget.tags.ImageTagLayout;

import java.util.ArrayList;
import java.util.List;

public class FadeInOutImageView extends ImageView {

    /**
     * URLs in display order. Each setImageList replaces the list rather than clearing it, so the
     * positions match the tag list built from the same TimeInfo.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Message code for the timed switch. TIME is the delay in milliseconds between switches.
     */
    private int SWITCH_IMAGE = 100;
    private int TIME = 3000;
    private int index = 0;
    private ImageTagLayout image_tag_layout;
    private TimeInfo timeInfo;
    /**
     * Picks the mode in switchImage: null redraws tags, non-null calls the listener. Only the
     * ImageInfo setter assigns it.
     */
    private OnSwitchListener mOnSwitchListener;


    public FadeInOutImageView(Context context) {
        super(context);
    }

    public FadeInOutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInOutImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bound to the main looper, so switchImage and the view and animator calls inside it run on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SWITCH_IMAGE) {
                switchImage();
            }
        }
    };

    private void switchImage() {
        // Fades out over 300 ms and swaps the image only once fully transparent, then fades back
        // in over 300 ms. One switch therefore takes about 600 ms plus the Glide load.
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        oa.setDuration(300);
        oa.start();
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                index++;
                // Wrap-around example: with three pictures the index runs 0, 1, 2, 0.
                if (index == imageList.size()) {
                    index = 0;
                }


                Glide.with(getContext()).load(imageList.get(index)).placeholder(
                        R.color.image_default_color).crossFade().into(FadeInOutImageView.this);
                ObjectAnimator oa2 = ObjectAnimator.ofFloat(FadeInOutImageView.this, "alpha", 0.0f, 1.0f);
                oa2.setDuration(300);
                oa2.start();
                oa2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (mOnSwitchListener == null) {
                            // The tag list is rebuilt from timeInfo on every switch. Its entry at
                            // index belongs to the picture just loaded, because both lists follow
                            // the order of timeInfo.getPic().
                            List<AdapterTagViewInfo> adapterTagViewInfos = getTagViewInfosList(timeInfo);
                            image_tag_layout.removeAllViews();
                            showTagView(image_tag_layout, adapterTagViewInfos.get(index).getTagViewInfoList());
                        } else {
                            mOnSwitchListener.switchImage(index);
                        }
                        // Schedules the next switch, replacing one that a new list posted
                        // meanwhile. The cycle continues until onDetachedFromWindow clears pending
                        // messages, or stops when the list now holds one picture.
                        mHandler.removeMessages(SWITCH_IMAGE);
                        if (imageList.size() > 1) {
                            mHandler.sendEmptyMessageDelayed(SWITCH_IMAGE, TIME);
                        }
                    }
                });
            }
        });

    }


    /**
     * TimeInfo mode: each picture's key is its URL, and tags are shown in image_tag_layout.
     * mOnSwitchListener is left as it is, so a listener set earlier by the other setter stays, and
     * switches then notify it instead of redrawing tags.
     */
    public void setImageList(TimeInfo timeInfo, ImageTagLayout image_tag_layout) {
        index = 0;
        // Cancels a switch queued for the previous list before the index and list change under it.
        mHandler.removeMessages(SWITCH_IMAGE);
        imageList = new ArrayList<>();
        for (PicInfo picInfo : timeInfo.getPic()) {
            imageList.add(picInfo.getKey());
        }
        this.timeInfo = timeInfo;
        this.image_tag_layout = image_tag_layout;

        List<AdapterTagViewInfo> adapterTagViewInfos = getTagViewInfosList(timeInfo);
        // A single picture gets no message and is never faded. With more pictures, the first
        // switch comes after TIME.
        if (imageList.size() == 1) {
            Glide.with(getContext()).load(imageList.get(0)).placeholder(
                    R.color.image_default_color).crossFade().into(this);

            image_tag_layout.removeAllViews();
            showTagView(image_tag_layout, adapterTagViewInfos.get(0).getTagViewInfoList());
        } else {
            Glide.with(getContext()).load(imageList.get(0)).placeholder(
                    R.color.image_default_color).crossFade().into(this);
            image_tag_layout.removeAllViews();
            showTagView(image_tag_layout, adapterTagViewInfos.get(0).getTagViewInfoList());
            mHandler.sendEmptyMessageDelayed(SWITCH_IMAGE, TIME);
        }
    }

    /**
     * Listener mode: the listener is told index 0 at once only for a single picture. With several
     * pictures its first call comes after the first switch, with index 1.
     */
    public void setImageList(List<ImageInfo> imageInfoList, OnSwitchListener onSwitchListener) {
        this.mOnSwitchListener = onSwitchListener;
        index = 0;
        mHandler.removeMessages(SWITCH_IMAGE);
        imageList = new ArrayList<>();
        for (ImageInfo imageInfo : imageInfoList) {
            imageList.add(imageInfo.getPath());
        }

        if (imageList.size() == 1) {
            mOnSwitchListener.switchImage(0);
            Glide.with(getContext()).load(imageList.get(0)).placeholder(
                    R.color.image_default_color).crossFade().into(this);
        } else {
            Glide.with(getContext()).load(imageList.get(index)).placeholder(
                    R.color.image_default_color).crossFade().into(this);
            mHandler.sendEmptyMessageDelayed(SWITCH_IMAGE, TIME);
        }
    }

    /**
     * Builds one AdapterTagViewInfo per picture, in getPic() order. In each, SKU tags come first
     * with type 1, then brand tags with type 0. Each tag copies d, x and y, plus the id and name
     * of its data.
     */
    private List<AdapterTagViewInfo> getTagViewInfosList(TimeInfo timeInfo) {
        List<AdapterTagViewInfo> adapterTagViewInfos = new ArrayList<>();
        for (PicInfo picInfo : timeInfo.getPic()) {
            List<TimeSku> skuInfoList = picInfo.getSku();
            List<TimeBrand> timeBrandList = picInfo.getBrand();
            AdapterTagViewInfo adapterTagViewInfo = new AdapterTagViewInfo();
            List<TagViewInfo> tagViewInfoList = new ArrayList<>();
            for (TimeSku timeSku : skuInfoList) {
                TagViewInfo tagViewInfo = new TagViewInfo();
                tagViewInfo.setD(timeSku.getD());
                tagViewInfo.setId(timeSku.getData().getId());
                tagViewInfo.setName(timeSku.getData().getName());
                tagViewInfo.setX(timeSku.getX());
                tagViewInfo.setY(timeSku.getY());
                tagViewInfo.setType(1);
                tagViewInfoList.add(tagViewInfo);
            }
            for (TimeBrand timeBrand : timeBrandList) {
                TagViewInfo tagViewInfo = new TagViewInfo();
                tagViewInfo.setD(timeBrand.getD());
                tagViewInfo.setId(timeBrand.getData().getId());
                tagViewInfo.setName(timeBrand.getData().getName());
                tagViewInfo.setX(timeBrand.getX());
                tagViewInfo.setY(timeBrand.getY());
                tagViewInfo.setType(0);
                tagViewInfoList.add(tagViewInfo);
            }
            adapterTagViewInfo.setTagViewInfoList(tagViewInfoList);
            adapterTagViewInfos.add(adapterTagViewInfo);
        }
        return adapterTagViewInfos;
    }

    private void showTagView(final ImageTagLayout image_tag_layout, final List<TagViewInfo> list) {

        // With no tags the layout is hidden, but setBrandInfo is still posted with the empty list.
        if (list.size() == 0) {
            image_tag_layout.setVisibility(GONE);
        } else {
            image_tag_layout.setVisibility(VISIBLE);
        }

        // Posted, so the width and height are read when the runnable runs on the UI thread, not at
        // this call.
        image_tag_layout.post(new Runnable() {
            @Override
            public void run() {
                image_tag_layout.setBrandInfo(list, image_tag_layout.getWidth(), image_tag_layout.getHeight());
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears all queued messages, which stops the timed cycle between switches.
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface OnSwitchListener {
        public void switchImage(int position);
    }
}
