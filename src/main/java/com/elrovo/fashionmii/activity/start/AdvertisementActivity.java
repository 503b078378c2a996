/*
 * Shows a splash advertisement image, then moves on to either MainActivity or
 * FashionGuideActivity, as chosen by the "isNeedToMainActivity" intent extra. onCreate builds the
 * image URL and loads it with Glide. Only once the image is ready does a one-second Timer start
 * counting mTime down, navigating when it reaches zero; a failed load navigates at once instead.
 * Tapping the countdown text skips ahead to the same destination, while tapping the image opens
 * AdvDetailActivity with the ad URL. The timer task runs off the main thread and posts each tick
 * through runOnUiThread before touching mTime or any view.
 */
package com.elrovo.fashionmii.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.http.QiNiuHelper;
import com.elrovo.fashionmii.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertisementActivity extends AppCompatActivity {
    private String adPic;
    private String adUrl;

    private ImageView iv_welcome;

    private TextView tv_time;

    /**
     * Read from the intent in onCreate; it picks the destination for the countdown, load-failure
     * and skip-tap exits alike.
     */
    private boolean isNeedToMainActivity = false;

    private Timer mTimer = new Timer();
    /**
     * Seconds left on the countdown. The text first shows 5, and each tick decrements before
     * displaying, so it reads 4, 3, 2, 1; on the fifth tick, about five seconds after the image
     * appears, mTime hits 0 and the screen navigates.
     */
    private int mTime = 5;

    TimerTask task = new TimerTask() {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    mTime--;
                    tv_time.setText(mTime + "s后跳过");

                    // Cancelling the Timer stops any further ticks, so navigation and finish run
                    // only once.
                    if (mTime == 0) {
                        mTimer.cancel();
                        tv_time.setVisibility(View.GONE);
                        if (isNeedToMainActivity) {
                            startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                        } else {
                            startActivity(new Intent(AdvertisementActivity.this, FashionGuideActivity.class));
                        }
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv);
        iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
        tv_time = (TextView) findViewById(R.id.tv_time);

        adPic = getIntent().getStringExtra("AdImg");
        adUrl = getIntent().getStringExtra("AdUrl");

        isNeedToMainActivity = getIntent().getBooleanExtra("isNeedToMainActivity", false);

        // Values already starting with "http" are used unchanged; anything else is treated as a
        // path and prefixed with QiNiuHelper.HOST, e.g. "/a.jpg" becomes HOST + "/a.jpg".
        adPic = adPic.startsWith("http") ? adPic : QiNiuHelper.HOST + adPic;

        Glide.with(this).load(adPic).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // With no image there is nothing to count down, so the screen leaves immediately;
                // returning false leaves Glide's own failure handling in place.
                if (isNeedToMainActivity) {
                    startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(AdvertisementActivity.this, FashionGuideActivity.class));
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning true below tells Glide not to set the drawable itself, so it is set
                // here by hand. The countdown starts only now, so a slow download does not eat
                // into the time the ad is shown.
                iv_welcome.setImageDrawable(resource);
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(mTime + "s后跳过");
                // The first tick comes one second after scheduling, then one every second after
                // that.
                mTimer.schedule(task, 1000, 1000);   //每秒执行一次task
                return true;
            }
        }).into(iv_welcome);

        // The skip tap does not stop the timer itself; finish leads to onDestroy, which cancels
        // it.
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedToMainActivity) {
                    startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(AdvertisementActivity.this, FashionGuideActivity.class));
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        iv_welcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For logged-in users the uid is appended as "&uid=...", which expects adUrl to
                // already carry a query string; the field itself is modified.
                if (UserHelper.getInstance().isLogin(AdvertisementActivity.this)) {
                    String uid = UserHelper.getInstance().getUserId(AdvertisementActivity.this);
                    adUrl += "&uid=" + uid;
                }
                Intent intent = new Intent(AdvertisementActivity.this, AdvDetailActivity.class);
                intent.putExtra("url", adUrl);
                intent.putExtra("title", "奖还是要抽的,万一中了呢");
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both the task and the Timer keeps a pending tick from touching views or
        // starting an activity after this one is gone.
        task.cancel();
        mTimer.cancel();
    }
}
