/*
 * Lets the user crop the image at the "imagePath" extra with ClipImageLayout. The clip button
 * writes the cropped bitmap to a local file through FileUtil under the name "temp". It then
 * broadcasts that path with action "cut_out_image" and an "imagePath" extra, rather than returning
 * an activity result, and closes. center_btn closes without saving.
 */
package com.elrovo.fashionmii.activity.create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.utils.FileUtil;
import com.elrovo.fashionmii.widget.clipimage.ClipImageLayout;
import com.umeng.analytics.MobclickAgent;

public class CutOutImageActivity extends AppCompatActivity implements View.OnClickListener {
    private ClipImageLayout mClipImageLayout;
    private TextView center_btn, clip_btn;
    private String imagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_out_image);
        initView();
        initData();
        initAction();
    }


    private void initView() {
        center_btn = (TextView) findViewById(R.id.center_btn);
        clip_btn = (TextView) findViewById(R.id.clip_btn);
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
    }

    private void initData() {
        imagePath = getIntent().getStringExtra("imagePath");
        mClipImageLayout.setImgPath(this, imagePath);
    }

    private void initAction() {
        center_btn.setOnClickListener(this);
        clip_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_btn:
                finish();
                break;
            case R.id.clip_btn:
                // Any receiver registered for cut_out_image gets the saved path, whichever screen
                // started this one; the broadcast is sent before finish.
                Bitmap bitmap = mClipImageLayout.clip();
                String path = FileUtil.saveBitmapToLocal(this, "temp", bitmap);
                Intent intent = new Intent();
                intent.setAction("cut_out_image");
                intent.putExtra("imagePath", path);
                sendBroadcast(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
