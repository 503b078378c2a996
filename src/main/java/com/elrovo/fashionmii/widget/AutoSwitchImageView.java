/*
 * Cycles an ImageView through an array of image URLs. setImages shows the first URL. startTask
 * posts a MyTask that waits, fades the view out, loads the next URL with Glide, fades it back in,
 * reports the new index and posts itself again. The cycle goes past the last URL only when
 * setIsCircle(true) was called; otherwise it stops on the last image. Call setImages before
 * startTask, since startTask does nothing without URLs.
 */
package com.elrovo.fashionmii.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;

public class AutoSwitchImageView extends ImageView {


    /**
     * The task that may still reschedule itself. startTask replaces it, so an older task's chain
     * ends after its current switch, because the identity check in the fade-in callback then
     * fails.
     */
    private MyTask task;
    private String [] imagesUrl;
    /**
     * Position of the shown URL. It advances only in the fade-out end callback.
     */
    private int index;
    /**
     * Typed with FadeInOutImageView's listener interface, not the nested one declared at the
     * bottom of this class.
     */
    private FadeInOutImageView.OnSwitchListener mOnSwitchListener;
    private boolean isCircle;
    /**
     * Pause in milliseconds before the first switch and between the end of one fade-in and the
     * next fade-out.
     */
    private static final long AUTO_SWITCH_TIME = 1500;

    public AutoSwitchImageView(Context context) {
        super(context, null);
    }

    public AutoSwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public AutoSwitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSwitchListener(FadeInOutImageView.OnSwitchListener onSwitchListener) {
        this.mOnSwitchListener = onSwitchListener;
    }

    private void switchWithAnim(final MyTask task) {
        // 该方法是制定动画监听器
        AlphaAnimation aa = new AlphaAnimation(1.0f,0.0f);
        aa.setFillAfter(true);
        aa.setDuration(830);
        this.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Wrap example: with three URLs and isCircle true, index 2 becomes -1, so the
                // pre-increment below loads URL 0.
                if(index == imagesUrl.length-1 && isCircle) {
                    index = -1;
                }
                Glide.with(getContext()).load(imagesUrl[++index]).placeholder(
                        R.color.image_default_color).crossFade().into(AutoSwitchImageView.this);
                AlphaAnimation aa = new AlphaAnimation(0.0f,1.0f);
                aa.setDuration(830);
                aa.setFillAfter(true);
                AutoSwitchImageView.this.startAnimation(aa);
                aa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(mOnSwitchListener != null){
                            mOnSwitchListener.switchImage(index);
                        }
                        // Only the task that started this switch, and is still the current one,
                        // reposts itself.
                        if (AutoSwitchImageView.this.task == task) {
                            postDelayed(task, AUTO_SWITCH_TIME);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public AutoSwitchImageView setImages(String[] imagesUrl) {
        this.imagesUrl = imagesUrl;
        if (imagesUrl != null && imagesUrl.length > 0) {
            // index is reset here, so this shows the first image.
            index = 0;
            Glide.with(getContext()).load(imagesUrl[index]).placeholder(
                    R.color.image_default_color).crossFade().into(this);
        }
        return this;
    }

    public void startTask() {
        if (imagesUrl == null || imagesUrl.length == 0) {
            return;
        }
        // Drops a pending post of the old task. If that task is mid-animation it still finishes
        // its swap but does not repost.
        if(task != null) {
            removeCallbacks(task);
            task = null;
        }
        task = new MyTask();
        task.start();
    }

    public AutoSwitchImageView setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;
        return this;
    }

    public class MyTask implements Runnable{

        @Override
        public void run() {
            if(index == imagesUrl.length-1 && !isCircle){//就不用进行重画了
                // Nothing reposts after this, so the chain ends with the last image showing.
                removeCallbacks(this);
            }else {
                switchWithAnim(this);
            }
        }

        public void start(){
            postDelayed(this, AUTO_SWITCH_TIME);
        }
    }

    public interface OnSwitchListener {
        public void switchImage(int position);
    }
}
