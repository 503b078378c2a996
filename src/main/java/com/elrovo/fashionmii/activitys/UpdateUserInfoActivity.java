/*
 * Lets the user fill in or edit nickname, gender and avatar, starting from the application's
 * cached user in initData. Tapping the avatar starts ChooseImageDialogActivity with request code
 * 515, and onActivityResult keeps the returned path in localImagePath and previews it. On commit,
 * UpdateUserClickListener checks the nickname, uploads any newly picked picture first and then
 * calls updateUserInfo. Its UpdateUserInfoCallback writes the accepted values into the cached user
 * and closes the screen. When opened with the IsRegister extra, the back key is blocked and a skip
 * link leads to MainActivity instead.
 */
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
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.api.ApiResponseHandler;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.http.QiNiuHelper;
import com.elrovo.fashionmii.utils.UploadImageUtil;
import com.elrovo.fashionmii.widget.FashionMiiEditText;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善個人信息的界面
 */
public class UpdateUserInfoActivity extends BaseActivity {
    ImageView manView, womanView;
    private FashionMiiTextView skipView;
    /**
     * localImagePath is set only between picking a new picture and a successful upload. avatarUrl
     * holds a bare key, not a full URL, and is sent unchanged when no new picture is picked.
     */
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
        // Gender is recorded only as the selected state of these two icons, and commit reads
        // manView alone, so exactly one must stay selected. initData overwrites this default from
        // the cached user.
        manView.setSelected(true);//默认为男
    }

    @Override
    protected void initData() {
        // IsRegister marks the flow right after sign-up. The back arrow is hidden, skip is shown,
        // and onKeyDown swallows the hardware back key.
        isRegister = getIntent().getBooleanExtra("IsRegister", false);
        backView.setVisibility(isRegister ? View.GONE : View.VISIBLE);
        skipView.setVisibility(isRegister ? View.VISIBLE : View.GONE);
        SimpleUser user = FashionApplication.getInstance().getUserInfo();
        // Strips the QiNiuHelper host and size suffix, so avatarUrl keeps just the key that commit
        // resends when no new picture is chosen.
        avatarUrl = user.avatar.replace(QiNiuHelper.HOST, "").replace(QiNiuHelper.USER_HEAD_SIZE, "");
        String imageUrl = user.avatar;
        if (!TextUtils.isEmpty(imageUrl)) {
            // A value that does not start with http is treated as a key and expanded to the image
            // base URL plus a 200px-wide thumbnail query. A full URL is loaded as it is.
            if (!imageUrl.startsWith("http")) {
                imageUrl = ImageConfig.IMAGE_BASE_URL + user.avatar + "?imageMogr2/auto-orient/thumbnail/200x/q/100";
            }
            ImageLoader.getInstance().displayImage(imageUrl, avatarView);
        }
        nickNameView.setText(user.name);
        // A gender of 2 selects woman; any other value selects man.
        manView.setSelected(user.gender != 2);
        womanView.setSelected(user.gender == 2);
    }

    public boolean isRegister;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so a newly registered user can leave only by skip
        // or a successful commit.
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
                // 515 matches the request code used in openImageChooser.
                case 515://选择返回
                    String srcPath = data.getStringExtra("ImagePath");
                    // An empty path leaves the earlier choice and its preview unchanged.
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

    /**
     * Sends the profile with prefecture and city always empty. The callback gets the same
     * nickname, avatar key and sex, so it caches exactly what the server accepted.
     */
    final void updateUserInfo(final String nickName, final String avatarUrl, final int sex, String pa) {
        String prefecture = "";
        String city = "";
        ApiClient.updateUserInfo(nickName, avatarUrl, sex, prefecture, city,
                new UpdateUserInfoCallback(this, nickName, avatarUrl, sex));
    }

    final void openHomePage() {
        // Callers finish this activity afterwards: skip does so directly, and the callback does so
        // after a successful registration update.
        startActivity(new Intent(this, MainActivity.class));
    }

    final void openImageChooser() {
        Intent intent = new Intent(this, ChooseImageDialogActivity.class);
        intent.putExtra("IsCustomCut", true);
        // The chosen picture's path comes back through onActivityResult under this code as the
        // ImagePath extra.
        startActivityForResult(intent, 515);
    }

    /**
     * The gender icons pick one of the two; the avatar opens the picture chooser; skip goes home;
     * commit uploads a newly picked avatar first (its key becomes avatarUrl), then sends the profile.
     */
    static class UpdateUserClickListener implements View.OnClickListener {
        private final UpdateUserInfoActivity owner;

        UpdateUserClickListener(UpdateUserInfoActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gender_man_iv:
                case R.id.gender_woman_iv:
                    // Both icons are set from the clicked view, so exactly one stays selected. For
                    // example, tapping woman sets man to false and woman to true.
                    owner.manView.setSelected(v == owner.manView);
                    owner.womanView.setSelected(v == owner.womanView);
                    break;
                case R.id.user_head_iv:
                    owner.openImageChooser();
                    break;
                case R.id.skip_tv:
                    owner.openHomePage();
                    // Finishing removes this screen so back from the home page does not return to
                    // it.
                    owner.finish();
                    break;
                case R.id.commit_btn:
                    commit();
                    break;
            }
        }

        private void commit() {
            // A nickname of only spaces trims to empty and is rejected before any loading dialog
            // or network call.
            final String nick = owner.nickNameView.getText().toString().trim();
            if (TextUtils.isEmpty(nick)) {
                owner.showToast("昵称不能为空");
                return;
            }
            // Man maps to 1 and woman to 2, matching the gender == 2 check in initData.
            final int sex = owner.manView.isSelected() ? 1 : 2;
            // With no new picture, the existing key is sent at once without an upload.
            if (TextUtils.isEmpty(owner.localImagePath)) {
                owner.showLoadingDialog();
                owner.updateUserInfo(nick, owner.avatarUrl, sex, "");
                return;
            }
            new UploadImageUtil().uploadImageToQiNiu(owner.localImagePath, new UploadImageUtil.OnUploadImageListener() {
                @Override
                public void onStart() {
                    owner.showLoadingDialog("头像上传中...");
                }

                @Override
                public void onProgress(String key, double percent) {
                }

                @Override
                public void onSuccess(final String key) {
                    // Runs on the UI thread because the work changes activity fields and starts
                    // the request whose callback touches views.
                    owner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Recording the key and clearing the local path means a retry after a
                            // failed profile request sends the uploaded key instead of uploading
                            // again.
                            owner.avatarUrl = key;
                            owner.localImagePath = null;
                            owner.updateUserInfo(nick, key, sex, "");
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    owner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // localImagePath is kept here, so the next commit tries the upload
                            // again.
                            owner.dismissLoaddingDialog();
                            owner.showToast("头像上传失败");
                        }
                    });
                }
            });
        }
    }

    /**
     * The server took the profile: the kept user gets the new nickname, avatar and gender (the
     * store the new version's profile reads); after a registration the home page opens.
     */
    static class UpdateUserInfoCallback extends ApiResponseHandler {
        private final UpdateUserInfoActivity owner;
        private final String nick, avatarUrl;
        private final int sex;

        UpdateUserInfoCallback(UpdateUserInfoActivity owner, String nick, String avatarUrl, int sex) {
            this.owner = owner;
            this.nick = nick;
            this.avatarUrl = avatarUrl;
            this.sex = sex;
        }

        @Override
        public void onSuccess(String content) {
            owner.dismissLoaddingDialog();
            try {
                JSONObject reply = new JSONObject(content);
                // A non-null error field means the server refused. The cached user stays as it
                // was, and the screen stays open for another try.
                if (!reply.isNull("error")) {
                    owner.showToast(reply.getString("error"));
                    return;
                }
            } catch (JSONException e) {
                owner.showToast(R.string.request_error);
                return;
            }
            // Changes the shared cached user object in place, then passes it to cacheUserInfo.
            SimpleUser user = FashionApplication.getInstance().getUserInfo();
            user.name = nick;
            user.avatar = avatarUrl;
            user.gender = sex;
            FashionApplication.getInstance().cacheUserInfo(user);
            // Only the registration flow goes on to the home page; an edit just closes back to
            // whichever screen opened it.
            if (owner.isRegister) {
                owner.openHomePage();
            }
            owner.finish();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // The inputs stay filled in, so the user can press commit again.
            owner.dismissLoaddingDialog();
            owner.showToast(R.string.request_error);
        }
    }
}
