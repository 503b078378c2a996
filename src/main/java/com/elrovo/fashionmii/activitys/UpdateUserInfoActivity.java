package com.elrovo.fashionmii.activitys;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.FashionMiiActivity;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.widget.FashionMiiEditText;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

/**
 * 完善個人信息的界面
 */
public class UpdateUserInfoActivity extends BaseActivity {
    ImageView manView, womanView;
    private FashionMiiTextView skipView;
    String localImagePath, avatarUrl = "";
    private View backView;
    FashionMiiEditText nickNameView;
    private FashionMiiTextView addressView;
    private RoundedImageView avatarView;

    @Override
    protected int getContentLayout() {
        return R.layout.update_user_info_layout;
    }

    @Override
    protected void initViews() {
        backView = findViewById(R.id.title_back_iv);
        backView.setOnClickListener(new OnActivityBackListener(this));
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText("完善个人信息");
        avatarView = (RoundedImageView) findViewById(R.id.user_head_iv);
        manView = (ImageView) findViewById(R.id.gender_man_iv);
        womanView = (ImageView) findViewById(R.id.gender_woman_iv);
        nickNameView = (FashionMiiEditText) findViewById(R.id.nick_name_et);
        addressView = (FashionMiiTextView) findViewById(R.id.set_address_tv);
        UpdateUserClickListener listener = new UpdateUserClickListener(this);
        manView.setOnClickListener(listener);
        womanView.setOnClickListener(listener);
        avatarView.setOnClickListener(listener);
        skipView = (FashionMiiTextView) findViewById(R.id.skip_tv);
        skipView.setOnClickListener(listener);
        findViewById(R.id.commit_btn).setOnClickListener(listener);
        manView.setSelected(true);//默认为男
    }

    @Override
    protected void initData() {
        isRegister = getIntent().getBooleanExtra("IsRegister", false);
        backView.setVisibility(isRegister ? View.GONE : View.VISIBLE);
        skipView.setVisibility(isRegister ? View.VISIBLE : View.GONE);
        SimpleUser user = FashionApplication.getInstance().getUserInfo();
        avatarUrl = user.avatar;
        String imageUrl = user.avatar;
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!imageUrl.startsWith("http")) {
                imageUrl = ImageConfig.IMAGE_BASE_URL + user.avatar + "?imageMogr2/auto-orient/thumbnail/200x/q/100";
            }
            ImageLoader.getInstance().displayImage(imageUrl, avatarView);
        }
        nickNameView.setText(user.name);
    }

    public boolean isRegister;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isRegister) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 515://选择返回
                    String srcPath = data.getStringExtra("ImagePath");
                    if (!TextUtils.isEmpty(srcPath)) {
                        localImagePath = srcPath;
                        ImageLoader.getInstance().displayImage("file://" + srcPath, avatarView);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    final void updateUserInfo(final String nickName, final String avatarUrl, final int sex, String pa) {
        String prefecture = "";
        String city = "";
        ApiClient.updateUserInfo(nickName, avatarUrl, sex, prefecture, city,
                new UpdateUserInfoCallback(this, nickName, avatarUrl, sex));
    }

    final void openHomePage() {
        startActivity(new Intent(this, FashionMiiActivity.class));
    }

    final void openImageChooser() {
        Intent intent = new Intent(this, ChooseImageDialogActivity.class);
        intent.putExtra("IsCustomCut", true);
        startActivityForResult(intent, 515);
    }
}
