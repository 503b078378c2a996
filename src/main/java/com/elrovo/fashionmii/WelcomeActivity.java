/*
 * Splash screen that shows its layout and, three seconds later, runs a WelcomeDelayTask that holds
 * this activity. The package-visible helpers read the first-launch flag or open the first-login,
 * main or guide screen, and each opener finishes the splash so it is not returned to.
 */
package com.elrovo.fashionmii;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;

import com.elrovo.fashionmii.activitys.FirstLoginActivity;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected int getContentLayout() {
        return R.layout.welcome_layout;
    }

    @Override
    protected void initData() {
        postDelayed(new WelcomeDelayTask(this),3000L);
    }

    @Override
    protected void initViews() {

    }

    /**
     * Reads the flag and resets it only when it was set, so every true result also triggers the
     * reset.
     */
    final boolean checkFirstLaunch(){
        boolean b = FashionApplication.getInstance().isFirstLaunch();
        if (b){
            FashionApplication.getInstance().resetFirstLaunch();
        }
        return b;
    }

    final void openFirstLogin(){
        startActivity(new Intent(this, FirstLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    final void openMain(){
        // Starts the main screen with no options bundle, then finishes so Back does not return to
        // the splash.
        ActivityCompat.startActivity(this,new Intent(this, FashionMiiActivity.class),null);
        overridePendingTransition(-1, -1);
        finish();
    }

    final void openGuide(){
        startActivity(new Intent(this, FashionGuideActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
